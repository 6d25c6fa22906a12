/*
 * Base screen for the app's fragment activities: onCreate registers the activity with
 * DoctorManageApp and loads the preferences, the stored user and a loading dialog. The show*
 * helpers toggle shared title-bar views looked up by id, and each one logs an error and does
 * nothing when the layout lacks its view. isBreakRequest is raised by a key on the dialog, by the
 * back key or by closeActivityAll, and it is cleared on resume and pause.
 */
package com.ixtevex.bconsult.framework;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.utils.DoctorManageApp;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.view.LoadingDialog;
import com.lidroid.xutils.ext.network.url.UrlThreadManager;
import com.lidroid.xutils.util.LogUtils;

public abstract class BaseActivity extends FragmentActivity implements
		DialogInterface.OnKeyListener {
	protected ImageView ivLoading;
	protected TextView tvTitle, tvRight;
	protected Button ivBack;
	protected ImageView ivRight,ivSetting,ivRightBulb;
	/**
	 * Created in init with this activity as its key listener, so keys pressed while it shows reach
	 * onKey.
	 */
	protected LoadingDialog mDialog;
	protected UserInfo info;
	/**
	 * Protected so subclasses can read it after one of the break events has set it.
	 */
	protected boolean isBreakRequest = false;
	protected MySharedPreferences sp;
	String name,password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DoctorManageApp.getInstance().addActivity(this);
		init();
	}

	/**
	 * Runs from onCreate, so sp, mDialog and info are ready for any subclass code that follows
	 * super.onCreate; info holds whatever the preferences had at creation, and this class does not
	 * reload it.
	 */
	private void init() {
		sp = MySharedPreferences.getMySharedPreferences(this);
		mDialog = new LoadingDialog(this, "正在加载...", true);
		mDialog.setOnKeyListener(this);
		info=sp.getUserInfo();
	}

	protected abstract void loginActivityPublic();

	/**
	 * 功能描述：设置页面标题，若不需显示此模块可不添加
	 * 
	 */
	public void showTitle(String title) {
		// Must be called after setContentView; before that, or with a layout lacking the view, the
		// lookup returns null and only an error is logged. A null title shows as the text "null"
		// because of the concatenation.
		tvTitle = (TextView) findViewById(R.id.tv_public_title);
		if (tvTitle == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title + "");
		}
	}

	/**
	 * 功能描述：显示或隐藏返回按钮，若不需显示此模块可不添加
	 * 
	 */
	public void showBackBtn(boolean isShow) {
		// When shown, the button finishes this activity through DoctorManageApp rather than
		// calling finish() directly; hiding it leaves any earlier listener in place.
		ivBack = (Button) findViewById(R.id.btn_public_left);
		if (ivBack == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else {
			if (isShow) {
				ivBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DoctorManageApp.getInstance().finish(BaseActivity.this);
					}
				});
				ivBack.setVisibility(View.VISIBLE);
			} else {
				ivBack.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 功能描述：显示或隐藏右侧按钮，若不需显示此模块可不添加
	 * 
	 */
	public void showRightBtn(String text) {
		tvRight = (TextView) findViewById(R.id.tv_public_right);
		if (tvRight == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else {
			// Both null and "" hide the view, so passing either is how a caller removes the
			// right-hand text.
			if (text != null && !"".equals(text)) {
				tvRight.setText(text + "");
				tvRight.setVisibility(View.VISIBLE);
			} else {
				tvRight.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 功能描述：显示或隐藏右侧提示气泡，若不需显示此模块可不添加
	 * 
	 */
	public void showRightBuble(boolean isShow) {
		ivRightBulb = (ImageView) findViewById(R.id.iv_public_right_bulb);
		if (ivRightBulb == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else {
			if (isShow) {
				ivRightBulb.setVisibility(View.VISIBLE);
			} else {
				ivRightBulb.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 功能描述：显示或隐藏右侧图片按钮，若不需显示此模块可不添加
	 * 
	 */
	public void showRightIv(boolean isShow, int resid) {
		ivRight = (ImageView) findViewById(R.id.iv_public_right);
		if (ivRight == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else {
			// The background is set before the visibility check, so resid is applied even when
			// hiding.
			ivRight.setBackgroundResource(resid);
			if (isShow) {
				ivRight.setVisibility(View.VISIBLE);
			} else {
				ivRight.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 功能描述：加载界面ImageView显示或隐藏，若不需显示此模块可不添加
	 * 
	 */
	public void showLoadView(boolean isShow) {
		ivLoading = (ImageView) findViewById(R.id.iv_public_loading);
		if (ivLoading == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else {
			if (isShow) {
				ivLoading.setImageResource(R.drawable.image_loading_progress);
				// The cast requires image_loading_progress to be a frame-animation drawable; any
				// other drawable type throws ClassCastException here.
				AnimationDrawable drawable = (AnimationDrawable) ivLoading
						.getDrawable(); // 帧动画
				drawable.start();

				ivLoading.setVisibility(View.VISIBLE);
			} else {
				ivLoading.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves the key unconsumed, so the dialog's own handling of it still
		// runs.
		isBreakRequest = true;
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so super's default back handling never runs; the
		// dialog is dismissed before DoctorManageApp finishes the activity and UrlThreadManager
		// stops its work.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBreakRequest = true;
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			DoctorManageApp.getInstance().finish(this);
			UrlThreadManager.getInstance().stopAll();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Same teardown as the back key, except that DoctorManageApp.exit takes the place of finishing
	 * just this activity.
	 */
	public void closeActivityAll() {
		isBreakRequest = true;
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		DoctorManageApp.getInstance().exit();
		UrlThreadManager.getInstance().stopAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming or pausing clears the flag, so a break raised earlier does not stay set after
		// the screen returns.
		isBreakRequest = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isBreakRequest = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Activities that end by other routes, such as a direct finish() call, are also passed to
		// DoctorManageApp.finish.
		DoctorManageApp.getInstance().finish(this);
	}
}
