/*
 * Drop-down picker of five fixed customer categories, shown in a PopupWindow under an anchor view.
 * The constructor builds the list and popup, and writes the label for the starting category code
 * into the given TextView. showWindow then opens or closes the popup below the anchor. A tap
 * writes the chosen label into that TextView, stores its code "1" to "5" in stats, passes the code
 * to the registered listener and closes the popup. The number of rows comes from mList's size, but
 * each row's label comes from its position, not from mList's strings.
 */
package com.ixtevex.bconsult.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.lidroid.xutils.ext.util.ToastUtil;

import java.util.List;

@SuppressLint("NewApi") public class SelectAreaWindow {
	
	public interface OnSelectAreaRearListener {
		void OnSelectAreaRear(String text);
	}
	
	PopupWindow mPop;
	List<String> mList;
	Context context;
	ListView lv;
	int wHeight = 1000;
	/**
	 * Category code of the current choice. The constructor sets it from fenzhu, and each tap
	 * replaces it.
	 */
	public String stats = "1";
	OnSelectAreaRearListener selectAreaRear;
	TextView tv;
	String fenzhu;
	/**
	 * Holder of the row bound most recently. Every getView call overwrites it, so it points at a
	 * single row, not the tapped one.
	 */
	MyAdapter.ViewHolder holder;

