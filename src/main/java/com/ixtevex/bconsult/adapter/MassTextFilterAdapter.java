/*
 * Lists client categories, each with a colour icon chosen by its name and a checkbox whose state
 * comes from a map keyed by row position. The map is static and replaced by every new adapter, so
 * getIsSelected always returns the state of the most recently built adapter.
 */
package com.ixtevex.bconsult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * 选择群发：每行一个客户类别和一个勾选框。勾选状态按行号存在静态的 isSelected 里，
 * MassTextFilterActivity 通过 getIsSelected() 读写。
 */
public class MassTextFilterAdapter extends BaseAdapter {
	Context mContext;
	List<String> mList;
	// 每行的勾选状态
	private static HashMap<Integer, Boolean> isSelected;

	public MassTextFilterAdapter(Context mContext, List<String> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		// Each construction starts a fresh map and discards the ticks of any earlier adapter.
		isSelected = new HashMap<Integer, Boolean>();
		initData();
	}

	// 初始都不勾选
	private void initData() {
		// Rows are keyed 0 to size-1 and all start false; mList must be non-null here, unlike in
		// getCount.
		for (int i = 0; i < mList.size(); i++) {
			isSelected.put(i, false);
		}
	}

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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_mass_text_filter_item, null);
			holder = new ViewHolder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_mass_text_filter_item);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_mass_text_filter_item);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_mass_text_filter_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String type = mList.get(position);
		holder.tv.setText(type);
		holder.iv.setBackgroundResource(getTypeIcon(type));
		// The checkbox is set from the map on every bind, so a recycled row never keeps another
		// row's tick; every position below the count needs an entry, because the Boolean is
		// unboxed.
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}

	// 类别图标，与我的客户列表（MyClientAdapter）一致
	private int getTypeIcon(String type) {
		// Exact name matches: 潜在客户 orange, 重点客户 and 曾经客户 purple, 普通客户 blue, any other text (null
		// included) gray.
		if ("潜在客户".equals(type)) {
			return R.drawable.ic_mass_text_orange;
		} else if ("重点客户".equals(type) || "曾经客户".equals(type)) {
			return R.drawable.ic_mass_text_purple;
		} else if ("普通客户".equals(type)) {
			return R.drawable.ic_mass_text_blue;
		} else {
			return R.drawable.ic_mass_text_gray;
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * cb is public, so code outside the adapter can reach a row's checkbox through the view tag.
	 */
	public static class ViewHolder {
		public CheckBox cb;
		ImageView iv;
		TextView tv;
	}
}
