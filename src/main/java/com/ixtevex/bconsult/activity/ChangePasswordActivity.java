/*
 * Lets a logged-in user change their password. The three fields are read when the confirm button
 * is pressed, checked locally, and sent only if every check passes. Both passwords are hashed on
 * the device before sending, and the server's answer returns on mHandler as message 1. On success
 * the stored preferences are cleared, this screen closes and the login screen opens. The shared
 * progress dialog mDialog is shown before the request and closed by the handler whatever the
 * outcome.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevex.bconsult.bean.ChangePasswordInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.CommonUtils;
import com.ixtevex.bconsult.utils.MD5Util;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.ToastUtils;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	Button btnLeftChangePassword, btnRightThree;

	EditText etOriginalPassword, etNewPassword, etConfirmNewPassword;

	TextView tvTitleChangePassword;

	ChangePasswordActivity mActivity;

	// 修改密码
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				ChangePasswordInfo info = ChangePasswordInfo.parse(result);
				// A null parse result is treated like a network failure; a parsed reply with any
				// status other than "1" is reported as a failed change.
				if (info != null) {
					String status = info.getStatus();
					if ("1".equals(status)) {
						// sp.clear() runs before LoginActivity starts, so the login screen opens
						// after the stored preferences have been wiped.
						sp.clear();
						finish();
						Intent intent = new Intent(ChangePasswordActivity.this,
								LoginActivity.class);
						startActivity(intent);
						ToastUtil.showToast(ChangePasswordActivity.this, "密码修改成功");
					} else {
						ToastUtil.showToast(ChangePasswordActivity.this, "密码修改失败");
					}
				} else {
					ToastUtil.showToast(ChangePasswordActivity.this, "网络请求失败");
				}
				break;
			case 2:
				ToastUtil.showToast(ChangePasswordActivity.this, "网络请求失败");
				break;
			case 8899115:
				ToastUtil.showToast(ChangePasswordActivity.this, "网络连接异常！请检查是否有可用网络");
				break;
			default:
				break;
			}
			// The null and isShowing checks let this run after every reply, even if
			// requestChangePassword never showed the dialog.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		init();
	}

	private void init() {
		btnLeftChangePassword = (Button) findViewById(R.id.btn_left_change_password);
		tvTitleChangePassword = (TextView) findViewById(R.id.tv_title_change_password);
		btnRightThree = (Button) findViewById(R.id.btn_right_three);
		etOriginalPassword = (EditText) findViewById(R.id.et_original_password);
		etNewPassword = (EditText) findViewById(R.id.et_new_password);
		etConfirmNewPassword = (EditText) findViewById(R.id.et_confirm_new_password);
		// imm is set here during onCreate, so it is ready before onTouchEvent can run.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		btnLeftChangePassword.setOnClickListener(this);
		btnRightThree.setOnClickListener(this);

		sp = MySharedPreferences.getMySharedPreferences(ChangePasswordActivity.this);
		// info is read once here and reused for user_id in requestChangePassword.
		info=sp.getUserInfo();
		
		tvTitleChangePassword.setText("修改密码");
		btnRightThree.setText("修改");
	}

	/**
	 * 点击空白处隐藏键盘
	 */
	InputMethodManager imm;

	/**
	 * The activity only receives touches that no view consumed, so tapping empty space hides the
	 * focused field's keyboard; the window token check covers the case where no focused view is
	 * attached.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_change_password:
			finish();
			break;
		case R.id.btn_right_three:
			String originalPassword = etOriginalPassword.getText().toString()
					.trim();
			String newPassword = etNewPassword.getText().toString().trim();
			String confirmNewPassword = etConfirmNewPassword.getText()
					.toString().trim();
			// verifyPass returns true when a check fails, so the request is sent only when it
			// returns false.
			boolean isNull = verifyPass(originalPassword, newPassword,
					confirmNewPassword);
			if (!isNull) {
				requestChangePassword(originalPassword, newPassword);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows one hint and moves
	 * focus to that field: original empty, new empty, new length outside 6 to 24 by
	 * CommonUtils.getLength, new not made only of ASCII letters and digits, confirm empty, confirm
	 * different.
	 */
	private boolean verifyPass(String originalPassword, String newPassword,
			String confirmNewPassword) {
		boolean isNull = true;
		if (TextUtils.isEmpty(originalPassword)) {
			ToastUtils.showShort(this, R.string.input_original_pwd_hint);
			etOriginalPassword.requestFocus();
		} else if (TextUtils.isEmpty(newPassword)) {
			ToastUtils.showShort(this, R.string.new_pwd_length_hint);
			etNewPassword.requestFocus();
		} else {
			int pwdLength = CommonUtils.getLength(newPassword);

			// The bounds are inclusive: lengths 6 and 24 pass, while 5 and 25 fail.
			if (pwdLength < 6 || pwdLength > 24) {
				ToastUtils.showShort(this, R.string.new_pwd_length_hint);
				etNewPassword.requestFocus();
			} else if (!newPassword.matches("[0-9A-Za-z]*")) {
				ToastUtils.showShort(this,
						R.string.password_format_error_hint);
				etNewPassword.requestFocus();
			} else if (TextUtils.isEmpty(confirmNewPassword)) {
				ToastUtils.showShort(this, R.string.input_confirm_new_pwd_hint);
				etConfirmNewPassword.requestFocus();
			} else if (!confirmNewPassword.equals(newPassword)) {
				ToastUtils.showShort(this, R.string.two_password_not_match_hint);
				// A mismatch clears the confirm field so the user types it again; the new password
				// field is left as entered.
				etConfirmNewPassword.setText("");
				etConfirmNewPassword.requestFocus();
			} else {
				isNull = false;
			}
		}
		return isNull;
	}

	// 发送服务重置密码请求
	private void requestChangePassword(String originalPassword,
			String newPassword) {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.setDialogTitle("正在登录...");
			mDialog.show();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", info.getUserId()+"");
		// Each password is hashed twice: MD5Util.getMD5 of the plain text, then getMD5 again of
		// that hash with a fixed suffix added. The old and new passwords go through the same
		// steps.
		String md5Str = MD5Util.getMD5(originalPassword, 2);
		String mOriginalPassword = MD5Util.getMD5(md5Str
				+ "YOUR_PASSWORD_SALT", 2);
		params.addBodyParameter("opwd", mOriginalPassword + "");
		String md5Strtwo = MD5Util.getMD5(newPassword, 2);
		String mNewPassword = MD5Util.getMD5(md5Strtwo
				+ "YOUR_PASSWORD_SALT", 2);
		params.addBodyParameter("npwd", mNewPassword + "");
		// This static NetUtil flag is set to true just before this send, while the blacklist page
		// request sets it to false before its own send.
		NetUtil.isLogin = true;
		NetUtil.sendRequest(mHandler, 1,
				URLProtocol.FIND_PASSWORD_URL, params, 1110);
	}

	/**
	 * Left empty, so this hook never resends anything from this screen.
	 */
	@Override
	protected void loginActivityPublic() {

	}
}
