/*
 * Shows a list of image URLs as a swipeable full-width pager inside a centered popup, with a
 * "current/total" counter and a close button. The constructor stores the URLs and builds
 * everything once through initView. initView inflates the layout, configures the PopupWindow and
 * attaches the pager adapter, then initViewPagerData creates one empty ImageView per URL. Images
 * are fetched only when the adapter instantiates a page, and the page listener keeps the counter
 * in step with the visible page. showPersonWindow toggles the popup, so one object can be opened
 * and closed repeatedly.
 */
package com.ixtevex.bconsult.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class PicturePreviewWindow {

	PopupWindow mPop;
	Context mContext;
	View view;
	ViewPager mViewPager;
	LinearLayout mPointLayout;
	MyPagerAdapter mPagerAdapter;
	BitmapUtils mBitmapUtils;
	
	/**存放图片的集合**/
	List<ImageView> mImageViewList;
	/**存放小圆点的集合**/
	List<ImageView> mPointViewList;
	/**传进来图片URL数据的集合**/
	List<String> mImageUrlList;
	ImageView ivViewPicturePrevieClose;
	TextView tvPicturePrevie;//类似: 1/4
	
	public PicturePreviewWindow(Context context,List<String> imageUrlList){
		this.mContext = context;
		this.mImageUrlList = imageUrlList;
		mBitmapUtils = new BitmapUtils(context);
		initView();
	}
	
	private void initView(){
		if(mPop == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.view_picture_previe_window, null);
			mViewPager = (ViewPager) view.findViewById(R.id.vp_view_picture_previe_pager);//大图
			ivViewPicturePrevieClose = (ImageView) view.findViewById(R.id.iv_view_picture_previe_close);//关闭按钮
			tvPicturePrevie = (TextView) view.findViewById(R.id.tv_picture_previe);
			mPop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			mPop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.translucent));
			//获取焦点
			mPop.setFocusable(true);
			//触摸弹窗
			mPop.setTouchable(true);
			//是否可以设置为外部触摸弹窗(弹窗需要返回键)
			mPop.setOutsideTouchable(false);
			
			
			mPagerAdapter = new MyPagerAdapter();
			mViewPager.setAdapter(mPagerAdapter);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			
			//创建集合来管理控件
			mImageViewList = new ArrayList<ImageView>();
			mPointViewList = new ArrayList<ImageView>();
			
			// The counter starts on the first page, e.g. four URLs give "1/4"; a null list leaves
			// the text from the layout.
			if(mImageUrlList != null){
				tvPicturePrevie.setText("1/" + mImageUrlList.size());
				tvPicturePrevie.setTextColor(Color.WHITE);
			}
			
			
			//添加监听
			ivViewPicturePrevieClose.setOnClickListener(new CloseOnclickListener());
			
			initViewPagerData(mImageUrlList);
			
		}
		
	}
	
	/**
	 * One ImageView per URL keeps the two lists index-aligned, which instantiateItem relies on
	 * when it reads both at the same position; a null or empty list returns early and the pager
	 * shows no pages.
	 */
	private void initViewPagerData(List<String> imageUrlList) {
		if(imageUrlList == null || imageUrlList.isEmpty()){
			return;
		}
		
		if(!mImageViewList.isEmpty()){
			mImageViewList.clear();
		}
		
		for(int i = 0 ; i < imageUrlList.size() ; i++){
			ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			ImageView mImageView = new ImageView(mContext);
			mImageView.setLayoutParams(layoutParams);
			mImageViewList.add(mImageView);
		}
		mPagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 显示图片预览弹出窗口
	 */
	public void showPersonWindow(){
		// Acts as a toggle: a call while the popup is visible closes it. mContext must be an
		// Activity, as it is cast to reach the decor view used as the anchor.
		if(mPop.isShowing()){
			mPop.dismiss();
		}else{
			mPop.setAnimationStyle(R.anim.picture_preview_window_open);
			mPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * 关闭图片预览弹出窗口
	 */
	public void dismissPersonWindow(){
		if(mPop.isShowing()){
			mPop.dismiss();
		}
	}
	
	class CloseOnclickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			if(ivViewPicturePrevieClose == v){
				dismissPersonWindow();
			}
		}
	}
	
	
	
	class MyOnPageChangeListener implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Pages are zero-based, so selecting position 2 of four URLs shows "3/4".
			if(mImageUrlList != null){
				tvPicturePrevie.setText((position+1) + "/" + mImageUrlList.size());
			}
		}
	}
	
	class MyPagerAdapter extends PagerAdapter{
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// The page count follows the ImageView list, not the URL list, so it stays zero until
			// initViewPagerData has run on a non-empty list.
			return mImageViewList != null ? mImageViewList.size() : 0;
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			// The bitmap is fetched lazily here, only for pages the pager instantiates, and is
			// skipped for a null or empty URL, which leaves that page blank.
			String imageUrl = mImageUrlList.get(position);
			ImageView imageView = mImageViewList.get(position);
			if (imageUrl != null && !"".equals(imageUrl) && mBitmapUtils != null) {
				mBitmapUtils.display(imageView, imageUrl);
			}
			
			((ViewPager)container).addView(mImageViewList.get(position));
			// The ImageView itself is the page key, which is why isViewFromObject compares by
			// identity.
			return mImageViewList.get(position);
		}
		
		/**
		 * Removes the view from the pager but keeps it in the list, so the same ImageView is added
		 * back if the page is instantiated again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mImageViewList.get(position));
		}
	}
	
	
}
