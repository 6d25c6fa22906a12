/*
 * Maps a user JSON object onto a holder with plain public fields. The String overload parses the
 * text and hands the object to the JSONObject overload, which copies each key with
 * optString/optInt defaults, so a parsed User never has null strings and absent numbers read as 0.
 * UserInfoKeeper stores and restores these same fields.
 */
package com.ixtevex.bconsult.bean;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class User {
	public String id;
	public String name;
	public String nickname;
	public String headerUrl;
	public String mobile;
	public int role;
	public String hospitalId;
	public String hospitalName;
	public String hospitalAddress;
	public int consultCount;
	public int reservationCount;
	public int clientCount;
	/**
	 * Neither parse overload sets this field, so a freshly parsed User always holds 0 here.
	 */
	public int messageCount;
	public int isVip;

	/**
	 * Returns null for null, empty or malformed text; otherwise never null.
	 */
	public static User parse(String jsonString) {
		User user = null;
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				user = parse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	public static User parse(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		User user = new User();
		user.id = jsonObject.optString("user_id", "");
		user.name = jsonObject.optString("user_name", "");
		user.nickname = jsonObject.optString("name", "");

		// 头像路径为相对路径,拼接上传目录前缀
		String headerUrl = jsonObject.optString("header_url", "");
		// A literal "null" string is kept unchanged; only a real relative path gets the upload
		// prefix, which goes through URLProtocol.server on every call and so follows the
		// bconsult.server property.
		if (!TextUtils.isEmpty(headerUrl) && !"null".equals(headerUrl)) {
			headerUrl = URLProtocol.server("https://m.consult-app.example/data/upload/") + headerUrl;
		}
		user.headerUrl = headerUrl;
		user.mobile = jsonObject.optString("tel", "");
		user.role = jsonObject.optInt("roleid", 0);
		user.hospitalId = jsonObject.optString("hospital_id", "");
		user.hospitalName = jsonObject.optString("hospital", "");
		user.hospitalAddress = jsonObject.optString("hos_address", "");

		user.consultCount = jsonObject.optInt("zxcount", 0);
		user.reservationCount = jsonObject.optInt("mzcount", 0);
		user.clientCount = jsonObject.optInt("alluse", 0);
		user.isVip = jsonObject.optInt("vip", 0);
		return user;
	}
}
