/*
 * Logs in again in the background with the credentials saved in MySharedPreferences and can replay
 * one request afterwards. requestLogin hashes the stored password and posts it, together with the
 * push token, through NetUtil. The reply comes back to loginHandler, and a status of "1" saves the
 * returned user info and runs the pending retry.
 */
package com.ixtevex.bconsult.utils;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.view.LoadingDialog;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

/**
 * 用户登录方法
 * 
 */
@SuppressLint("HandlerLeak")
public class LoginPublic {
	public Context mContext;
	public UserInfo info;
	public MySharedPreferences sp;
	public LoadingDialog mDialog;
	public String password, name;
	/** 重新登录成功后要重发的请求 */
	public Runnable retry;
	/** 上次重新登录后已重发过请求 */
	boolean retried;

	public LoginPublic(Context context) {
		mContext = context;
		sp = MySharedPreferences.getMySharedPreferences(context);
	}

	/**
	 * 会话失效时重新登录, 登录成功后重发请求then; 重发后仍失败则只登录不再重发
	 */
	public void requestLogin(Runnable then) {
		// If the previous re-login already replayed a request, this call counts as that replay
		// failing again. In that case then is dropped and only the login runs. Trace: the first
		// call with A replays A; when A fails and calls again, A is not replayed; a third call
		// would replay A again, because retried is reset here.
		retry = retried ? null : then;
		retried = false;
		requestLogin();
	}

	public void requestLogin() {
		info = sp.getUserInfo();
		// "-1" is the default getUserInfo returns for a missing key. So when no credentials were
		// ever saved, nothing is sent and loginHandler never runs.
		if (info.getLoginName() != null
				&& !"-1".equals(info.getLoginName())
				&& info.getLoginPass() != null
				&& !"-1".equals(info.getLoginPass())) {
			name = info.getLoginName();
			password = info.getLoginPass();
			RequestParams mParams = new RequestParams();
			mParams.addBodyParameter("user_name", "" + name);
			// Only the MD5Util.getMD5 result of the password plus the suffix (mode 2) is sent. The
			// stored password string is kept in the password field so it can be saved again on
			// success.
			String mPassword = MD5Util.getMD5(password
					+ "YOUR_PASSWORD_SALT", 2);
			mParams.addBodyParameter("password", "" + mPassword);
			mParams.addBodyParameter("mobile_type", "android");
			
			//推送Key
			mParams.addBodyParameter("t_uid", "xg");
			if (sp.getPushTokenId() != null && !"-1".equals(sp.getPushTokenId())) {
				mParams.addBodyParameter("t_cid", sp.getPushTokenId());
			} else {
				mParams.addBodyParameter("t_cid", "");
			}

			NetUtil.isLogin = true;
			NetUtil.sendRequestTwo(loginHandler, ClientConstant.LOGIN_PUBLIC_ACTIVITY_OK, URLProtocol.LOGIN_URL,
					mParams, 1110);
		}
	}

	/**
	 * Created as a field with the no-argument Handler constructor, so it binds to the Looper of
	 * the thread that builds this LoginPublic. That thread needs a Looper.
	 */
	Handler loginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ClientConstant.LOGIN_PUBLIC_ACTIVITY_OK:
				String data = (String) msg.obj;
				UserInfo parseinfo = UserInfo.parse(data);
				if (parseinfo != null) {
					info = parseinfo;
					String loginstatus = info.getStatus();
					// Any status other than "1" saves nothing and leaves retry pending. A later
					// requestLogin() without an argument would still replay it.
					if ("1".equals(loginstatus)) {
						sp.saveUserInfo(info, name, password);
						if (retry != null) {
							retried = true;
							retry.run();
							// Cleared after running, so a later requestLogin() without an argument
							// does not replay the same request.
							retry = null;
						}
					}
				} else {
					ToastUtil.showToast(mContext, "网络请求失败");
				}
				break;
			case 2:
				ToastUtil.showToast(mContext, "网络请求失败");
				break;
			case 8899115:
				ToastUtil.showToast(mContext, "网络连接异常！请检查是否有可用网络");
				break;
			default:
				break;
			}
			// The dialog is dismissed after every message, including unknown codes.
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};
	};

}
