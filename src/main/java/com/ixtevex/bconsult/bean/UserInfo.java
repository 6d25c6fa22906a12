/*
 * Holds the session and profile returned by login. parse fills every field except loginName and
 * loginPass, which stay null until their setters are called. sid and userId are what screens such
 * as the mailbox and receipt pages post with each request. header_url becomes a full address only
 * when it is neither empty nor the text "null".
 */
package com.ixtevex.bconsult.bean;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixtevex.bconsult.constant.URLProtocol;

/**
 * 登录返回的用户信息, 另存登录名和密码(MySharedPreferences)
 */
public class UserInfo {
	String status;
	String sid;
	String userId;
	String vip;
	String userName;
	String name;
	String headerUrl;
	String hospital;
	String hospitalId;
	String roleid;
	String tel;
	String hospitalAdderss;
	String hospitalProvinceid;
	String alluse;
	/**
	 * Absent from the login reply; filled only through setLoginName and setLoginPass.
	 */
	String loginName;
	String loginPass;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getHospitalAdderss() {
		return hospitalAdderss;
	}

	public void setHospitalAdderss(String hospitalAdderss) {
		this.hospitalAdderss = hospitalAdderss;
	}

	public String getHospitalProvinceid() {
		return hospitalProvinceid;
	}

	public void setHospitalProvinceid(String hospitalProvinceid) {
		this.hospitalProvinceid = hospitalProvinceid;
	}

	public String getAlluse() {
		return alluse;
	}

	public void setAlluse(String alluse) {
		this.alluse = alluse;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPass() {
		return loginPass;
	}

	public void setLoginPass(String loginPass) {
		this.loginPass = loginPass;
	}


	/**
	 * 解析登录返回; 空或非法JSON返回null
	 */
	public static UserInfo parse(String result) {
		if (result == null || "".equals(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			UserInfo info = new UserInfo();
			info.status = json.optString("status", "");
			info.sid = json.optString("sid", "");
			// The JSON keys differ from the field names: user_id, user_name, header_url,
			// hospital_id, hos_address, hospital_provinceid.
			info.userId = json.optString("user_id", "");
			info.vip = json.optString("vip", "");
			info.userName = json.optString("user_name", "");
			info.name = json.optString("name", "");
			// 头像路径为相对路径,拼接上传目录前缀
			String headerUrl = json.optString("header_url", "");
			// The text "null" is checked because a JSON null may come back from optString as that
			// word; such a value, like an empty one, is stored unchanged with no prefix.
			if (!"".equals(headerUrl) && !"null".equals(headerUrl)) {
				// The relative path is appended directly to whatever URLProtocol.server returns,
				// with no separator added, so "a/b.jpg" lands right after the prefix's last
				// character.
				headerUrl = URLProtocol.server("https://m.consult-app.example/data/upload/") + headerUrl;
			}
			info.headerUrl = headerUrl;
			info.hospital = json.optString("hospital", "");
			info.hospitalId = json.optString("hospital_id", "");
			info.roleid = json.optString("roleid", "");
			info.tel = json.optString("tel", "");
			info.hospitalAdderss = json.optString("hos_address", "");
			info.hospitalProvinceid = json.optString("hospital_provinceid", "");
			info.alluse = json.optString("alluse", "");
			// Apart from loginName and loginPass, no field is null after a successful parse, since
			// every optString call has a "" default.
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
