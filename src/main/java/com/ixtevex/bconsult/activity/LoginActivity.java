/*
 * Signs a user in and opens MainActivity on success. onCreate builds the screen and registers for
 * XG push; the login request later reads the push token from sp as t_cid. A login tap checks that
 * both trimmed fields are filled, shows the progress dialog, hashes the password and posts it with
 * NetUtil.isLogin set. mHandler parses the reply as UserInfo and, on status "1", saves it with the
 * name and the single-pass MD5. The dialog is dismissed after every message.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.MD5Util;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OtherUtil;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.android.tpush.XGPushManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	
	Button btn_login;
	EditText etName, etPassword;  //请求网络的用户名和密码
	public LoginActivity mActivity;
	/**
	 * Captured on each tap so mHandler can save the same name and password when the reply arrives.
	 */
	String name, password;  //点击登录再赋值
	UserInfo info;
	OtherUtil otherUtil;
	InputMethodManager imm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, otherwise Android throws,
		// so this comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		// 注册推送, tokenId 由 PushMessageReceiver.onRegisterResult 保存并更新至服务器
		XGPushManager.registerPush(this);
	}

	/**
	 * 获取控件
	 */
	private void init() {
			etName = (EditText) findViewById(R.id.et_user_name);
			etPassword = (EditText) findViewById(R.id.et_password);
			btn_login = (Button) findViewById(R.id.btn_login);
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //隐藏键盘输入时  
			btn_login.setOnClickListener(this);
	}
	
	/*隐藏键盘输入时*/
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
     if (event.getAction() == MotionEvent.ACTION_DOWN) {  
        System.out.println("down");  
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {  
         imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
     }  
     return super.onTouchEvent(event);  
    }
	
	@Override
	protected void loginActivityPublic() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:  //登录
			
			name = etName.getText().toString().trim();
			password = etPassword.getText().toString().trim();
			// isNull true means a toast was already shown, and nothing is sent.
			boolean isNull = isNameOrPasswordNull(name, password);
			if (!isNull) {
				requestLogin(name, password);  //发送请求
			}
			break;
		}
	}
	
	/**
	 * 发送登录请求
	 * 
	 * @param name
	 * @param password
	 */
	private void requestLogin(String name, String password) {
		// The dialog is shown only if it exists and is not already showing.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.setDialogTitle("正在登录...");
			mDialog.show();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", "" + name);
		// Two MD5 passes: first the plain password, then that digest joined with a fixed suffix
		// string. Only the second digest is sent.
		String md5Str = MD5Util.getMD5(password, 2);
		String mPassword = MD5Util.getMD5(md5Str + "YOUR_PASSWORD_SALT", 2);  //第二次md5
		params.addBodyParameter("password", "" + mPassword);
		params.addBodyParameter("mobile_type", "android");
		
		params.addBodyParameter("t_uid", "xg");
		// t_uid names the push provider, and t_cid carries the push token stored in sp.
		params.addBodyParameter("t_cid", "" + sp.getPushTokenId());
		
		/**标记当前请求为登录请求*/ 
		NetUtil.isLogin=true;
		/*发送请求，登录*/
		NetUtil.sendRequest(mHandler, 1,
				URLProtocol.LOGIN_URL, params, 1110);
	}

	/**
	 * 判断用户名和密码是否为空
	 * 
	 * @param name
	 * @param password
	 * @return
	 */
	private boolean isNameOrPasswordNull(String name, String password) {
		// Starts true and becomes false only when both values are non-null and non-empty. The name
		// is checked first, so an empty name shows only the name toast, even if the password is
		// also empty.
		boolean isNull = true;
		if (name == null || "".equals(name)) {
			ToastUtil.showToast(this, "请输入用户名");
		} else {
			if (password == null || "".equals(password)) {
				ToastUtil.showToast(this, "请输入密码");
			} else {
				isNull = false;
			}
		}
		return isNull;
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String result = (String) msg.obj;
				UserInfo parse = UserInfo.parse(result);
				if (parse != null) {
					info = parse;
					String status = info.getStatus();
					if ("1".equals(status)) {  //status为"1"表示请求成功
						// Saves the user info with the name and the single-pass MD5, not the
						// salted digest that was sent.
						sp.saveUserInfo(info, name, MD5Util.getMD5(password, 2));
						ToastUtil.showToast(LoginActivity.this, "登录成功");
						// This activity is not finished after MainActivity starts.
						Intent mainIntent = new Intent(LoginActivity.this,MainActivity.class);
						startActivity(mainIntent);
					} else {
						/*登录信息有误，比如用户名或密码错误*/
						ToastUtil.showToast(LoginActivity.this, "用户名或密码错误");
					}
				} else {
					ToastUtil.showToast(LoginActivity.this, "网络请求失败");
				}
				break;
			}
			case 2: {
				ToastUtil.showToast(LoginActivity.this, "网络请求失败");
				break;
			}
			case 8899115: {
				/*连接失败，可能是没有网络*/
				ToastUtil.showToast(LoginActivity.this, "网络连接异常！请检查是否有可用网络");
				break;
			}
			}

			// Runs after every message, including unknown what values, so the dialog is closed
			// whenever a reply arrives.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		};
	};
	
}
