/*
 * Holds a bottom-anchored popup that offers view, change and cancel actions for a reservation. The
 * three TextViews are public, so the caller attaches its own click handlers; this class only
 * builds the popup and shows or hides it.
 */
package com.ixtevex.bconsult.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.utils.OnFragmentSelectListener;

public class ReservationWinOperationWindow {

	private Context mContext;
	private PopupWindow myPop;
	public TextView tvLook;
	public TextView tvChange;
	public TextView tvCancel;
	
	OnFragmentSelectListener mListener;
	
	public ReservationWinOperationWindow(Context context){
		this.mContext = context;
		initView();
	}
	
	private void initView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.window_reservation_win_operation, null);
		
		myPop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		tvChange = (TextView) view.findViewById(R.id.tv_reservation_win_change);	//修改按钮
		tvLook = (TextView) view.findViewById(R.id.tv_reservation_win_look);	//查看按钮
		tvCancel = (TextView) view.findViewById(R.id.tv_reservation_win_cancel);		//取消按钮

		ColorDrawable colorDrawable = new ColorDrawable(0X00000000);
		myPop.setBackgroundDrawable(colorDrawable);
		
		// With outside touches enabled and focus on, a tap outside the popup closes it.
		myPop.setOutsideTouchable(true);
		//获取焦点
		myPop.setFocusable(true);
		
		myPop.setAnimationStyle(R.style.AddPicturePopupWindowAnimation);
	}
	
	 /**
     * 显示窗口到父窗口底部。
     * PopupWindow.showAtLocation(View  parent, int gravity, int x, int y) 
     * View parent 父窗口， int gravity 相对父窗口的位置 int x ,int y 窗口在xy坐标的位置
     */
	public void showWindow(View v){
		if(myPop != null){
			// A call while the popup is visible closes it, so the same button can open and close
			// it; the popup is placed at the bottom of the anchor's window.
			if(myPop.isShowing()){
				myPop.dismiss();
			}else{
				myPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		}
	}
	
	public void dismissWindow(){
		if(myPop != null && myPop.isShowing()){
			myPop.dismiss();
		}
	}
	
	
	
	
}
