/*
 * Checks whether the device has a usable active network, showing a short toast when it does not
 * and logging which of mobile data and Wi-Fi are connected. The broadcast callback does nothing,
 * so the static check is the part that does the work.
 */
package com.ixtevex.bconsult.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		
	}
	
	/**
	 * Returns true only when an active network exists and reports itself available. A null or
	 * unavailable network returns false after the toast, and the toast is shown on the caller's
	 * context.
	 */
	public static boolean NetState(Context context){
		boolean bool=false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();

		if (networkinfo == null) {
			Toast.makeText(context, "当前的网络连接不可用", Toast.LENGTH_SHORT).show();
		} else if (networkinfo.isAvailable()) {
			bool=true;
		} else {
			Log.i("通知", "当前的网络连接不可用");
			Toast.makeText(context, "当前的网络连接不可用", Toast.LENGTH_SHORT).show();
		}

		// 记录移动网络和WIFI的连接状态
		if (cm != null && cm.getNetworkInfo(0) != null) {
			NetworkInfo.State state = cm.getNetworkInfo(0).getState();
			if (NetworkInfo.State.CONNECTED == state) {
				Log.i("通知", "GPRS网络已连接");
			}
			state = cm.getNetworkInfo(1).getState();
			if (NetworkInfo.State.CONNECTED == state) {
				Log.i("通知", "WIFI网络已连接");
			}
		}
		
		return bool;
	}
}
