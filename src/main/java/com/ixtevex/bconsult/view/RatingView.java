/*
 * Builds a horizontal row of ImageViews, one per point of the full score in a RatingViewInfo. Each
 * image is drawn as empty, bad, full or half according to the current score. In editable mode a
 * tap sets the score to that image's rank, redraws the row and passes the score as text to the
 * listener. notifyData does the same redraw for a score set from code.
 */
package com.ixtevex.bconsult.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtevex.bconsult.bean.RatingViewInfo;

import java.util.ArrayList;
import java.util.List;

public class RatingView extends LinearLayout{

	Context mContext;
	RatingViewInfo info;
	List<ImageView> mList;
	
	public interface OnRatingClickListener{
		void OnRatingClick(View v,String text);
	}
	
	OnRatingClickListener onRatingClick;
	
	public RatingView(Context context,RatingViewInfo info) {
		super(context);
		this.mContext = context;
		this.info = info;
		initView();
	}
	
	
	private void initView(){
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.NO_GRAVITY; 
		this.setLayoutParams(layoutParams);
		
		mList = new ArrayList<ImageView>();
		
		createView();
	}
	
	
	private void createView(){
		
		// A null info or a full score of zero or less builds no images, which also makes
		// notifyData return without doing anything.
		if(info == null || info.getFullScore() == -1 || info.getFullScore() <= 0){
			return;
		}
		
		LayoutParams layoutParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(info.getMarginLeft(), 0, 0, 0);
		
		for(int i = 0 ; i < info.getFullScore() ; i ++){
			final ImageView iv = new ImageView(mContext);
			// The first image keeps default params so only the gaps between images get the left
			// margin; the later images share one params object.
			if(i != 0){
				iv.setLayoutParams(layoutParams);
			}
			setImageView(i, iv);
			mList.add(iv);
			iv.setOnClickListener(new MyImageViewOnClickListener(i));
			this.addView(iv);
		}
	}
	
	class MyImageViewOnClickListener implements OnClickListener{
		
		int position;
		
		public MyImageViewOnClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			
			if(info.isEdit()){
				
				// Ranks are one-based, so tapping the third image sets the score to 3.
				info.setNowScore(position+1);
				for(int i = 0 ; i < mList.size() ; i ++){
					setImageView(i, mList.get(i));
				}
				
				if(onRatingClick != null){
					onRatingClick.OnRatingClick(v, info.getNowScore() + "");
				}
			}
		}
		
	}
	
	/**
	 * Every image starts from the default picture. Images below the rounded score get the bad
	 * picture when the score is 1 or less and the full picture otherwise, and the last of them
	 * switches to the half picture when rounding went up. Example: a score of 2.5 rounds to 3, so
	 * images 0 and 1 are full and image 2 is half.
	 */
	public void setImageView(int position,ImageView iv){
		iv.setImageDrawable(mContext.getResources().getDrawable(info.getDefaultPicture()));
		if(info.getNowScore() != -1 && info.getNowScore() > 0){
			int nowScore = Math.round(info.getNowScore());
			if(position < nowScore ){
				if(info.getNowScore() <= 1){
					iv.setImageDrawable(mContext.getResources().getDrawable(info.getBadPicture()));
				}else{
					iv.setImageDrawable(mContext.getResources().getDrawable(info.getAllPicture()));
				}
				if(nowScore > info.getNowScore() && position == nowScore - 1){
					iv.setImageDrawable(mContext.getResources().getDrawable(info.getHalfPicture()));
				}
			}
		}
	}
	
	public void notifyData(int nowScore){
		if(info == null || mList == null || mList.isEmpty()){
			return;
		}
		
		info.setNowScore(nowScore);
		
		for(int i = 0 ; i < mList.size() ; i ++){
			setImageView(i, mList.get(i));
		}
	}
	
	public void setOnRatingClickListener(OnRatingClickListener onRatingClick){
		this.onRatingClick = onRatingClick;
	}
	
}
