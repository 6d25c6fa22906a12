// Stand-in for the Tencent XG push SDK's XGPushManager, written for this project; only the members the app calls
// (and registerPush). There is no push service: results go back to the app's receiver as an ACTION_FEEDBACK broadcast.
package com.tencent.android.tpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class XGPushManager {

	/** 注册推送：生成一个随机 token，经广播交给应用的 onRegisterResult */
	public static void registerPush(Context context) {
		String token = UUID.randomUUID().toString().replace("-", "");
		context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_REGISTER)
				.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
	}

	/** 反注册推送：经广播调用应用的 onUnregisterResult */
	public static void unregisterPush(Context context) {
		context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER));
	}

	/** 清除本应用的通知 */
	public static void clearLocalNotifications(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	private static Intent feedback(Context context, int type) {
		return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
				.setPackage(context.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
				.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS);
	}
}
