/*
 * Reads a single record out of a JSON reply. parse takes the top-level status and, when Datas is a
 * JSON object, copies that object's fields onto the same instance. Unlike the list parsers in this
 * package, it has no paging fields and no nested list.
 */
package com.ixtevex.bconsult.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationRecordInfo {
	String status;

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
	 * Holds the status key found inside Datas. It is kept apart from the reply-level status so the
	 * two values do not overwrite each other.
	 */
	String typeStats;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getTypeStats() {
		return typeStats;
	}

	public void setTypeStats(String typeStats) {
		this.typeStats = typeStats;
	}

	/**
	 * Malformed JSON makes the constructor throw before any setter runs, which leaves every field
	 * null. If Datas is absent or not an object, only status is filled and the rest stay null.
	 */
	public static OperationRecordInfo parse(String result) {
		OperationRecordInfo info = new OperationRecordInfo();
		try {
			JSONObject json = new JSONObject(result);
			info.setStatus(json.optString("status", ""));
			JSONObject datas = json.optJSONObject("Datas");
			if (datas != null) {
				info.setId(datas.optString("id", ""));
				info.setHid(datas.optString("hid", ""));
				info.setType(datas.optString("type", ""));
				info.setYid(datas.optString("yid", ""));
				info.setOpttitle(datas.optString("opttitle", ""));
				info.setOptcat(datas.optString("optcat", ""));
				// opttime is stored exactly as received with no digits appended, unlike the list
				// parser in OperationRecordSmallInfo.
				info.setOpttime(datas.optString("opttime", ""));
				info.setOptdoctor(datas.optString("optdoctor", ""));
				info.setOptimg(datas.optString("optimg", ""));
				info.setNote(datas.optString("note", ""));
				info.setUid(datas.optString("uid", ""));
				info.setTitle(datas.optString("title", ""));
				// The inner status key goes into typeStats, because setting status here would
				// replace the reply-level value set above.
				info.setTypeStats(datas.optString("status", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}
}