	/**
	 * 列表项单击事件处理.
	 */
	class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Resources res = holder.imView.getResources(); 
			Drawable icon = res.getDrawable(R.drawable.ic_hollow_circle); 
			// Position maps to code by adding one: tapping row 2 shows 重点客户 in tv and sets stats
			// to "3". A position above 4 leaves tv and stats as they were, yet the listener below
			// still fires with that earlier code.
			switch (position) {
			case 0:
				tv.setText("普通用户");
				stats = "1";
				break;
			case 1:
				tv.setText("潜在用户");
				stats = "2";
				break;
			case 2:
				tv.setText("重点客户");
				stats = "3";
				break;
			case 3:
				tv.setText("曾经客户");
				stats = "4";
				break;
			case 4:
				tv.setText("无效客户");
				stats = "5";
				break;
				
			default:
				break;
			}
			// The listener receives the numeric code, not the label text.
			if (selectAreaRear != null) {
				selectAreaRear.OnSelectAreaRear(stats);
			}
			dismissWindow();
		}

	}

	/**
	 * 适配器
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// A null list gives zero rows. With more than five entries, rows past the fifth get no
			// label from the switch below.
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

			// A new row view is inflated only when the ListView has none to reuse. Its holder is
			// kept in the view's tag, so later binds skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_select_area_window, null);

				holder = new ViewHolder();
				holder.tvText = (TextView) convertView
						.findViewById(R.id.tv_select_area_window_text);
				holder.imView = (ImageView) convertView
						.findViewById(R.id.iv_select_area_window_button);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			switch (position) {
			case 0:
				holder.tvText.setText("普通用户");
				break;
			case 1:
				holder.tvText.setText("潜在用户");
				break;
			case 2:
				holder.tvText.setText("重点客户");
				break;
			case 3:
				holder.tvText.setText("曾经客户");
				break;
			case 4:
				holder.tvText.setText("无效客户");
				break;

			default:
				break;
			}

			return convertView;
		}

		class ViewHolder {
			TextView tvText;
			ImageView imView;
		}

	}

	public SelectAreaWindow(Context context,TextView tv,List<String> mList ,String fenzhu) {
		
		this.context = context;
		this.mList = mList;
		this.tv = tv;
		this.fenzhu = fenzhu;

		// mPop is assigned only inside this block, so it is always null here and the block runs
		// once per instance.
		if (mPop == null) {
			lv = new ListView(context);
			lv.setSelector(new ColorDrawable(0));
			lv.setAdapter(new MyAdapter());
			lv.setOnItemClickListener(new MyOnItemClickListener());

			lv.setCacheColorHint(0);
			lv.setDivider(context.getResources().getDrawable(R.color.light_gray));
			lv.setDividerHeight(1);
			lv.setBackgroundColor(context.getResources().getColor(R.color.white));
			
			lv.setVerticalScrollBarEnabled(false);
			// 取消滚动到末尾的半透明阴影
			lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

			mPop = new PopupWindow(lv, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPop.setBackgroundDrawable(new BitmapDrawable());
			// Focusable lets the popup take key events, such as back, while it is showing.
			mPop.setFocusable(true);
			mPop.setTouchable(true);
			mPop.setOutsideTouchable(false);
			
			// fenzhu must not be null. Only "1" to "5" set an initial label; stats starts as the
			// current category.
			stats = fenzhu;
			if (fenzhu.equals("1")) {
				tv.setText("普通用户");
			} else if (fenzhu.equals("2")) {
				tv.setText("潜在用户");
			} else if (fenzhu.equals("3")) {
				tv.setText("重点客户");
			} else if (fenzhu.equals("4")) {
				tv.setText("曾经客户");
			} else if (fenzhu.equals("5")) {
				tv.setText("无效客户");
			}
		}

	}

	/** 下拉框显示 */
	public void showWindow(View view) {

		// Popup height is five anchor heights, one per category row. For example, an 80 px anchor
		// gives a 400 px popup placed at the anchor's x and its y plus 80. This overwrites any
		// height from setLocation, so that height lasts only until the next call here.
		int height = view.getHeight();
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		mPop.setHeight(height * 5);

		// 显示或者关闭
		if (mPop.isShowing()) {
			// A call while the popup is open closes it, so repeated calls toggle it.
			mPop.dismiss();
		} else if (mList == null || mList.isEmpty()) {
			// An empty or null list shows a toast instead of opening an empty popup.
			ToastUtil.showToast(context, "无数据");
		} else {
			mPop.setAnimationStyle(R.style.selectAreaWindowAnimation);
			// 显示在view的正下方
			mPop.showAtLocation(view, Gravity.LEFT | Gravity.TOP,
					location[0], location[1] + height);
		}
	}

	/** 下拉框消失 */
	public void dismissWindow() {

		// The check lets this run after the popup has already closed, as happens after a tap.
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	/**
	 * 右侧图标设为空心圆
	 */
	private void onclickNoChangeColor() {
		Resources res = context.getResources(); // Resource 对象
		Drawable
		icon = res.getDrawable(R.drawable.ic_hollow_circle); // 获得Drawable的对象
		icon.setBounds(0, 0, icon.getMinimumWidth(),
				icon.getMinimumHeight()); // 设置大小
		// 左、上、右、下
		holder.tvText.setCompoundDrawables(null, null, icon, null);
	}

	/**
	 * 右侧图标设为双圈
	 */
	private void onclickChangeColor() {
		Resources res = context.getResources(); // Resource 对象
		Drawable icon = res.getDrawable(R.drawable.ic_double_circle); // 获得Drawable的对象
		icon.setBounds(0, 0, icon.getMinimumWidth(),
				icon.getMinimumHeight()); // 设置大小
		holder.tvText.setCompoundDrawables(null, null, icon, null);
	}
	
	public void setOnSelectAreaRearListener(OnSelectAreaRearListener selectAreaRear) {
		this.selectAreaRear = selectAreaRear;
	}
	
	/**
	 * Sizes the popup as fractions of the screen, and the int cast truncates. For example, 0.5 and
	 * 0.3 on a 1080×1920 display give 540×576 px.
	 */
	public void setLocation(float widthMultiple,float heightMultiple) {
		int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		int displayHeight = context.getResources().getDisplayMetrics().heightPixels;
		mPop.setWidth((int)(displayWidth*widthMultiple));
		mPop.setHeight((int)(displayHeight*heightMultiple));
	}
	
}
