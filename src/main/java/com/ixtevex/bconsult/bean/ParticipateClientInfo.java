/*
 * Turns a page of the event sign-up list into a header object (status, allpage) and a list of row
 * instances with id, uid, title, avatar, name, mobile, sex and typeStatus. The header and rows
 * share one class, so on each the other side's fields stay null.
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀约活动: 报名列表页(status, allpage)与每条报名共用一个类; 条目的status存入typeStatus
 */
public class ParticipateClientInfo {
	String status;
	String allpage;
	String id;
	String uid;
	String title;
	String headurl;
	String name;
	String mobile;
	String sex;
	String typeStatus;
	List<ParticipateClientInfo> mParticipateClientInfo;

	public String getStatus() {
		return status;
	}

	public String getAllpage() {
		return allpage;
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSex() {
		return sex;
	}

	public String getTypeStatus() {
		return typeStatus;
	}

	public List<ParticipateClientInfo> getmParticipateClientInfo() {
		return mParticipateClientInfo;
	}

	/**
	 * 空或非法JSON返回null; 列表取自Datas
	 */
	public static ParticipateClientInfo parse(String result) {
		if (result == null || "".equals(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			ParticipateClientInfo info = new ParticipateClientInfo();
			info.status = json.optString("status", "");
			// Defaults to "" here, whereas MyClientInfo defaults allpage to "0".
			info.allpage = json.optString("allpage", "");
			// Created first so a reply without Datas gives an empty list; a non-object element
			// makes the whole parse return null.
			info.mParticipateClientInfo = new ArrayList<ParticipateClientInfo>();
			JSONArray array = json.optJSONArray("Datas");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject d = array.getJSONObject(i);
					ParticipateClientInfo item = new ParticipateClientInfo();
					item.id = d.optString("id", "");
					item.uid = d.optString("uid", "");
					item.title = d.optString("title", "");
					item.headurl = d.optString("headurl", "");
					item.name = d.optString("name", "");
					item.mobile = d.optString("mobile", "");
					item.sex = d.optString("sex", "");
					// Rows keep their own status as typeStatus and leave status null, so only the
					// header's status speaks for the reply as a whole.
					item.typeStatus = d.optString("status", "");
					info.mParticipateClientInfo.add(item);
				}
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
