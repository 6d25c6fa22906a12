/*
 * Turns one event sign-up's detail reply into a flat object: status from the top level, everything
 * else from the Datas object. The four time fields are read as numbers and widened to millisecond
 * strings, and the remaining fields are strings that default to "".
 */
package com.ixtevex.bconsult.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀约活动: 报名详情(Datas对象, 时间为秒, 补"000"成毫秒); Datas的status存入typeStatus
 */
public class ParticipateClientDetailInfo {
	String status;
	String id;
	String oid;
	String typeStatus;
	String title;
	String btime;
	String gtime;
	String dtime;
	String ctime;
	String name;
	String mobile;
	String sex;
	String age;
	String province;
	String note;

	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	public String getOid() {
		return oid;
	}

	public String getTypeStatus() {
		return typeStatus;
	}

	public String getTitle() {
		return title;
	}

	public String getBtime() {
		return btime;
	}

	public String getGtime() {
		return gtime;
	}

	public String getDtime() {
		return dtime;
	}

	public String getCtime() {
		return ctime;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getProvince() {
		return province;
	}

	public String getNote() {
		return note;
	}

	/**
	 * 空或非法JSON返回null; 详情取自Datas对象
	 */
	public static ParticipateClientDetailInfo parse(String result) {
		if (result == null || "".equals(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			ParticipateClientDetailInfo info = new ParticipateClientDetailInfo();
			info.status = json.optString("status", "");
			JSONObject d = json.optJSONObject("Datas");
			// Without a Datas object every field except status stays null.
			if (d != null) {
				info.id = d.optString("id", "");
				info.oid = d.optString("oid", "");
				info.typeStatus = d.optString("status", "");
				info.title = d.optString("title", "");
				// optLong gives 0 when a time is missing or not numeric, so each time is always
				// digits: 1500000000 becomes "1500000000000", and a missing btime becomes "0000".
				info.btime = d.optLong("btime") + "000";
				info.gtime = d.optLong("gtime") + "000";
				info.dtime = d.optLong("dtime") + "000";
				info.ctime = d.optLong("ctime") + "000";
				info.name = d.optString("name", "");
				info.mobile = d.optString("mobile", "");
				info.sex = d.optString("sex", "");
				info.age = d.optString("age", "");
				info.province = d.optString("province", "");
				info.note = d.optString("note", "");
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
