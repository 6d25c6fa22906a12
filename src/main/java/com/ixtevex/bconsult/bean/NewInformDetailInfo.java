/*
 * Turns a notice-detail reply into status from the top level plus title, note and ctime from the
 * Datas object.
 */
package com.ixtevex.bconsult.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新消息: 消息详情(Datas对象, 时间为秒, 补"000"成毫秒)
 */
public class NewInformDetailInfo {
	String status;
	String title;
	String note;
	String ctime;

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getNote() {
		return note;
	}

	public String getCtime() {
		return ctime;
	}

	/**
	 * 空或非法JSON返回null; 详情取自Datas对象
	 */
	public static NewInformDetailInfo parse(String result) {
		if (result == null || "".equals(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			NewInformDetailInfo info = new NewInformDetailInfo();
			info.status = json.optString("status", "");
			JSONObject d = json.optJSONObject("Datas");
			// If Datas is missing or not an object, the info still comes back with status set and
			// title, note and ctime null; "000" is appended to ctime only when Datas is present.
			if (d != null) {
				info.title = d.optString("title", "");
				info.note = d.optString("note", "");
				info.ctime = d.optString("ctime", "") + "000";
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
