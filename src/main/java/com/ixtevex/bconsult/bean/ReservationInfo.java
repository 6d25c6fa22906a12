/*
 * Parses a JSON reply listing reservations into one header instance that owns a list of item
 * instances of the same class. parse reads status, total, curpage and hsnread from the top level
 * and then calls parseList. parseList builds one item per element of the "Datas" array, with id,
 * uid, name, note, sex, age, ctime, ytime, hid, tel, ystatus, province and headurl. Values stay
 * strings throughout.
 */
package com.ixtevex.bconsult.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationInfo {

	String status;
	String total;
	String curpage;
	String id;
	String uid;
	String name;
	String note;
	String sex;
	String age;
	String ctime;
	String ytime;
	String hid;
	String tel;
	String ystatus;
	String province;
	String headurl;
	/**
	 * Set only on the header from the top-level key; items never receive it.
	 */
	String hsnread;
	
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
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

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getYtime() {
		return ytime;
	}

	public void setYtime(String ytime) {
		this.ytime = ytime;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getYstatus() {
		return ystatus;
	}

	public void setYstatus(String ystatus) {
		this.ystatus = ystatus;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public List<ReservationInfo> getReservationList() {
		return reservationList;
	}

	public void setReservationList(List<ReservationInfo> reservationList) {
		this.reservationList = reservationList;
	}
	
	
	public String getHsnread() {
		return hsnread;
	}

	public void setHsnread(String hsnread) {
		this.hsnread = hsnread;
	}

	/**
	 * Items of the page, present only on the header; null when "Datas" is missing or empty, so
	 * check before use.
	 */
	List<ReservationInfo> reservationList;

	/**
	 * Never returns null. Null or empty input, or text the JSONObject constructor rejects (only
	 * logged), yields an instance with all fields null, while keys absent from valid JSON become
	 * empty strings.
	 */
	public static ReservationInfo parse(String result) {
		ReservationInfo info = new ReservationInfo();
		if(result != null && !"".equals(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				info.setStatus(jsonObject.optString("status", ""));
				info.setTotal(jsonObject.optString("total", ""));
				info.setCurpage(jsonObject.optString("curpage", ""));
				info.setHsnread(jsonObject.optString("hsnread", ""));
				
				// An empty list is dropped, so the header's list stays null instead of empty.
				List<ReservationInfo> parseList = parseList(jsonObject);
				if (parseList != null && !parseList.isEmpty()) {
					info.setReservationList(parseList);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
		
	/**
	 * Returns a fresh list in array order; when there is no array it is empty, never null.
	 */
	public static List<ReservationInfo> parseList(JSONObject jsonObject){
		List<ReservationInfo> reservationList = new ArrayList<ReservationInfo>();
		JSONArray jsonArray = jsonObject.optJSONArray("Datas");
		if(jsonArray != null && jsonArray.length() > 0){
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				ReservationInfo info = new ReservationInfo();
				info.setId(json.optString("id", ""));
				info.setUid(json.optString("uid", ""));
				info.setName(json.optString("name", ""));
				info.setNote(json.optString("note", ""));
				info.setSex(json.optString("sex", ""));
				info.setAge(json.optString("age", ""));
				// ctime and ytime both get "000" appended, which multiplies their digits by 1000
				// as text, e.g. "1400000000" becomes "1400000000000"; an absent value becomes just
				// "000".
				info.setCtime(json.optString("ctime", "")+"000");
				info.setYtime(json.optString("ytime", "")+"000");
				info.setHid(json.optString("hid", ""));
				info.setTel(json.optString("tel", ""));
				info.setYstatus(json.optString("ystatus", ""));
				info.setProvince(json.optString("province", ""));
				info.setHeadurl(json.optString("headurl", ""));
				
				reservationList.add(info);
			}
			return reservationList;
		}else{
			return reservationList;
		}
	}
	
}
