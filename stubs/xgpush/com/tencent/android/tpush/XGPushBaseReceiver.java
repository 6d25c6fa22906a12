// Stand-in for the Tencent XG push SDK's XGPushBaseReceiver, written for this project; only the members the app
// calls. The stand-in's results arrive as a broadcast (ACTION_FEEDBACK, package-scoped) that onReceive turns
// into the callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final int SUCCESS = 0;

	/** 回调广播的 action；应用的接收器在清单中声明它 */
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	/** 回调类型（int）：TYPE_REGISTER / TYPE_UNREGISTER / TYPE_CLICKED */
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_CUSTOM_CONTENT = "customContent";
	/** long，见 XGPushClickedResult.NOTIFACTION_CLICKED_TYPE */
	public static final String EXTRA_ACTION_TYPE = "actionType";
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_UNREGISTER = 2;
	public static final int TYPE_CLICKED = 3;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_FEEDBACK.equals(intent.getAction())) {
			return;
		}
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS);
		switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
		case TYPE_REGISTER:
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
			break;
		case TYPE_UNREGISTER:
			onUnregisterResult(context, errorCode);
			break;
		case TYPE_CLICKED:
			onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT),
					intent.getLongExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE)));
			break;
		}
	}

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onUnregisterResult(Context context, int errorCode);
}
