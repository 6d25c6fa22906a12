/*
 * Stores login and profile fields, the push token and two small records as strings in one private
 * SharedPreferences file. A single instance is shared, and every method uses the static sp handle,
 * so getMySharedPreferences must run before any instance method. Save methods write each field as
 * its own key and turn null fields into empty strings. Get methods build a fresh bean and fill
 * missing keys with "-1", which LoginPublic treats as unset.
 */
package com.ixtevex.bconsult.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtevex.bconsult.bean.MyClientInfo;
import com.ixtevex.bconsult.bean.QaskAnswerInfo;
import com.ixtevex.bconsult.bean.UserInfo;

public class MySharedPreferences {

	private static MySharedPreferences zhSharedPreferences; // 单例
	private static SharedPreferences sp;
	private static String spName = "zhLoginInfo";

	/**
	 * 获取单例
	 */
	public static MySharedPreferences getMySharedPreferences(Context context) {
		// The preferences come from the first Context passed in; later calls reuse them and ignore
		// their context.
		if (sp == null) {
			sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		}
		if (zhSharedPreferences == null) {
			zhSharedPreferences = new MySharedPreferences();
		}
		return zhSharedPreferences;
	}

	/* ************************************** 推送TOKEN ********************************* */
	/**
	 * 保存推送Token
	 * 
	 * @param pushTokenId
	 *            推送Token
	 */
	public void savePushTokenId(String pushTokenId) {
		// The "" + concatenation stores a null token as the text "null". getPushTokenId then
		// returns "null" rather than "-1".
		sp.edit().putString("tokenId", "" + pushTokenId).commit();
	}

	/**
	 * 获取推送Token
	 */
	public String getPushTokenId() {
		// "-1" means no token has been saved.
		return sp.getString("tokenId", "-1");
	}

	/* ************************************** 保存用户登录返回信息 ********************************* */
	/**
	 * 保存UserInfo
	 * 
	 * @param mUserInfo
	 *            用户信息
	 * @param account
	 *            用户名
	 * @param password
	 *            密码的MD5
	 */
	public void saveUserInfo(UserInfo mUserInfo, String account, String password) {
		// A null mUserInfo writes nothing. Each field is committed separately, and commit() writes
		// to disk synchronously on the calling thread. A null field is stored as "", which reads
		// back as "" rather than the "-1" used for never-saved keys.
		if (mUserInfo != null) {
			sp.edit()
					.putString("userStatus",
							mUserInfo.getStatus() != null ? mUserInfo.getStatus() : "")
					.commit();
			sp.edit()
					.putString("userSid",
							mUserInfo.getSid() != null ? mUserInfo.getSid() : "")
					.commit();
			sp.edit()
					.putString("userId",
							mUserInfo.getUserId() != null ? mUserInfo.getUserId() : "")
					.commit();
			sp.edit()
					.putString("userVip",
							mUserInfo.getVip() != null ? mUserInfo.getVip() : "")
					.commit();
			sp.edit()
					.putString("userUserName", mUserInfo.getUserName() != null ? mUserInfo
							.getUserName() : "").commit();
			sp.edit()
					.putString("userName",
							mUserInfo.getName() != null ? mUserInfo.getName() : "")
					.commit();
			sp.edit()
					.putString("userHeaderUrl", mUserInfo.getHeaderUrl() != null ? mUserInfo
							.getHeaderUrl() : "").commit();
			sp.edit()
					.putString("userHospital",
							mUserInfo.getHospital() != null ? mUserInfo.getHospital() : "")
					.commit();
			sp.edit()
					.putString("userHospitalId", mUserInfo.getHospitalId() != null ? mUserInfo
							.getHospitalId() : "").commit();
			sp.edit()
					.putString("userRoleid",
							mUserInfo.getRoleid() != null ? mUserInfo.getRoleid() : "")
					.commit();
			sp.edit()
					.putString("userTel",
							mUserInfo.getTel() != null ? mUserInfo.getTel() : "")
					.commit();
			sp.edit()
					.putString("userHospitalAdderss", mUserInfo
							.getHospitalAdderss() != null ? mUserInfo
							.getHospitalAdderss() : "").commit();
			sp.edit()
					.putString("userHospitalProvinceid", mUserInfo
							.getHospitalProvinceid() != null ? mUserInfo
							.getHospitalProvinceid() : "").commit();
			sp.edit()
					.putString("userAlluse",
							mUserInfo.getAlluse() != null ? mUserInfo.getAlluse() : "")
					.commit();

			// LoginPublic.requestLogin reads these two keys. A null account or password is stored
			// as "", which passes its null and "-1" checks, so a login would then be sent with
			// empty values.
			sp.edit().putString("loginName", account == null ? "" : account).commit();
			sp.edit().putString("loginPass", password == null ? "" : password).commit();
		}
	}

