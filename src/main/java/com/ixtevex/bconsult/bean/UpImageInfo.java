/*
 * Parses the JSON reply to an image upload: status from the top level, and picurl and fullpicurl
 * from a nested "data" object.
 */
package com.ixtevex.bconsult.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpImageInfo {

	String status;
	String picurl;
	String fullpicurl;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getFullpicurl() {
		return fullpicurl;
	}

	public void setFullpicurl(String fullpicurl) {
		this.fullpicurl = fullpicurl;
	}

	/**
	 * A JSONException from the constructor is only logged. A missing "data" object leaves both
	 * URLs null while status is still set. Never returns null.
	 */
	public static UpImageInfo parse(String result) {
		UpImageInfo info = new UpImageInfo();
		try {
			JSONObject json = new JSONObject(result);
			info.setStatus(json.optString("status", ""));
			
			JSONObject jsonDatas = json.optJSONObject("data");
			if (jsonDatas != null) {
				info.setFullpicurl(jsonDatas.optString("fullpicurl", ""));
				info.setPicurl(jsonDatas.optString("picurl", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
}
