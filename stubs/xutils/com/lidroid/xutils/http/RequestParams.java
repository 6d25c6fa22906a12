// Stand-in for xUtils 2 RequestParams, written for this project; only the members the app calls,
// plus getBodyParams() for the app's NetUtil to read the form fields.
package com.lidroid.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：按添加顺序保存表单字段（同名字段可重复）
 */
public class RequestParams {

	private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
	}

	/** 表单字段（名称/值），按添加顺序 */
	public List<Map.Entry<String, String>> getBodyParams() {
		return bodyParams;
	}
}
