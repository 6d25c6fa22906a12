/*
 * Full-screen translucent popup that shows one receipt image and a close icon. The image is loaded
 * once during construction from the img string, using xUtils BitmapUtils. The close icon dismisses
 * the popup. showPersonWindow toggles the popup and needs the context to be an Activity.
 */
package com.ixtevex.bconsult.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixtevex.bconsult.activity.R;
import com.lidroid.xutils.BitmapUtils;

public class OperationReceiptWindow {

	ImageView ivClose;
	ImageView ivReceipt;
	Context mContext;
	PopupWindow mPop;
	View view;
	String img;
	BitmapUtils mBitmapUtils;

	public OperationReceiptWindow(Context mContext,String img) {
		this.mContext = mContext;
		this.img = img;
		// Each window creates its own BitmapUtils, which initView uses to load the image.
		mBitmapUtils = new BitmapUtils(mContext);
		initView();
	}
	
	private void initView() {

		// Always null here because initView runs only from the constructor, so the popup and image
		// load happen exactly once.
		if (mPop == null) {
			
			view = LayoutInflater.from(mContext).inflate(R.layout.view_operation_receipt_window, null);
			ivReceipt = (ImageView) view.findViewById(R.id.vp_operation_receipt_pager); 
			ivClose = (ImageView) view.findViewById(R.id.iv_operation_receipt_close);
						
			mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			mPop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.translucent));

			mPop.setFocusable(true);

			mPop.setTouchable(true);

			mPop.setOutsideTouchable(false);
			
			// Only an empty string skips loading; the image view then keeps whatever its layout
			// gives it.
			if(!"".equals(img)){
				mBitmapUtils.display(ivReceipt, img);
			}
			
			ivClose.setOnClickListener(new CloseOnclickListener());
		}
	}
	
	
	/**
	 * 显示或关闭弹窗
	 */
	public void showPersonWindow() {
		if (mPop.isShowing()) {
			mPop.dismiss();
		} else {
			mPop.setAnimationStyle(R.anim.picture_preview_window_open);
			// Anchoring on the decor view requires the context to be an Activity.
			mPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	public void dismissPersonWindow() {
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	class CloseOnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Only the close icon has this listener, so the check always matches.
			if(ivClose==v){
				dismissPersonWindow(); 
			}
		}
	}

	
}
