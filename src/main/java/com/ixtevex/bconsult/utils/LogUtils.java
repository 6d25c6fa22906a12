/*
 * Wraps android.util.Log so that each message is prefixed with a label, the thread name, and the
 * caller's file, line and method, all taken from the current stack. Loggers are cached. getLog()
 * returns one shared instance labelled with the user marker, and getLog(className) keeps one
 * instance per name. Every message is written under the fixed TAG, and the LOG_FLAG and LOG_LEVEL
 * constants gate all output.
 */
package com.ixtevex.bconsult.utils;

import android.util.Log;

import java.util.Hashtable;

/**
 * 包含了log开关
 * 
 */
public class LogUtils {

	private static final boolean LOG_FLAG = true;// 是否打印log
	private static final String USER_1 = "@dev@ ";// 用户的名字的缩写，这里用于log输出前添加缩写标记，便于阅读log
	private static final String TAG = "[医商通]"; // log的tag标签

	/**
	 * Each method compares a platform level against this value. With VERBOSE, every such check
	 * passes whenever LOG_FLAG is true.
	 */
	private static final int LOG_LEVEL = Log.VERBOSE;
	private static LogUtils mLogUtils;
	/**
	 * Per-name logger cache. Hashtable synchronizes each individual get and put.
	 */
	private static Hashtable<String, LogUtils> mLoggerTable = new Hashtable<String, LogUtils>();

	private String mClassName; // 类名

	/**
	 * Construct
	 * 
	 * @param name
	 *            log tag
	 */
	private LogUtils(String name) {
		mClassName = name;
	}

	public static LogUtils getLog() {
		if (mLogUtils == null) {
			mLogUtils = new LogUtils(USER_1);
		}
		return mLogUtils;
	}

	public static LogUtils getLog(String className) {
		LogUtils classLogger = mLoggerTable.get(className);
		if (classLogger == null) {
			classLogger = new LogUtils(className);
			mLoggerTable.put(className, classLogger);
		}
		return classLogger;
	}

	/**
	 * 获取当前线程的名称,文件，行数，方法名称
	 */
	private String getFunctionName() {
		// The first frames belong to Thread.getStackTrace and to this class's own methods. The
		// loop skips those and any native frames, then describes the first remaining frame, which
		// is the code that called i, d, v, w or e. For example, a call from onCreate at
		// Foo.java:42 on thread main gives "label[ main: Foo.java:42 onCreate ]".
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		if (sts == null) {
			return null;
		}

		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}
			//跳过Thread类和本类中的调用
			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			if (st.getClassName().equals(this.getClass().getName())) {
				continue;
			}
			return mClassName + "[ " + Thread.currentThread().getName() + ": "
			+ st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName()
			+ " ]";
		}

		return null;
	}

	/**
	 * The Log Level:Verbose
	 */
	public void i(Object str) {
		if ((Log.VERBOSE >= LOG_LEVEL) && LOG_FLAG) {
			String functionName = getFunctionName();
			if (functionName != null) {
				Log.i(TAG, functionName + " - " + str);
			} else {
				// Without a caller description the message is logged on its own. Here
				// str.toString() throws a NullPointerException for a null str, while the labelled
				// branch prints the word null.
				Log.i(TAG, str.toString());
			}
		}
	}

	/**
	 * The Log Level:Verbose
	 */
	public void d(Object str) {
		if ((Log.VERBOSE >= LOG_LEVEL) && LOG_FLAG) {
			String functionName = getFunctionName();
			if (functionName != null) {
				Log.d(TAG, functionName + " - " + str);
			} else {
				Log.d(TAG, str.toString());
			}
		}
	}

	/**
	 * The Log Level:Verbose
	 */
	public void v(Object str) {
		if ((Log.VERBOSE >= LOG_LEVEL) && LOG_FLAG) {
			String functionName = getFunctionName();
			if (functionName != null) {
				Log.v(TAG, functionName + " - " + str);
			} else {
				Log.v(TAG, str.toString());
			}
		}
	}

	/**
	 * The Log Level:Verbose
	 */
	public void w(Object str) {
		if ((Log.VERBOSE >= LOG_LEVEL) && LOG_FLAG) {
			String functionName = getFunctionName();
			if (functionName != null) {
				Log.w(TAG, functionName + " - " + str);
			} else {
				Log.w(TAG, str.toString());
			}
		}
	}

	/**
	 * The Log Level:Verbose
	 */
	public void e(Object str) {
		if ((Log.VERBOSE >= LOG_LEVEL) && LOG_FLAG) {
			String functionName = getFunctionName();
			if (functionName != null) {
				Log.e(TAG, functionName + " - " + str);
			} else {
				Log.e(TAG, str.toString());
			}
		}
	}
	/**
	 * The Log Level:Verbose
	 */
	public void e(Exception ex) {
		if ((Log.VERBOSE >= LOG_LEVEL) && LOG_FLAG) {
			// Logs the fixed text "error" with the exception's stack trace, without any caller
			// description.
			Log.e(TAG, "error", ex);
		}
	}

	/**
	 * The Log Level:Error
	 */
	public void e(String msg, Throwable tr) {
		if ((Log.ERROR >= LOG_LEVEL) && LOG_FLAG) {
			String line = getFunctionName();
			// The message takes the form {Thread:name}[ then mClassName, then the caller
			// description, then :] and msg. The caller description itself starts with mClassName,
			// or is the text null when no frame was found. Log.e appends the throwable's stack
			// trace.
			Log.e(TAG, "{Thread:" + Thread.currentThread().getName() + "}" + "[" + mClassName + line + ":] " + msg + "\n", tr);
		}
	}
}
