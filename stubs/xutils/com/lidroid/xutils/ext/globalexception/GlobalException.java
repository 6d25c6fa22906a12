// Stand-in for the xUtils "ext" GlobalException (an uncaught-exception hook), written for this project;
// only the members the app calls.
package com.lidroid.xutils.ext.globalexception;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理：先交给 IDoMore.saveException，再交给原来的处理器
 */
public class GlobalException implements Thread.UncaughtExceptionHandler {

	public interface GlobalExceptionInterfaces {
		interface IDoMore {
			void saveException(Throwable ex);
		}
	}

	private static GlobalException instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private GlobalExceptionInterfaces.IDoMore mDoMore;

	public static synchronized GlobalException getInstance() {
		if (instance == null) {
			instance = new GlobalException();
		}
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void handleExceptionData(GlobalExceptionInterfaces.IDoMore doMore) {
		mDoMore = doMore;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (mDoMore != null) {
			mDoMore.saveException(ex);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 异常堆栈转为字符串（含 cause） */
	public String parseThrowable2String(Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
