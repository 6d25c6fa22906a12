/*
 * A base class for API wrappers that builds the parameter map every request starts with, holding
 * the logged-in user's user_id and sid read from saved preferences. Subclasses keep mContext and
 * add their own keys to the returned map.
 */
package com.ixtevex.bconsult.net;

import android.content.Context;

import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.utils.MySharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口基类: 提供每个请求都带的参数(已登录用户的user_id和sid)
 */
public abstract class AbsCommonAPI {

	protected Context mContext;

	public AbsCommonAPI(Context context) {
		mContext = context;
	}

	/** 公共请求参数 */
	protected Map<String, String> getRequestParams() {
		// The user info is read from saved preferences on each call, so a change of login shows up
		// in the next request.
		UserInfo info = MySharedPreferences.getMySharedPreferences(mContext).getUserInfo();
		// LinkedHashMap keeps insertion order, so these two keys come first when the map is
		// encoded.
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Concatenating with an empty string turns the value, whatever its type, into text.
		params.put("user_id", "" + info.getUserId());
		params.put("sid", "" + info.getSid());
		return params;
	}
}
