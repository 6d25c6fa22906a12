/*
 * An Application subclass that sets up global exception handling and a LogUtils listener at
 * startup. Exceptions passed to it are written as text through LogUtils.e, and log events it
 * receives are ignored.
 */
package com.ixtevex.bconsult.utils;

import com.ixtevex.bconsult.framework.BaseApplication;
import com.lidroid.xutils.ext.globalexception.GlobalException;
import com.lidroid.xutils.util.LogUtils;

/**
 * 医生管理端App
 *
 */
public class DoctorManageApp extends BaseApplication implements GlobalException.GlobalExceptionInterfaces.IDoMore, LogUtils.LogListener {
	
	@Override
	public void onCreate() {
		super.onCreate();
		handleExceptionData(this);
		LogUtils.logListener = this;
		timeoutReconnection = false;
	}

	@Override
	public void saveException(Throwable ex) {
		LogUtils.e(ge.parseThrowable2String(ex));
	}

	@Override
	public void handleLog(String level, String tag, String msg) {

	}
	
}
