/*
 * Turns a JSON reply text into a page of chat messages, with one class in two roles. parse fills a
 * header instance with the top-level status, total, curpage, allpage and blacklist strings. It
 * then hands the same JSONObject to parseList, which builds one item instance per element of the
 * "Datas" array. Only items carry the per-message fields, and only the header carries the list;
 * every value stays a string.
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMsgChatInfo {

	String status;
	String total;
	String curpage;
	String allpage;
	String blacklist;
	/**
	 * Messages of the page; null on an item, and also null on a header when "Datas" was absent or
	 * empty, so callers must check before iterating.
	 */
	List<PrivateMsgChatInfo> mPrivateMsgChatInfo;
	
	String aboutuser;
	String body;
	String ctime;
	String is_read;
	String img;
	String mflag;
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
	public String getBlacklist() {
		return blacklist;
	}
	public void setBlacklist(String blacklist) {
		this.blacklist = blacklist;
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
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getMflag() {
		return mflag;
	}
	public void setMflag(String mflag) {
		this.mflag = mflag;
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
	public List<PrivateMsgChatInfo> getmPrivateMsgChatInfo() {
		return mPrivateMsgChatInfo;
	}
	public void setmPrivateMsgChatInfo(List<PrivateMsgChatInfo> mPrivateMsgChatInfo) {
		this.mPrivateMsgChatInfo = mPrivateMsgChatInfo;
	}
	
	
	/**
	 * Never returns null and never throws on bad JSON. Null or empty input, or text the JSONObject
	 * constructor rejects (only logged), gives an instance whose fields are all null, while keys
	 * missing from valid JSON become empty strings.
	 */
	public static PrivateMsgChatInfo parse(String result) {
		PrivateMsgChatInfo info = new PrivateMsgChatInfo();
		if(result != null && !"".equals(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				info.setStatus(jsonObject.optString("status", ""));
				info.setTotal(jsonObject.optString("total", ""));
				info.setCurpage(jsonObject.optString("curpage", ""));
				info.setAllpage(jsonObject.optString("allpage", ""));
				info.setBlacklist(jsonObject.optString("blacklist", ""));
				
				// An empty list is not stored, so an empty page and a missing array look the same
				// to callers.
				List<PrivateMsgChatInfo> parseList = parseList(jsonObject);
				if (parseList != null && !parseList.isEmpty()) {
					info.setmPrivateMsgChatInfo(parseList);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
		
	/**
	 * Returns a new list in array order, possibly empty but never null.
	 */
	public static List<PrivateMsgChatInfo> parseList(JSONObject jsonObject){
		List<PrivateMsgChatInfo> mList = new ArrayList<PrivateMsgChatInfo>();
		JSONArray jsonArray = jsonObject.optJSONArray("Datas");
		if(jsonArray != null && jsonArray.length() > 0){
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				PrivateMsgChatInfo info = new PrivateMsgChatInfo();
				
				info.setAboutuser(json.optString("aboutuser", ""));
				info.setBody(json.optString("body", ""));
				// Appending "000" multiplies the digit string by 1000 without parsing it, e.g.
				// "1400000000" becomes "1400000000000"; a missing ctime becomes "000".
				info.setCtime(json.optString("ctime", "")+"000");
				info.setIs_read(json.optString("is_read", ""));
				info.setImg(json.optString("img", ""));
				info.setMflag(json.optString("mflag", ""));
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
