/*
 * Turns one client's event sign-up list into a header object holding status and a list of rows,
 * each with id, title, mobile and typeStatus. There is no total or page count; callers get the
 * rows through getmParticipateList.
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情: 该客户的活动报名列表; 条目的status存入typeStatus
 */
public class ParticipateClientSmallInfo {
	String status;
	String id;
	String title;
	String mobile;
	String typeStatus;
	List<ParticipateClientSmallInfo> mParticipateList;

	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTypeStatus() {
		return typeStatus;
	}

	public List<ParticipateClientSmallInfo> getmParticipateList() {
		return mParticipateList;
	}

	/**
	 * 空或非法JSON返回null; 列表取自Datas
	 */
	public static ParticipateClientSmallInfo parse(String result) {
		if (result == null || "".equals(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			ParticipateClientSmallInfo info = new ParticipateClientSmallInfo();
			info.status = json.optString("status", "");
			// Created before Datas is read, so a missing array gives an empty list, never null.
			info.mParticipateList = new ArrayList<ParticipateClientSmallInfo>();
			JSONArray array = json.optJSONArray("Datas");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// A non-object element throws, and the whole parse then returns null.
					JSONObject d = array.getJSONObject(i);
					ParticipateClientSmallInfo item = new ParticipateClientSmallInfo();
					item.id = d.optString("id", "");
					item.title = d.optString("title", "");
					item.mobile = d.optString("mobile", "");
					item.typeStatus = d.optString("status", "");
					info.mParticipateList.add(item);
				}
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
