/*
 * Extracts the "status" string from a JSON reply, returning "" for null, empty or unparseable
 * input, or a missing key.
 */
package com.ixtevex.bconsult.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusInfo {

	public static String parse(String result) {
		if(result != null && !"".equals(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				return jsonObject.optString("status", "");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
}
