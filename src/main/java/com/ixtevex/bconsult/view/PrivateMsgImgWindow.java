/*
 * Shows one image, loaded from a URL passed to the constructor, in a full-screen popup with a
 * close button. The constructor builds the popup once through initView and starts the image load
 * right away, so the bitmap may already be in place when showPersonWindow is first called.
 * showPersonWindow toggles between showing and closing the popup.
 */
package com.ixtevex.bconsult.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixtevex.bconsult.activity.R;
import com.lidroid.xutils.BitmapUtils;

public class PrivateMsgImgWindow {

	PopupWindow mPop;
	Context mContext;
	View view;
	BitmapUtils mBitmapUtils;
	ImageView ivPicture;
	
	/**传进来的图片URL**/
	String img;
	ImageView ivViewPrivateMsgImgClose;
	
	public PrivateMsgImgWindow(Context context,String img){
		this.mContext = context;
		this.img = img;
		mBitmapUtils = new BitmapUtils(context);
		initView();
	}
	
	private void initView(){
		if(mPop == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.view_private_msg_img_window, null);
			ivPicture = (ImageView) view.findViewById(R.id.iv_private_msg_img_picture);//大图
			ivViewPrivateMsgImgClose = (ImageView) view.findViewById(R.id.iv_view_private_msg_img_close);//关闭按钮
			mPop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			mPop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.translucent));
			//获取焦点
			mPop.setFocusable(true);
			//触摸弹窗
			mPop.setTouchable(true);
			//是否可以设置为外部触摸弹窗(弹窗需要返回键)
			mPop.setOutsideTouchable(false);
			
			// The load is started once here, not on each show; an empty URL skips it and leaves
			// the image view as the layout defines it.
			if(!"".equals(img)){
				mBitmapUtils.display(ivPicture, img);
			}
			
			//添加监听
			ivViewPrivateMsgImgClose.setOnClickListener(new CloseOnclickListener());
		}	
	}
	
	/**
	 * 显示图片弹出窗口
	 */
	public void showPersonWindow(){
		// A call while the popup is visible closes it; mContext must be an Activity for the cast
		// that finds the decor view.
		if(mPop.isShowing()){
			mPop.dismiss();
		}else{
			mPop.setAnimationStyle(R.anim.picture_preview_window_open);
			mPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * 关闭图片弹出窗口
	 */
	public void dismissPersonWindow(){
		if(mPop.isShowing()){
			mPop.dismiss();
		}
	}
	
	class CloseOnclickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			if(ivViewPrivateMsgImgClose == v){
				dismissPersonWindow();
			}
		}
	}
	
}
