/*
 * Inflates view_participate_list_item rows for a list of ParticipateClientInfo and caches their
 * four text views in a ViewHolder tag. Binding only attaches to the tvAgain view a listener
 * holding that row's item; it writes no text into the row views. The constructor also creates a
 * BitmapUtils and an ImageLoader on the given context.
 */
package com.ixtevex.bconsult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.ParticipateClientInfo;
import com.ixtevex.bconsult.utils.ImageLoader;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MassTextAdapter extends BaseAdapter {

	Context mContext;

	List<ParticipateClientInfo> mList;

	BitmapUtils mBitmapUtils;
	 ImageLoader mImageLoader;

	public MassTextAdapter(Context c, List<ParticipateClientInfo> l) {
		mContext = c;
		mList = l;
		mBitmapUtils = new BitmapUtils(c);
		mImageLoader = new ImageLoader(mContext);
	}

	public int getCount() {
		// A null list reports zero rows.
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;

		// Views are inflated and looked up only for a new row; a recycled row reuses the holder in
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_participate_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tvType = (TextView) convertView
					.findViewById(R.id.tv_mass_text_type); // 分类
			mViewHolder.tvNote = (TextView) convertView
					.findViewById(R.id.tv_mass_text_note); // 内容
			mViewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_mass_text_time); // 时间
			mViewHolder.tvAgain = (TextView) convertView
					.findViewById(R.id.tv_mass_text_again);  //再发一条

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		ParticipateClientInfo info = mList.get(position);
		
		// A new listener per bind carries the current row's item, so a recycled row refers to the
		// item it now shows.
		mViewHolder.tvAgain.setOnClickListener(new AgainOnclickListener(info));
		
		return convertView;
	}

	class AgainOnclickListener implements View.OnClickListener {

		ParticipateClientInfo info;

		public AgainOnclickListener(ParticipateClientInfo i) {
			info = i;
		}

		public void onClick(View v) {
		}
	}

	class ViewHolder {

		TextView tvType;
		TextView tvNote;
		TextView tvTime;
		TextView tvAgain;

	}

}
