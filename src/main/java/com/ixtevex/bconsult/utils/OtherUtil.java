/*
 * Device helpers: hiding the soft keyboard for the focused view, and getting a device identifier,
 * using the IMEI where possible and ANDROID_ID otherwise.
 */
package com.ixtevex.bconsult.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 其他工具: 隐藏软键盘, 取设备号
 */
public class OtherUtil {

	/** 隐藏当前焦点的软键盘 */
	public static void hideInputKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token, so nothing is done.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 设备IMEI; 新系统不给普通应用IMEI, 此时用ANDROID_ID */
	public static String getIMEICode(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The call can throw SecurityException without phone permission. That is caught, and
			// the ANDROID_ID path is used.
			String imei = tm.getDeviceId();
			// Both a null and an empty IMEI fall through to ANDROID_ID.
			if (imei != null && !"".equals(imei)) {
				return imei;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// This fallback is reached both when no IMEI is available and when reading it fails.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
