/*
 * Keeps only the status of the password-change reply; a reply without status yields "" rather than
 * null.
 */
package com.ixtevex.bconsult.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码: 只读返回状态
 */
public class ChangePasswordInfo {
	String status;

	public String getStatus() {
		return status;
	}

	/**
	 * 空或非法JSON返回null
	 */
	public static ChangePasswordInfo parse(String result) {
		if (result == null || "".equals(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			ChangePasswordInfo info = new ChangePasswordInfo();
			info.status = json.optString("status", "");
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
