/*
 * A modal loading dialog built from view_dialog_progress, with a frame animation and a message
 * line. The animation starts in onStart and stops in onStop, so it only runs while the dialog is
 * shown. The message can be changed while showing.
 */
package com.ixtevex.bconsult.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;

/**
 * 加载对话框：帧动画加一行提示文字。动画在对话框显示时开始，关闭时停止。
 */
public class LoadingDialog extends Dialog {
	private TextView tvTitle;
	private AnimationDrawable mAnimation;

	/**
	 * @param title 提示文字
	 * @param cancelable 返回键能否关闭对话框
	 */
	public LoadingDialog(Context context, String title, boolean cancelable) {
		super(context, R.style.Dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_progress, null);
		ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_in_loading);
		// image_loading_progress 是帧动画
		mAnimation = (AnimationDrawable) ivLoading.getDrawable();
		tvTitle = (TextView) view.findViewById(R.id.tv_dialog_message);
		tvTitle.setText(title);
		setContentView(view);
		// Touches outside the dialog never close it. Only the back key can, and only when
		// cancelable is true.
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 修改提示文字
	 */
	public void setDialogTitle(String title) {
		tvTitle.setText(title);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The animation starts here rather than in the constructor, so it begins when the dialog
		// is shown and restarts each time it is shown again.
		mAnimation.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping in onStop ends the frame loop when the dialog is dismissed or hidden.
		mAnimation.stop();
	}
}
