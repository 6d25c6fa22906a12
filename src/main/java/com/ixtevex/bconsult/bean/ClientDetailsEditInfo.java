/*
 * Keeps only the status from the reply to saving client details; a reply without status yields ""
 * rather than null.
 */
package com.ixtevex.bconsult.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存客户资料: 只读返回状态
 */
public class ClientDetailsEditInfo {
	String status;

	public String getStatus() {
		return status;
	}

	/**
	 * 空或非法JSON返回null
	 */
	public static ClientDetailsEditInfo parse(String result) {
		if (result == null || "".equals(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			ClientDetailsEditInfo info = new ClientDetailsEditInfo();
			info.status = json.optString("status", "");
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
