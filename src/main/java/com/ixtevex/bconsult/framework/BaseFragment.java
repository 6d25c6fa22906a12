/*
 * Base fragment with the same title-bar helpers as BaseActivity, except that each one searches the
 * view passed in, normally the fragment's inflated root, instead of the activity layout. Each
 * helper logs an error and changes nothing when that view lacks the target id. It also carries an
 * optional Bundle with accessors and declares loginPublic for subclasses to implement.
 */
package com.ixtevex.bconsult.framework;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.view.LoadingDialog;
import com.lidroid.xutils.util.LogUtils;

@SuppressLint("HandlerLeak")
public abstract class BaseFragment extends Fragment {
	protected ImageView ivLoading,ivRight,ivBack,ivFilter;
	protected TextView tvTitle, tvRight;
	/**
	 * Nothing in this class assigns info, baseInfo, sp or mDialog; they stay null until a subclass
	 * sets them.
	 */
	protected UserInfo info,baseInfo;
	Bundle bundle;
	protected MySharedPreferences sp;
	String name,password;
	protected LoadingDialog mDialog;
	protected abstract void loginPublic();
	

	/**
	 * 功能描述：设置页面标题，若不需显示此模块可不添加
	 * 
	 */
	public void showTitle(String title,View view) {
		// The view must be non-null; passing null throws NullPointerException before the log
		// branch is reached.
		tvTitle = (TextView) view.findViewById(R.id.tv_public_title);
		if (tvTitle == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title + "");
		}
	}
	/**
	 * 功能描述：显示或隐藏右侧按钮，若不需显示此模块可不添加
	 * 
	 */
	public void showRightBtn(String text, View view) {
		tvRight = (TextView) view.findViewById(R.id.tv_public_right);
		if (tvRight == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else {
			// null or "" hides the text and anything else is shown, so a caller clears it by
			// passing either.
			if (text != null && !"".equals(text)) {
				tvRight.setText(text + "");
				tvRight.setVisibility(View.VISIBLE);
			} else {
				tvRight.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 功能描述：显示或隐藏右侧筛选图标，若不需显示此模块可不添加
	 * 
	 */

	public void showRightFilter(boolean isShow,View view) {
		ivFilter = (ImageView) view.findViewById(R.id.iv_public_right_filter);
		if (ivFilter == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else {
			if (isShow) {
				ivFilter.setVisibility(View.VISIBLE);
			} else {
				ivFilter.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 功能描述：显示或隐藏右侧图片按钮，若不需显示此模块可不添加
	 * 
	 */
	public void showRightIv(boolean isShow,View view, int resid) {
		ivRight = (ImageView) view.findViewById(R.id.iv_public_right);
		if (ivRight == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else {
			// resid is applied before the visibility test, so it changes even while the view is
			// hidden.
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
	public void showLoadView(boolean isShow,View view) {
		ivLoading = (ImageView) view.findViewById(R.id.iv_public_loading);
		if (ivLoading == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else {
			if (isShow) {
				ivLoading.setImageResource(R.drawable.image_loading_progress);
				// The cast requires image_loading_progress to be a frame animation; the animation
				// starts before the view is made visible.
				AnimationDrawable drawable = (AnimationDrawable) ivLoading
						.getDrawable(); // 帧动画
				drawable.start();

				ivLoading.setVisibility(View.VISIBLE);
			} else {
				ivLoading.setVisibility(View.GONE);
			}
		}
	}
	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Describes the fragment only by its bundle, so two instances with equal bundle text print
	 * alike.
	 */
	@Override
	public String toString() {
		return "BaseFragment [bundle=" + bundle + "]";
	}
}
