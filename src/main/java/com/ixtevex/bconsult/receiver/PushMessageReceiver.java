/*
 * Receives XG push callbacks. A clicked notification opens DialogueActivity. A successful
 * registration stores the push token and sends it, with the device IMEI, to the server. A
 * successful unregistration overwrites the stored token with "-1". The other callbacks are left
 * empty.
 */
package com.ixtevex.bconsult.receiver;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ixtevex.bconsult.activity.DialogueActivity;
import com.ixtevex.bconsult.bean.PushBean;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OtherUtil;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 自定义接收器
 *
 */
public class PushMessageReceiver extends XGPushBaseReceiver {


	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {

	}
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		//收到通知点击后的相应操作，即点击通知后的想要操作的页面，点击通知的数据在XGPushClickedResult中
		if (context == null || message == null) {return;}
		//通知被点击
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			//获取自定义key-value数据
			String datas = message.getCustomContent();
			if (datas != null && !"".equals(datas)) {
				PushBean info=PushBean.parse(datas);
				// A missing or empty uid or id opens the dialogue screen with no extras. The
				// new-task flag is needed because a receiver's context is not an activity.
				if ("".equals(info.getUid())||info.getUid()==null ||"".equals(info.getId()) ||info.getId()==null) {
					Intent mainIntent = new Intent(context, DialogueActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mainIntent);
					return;
				}
				Intent detailIntent = new Intent(context, DialogueActivity.class);
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				String id = info.getId();
				String uid = info.getUid();
				
				// The null guards always pass here, because the check above has already returned
				// on null ids. isPush "1" is set only on this path, so the activity can tell this
				// launch apart from the plain one above.
				detailIntent.putExtra("id", id!=null?id:"");
				detailIntent.putExtra("uid", uid!=null?uid:"");
				detailIntent.putExtra("isPush", "1");
				
				context.startActivity(detailIntent);
			}
			
		}
	}

	@Override
	public void onNotifactionShowedResult(Context arg0, XGPushShowedResult arg1) {

	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {return;}
		//注册成功
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			//保存tokenId并更新至服务器
			String tokenId = message.getToken();
			// Only a non-empty token is stored and sent. The IMEI read here becomes the phone id
			// sent alongside it.
			if (tokenId != null && !"".equals(tokenId)) {
				MySharedPreferences mySP = MySharedPreferences.getMySharedPreferences(context);
				mySP.savePushTokenId(tokenId);
				String imeiCode = OtherUtil.getIMEICode(context);
				updateTokenId(imeiCode,tokenId);
			}
		}
	}
	
	/** 将tokenid更新至服务器 */
	private void updateTokenId(String phoneId,String pushId) {
		RequestParams params = new RequestParams();
		// The empty-string prefix turns a null argument into the text "null" instead of failing.
		params.addBodyParameter("phoneid", ""+phoneId);
		params.addBodyParameter("pushid",""+pushId);
		// The reply goes to mHandler, which handles no messages, so the server's answer has no
		// effect here.
		NetUtil.sendRequest(mHandler, 1, URLProtocol.UPDATE_PUSH_ID_URL, params, 1110);
	}
	
	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {

	}

	@Override
	public void onTextMessage(Context arg0, XGPushTextMessage arg1) {

	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {return;}
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			MySharedPreferences mySP = MySharedPreferences.getMySharedPreferences(context);
			mySP.savePushTokenId("-1");
		}
	}
	
	Handler mHandler=new Handler(){
	};
	

}
