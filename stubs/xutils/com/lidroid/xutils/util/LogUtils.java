// Stand-in for xUtils 2 LogUtils (with the logListener hook this app's build of xUtils has), written for this
// project; only the members the app calls.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	/** 每条日志都会交给它（若已设置） */
	public static LogListener logListener;

	public interface LogListener {
		void handleLog(String level, String tag, String msg);
	}

	public static void e(String content) {
		String tag = generateTag(new Throwable().getStackTrace()[1]);
		Log.e(tag, content);
		if (logListener != null) {
			logListener.handleLog("e", tag, content);
		}
	}

	/** 标签：调用者的 类名.方法名(L:行号) */
	private static String generateTag(StackTraceElement caller) {
		String className = caller.getClassName();
		className = className.substring(className.lastIndexOf('.') + 1);
		return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
	}
}
