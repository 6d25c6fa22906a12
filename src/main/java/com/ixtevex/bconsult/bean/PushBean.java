/*
 * Reads a push message's custom content into id and uid; either key missing from valid JSON
 * becomes "".
 */
package com.ixtevex.bconsult.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送的自定义内容: 问题id和提问者uid
 */
public class PushBean {
	String id;
	String uid;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * 不返回null: 非法JSON时id和uid为null(调用处据此打开不带参数的对话页)
	 */
	public static PushBean parse(String result) {
		PushBean info = new PushBean();
		try {
			JSONObject json = new JSONObject(result);
			info.id = json.optString("id", "");
			info.uid = json.optString("uid", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
