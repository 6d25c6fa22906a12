/*
 * Dropdown filter list built in code: a ListView inside a popup 380 px wide. Each row's label is
 * fixed by its position, and mList only sets how many rows there are. Tapping a row maps its
 * position to a status code, stores it in stats, passes it to the listener, and closes the popup.
 * showWindow sizes the popup from the anchor's height and places it just below the anchor.
 * setLocation can instead size it as a fraction of the screen.
 */
package com.ixtevex.bconsult.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.lidroid.xutils.ext.util.ToastUtil;

import java.util.List;

/**
 * 预约筛选PopupWindow
 */

@SuppressLint("NewApi")
public class ParticipateFilterWindow {

	int wHeight = 1000;

	/**
	 * One shared holder, reassigned on every getView call; it is only valid inside that call.
	 */
	MyAdapter.ViewHolder holder;

	TextView tv;

	Context context;

	ListView lv;

	/**
	 * The last chosen status code. It starts at "6", the same code row 0 ("全部") reports.
	 */
	public String stats = "6";
	/**
	 * 展示列表数据
	 */
	List<String> mList;

	/**
	 * 弹窗V
	 */
	PopupWindow mPop;

	OnParFilterListener filterListener;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            -上下文
	 * @param mList
	 *            -list数据集
	 */
	public ParticipateFilterWindow(Context context, List<String> mList) {

		this.context = context;
		this.mList = mList;

		// Always true in the constructor, so the list and popup are built once.
		if (mPop == null) {

			lv = new ListView(context);

			// A transparent selector removes the pressed highlight on rows.
			lv.setSelector(new ColorDrawable(0));

			lv.setAdapter(new MyAdapter());

			lv.setOnItemClickListener(new MyOnItemClickListener());

			// 去除列表默认背景颜色
			lv.setCacheColorHint(0);

			// 设置分割线颜色
			Drawable div = context.getResources().getDrawable(
					R.color.light_gray);
			lv.setDivider(div);
			// 分割线高度为1
			lv.setDividerHeight(1);

			lv.setBackgroundColor(context.getResources().getColor(
					R.color.title_bar_bg));

			lv.setVerticalScrollBarEnabled(false);

			// 禁用listView拖动到头时的越界回弹效果
			lv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

			// 创建PopupWindow，宽为380，高度在显示时重新设置
			mPop = new PopupWindow(lv, 380, LayoutParams.MATCH_PARENT);

			// An empty BitmapDrawable serves as the popup background.
			mPop.setBackgroundDrawable(new BitmapDrawable());

			mPop.setFocusable(true);

			mPop.setTouchable(true);

			mPop.setOutsideTouchable(false);
		}

	}

	/**
	 * 展示弹窗
	 * 
	 * @param view
	 */
	public void showWindow(View view) {

		// Example: an anchor 80 px tall gives a popup 80*9+20 = 740 px tall. Its top-left corner
		// is at the anchor's screen x, and y plus 80, so it sits directly under the anchor.
		int height = view.getHeight();

		int location[] = new int[2];

		view.getLocationOnScreen(location);

		// The height is set before the toggle and empty checks, so it replaces any height from
		// setLocation.
		mPop.setHeight(height * 9 + 20);

		if (mPop.isShowing()) {
			mPop.dismiss();
		} else if (mList == null || mList.isEmpty()) {

			ToastUtil.showToast(context, "无数据");
		} else {
			mPop.setAnimationStyle(R.style.selectAreaWindowAnimation);
			mPop.showAtLocation(view, Gravity.LEFT | Gravity.TOP, location[0],
					location[1] + height);
		}

	}

	/**
	 * 取消窗口
	 */
	public void dismissWindow() {
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	/**
	 * ListView点击监听器 并传回选中的状态码给操作INTERFACE
	 */
	class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Maps positions 0 to 7 to the codes 6, 0, 1, 4, 2, 3, 5, 7. For example, tapping
			// "面诊成功" at position 4 reports "2". Positions past 7 report the previous code again.
			switch (position) {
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
				
			default:
				break;
			}
			
			// The listener gets the code before the popup closes.
			if(filterListener!=null){
				filterListener.OnParFilter(stats);
			}
			
			dismissWindow();
		}

	}

	/**
	 * ListView的Adapter
	 * 
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives zero rows instead of failing.
			return mList == null ? 0 : mList.size();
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
			View view;
			// Recycles row views: each new row stores its holder as a tag, and reused rows read it
			// back.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.list_item_participate_filter_window, null);
				holder = new ViewHolder();
				holder.tvText = (TextView) view
						.findViewById(R.id.tv_list_item_par_filter);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Labels come from this switch, not from mList, so rows past position 7 get no text
			// set here.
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
				holder.tvText.setText("面诊失败");
				break;
			case 6:
				holder.tvText.setText("手术通过");
				break;
			case 7:
				holder.tvText.setText("手术不通过");
				break;
				
				
			}

			return view;
		}

		class ViewHolder {
			TextView tvText;
		}
	}

	public void setOnParFilterListener(OnParFilterListener listener) {
		filterListener = listener;
	}

	public interface OnParFilterListener {
		public void OnParFilter(String name);
	}

	/**
	 * Sizes are fractions of the screen. For example, on a 1080 px wide screen, an xMultiple of
	 * 0.5 gives 540 px. A later showWindow call still replaces the height.
	 */
	public void setLocation(float xMultiple, float yMultiple) {

		int wWidth = context.getResources().getDisplayMetrics().widthPixels;

		int wHeight = context.getResources().getDisplayMetrics().heightPixels;

		// The cast truncates the fraction, so 1080*0.33 gives 356.
		mPop.setWidth((int) (wWidth * xMultiple));

		mPop.setHeight((int) (wHeight * yMultiple));

	}

}
