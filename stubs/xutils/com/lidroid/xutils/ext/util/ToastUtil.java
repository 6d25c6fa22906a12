// Stand-in for the xUtils "ext" ToastUtil, written for this project; only the members the app calls.
package com.lidroid.xutils.ext.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
