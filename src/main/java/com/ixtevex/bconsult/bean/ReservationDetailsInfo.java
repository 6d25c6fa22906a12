/*
 * Parses the JSON reply for a single reservation into one flat instance. parse takes status from
 * the top level and every other field from the nested "Datas" object, which here is a single
 * object, not an array. The jd-prefixed fields and oid are read from that same object as the rest.
 */
package com.ixtevex.bconsult.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationDetailsInfo {

	String status;
	String hosname;
	String name;
	String tel;
	String age;
	String sex;
	String province;
	String zxsnote;
	String ytime;
	String note;
	String ctime;
	String ystatus;
	
	String jdren;
	String jdtel;
	String jdaddress;
	String oid;
	
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getHosname() {
		return hosname;
	}
	public void setHosname(String hosname) {
		this.hosname = hosname;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getZxsnote() {
		return zxsnote;
	}
	public void setZxsnote(String zxsnote) {
		this.zxsnote = zxsnote;
	}
	public String getYtime() {
		return ytime;
	}
	public void setYtime(String ytime) {
		this.ytime = ytime;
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
	public String getYstatus() {
		return ystatus;
	}
	public void setYstatus(String ystatus) {
		this.ystatus = ystatus;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	
	
	public String getJdren() {
		return jdren;
	}
	public void setJdren(String jdren) {
		this.jdren = jdren;
	}
	public String getJdtel() {
		return jdtel;
	}
	public void setJdtel(String jdtel) {
		this.jdtel = jdtel;
	}
	public String getJdaddress() {
		return jdaddress;
	}
	public void setJdaddress(String jdaddress) {
		this.jdaddress = jdaddress;
	}
	/**
	 * Passes result straight to the JSONObject constructor; a JSONException is only logged, and
	 * the returned instance then has all fields null. Never returns null.
	 */
	public static ReservationDetailsInfo parse(String result) {
		ReservationDetailsInfo info = new ReservationDetailsInfo();
		try {
			JSONObject json = new JSONObject(result);
			info.setStatus(json.optString("status", ""));
			// optJSONObject yields null when "Datas" is missing or not an object; then only status
			// is set, and all other fields stay null rather than empty.
			JSONObject jsonDatas = json.optJSONObject("Datas");
			if (jsonDatas != null) {
				info.setHosname(jsonDatas.optString("hosname", ""));
				info.setName(jsonDatas.optString("name", ""));
				info.setTel(jsonDatas.optString("tel", ""));
				info.setAge(jsonDatas.optString("age", ""));
				info.setSex(jsonDatas.optString("sex", ""));
				info.setProvince(jsonDatas.optString("province", ""));
				// ytime and ctime get "000" appended, scaling their digits by 1000 as text:
				// "1400000000" becomes "1400000000000", and a missing time becomes "000".
				info.setYtime(jsonDatas.optString("ytime", "")+"000");
				info.setNote(jsonDatas.optString("note", ""));
				info.setZxsnote(jsonDatas.optString("zxsnote", ""));
				info.setCtime(jsonDatas.optString("ctime", "")+"000");
				info.setYstatus(jsonDatas.optString("ystatus", ""));
				
				// Read under the same presence check as the fields above, so they share the same
				// null-versus-empty behaviour.
				info.setJdren(jsonDatas.optString("jdren", ""));
				info.setJdtel(jsonDatas.optString("jdtel", ""));
				info.setJdaddress(jsonDatas.optString("jdaddress", ""));
				info.setOid(jsonDatas.optString("oid", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
	
}
