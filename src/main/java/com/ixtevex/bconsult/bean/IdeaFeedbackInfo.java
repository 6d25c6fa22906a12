/*
 * Keeps only the status of the feedback-submit reply; a reply without status yields "" rather than
 * null.
 */
package com.ixtevex.bconsult.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: 只读返回状态
 */
public class IdeaFeedbackInfo {
	String status;

	public String getStatus() {
		return status;
	}

	/**
	 * 空或非法JSON返回null
	 */
	public static IdeaFeedbackInfo parse(String result) {
		if (result == null || "".equals(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			IdeaFeedbackInfo info = new IdeaFeedbackInfo();
			info.status = json.optString("status", "");
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
