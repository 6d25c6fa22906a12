/*
 * Binds private-message entries to list rows showing an avatar, the sender name, the message body,
 * a date and an unread dot. Rows are recycled through a tagged `ViewHolder`, and every field is
 * rewritten on each bind so a reused row drops the values of the item it showed before.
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
import com.ixtevex.bconsult.bean.PrivateMsgInfo;
import com.ixtevex.bconsult.utils.TimeUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class PrivateMsgAdapter extends BaseAdapter {

	List<PrivateMsgInfo> mList;
	Context mContext;
	BitmapUtils mBitmapUtils;

	public PrivateMsgAdapter(Context context, List<PrivateMsgInfo> list) {
		this.mContext = context;
		this.mList = list;
		mBitmapUtils = new BitmapUtils(mContext);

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
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_private_msg_list_item, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView
					.findViewById(R.id.iv_private_msg_head);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_private_msg_item_name);
			holder.tvNote = (TextView) convertView
					.findViewById(R.id.tv_private_msg_item_note);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_private_msg_item_time);
			holder.ivRead = (ImageView) convertView
					.findViewById(R.id.iv_private_msg_item_red);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PrivateMsgInfo info = mList.get(position);

		// With no head URL, the default avatar is set as the background and the image drawable is
		// cleared, so a recycled row does not keep another item's loaded avatar on top. Otherwise
		// `BitmapUtils` loads the URL into the view.
		String img = info.getHeadurl() != null ? info.getHeadurl() : "";
		if ("".equals(img)) {
			holder.head.setBackgroundResource(R.drawable.ic_header_client);
			holder.head.setImageDrawable(null);

		} else {
			mBitmapUtils.display(holder.head, img);
		}

		holder.tvName.setText(info.getUname() != null ? info.getUname() : "");
		holder.tvNote.setText(info.getBody() != null ? info.getBody() : "");
		// `ctime` is turned into its string form and parsed as a long, so it must be whole-number
		// text. `TimeUtil` then formats it with the pattern "yyyy.MM.dd".
		String time = TimeUtil.getTime(Long.parseLong(info.getCtime() + ""),
				"yyyy.MM.dd");
		holder.tvTime.setText(time);
		String red = info.getIs_read() != null ? info.getIs_read() : "";
		// Only `is_read` equal to "0" shows the dot. Any other value, including null (read as ""),
		// hides it.
		if ("0".equals(red)) {
			holder.ivRead.setVisibility(View.VISIBLE);
		} else {
			holder.ivRead.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds a row's five child views, found once when the row is inflated.
	 */
	class ViewHolder {
		TextView tvNote;
		TextView tvName;
		TextView tvTime;
		ImageView head;
		ImageView ivRead;
	}

}
