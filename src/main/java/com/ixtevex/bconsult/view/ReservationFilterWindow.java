/*
 * Shows a narrow drop-down list of reservation status filters under an anchor view and reports the
 * chosen status code to a listener. Row labels come from a fixed switch on position, so mList only
 * decides how many rows appear and whether the window opens at all. A tap maps the row position to
 * a status code, stores it in the public stats field, calls the listener and closes the popup.
 * showWindow recomputes the height from the anchor on every call and toggles the popup.
 */
package com.ixtevex.bconsult.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.lidroid.xutils.ext.util.ToastUtil;

import java.util.List;

@SuppressLint("NewApi")
public class ReservationFilterWindow {

	Context context;
	List<String> mList;
	PopupWindow mPop;
	ListView lv;
	int wHeight = 1000;
	/**
	 * Holds the last chosen status code, as in the table below; it is "1" until the first tap.
	 */
	public String stats = "1";
	
//	0:未回执                  1:预约成功
//	2:面诊成功                 3:已爽约
//	4:预约失败                 5:手术通过
//	6:全部                     7:手术不通过
	
	public interface OnSelectAreaRearListener{
		void OnSelectAreaRear(String stats);
	}
	OnSelectAreaRearListener selectAreaRear;
	
	public ReservationFilterWindow(Context context,List<String> mList) {
		this.context = context;
		this.mList = mList;
		
		if(mPop == null){
			lv = new ListView(context);
			lv.setSelector(new ColorDrawable(0));
			lv.setAdapter(new MyAdapter());
			lv.setOnItemClickListener(new MyOnItemClickListener());
			lv.setCacheColorHint(0);
			lv.setDivider(context.getResources().getDrawable(R.color.light_gray));
			lv.setDividerHeight(1);
			lv.setBackgroundColor(context.getResources().getColor(R.color.title_bar_bg));
			lv.setVerticalScrollBarEnabled(false);
			lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// Fixed width of 380 pixels; the height is replaced later by showWindow or
			// setLocation.
			mPop = new PopupWindow(lv, 380, LinearLayout.LayoutParams.MATCH_PARENT);
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setFocusable(true);
			mPop.setTouchable(true);
			mPop.setOutsideTouchable(false);
			
		}
		
	}
	
	
	public void showWindow(View view){
		int windowPos[] = new int[2];
		
		int height = view.getHeight();
		view.getLocationOnScreen(windowPos);
		
		// This is set before the toggle, so it also overrides any height from setLocation; e.g. a
		// 48-pixel anchor gives 48 * 9 + 20 = 452 pixels.
		mPop.setHeight(height * 9 + 20);
		if(mPop.isShowing()){
			mPop.dismiss();
		}else{
			// With no rows the popup stays closed and a toast says there is no data.
			if(mList == null || mList.isEmpty()){
				ToastUtil.showToast(context, "无数据");
				return;
			}
			
			mPop.setAnimationStyle(R.style.selectAreaWindowAnimation);
			// The popup's top-left corner is placed at the anchor's screen x, directly below the
			// anchor's bottom edge.
			mPop.showAtLocation(view, Gravity.LEFT|Gravity.TOP, windowPos[0], windowPos[1]+height);
		}
	}
	
	
	public void dismissWindow(){
		if(mPop.isShowing()){
			mPop.dismiss();
		}
	}
	
	
	public void setOnSelectAreaRearListener(OnSelectAreaRearListener selectAreaRear){
		this.selectAreaRear = selectAreaRear;
	}
	
	
	/**
	 * x and y are fractions of the screen size, e.g. 0.5 on a 1080-pixel-wide screen gives a width
	 * of 540.
	 */
	public void setLocation(float x,float y){
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		mPop.setWidth((int) (width * x));
		mPop.setHeight((int) (height * y));
	}
	
	class MyOnItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List order differs from code order, so each row is mapped explicitly: row 3,
			// labelled 预约失败, sends "4". A position above 7 keeps the previous code and still
			// notifies the listener.
			switch(position){
				case 0:
					stats = "6";
					break;
				case 1:
					stats = "0";
					break;
				case 2:
					stats = "1";
					break;
				case 3:
					stats = "4";
					break;
				case 4:
					stats = "2";
					break;
				case 5:
					stats = "3";
					break;
				case 6:
					stats = "5";
					break;
				case 7:
					stats = "7";
					break;
			}
			
			if(selectAreaRear != null){
				selectAreaRear.OnSelectAreaRear(stats);
			}
			dismissWindow();
		}
	}
	
	MyAdapter.ViewHolder holder;
	
	
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_reservation_filter_window, null);
				holder = new ViewHolder();
				holder.tvText = (TextView) convertView.findViewById(R.id.tv_list_item_res_filter);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// These labels must stay in the same order as the position-to-code switch in
			// MyOnItemClickListener, or a row would send the wrong status.
			switch(position){
			case 0:
				holder.tvText.setText("全部");
				break;
			case 1:
				holder.tvText.setText("未回执");
				break;
			case 2:
				holder.tvText.setText("预约成功");
				break;
			case 3:
				holder.tvText.setText("预约失败");
				break;
			case 4:
				holder.tvText.setText("面诊成功");
				break;
			case 5:
				holder.tvText.setText("已爽约");
				break;
			case 6:
				holder.tvText.setText("手术通过");
				break;
			case 7:
				holder.tvText.setText("手术不通过");
				break;
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView tvText;
		}
	}
	
}
