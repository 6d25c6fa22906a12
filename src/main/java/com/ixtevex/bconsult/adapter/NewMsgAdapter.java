/*
 * Binds NewMsgInfo messages to list rows with a title, a formatted creation time and an unread
 * marker. Rows are inflated once and reused through a ViewHolder stored as the view's tag, and
 * getView refills all three child views from the item at each position.
 */
package com.ixtevex.bconsult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.NewMsgInfo;
import com.ixtevex.bconsult.utils.TimeUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class NewMsgAdapter extends BaseAdapter {
	Context mContext;
	BitmapUtils mBitmapUtils;
	List<NewMsgInfo> mList;
	public NewMsgAdapter(Context mContext, List<NewMsgInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		mBitmapUtils = new BitmapUtils(mContext);
	}
	@Override
	public int getCount() {
		// A null list yields zero rows.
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
		// Child views are looked up only for a newly inflated row; recycled rows read them back
		// from the tag.
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_new_msg_list_item, null);
			holder = new ViewHolder();
			holder.tvNote = (TextView)convertView.findViewById(R.id.tv_new_msg_item_note);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_new_msg_item_time);
			holder.ivRead = (ImageView)convertView.findViewById(R.id.iv_new_msg_item_red);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		NewMsgInfo info = mList.get(position);
		// A null title shows as empty text, replacing whatever the recycled row held.
		holder.tvNote.setText(info.getTitle()!=null?info.getTitle():"");
		// Concatenation turns the creation time into a string before parseLong, so a null value
		// becomes "null" and throws NumberFormatException.
		String time = TimeUtil.getTime(Long.parseLong(""+info.getCtime()),"yyyy-MM-dd HH:mm:ss");
		holder.tvTime.setText(time);
		String red = info.getIsread()!=null?info.getIsread():"";
		// Setting visibility on both branches keeps a recycled row from carrying over the dot of
		// an earlier unread message.
		if("0".equals(red)){
			holder.ivRead.setVisibility(View.VISIBLE);
		}else{
			holder.ivRead.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder{
		TextView tvNote,tvTime;
		ImageView ivRead;
	}
}
