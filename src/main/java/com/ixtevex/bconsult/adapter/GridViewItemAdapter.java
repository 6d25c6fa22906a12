/*
 * Turns a list of tag strings into grid cells, one text per cell, and reuses each inflated cell
 * through a ViewHolder kept as the view's tag.
 */
package com.ixtevex.bconsult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;

import java.util.List;

/**
 * 客户详情的印象标签（环境敏感、价格敏感……），每格一个标签文字。
 */
public class GridViewItemAdapter extends BaseAdapter {
	Context mContext;
	List<String> mList;

	public GridViewItemAdapter(Context mContext, List<String> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid asks for no items; getItem and getView index
		// the list directly and are reached only for positions below this count.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.client_details_gridview_item, null);
			holder = new ViewHolder();
			holder.tvItem = (TextView) convertView.findViewById(R.id.tv_client_details_gridview_item);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, so findViewById runs once per cell view,
			// not once per bind.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvItem.setText(mList.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView tvItem;
	}
}
