/*
 * Application object that keeps a process-wide instance, a list of open activities and a static
 * network flag. onCreate stores the instance, initialises GlobalException, registers
 * ConnectionChangeReceiver for connectivity changes and reads the current network state.
 * handleExceptionData depends on that setup having run.
 */
package com.ixtevex.bconsult.framework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.ixtevex.bconsult.receiver.ConnectionChangeReceiver;
import com.ixtevex.bconsult.utils.NetUtil;
import com.lidroid.xutils.ext.globalexception.GlobalException;
import com.lidroid.xutils.ext.globalexception.GlobalException.GlobalExceptionInterfaces.IDoMore;
import com.lidroid.xutils.util.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {
	/**
	 * finish(Activity) removes the activity from the list.
	 */
	private List<Activity> mList = new LinkedList<Activity>();
	private static BaseApplication instance;
	public static GlobalException ge;
	public ConnectionChangeReceiver mConnectionChangeReceiver;
	public static boolean netState=false, timeoutReconnection=true, isDebug=false;
	
	/* 获取唯一的实例 */
	public static synchronized BaseApplication getInstance() {
		// onCreate assigns the object the system created; only a call made before that constructs
		// a new one here.
		if (instance == null) {
			instance = new BaseApplication();
		}
		return instance;
	}

	// add Activity
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void exit() {
		try {
			// System.exit in the finally block ends the process even if finishing an activity
			// throws.
			for (Activity activity : mList) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	public void finish(Activity activity) {
		try {
			for (Activity act : mList) {
				if (act == activity) {
					act.finish();
				}
			}
			// Matching is by identity, and remove drops only the first equal entry, so an activity
			// added twice keeps one entry.
			mList.remove(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 应用程序内存不足时调用 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ge=GlobalException.getInstance();
		ge.init(this);
		IntentFilter mFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		mConnectionChangeReceiver = new ConnectionChangeReceiver();
		this.registerReceiver(mConnectionChangeReceiver, mFilter);
		// Only seeds the flag at startup; later changes are not read here.
		netState=NetUtil.NetState(this);
		LogUtils.e("网络："+(netState?"可用":"不可用"));
	}
	
	protected void handleExceptionData(IDoMore eim){
		ge.handleExceptionData(eim);
	}
}
