/*
 * Turns a page of the client list into a header object (status, total, allpage) plus a list of row
 * instances, each filled with uid, name, sex, avatar, fenzhu and province. Row instances leave the
 * header fields and list null, and the header leaves the row fields null.
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我负责的客户: 列表页(status, total客户数, allpage总页数)与每个客户共用一个类
 */
public class MyClientInfo {
	String status;
	String total;
	String allpage;
	String uid;
	String uname;
	String sex;
	String headurl;
	String fenzhu;
	String province;
	List<MyClientInfo> myClientInfo;

	public String getStatus() {
		return status;
	}

	public String getTotal() {
		return total;
	}

	public String getAllpage() {
		return allpage;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * uid is the only field with a setter, so it is the one value callers can change after
	 * parsing.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getFenzhu() {
		return fenzhu;
	}

	public String getProvince() {
		return province;
	}

	public List<MyClientInfo> getMyClientInfo() {
		return myClientInfo;
	}

	/**
	 * 空或非法JSON返回null; 列表取自Datas
	 */
	public static MyClientInfo parse(String result) {
		if (result == null || "".equals(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			MyClientInfo info = new MyClientInfo();
			info.status = json.optString("status", "");
			info.total = json.optString("total", "");
			// allpage defaults to "0", not "", so when the reply omits it the value is still a
			// digit string; total keeps "" as its default.
			info.allpage = json.optString("allpage", "0");
			// Made before Datas is read, so a missing array leaves an empty list rather than null.
			info.myClientInfo = new ArrayList<MyClientInfo>();
			JSONArray array = json.optJSONArray("Datas");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject d = array.getJSONObject(i);
					MyClientInfo item = new MyClientInfo();
					item.uid = d.optString("uid", "");
					item.uname = d.optString("uname", "");
					item.sex = d.optString("sex", "");
					item.headurl = d.optString("headurl", "");
					item.fenzhu = d.optString("fenzhu", "");
					item.province = d.optString("province", "");
					info.myClientInfo.add(item);
				}
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
