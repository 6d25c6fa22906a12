/*
 * Bottom popup with three choices: take a photo, pick from the album, or cancel. It is inflated
 * from a layout and shown across the full screen width. Each option's clicks go to this object's
 * onClick, which passes a type code to the listener registered through setOnPictureClickListener
 * and then closes the popup. showWindow toggles the popup, so calling it while open hides it.
 */
package com.ixtevex.bconsult.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;

/**
 * 选择拍照方式，拍照、相册、取消
 */

public class AddPictureWindow implements OnClickListener {

	/**
	 * Option rows from the inflated layout; initView makes this object their click listener.
	 */
	private TextView tvPhoto;
	private TextView tvAlbum;
	private TextView tvCancel;
	
	private Context mContext;
	private PopupWindow mPop;

	/**
	 * Stays null until setOnPictureClickListener is called; while null, the photo and album
	 * options only close the popup.
	 */
	OnPictureClickListener pictureClick;
	
	public AddPictureWindow(Context context) {
		this.mContext = context;
		
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_add_picture, null);
		
		// Spans the full width, and its height wraps the layout's content.
		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		tvPhoto = (TextView) view.findViewById(R.id.tv_add_picture_photograph);
		tvAlbum = (TextView) view.findViewById(R.id.tv_add_picture_album);
		tvCancel = (TextView) view.findViewById(R.id.tv_add_picture_cancel);
		
		
		// A fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);	
		
        /* 设置弹出窗体透明背景  */
        mPop.setBackgroundDrawable(dw);
        
        /* 设置弹出窗体可获得焦点  */
        mPop.setFocusable(true);
		
		mPop.setTouchable(true); 
		
		// Outside touches are left off here, while the operation windows below turn them on.
		mPop.setOutsideTouchable(false); 
        
        // 设置弹出窗体动画效果  
		mPop.setAnimationStyle(R.style.AddPicturePopupWindowAnimation);
		
		// 事件监听
		tvPhoto.setOnClickListener(this);
		tvAlbum.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	/**
	 * 实现此方法,接收按钮的点击事件 R.id.tv_add_picture_photograph : 拍照 R.id.tv_add_picture_album :
	 * 相册 R.id.tv_add_picture_cancel : 取消
	 */
	@Override
	public void onClick(View v) {
		// Photograph reports type 0 and album reports type 1; cancel reports nothing. All three
		// close the popup.
		switch (v.getId()) {
		case R.id.tv_add_picture_photograph:
			
			if (pictureClick != null) {
				pictureClick.onPictureClick(v,0);
			}
			
			dismissWindow();

			break;
		case R.id.tv_add_picture_album:
			
			if (pictureClick != null) {
				pictureClick.onPictureClick(v,1);
			}
			
			dismissWindow();

			break;
		case R.id.tv_add_picture_cancel:
			
			dismissWindow();
			
			break;
		}
	}
	
	/**
	 * 自定义点击事件接口
	 */
	public interface OnPictureClickListener{
		/**
		 * type is 0 for photograph or 1 for album, as passed by onClick.
		 */
		public void onPictureClick(View v, int type);
	}
	
	public void setOnPictureClickListener(OnPictureClickListener listener){
		this.pictureClick = listener;
	}

	/**
	 * 显示弹出窗口
	 * @param v-view
	 */
	public void showWindow(View v) {
		// Works as a toggle. The anchor only supplies the window; the popup sits at the bottom
		// with no offset.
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
		// Does nothing when the popup is not showing, so repeated calls are harmless.
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}
}
