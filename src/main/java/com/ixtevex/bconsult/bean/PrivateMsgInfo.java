/*
 * Parses a JSON reply into a page of private messages, with one class serving as both page header
 * and message item. parse reads status, total, curpage and allpage from the top level. parseList
 * then turns each element of the "Datas" array into an item with aboutuser, body, ctime, is_read,
 * uname and headurl. All values are kept as strings.
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMsgInfo {

	String status;
	String total;
	String curpage;
	String allpage;
	/**
	 * Filled only on the header, and left null there when "Datas" is missing or empty.
	 */
	List<PrivateMsgInfo> mPrivateMsgInfo;
	
	String aboutuser;
	String body;
	String ctime;
	String is_read;
	String uname;
	String headurl;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getCurpage() {
		return curpage;
	}
	public void setCurpage(String curpage) {
		this.curpage = curpage;
	}
	public String getAllpage() {
		return allpage;
	}
	public void setAllpage(String allpage) {
		this.allpage = allpage;
	}
	public String getAboutuser() {
		return aboutuser;
	}
	public void setAboutuser(String aboutuser) {
		this.aboutuser = aboutuser;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getIs_read() {
		return is_read;
	}
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public List<PrivateMsgInfo> getmPrivateMsgInfo() {
		return mPrivateMsgInfo;
	}
	public void setmPrivateMsgInfo(List<PrivateMsgInfo> mPrivateMsgInfo) {
		this.mPrivateMsgInfo = mPrivateMsgInfo;
	}
	
	
	/**
	 * Never returns null: null or empty input, or text the JSONObject constructor rejects (only
	 * logged), yields an instance with all fields null, while keys missing from valid JSON yield
	 * empty strings.
	 */
	public static PrivateMsgInfo parse(String result) {
		PrivateMsgInfo info = new PrivateMsgInfo();
		if(result != null && !"".equals(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				info.setStatus(jsonObject.optString("status", ""));
				info.setTotal(jsonObject.optString("total", ""));
				info.setCurpage(jsonObject.optString("curpage", ""));
				info.setAllpage(jsonObject.optString("allpage", ""));
				
				List<PrivateMsgInfo> parseList = parseList(jsonObject);
				if (parseList != null && !parseList.isEmpty()) {
					info.setmPrivateMsgInfo(parseList);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
		
	/**
	 * Always returns a new list in array order, empty when there is no "Datas" array.
	 */
	public static List<PrivateMsgInfo> parseList(JSONObject jsonObject){
		List<PrivateMsgInfo> mList = new ArrayList<PrivateMsgInfo>();
		JSONArray jsonArray = jsonObject.optJSONArray("Datas");
		if(jsonArray != null && jsonArray.length() > 0){
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				PrivateMsgInfo info = new PrivateMsgInfo();
				
				info.setAboutuser(json.optString("aboutuser", ""));
				info.setBody(json.optString("body", ""));
				// The "000" suffix scales the time digits by 1000 as text, so "1400000000" becomes
				// "1400000000000" and a missing value becomes "000".
				info.setCtime(json.optString("ctime", "")+"000");
				info.setIs_read(json.optString("is_read", ""));
				info.setUname(json.optString("uname", ""));
				info.setHeadurl(json.optString("headurl", ""));
				
				mList.add(info);
			}
			return mList;
		}else{
			return mList;
		}
	}
	
	
}