	/**
	 * 获取UserInfo
	 */
	public UserInfo getUserInfo() {
		// Returns a new object on every call. Any key never saved, including loginName and
		// loginPass, comes back as "-1".
		UserInfo mUserInfo = new UserInfo();
		mUserInfo.setStatus(sp.getString("userStatus", "-1"));
		mUserInfo.setSid(sp.getString("userSid", "-1"));
		mUserInfo.setUserId(sp.getString("userId", "-1"));
		mUserInfo.setVip(sp.getString("userVip", "-1"));
		mUserInfo.setUserName(sp.getString("userUserName", "-1"));
		mUserInfo.setName(sp.getString("userName", "-1"));
		mUserInfo.setHeaderUrl(sp.getString("userHeaderUrl", "-1"));
		mUserInfo.setHospital(sp.getString("userHospital", "-1"));
		mUserInfo.setHospitalId(sp.getString("userHospitalId", "-1"));
		mUserInfo.setRoleid(sp.getString("userRoleid", "-1"));
		mUserInfo.setTel(sp.getString("userTel", "-1"));
		mUserInfo.setHospitalAdderss(sp.getString("userHospitalAdderss", "-1"));
		mUserInfo.setHospitalProvinceid(sp.getString("userHospitalProvinceid", "-1"));
		mUserInfo.setAlluse(sp.getString("userAlluse", "-1"));

		mUserInfo.setLoginName(sp.getString("loginName", "-1"));
		mUserInfo.setLoginPass(sp.getString("loginPass", "-1"));
		return mUserInfo;
	}

	/* ********************************* 保存MyClientInfo ************************************* */

	/**
	 * 保存MyClientInfo
	 */
	public void setMyClientInfo(MyClientInfo mMyClientInfo) {
		if (mMyClientInfo != null) {
			// Only the uid is persisted. A null object writes nothing, and a null uid is stored as
			// "".
			sp.edit().putString("myCliUid", mMyClientInfo.getUid() != null ? mMyClientInfo.getUid() : "").commit();
		}
	}

	/**
	 * 获取MyClientInfo
	 */
	public MyClientInfo getMyClientInfo() {
		MyClientInfo mMyClientInfo = new MyClientInfo();
		mMyClientInfo.setUid(sp.getString("myCliUid", "-1"));
		return mMyClientInfo;
	}
	
	
	/* ********************************* 保存QaskAnswerInfo ************************************* */

	/**
	 * 保存QaskAnswerInfo
	 */
	public void setQaskAnswerInfo(QaskAnswerInfo qaskAnswerInfo) {
		if (qaskAnswerInfo != null) {
			// The three fields are committed one at a time, each with its own synchronous write.
			sp.edit().putString("qaskAnsUid", qaskAnswerInfo.getUid() != null ? qaskAnswerInfo.getUid() : "").commit();
			sp.edit().putString("qaskAnsId", qaskAnswerInfo.getId() != null ? qaskAnswerInfo.getId() : "").commit();
			sp.edit().putString("qaskUname", qaskAnswerInfo.getUname() != null ? qaskAnswerInfo.getUname() : "").commit();
		}
	}

	/**
	 * 获取QaskAnswerInfo
	 */
	public QaskAnswerInfo getQaskAnswerInfo() {
		QaskAnswerInfo qaskAnsInfo = new QaskAnswerInfo();
		qaskAnsInfo.setUid(sp.getString("qaskAnsUid", "-1"));
		qaskAnsInfo.setId(sp.getString("qaskAnsId", "-1"));
		qaskAnsInfo.setUname(sp.getString("qaskUname", "-1"));
		return qaskAnsInfo;
	}
	
	
	
	
	
	/**
	 * 清除本地记录
	 */
	public void clear() {
		// Removes every key in this file, including the push token and the saved credentials.
		// After this, getUserInfo returns "-1" for every field and LoginPublic.requestLogin sends
		// nothing.
		sp.edit().clear().commit();
	}

}
