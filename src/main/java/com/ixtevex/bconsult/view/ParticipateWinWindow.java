/*
 * Bottom popup with three public option rows: change, look, and cancel. Like the other operation
 * windows, it attaches no click listeners itself. The caller wires tvChange, tvLook and tvCancel
 * and closes the popup with dismissWindow. Outside touches are enabled, and showWindow toggles the
 * popup.
 */
package com.ixtevex.bconsult.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.fragment.HomePageFragment;
import com.ixtevex.bconsult.utils.OnFragmentSelectListener;

/**
 * 底部弹出操作选择框
 */
public class ParticipateWinWindow {

	private PopupWindow mPop;
	private Context mContext;

	/**
	 * @param tvCancel 取消
	 */
	public TextView tvChange;
	/**
	 * Public so the caller can attach click handling directly.
	 */
	public TextView tvLook;
	public TextView tvCancel;
	OnFragmentSelectListener mListener;
	HomePageFragment mHomePageFragment;

	public ParticipateWinWindow(Context context) {
		this.mContext = context;
		
		initView();
	}

	private void initView() {
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.window_participate_win, null);
		
		// Full width, with a height that wraps the inflated layout.
		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		tvChange = (TextView) view.findViewById(R.id.tv_participate_win_change);
		tvLook = (TextView) view.findViewById(R.id.tv_participate_win_look);
		tvCancel = (TextView) view.findViewById(R.id.tv_participate_win_cancel);
		
		
		ColorDrawable dw = new ColorDrawable(0x00000000);	
		
        /* 设置弹出窗体透明背景  */
        mPop.setBackgroundDrawable(dw);
        
        // Outside touches are enabled, with the transparent background set just above.
        mPop.setOutsideTouchable(true);
        
        /* 设置弹出窗体可获得焦点  */
        mPop.setFocusable(true);
        
        // 设置弹出窗体动画效果  
		mPop.setAnimationStyle(R.style.AddPicturePopupWindowAnimation);
	}
	
	/**
	 * 显示弹出窗口
	 * @param v-view
	 */
	public void showWindow(View v) {
		// Works as a toggle: a second call while showing hides the popup. The anchor only supplies
		// the window.
		if (mPop != null) {
			if (mPop.isShowing()) {
				mPop.dismiss();
			} else {
				mPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	/**
	 * 取消窗口
	 */
	public void dismissWindow() {
		// Does nothing when the popup is not showing.
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}
}
