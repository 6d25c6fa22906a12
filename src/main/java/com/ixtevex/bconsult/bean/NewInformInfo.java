/*
 * Turns a JSON reply string into a page of notices. parse reads the top-level paging fields and
 * two unread counts, then passes the same JSONObject to parseList, which builds one NewInformInfo
 * per element of the Datas array. The one class plays both roles: a top-level instance fills
 * status, total, curpage, allpage, newsnread, noticenread and the list, while each list item fills
 * only id, title, note, isread and ctime.
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewInformInfo {
	String status;
	String total;
	String curpage;
	String allpage;
	String isread;
	String newsnread;
	String noticenread;
	String id;
	String title;
	String note;
	String ctime;
	/**
	 * parse leaves this null when Datas is missing or empty, so callers must check for null, not
	 * for an empty list.
	 */
	List<NewInformInfo> mNewInformList;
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

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public List<NewInformInfo> getmNewInformList() {
		return mNewInformList;
	}

	public void setmNewInformList(List<NewInformInfo> mNewInformList) {
		this.mNewInformList = mNewInformList;
	}

	/**
	 * If result is not valid JSON, the JSONObject constructor throws before any setter runs, so
	 * the returned object has every field null. Keys that are merely missing become empty strings
	 * instead.
	 */
	public static NewInformInfo parse(String result) {
		NewInformInfo info = new NewInformInfo();
		try {
			JSONObject json = new JSONObject(result);
			info.setStatus(json.optString("status", ""));
			info.setTotal(json.optString("total", ""));
			info.setCurpage(json.optString("curpage", ""));
			info.setAllpage(json.optString("allpage", ""));
			info.setNewsnread(json.optString("newsnread", ""));
			info.setNoticenread(json.optString("noticenread", ""));

			List<NewInformInfo> parseList = parseList(json);
			if (parseList != null && !parseList.isEmpty()) {
				info.setmNewInformList(parseList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Always returns a list, never null. The list is empty when Datas is absent, is not an array
	 * or has no elements.
	 */
	public static List<NewInformInfo> parseList(JSONObject jsonObject) {
		List<NewInformInfo> myNewInformInfo = new ArrayList<NewInformInfo>();
		JSONArray jsonArray = jsonObject.optJSONArray("Datas");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonDatas = jsonArray.optJSONObject(i);
				NewInformInfo info = new NewInformInfo();
				info.setId(jsonDatas.optString("id", ""));
				info.setTitle(jsonDatas.optString("title", ""));
				info.setNote(jsonDatas.optString("note", ""));
				info.setIsread(jsonDatas.optString("isread", ""));
				// Appends three zeros to the text, which makes the number a thousand times larger:
				// "1500000000" becomes "1500000000000". A missing ctime yields "000" rather than
				// an empty string.
				info.setCtime(jsonDatas.optString("ctime", "") + "000");
				myNewInformInfo.add(info);
			}
			return myNewInformInfo;
		}

		return myNewInformInfo;
	}
}
