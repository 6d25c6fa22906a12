/*
 * Turns a JSON reply string into a page of messages. parse reads paging fields and three unread
 * counts from the top level, then calls parseList on the same JSONObject to build one NewMsgInfo
 * per element of Datas. Top-level instances and list items share this class but fill different
 * fields: items never get paging or unread counts, and the top level never gets id, uid, title,
 * typeid, cid, isread, zxsid, hid or ctime.
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMsgInfo {
	String status;
	String total;
	String curpage;
	String allpage;

	String newsnread;
	String noticenread;
	/**
	 * Like newsnread and noticenread, this is read only from the top level of the reply, so list
	 * items leave it null.
	 */
	String messagenread;
	String id;
	String title;
	String typeid;
	String cid;//预约id
	String uid;
	String isread;//是否已读

	String zxsid;
	String hid;
	String ctime;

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


	public String getNewsnread() {
		return newsnread;
	}

	public void setNewsnread(String newsnread) {
		this.newsnread = newsnread;
	}

	public String getNoticenread() {
		return noticenread;
	}

	public void setNoticenread(String noticenread) {
		this.noticenread = noticenread;
	}

	public String getMessagenread() {
		return messagenread;
	}

	public void setMessagenread(String messagenread) {
		this.messagenread = messagenread;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getZxsid() {
		return zxsid;
	}

	public void setZxsid(String zxsid) {
		this.zxsid = zxsid;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public List<NewMsgInfo> getmNewMsgList() {
		return mNewMsgList;
	}

	public void setmNewMsgList(List<NewMsgInfo> mNewMsgList) {
		this.mNewMsgList = mNewMsgList;
	}

	/**
	 * Only parse sets this, and only when Datas produced at least one item; otherwise it stays
	 * null.
	 */
	List<NewMsgInfo> mNewMsgList;

	/**
	 * Malformed JSON makes the constructor throw before any setter runs, so the caller gets an
	 * instance whose fields are all null. Missing keys give empty strings. Callers can tell the
	 * two cases apart by checking whether status is null.
	 */
	public static NewMsgInfo parse(String result) {
		NewMsgInfo info = new NewMsgInfo();
		try {
			JSONObject json = new JSONObject(result);
			info.setStatus(json.optString("status", ""));
			info.setTotal(json.optString("total", ""));
			info.setCurpage(json.optString("curpage", ""));
			info.setAllpage(json.optString("allpage", ""));
			info.setNewsnread(json.optString("newsnread", ""));
			info.setNoticenread(json.optString("noticenread", ""));
			info.setMessagenread(json.optString("messagenread", ""));

			List<NewMsgInfo> parseList = parseList(json);
			if (parseList != null && !parseList.isEmpty()) {
				info.setmNewMsgList(parseList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Returns an empty list, never null, when Datas is absent, is not an array or is empty. Each
	 * element is read as a JSON object, and its keys are copied one for one, with a missing key
	 * becoming "".
	 */
	public static List<NewMsgInfo> parseList(JSONObject jsonObject) {
		List<NewMsgInfo> myNewMsgInfo = new ArrayList<NewMsgInfo>();
		JSONArray jsonArray = jsonObject.optJSONArray("Datas");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonDatas = jsonArray.optJSONObject(i);
				NewMsgInfo info = new NewMsgInfo();
				info.setId(jsonDatas.optString("id", ""));
				info.setUid(jsonDatas.optString("uid", ""));
				info.setTitle(jsonDatas.optString("title", ""));
				info.setTypeid(jsonDatas.optString("typeid", ""));
				info.setCid(jsonDatas.optString("cid", ""));
				info.setIsread(jsonDatas.optString("isread", ""));
				info.setZxsid(jsonDatas.optString("zxsid", ""));
				info.setHid(jsonDatas.optString("hid", ""));
				// Appending "000" makes the decimal value a thousand times larger: "1600000000"
				// becomes "1600000000000". An absent ctime ends up as "000", not "".
				info.setCtime(jsonDatas.optString("ctime", "") + "000");
				myNewMsgInfo.add(info);
			}
			return myNewMsgInfo;
		}

		return myNewMsgInfo;
	}
}
