/*
 * Holds the outcome of a picture upload, a status code and the returned picture path, and builds
 * it from the server's JSON reply through parse.
 */
package com.ixtevex.bconsult.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Object：图片上传信息类
 *
 */
public class UploadPicBean {
	
	//返回的结果码
	String  status;
	//返回的图片路径
	String  fullpicurl;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getFullpicurl() {
		return fullpicurl;
	}
	public void setFullpicurl(String fullpicurl) {
		this.fullpicurl = fullpicurl;
	}

	/**
	 * 
	 * 解析图片上传结果（json格式）
	 * @param result 待解析的结果
	 * @return 解析到的图片上传信息对象
	 * 
	 */
	public static UploadPicBean parse(String result) {
		UploadPicBean  info = new UploadPicBean();
		
		// Null or empty input, and malformed JSON caught below, both give a bean whose fields stay
		// null; a reply that parses but lacks a key gives "" for that field instead.
		if (result == null || "".equals(result)) {
			return info;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			info.setStatus(jsonObject.optString("status", ""));
			info.setFullpicurl(jsonObject.optString("fullpicurl", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}
	
}
