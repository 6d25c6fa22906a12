/*
 * Turns a JSON reply string into a page of records. parse reads status, total, curpage and allpage
 * from the top level, then calls parseList on the same JSONObject, which builds one
 * OperationRecordSmallInfo per element of the Datas array. The class serves both as the page
 * holder and as the list item type. Items fill the record fields but leave paging null, and the
 * page holder fills only paging and mOperationList.
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationRecordSmallInfo {
	String status;
	String total;
	String curpage;
	String allpage;

	String id;// 手术id
	String hid;// 家庭成员id
	String type;// 类型

	String yid;// 预约id
	String opttitle;// 手术标题
	String optcat;// 手术分类
	String opttime;// 手术时间
	String optdoctor;// 手术医生
	String optimg;// 手术图片
	String note;// 手术备注
	String uid;// 用户id
	String title;// 用户名
	/**
	 * Holds the status key from each Datas element, kept separate from the page-level status that
	 * parse reads.
	 */
	String typeStats;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getYid() {
		return yid;
	}

	public void setYid(String yid) {
		this.yid = yid;
	}

	public String getTypeStats() {
		return typeStats;
	}

	public void setTypeStats(String typeStats) {
		this.typeStats = typeStats;
	}

	public String getOpttitle() {
		return opttitle;
	}

	public void setOpttitle(String opttitle) {
		this.opttitle = opttitle;
	}

	public String getOptcat() {
		return optcat;
	}

	public void setOptcat(String optcat) {
		this.optcat = optcat;
	}

	public String getOpttime() {
		return opttime;
	}

	public void setOpttime(String opttime) {
		this.opttime = opttime;
	}

	public String getOptdoctor() {
		return optdoctor;
	}

	public void setOptdoctor(String optdoctor) {
		this.optdoctor = optdoctor;
	}

	public String getOptimg() {
		return optimg;
	}

	public void setOptimg(String optimg) {
		this.optimg = optimg;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<OperationRecordSmallInfo> getmOperationList() {
		return mOperationList;
	}

	public void setmOperationList(List<OperationRecordSmallInfo> mOperationList) {
		this.mOperationList = mOperationList;
	}

	/**
	 * Stays null unless parse found at least one element in Datas, so an empty page shows up as
	 * null rather than an empty list.
	 */
	List<OperationRecordSmallInfo> mOperationList;

	/**
	 * If result is not valid JSON, the JSONObject constructor throws before any setter runs. The
	 * returned object then has every field null, whereas missing keys give "".
	 */
	public static OperationRecordSmallInfo parse(String result) {
		OperationRecordSmallInfo info = new OperationRecordSmallInfo();
		try {
			JSONObject json = new JSONObject(result);
			info.setStatus(json.optString("status", ""));
			info.setTotal(json.optString("total", ""));
			info.setCurpage(json.optString("curpage", ""));
			info.setAllpage(json.optString("allpage", ""));

			List<OperationRecordSmallInfo> parseList = parseList(json);
			if (parseList != null && !parseList.isEmpty()) {
				info.setmOperationList(parseList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Always returns a list: it is empty when Datas is absent, not an array or has no elements.
	 * Every element is read as a JSON object, and absent keys become empty strings.
	 */
	public static List<OperationRecordSmallInfo> parseList(JSONObject jsonObject) {
		List<OperationRecordSmallInfo> myOperationInfo = new ArrayList<OperationRecordSmallInfo>();
		JSONArray jsonArray = jsonObject.optJSONArray("Datas");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonDatas = jsonArray.optJSONObject(i);
				OperationRecordSmallInfo info = new OperationRecordSmallInfo();
				info.setId(jsonDatas.optString("id", ""));
				info.setHid(jsonDatas.optString("hid", ""));
				info.setType(jsonDatas.optString("type", ""));
				info.setYid(jsonDatas.optString("yid", ""));
				info.setOpttitle(jsonDatas.optString("opttitle", ""));
				info.setOptcat(jsonDatas.optString("optcat", ""));
				// Three zeros are appended as text, so a value of "1500000000" becomes
				// "1500000000000", a thousand times larger. An absent opttime becomes "000".
				info.setOpttime(jsonDatas.optString("opttime", "") + "000");
				info.setOptdoctor(jsonDatas.optString("optdoctor", ""));
				info.setOptimg(jsonDatas.optString("optimg", ""));
				info.setNote(jsonDatas.optString("note", ""));
				info.setUid(jsonDatas.optString("uid", ""));
				info.setTitle(jsonDatas.optString("title", ""));
				// The element's status goes into typeStats, because each item's status field is
				// reserved for the page-level value.
				info.setTypeStats(jsonDatas.optString("status", ""));
				myOperationInfo.add(info);
			}
			return myOperationInfo;
		}

		return myOperationInfo;
	}
}
