/*
 * Binds question entries to list rows showing an avatar, the user name, a sex label, an unread
 * badge, an image marker, the question text, a category, the province and a time. Rows are
 * recycled through a tagged `ViewHolder`. Each bind also attaches a fresh click listener to the
 * avatar, which forwards that row's entry to the `OnQaskHeaderListener` registered through
 * `setOnQaskHeaderListener`.
 */
package com.ixtevex.bconsult.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.QaskAnswerInfo;
import com.ixtevex.bconsult.utils.ImageLoader;
import com.ixtevex.bconsult.utils.TimeUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class QaskListAdapter extends BaseAdapter {
	Context mContext;
	List<QaskAnswerInfo> mList;
	BitmapUtils mBitmapUtils;
	ImageLoader mImageLoader;
	/**
	 * Stays null until `setOnQaskHeaderListener` is called. Avatar clicks are ignored while it is
	 * null.
	 */
	OnQaskHeaderListener headerListener;
	LinearLayout view_qask_list_item_linearlayout;
	

	public QaskListAdapter(Context mContext, List<QaskAnswerInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		mBitmapUtils = new BitmapUtils(mContext);

		mImageLoader = new ImageLoader(mContext);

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
					R.layout.view_qask_list_item, null);
			holder = new ViewHolder();
			holder.ivHeader = (ImageView) convertView
					.findViewById(R.id.iv_qask_header);
			holder.tvUnreadCount = (TextView) convertView
					.findViewById(R.id.tv_unread_count);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tvSex = (TextView) convertView.findViewById(R.id.tv_sex);

			holder.tvQuestionContent = (TextView) convertView
					.findViewById(R.id.tv_question_content);
			holder.tvQuestionCategory = (TextView) convertView
					.findViewById(R.id.tv_question_category);
			holder.tvProvince = (TextView) convertView
					.findViewById(R.id.tv_province);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			
			holder.view_qask_list_item_linearlayout = (LinearLayout) convertView
					.findViewById(R.id.view_qask_list_item_linearlayout);
			
			holder.tvQaskListImage = (TextView) convertView
					.findViewById(R.id.tv_qask_list_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QaskAnswerInfo info = mList.get(position);
		String imageUrl = info.getHeadurl() != null ? info.getHeadurl() : "";
		// A non-empty head URL is loaded by `BitmapUtils`. Otherwise the default avatar is set as
		// the image itself, which replaces any avatar left from a recycled row.
		if (!"".equals(imageUrl)) {
			mBitmapUtils.display(holder.ivHeader, imageUrl);
		} else {
			holder.ivHeader.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_header_client));
		}
		// Concatenating with "" turns a null name into the text "null".
		holder.tvUserName.setText("" + info.getUname());
		String sex = "" + info.getSex();
		// Only sex "1" gives "男" in `man_color`. Every other value, including null (which becomes
		// "null"), gives "女" in `woman_color`.
		if ("1".equals(sex)) {
			holder.tvSex.setText("男");
			holder.tvSex.setTextColor(mContext.getResources().getColor(R.color.man_color));
		} else {
			holder.tvSex.setText("女");
			holder.tvSex.setTextColor(mContext.getResources().getColor(R.color.woman_color));
		}
		// The province is gray, set again on every bind.
		holder.tvProvince.setTextColor(Color.GRAY);
		// 未读标记
		if (info.getHsnread() == null || info.getHsnread().equals("")) {
			holder.tvUnreadCount.setVisibility(View.GONE);
		} else {
			// `Hsnread` must be integer text here. Any positive count shows the badge with the
			// fixed text "1" rather than the count, so "3" shows "1", while "0" or a negative
			// value hides the badge.
			int unreadCount = Integer.parseInt(info.getHsnread());
			if (unreadCount > 0) {
				holder.tvUnreadCount.setText("1");
				holder.tvUnreadCount.setVisibility(View.VISIBLE);
			} else {
				holder.tvUnreadCount.setVisibility(View.GONE);
			}
		}
		String image = info.getPics();

		// The image marker is hidden when `pics` is null, "", "0" or the literal text "null", and
		// shown for anything else.
		if (image != null && !"".equals(image) && !"0".equals(image)
				&& !image.equals("null")) {
			holder.tvQaskListImage.setVisibility(View.VISIBLE);
		} else {
			holder.tvQaskListImage.setVisibility(View.GONE);
		}
		holder.tvQuestionContent.setText("" + info.getNote());
		String type = info.getCategoryname() != null ? info.getCategoryname()
				: "";
		// An empty or null category hides the category view instead of showing blank text.
		if ("".equals(type)) {
			holder.tvQuestionCategory.setVisibility(View.GONE);
		} else {
			holder.tvQuestionCategory.setText("" + type);
			holder.tvQuestionCategory.setVisibility(View.VISIBLE);
		}
		holder.tvProvince.setText("" + info.getProvince());

		// ctime must parse as a long.
		String time = TimeUtil.getShowTime2(
				Long.parseLong(info.getCtime()), "yyyy-MM-dd");

		holder.tvTime.setText("" + time);
		
		// The container is made visible on every bind, so a recycled row always shows it.
		holder.view_qask_list_item_linearlayout.setVisibility(View.VISIBLE);

		// The listener captures this row's entry, so a recycled avatar reports the item it now
		// shows.
		holder.ivHeader.setOnClickListener(new OnHeaderClickListener(info));

		return convertView;
	}

	class ViewHolder {
		ImageView ivHeader;
		TextView tvUserName;
		TextView tvSex;
		TextView tvQuestionContent;
		TextView tvQuestionCategory;
		TextView tvProvince;
		TextView tvTime;
		TextView tvUnreadCount;

		TextView tvQaskListImage;
		
		LinearLayout view_qask_list_item_linearlayout;
	}

	/**
	 * Receives the entry whose avatar was clicked.
	 */
	public interface OnQaskHeaderListener {
		public void OnQaskHeader(QaskAnswerInfo info);
	}

	public void setOnQaskHeaderListener(OnQaskHeaderListener listener) {
		this.headerListener = listener;
	}

	/**
	 * 头像点击事件
	 */
	class OnHeaderClickListener implements View.OnClickListener {

		QaskAnswerInfo info;

		public OnHeaderClickListener(QaskAnswerInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// The id check passes for the avatar, which is the only view this listener is attached
			// to.
			switch (v.getId()) {
			case R.id.iv_qask_header:
				if (headerListener != null) {
					headerListener.OnQaskHeader(info);
				}
				break;

			default:
				break;
			}

		}

	}
}
