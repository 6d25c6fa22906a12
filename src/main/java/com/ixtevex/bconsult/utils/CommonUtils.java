/*
 * Static helpers for the app version name, a width-weighted string length and dp-to-pixel
 * conversion.
 */
package com.ixtevex.bconsult.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 通用工具
 */
public class CommonUtils {

	/** 当前App的版本名(如"1.0.3"), 取不到时返回null */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 字符串长度: 非ASCII字符(如中文)算2 */
	public static int getLength(String str) {
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			// Any char at or above 128 counts as 2. For example, "ab中" gives 1 + 1 + 2 = 4.
			length += str.charAt(i) < 128 ? 1 : 2;
		}
		return length;
	}

	/** dp转px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
