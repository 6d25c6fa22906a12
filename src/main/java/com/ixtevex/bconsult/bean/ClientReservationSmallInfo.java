/*
 * Turns one client's reservation-list reply into a header object with status, total and a list of
 * row instances carrying id, uid, tel, ctime and ystatus. On rows the header fields and list stay
 * null, and on the header the row fields stay null.
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情: 该客户的预约列表(时间为秒, 补"000"成毫秒)
 */
public class ClientReservationSmallInfo {
	String status;
	String total;
	String id;
	String uid;
	String tel;
	String ctime;
	String ystatus;
	List<ClientReservationSmallInfo> mClientReservationSmallInfo;

	public String getStatus() {
		return status;
	}

	public String getTotal() {
		return total;
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getTel() {
		return tel;
	}

	public String getCtime() {
		return ctime;
	}

	public String getYstatus() {
		return ystatus;
	}

	public List<ClientReservationSmallInfo> getmClientReservationSmallInfo() {
		return mClientReservationSmallInfo;
	}

	/**
	 * 空或非法JSON返回null; 列表取自Datas
	 */
	public static ClientReservationSmallInfo parse(String result) {
		if (result == null || "".equals(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			ClientReservationSmallInfo info = new ClientReservationSmallInfo();
			info.status = json.optString("status", "");
			info.total = json.optString("total", "");
			// Created before Datas is read, so a missing array gives an empty list, never a null
			// one.
			info.mClientReservationSmallInfo = new ArrayList<ClientReservationSmallInfo>();
			JSONArray array = json.optJSONArray("Datas");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// A non-object element throws, and the whole parse then returns null.
					JSONObject d = array.getJSONObject(i);
					ClientReservationSmallInfo item = new ClientReservationSmallInfo();
					item.id = d.optString("id", "");
					item.uid = d.optString("uid", "");
					item.tel = d.optString("tel", "");
					// "1500000000" becomes "1500000000000"; an absent ctime leaves just "000".
					item.ctime = d.optString("ctime", "") + "000";
					item.ystatus = d.optString("ystatus", "");
					info.mClientReservationSmallInfo.add(item);
				}
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
