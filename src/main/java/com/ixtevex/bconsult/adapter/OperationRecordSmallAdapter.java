/*
 * Fills list rows for OperationRecordSmallInfo entries with the operation title and a coloured
 * status label. Row views are inflated once and reused through a ViewHolder tag. getView then sets
 * the title and maps the status code to a label text and a background colour.
 */
package com.ixtevex.bconsult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.OperationRecordSmallInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class OperationRecordSmallAdapter extends BaseAdapter {
	Context mContext;
	BitmapUtils mBitmapUtils;
	List<OperationRecordSmallInfo> mList;
	public OperationRecordSmallAdapter(Context mContext,
			List<OperationRecordSmallInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		mBitmapUtils = new BitmapUtils(mContext);
	}
	@Override
	public int getCount() {
		// A null list is reported as empty.
		return mList != null ? mList.size() : 0;
	}


	@Override
	public Object getItem(int position) {
		// Unlike getCount, this reads the list directly, so it relies on the list view only asking
		// for positions below getCount.
		return mList.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched for its two text views; recycled rows take them
		// from the tag.
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_operation_record_smill_list_item, null);
			holder = new ViewHolder();
			holder.tvNote = (TextView)convertView.findViewById(R.id.tv_oper_record_item_note);
			holder.tvStauts = (TextView)convertView.findViewById(R.id.tv_oper_record_item_stauts);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		OperationRecordSmallInfo info = mList.get(position);
		// A null title becomes empty text, so the previous row's title is not left behind.
		holder.tvNote.setText(info.getOpttitle() != null ? info.getOpttitle() : "");
		
		// A null status is mapped to "". Codes "1", "2" and "3" each set both the label text and
		// its background colour. Any other value, including the empty one, clears both.
		String stauts = info.getTypeStats() != null ? info.getTypeStats() : "";
		if ("1".equals(stauts)) {
			holder.tvStauts.setText("待核对");
			holder.tvStauts.setBackgroundColor(mContext.getResources().getColor(R.color.check_wait));
		} else if ("2".equals(stauts)) {
			holder.tvStauts.setText("审核通过");
			holder.tvStauts.setBackgroundColor(mContext.getResources().getColor(R.color.check_yes));
		} else if ("3".equals(stauts)) {
			holder.tvStauts.setBackgroundColor(mContext.getResources().getColor(R.color.check_no));
			holder.tvStauts.setText("审核不通过");
		} else {
			holder.tvStauts.setText("");
			// A colour of 0 is fully transparent, removing any status colour left on a recycled
			// row.
			holder.tvStauts.setBackgroundColor(0);
		}
		return convertView;
	}
	class ViewHolder{
		TextView tvNote,tvStauts;
	}
}
