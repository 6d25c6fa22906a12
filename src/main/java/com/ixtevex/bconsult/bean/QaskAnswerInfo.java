/*
 * Parses a JSON reply listing entries, each with id, uid, note, category and categoryname, ctime,
 * hsnread, province, uname, sex, age, headurl and pics. The same class holds both the page header
 * and each entry. parse fills status, total, curpage, allpage and hsnread from the top level, and
 * parseList builds one entry per element of the "Datas" array. Every value is stored as a string.
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QaskAnswerInfo {

	String status;
	String id;
	String uid;
	String note;
	String category;
	String categoryname;
	String ctime;
	String hsnread;
	String province;
	String uname;
	String sex;
	String age;
	String headurl;
	/**
	 * Kept exactly as the server sent it; nothing here splits it into separate parts.
	 */
	String pics;
	
	String total;
	String curpage;
	String allpage;
	/**
	 * Only set through its setter; parse does not read it.
	 */
	String allhsnread;
	
	
	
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
	public String getAllhsnread() {
		return allhsnread;
	}
	public void setAllhsnread(String allhsnread) {
		this.allhsnread = allhsnread;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCategoryname() {
		return categoryname;
	}
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getHsnread() {
		return hsnread;
	}
	public void setHsnread(String hsnread) {
		this.hsnread = hsnread;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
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
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public List<QaskAnswerInfo> getmList() {
		return mList;
	}
	public void setmList(List<QaskAnswerInfo> mList) {
		this.mList = mList;
	}
	public String getPics() {
		return pics;
	}
	public void setPics(String pics) {
		this.pics = pics;
	}
	/**
	 * Entries of the page, filled only on the header; left null when "Datas" is missing or empty.
	 */
	List<QaskAnswerInfo> mList;

	/**
	 * Passes result straight to the JSONObject constructor. Since that constructor is the only
	 * step that throws, a JSONException (only logged) leaves the returned instance with every
	 * field null. Never returns null.
	 */
	public static QaskAnswerInfo parse(String result) {
		QaskAnswerInfo info = new QaskAnswerInfo();
		try {
			JSONObject json = new JSONObject(result);
			info.setStatus(json.optString("status", ""));
			info.setTotal(json.optString("total", ""));
			info.setCurpage(json.optString("curpage", ""));
			info.setAllpage(json.optString("allpage", ""));
			// The top-level hsnread goes into the same field that each entry uses for its own
			// hsnread.
			info.setHsnread(json.optString("hsnread", ""));
			
			List<QaskAnswerInfo> parseList = parseList(json);
			if (parseList != null && !parseList.isEmpty()) {
				info.setmList(parseList);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
		
	/**
	 * Returns a new list in array order, empty but not null when there is no array.
	 */
	public static List<QaskAnswerInfo> parseList(JSONObject jsonObject){
		List<QaskAnswerInfo> mList = new ArrayList<QaskAnswerInfo>();
		JSONArray jsonArray = jsonObject.optJSONArray("Datas");
		if(jsonArray != null && jsonArray.length() > 0){
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				QaskAnswerInfo info = new QaskAnswerInfo();
				
				info.setId(json.optString("id", ""));
				info.setUid(json.optString("uid", ""));
				info.setNote(json.optString("note", ""));
				info.setCategory(json.optString("category", ""));
				info.setCategoryname(json.optString("categoryname", ""));
				// Adding "000" multiplies the time digits by 1000 as text: "1400000000" becomes
				// "1400000000000", and an absent time becomes "000".
				info.setCtime(json.optString("ctime", "")+"000");
				info.setHsnread(json.optString("hsnread", ""));
				info.setProvince(json.optString("province", ""));
				info.setUname(json.optString("uname", ""));
				info.setSex(json.optString("sex", ""));
				info.setAge(json.optString("age", ""));
				info.setHeadurl(json.optString("headurl", ""));
				info.setPics(json.optString("pics", ""));
				
				mList.add(info);
			}
			return mList;
		}else{
			return mList;
		}
	}
	
	
}
