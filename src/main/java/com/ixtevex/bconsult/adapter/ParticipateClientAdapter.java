/*
 * Shows ParticipateClientInfo records as list rows with a shortened title, header image, name,
 * status label, phone number and sex. getView reuses rows through a ViewHolder tag, fills each
 * field from the record at that position, and delegates the status label and phone icon background
 * to typeInit. Taps on a row's header image reach an optional OnParHeaderListener: each bind
 * installs an OnHeaderClickListener holding that row's record. That listener forwards the record
 * to whatever listener setOnParHeaderListener last stored.
 */
package com.ixtevex.bconsult.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.ParticipateClientInfo;
import com.ixtevex.bconsult.utils.ImageLoader;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ParticipateClientAdapter extends BaseAdapter {
	Context mContext;
	List<ParticipateClientInfo> mList;
	BitmapUtils mBitmapUtils;
	ImageLoader mImageLoader;
	public ParticipateClientAdapter(Context mContext,List<ParticipateClientInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		mBitmapUtils = new BitmapUtils(mContext);
		mImageLoader = new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The ViewHolder kept as the tag spares recycled rows the seven findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_participate_list_item, null);
			holder = new ViewHolder();
			holder.tvTitleNote = (TextView) convertView.findViewById(R.id.tv_advertisement_par_list);
			holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header_par_list);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name_par_list);
			holder.ivIdentifying = (ImageView) convertView.findViewById(R.id.iv_identifying_par_list);
			holder.tvTel = (TextView) convertView .findViewById(R.id.tv_tel_par_list);
			holder.tvSex = (TextView) convertView .findViewById(R.id.tv_sex_par_list);
			holder.tvStauts = (TextView) convertView .findViewById(R.id.tv_type_par_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ParticipateClientInfo info = mList.get(position);
		// Titles under 30 characters are shown whole; longer ones are cut to their first 30
		// characters plus "...", so a 45-character title shows characters 0 to 29 followed by the
		// ellipsis.
		if (info.getTitle().length() < 30)
			holder.tvTitleNote.setText(info.getTitle());
		else {
			String substr = info.getTitle().substring(0, 30);
			holder.tvTitleNote.setText(substr + "...");
		}

		// A null URL counts as empty, and an empty URL shows the default client drawable instead
		// of loading an image.
		String imageUrl = info.getHeadurl() != null ? info.getHeadurl() : "";
		if (!("").equals(imageUrl)) {
			mBitmapUtils.display(holder.ivHeader, imageUrl);
		} else {
			holder.ivHeader.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_header_client));
		}
		holder.tvUserName.setText("" + info.getName());

		// typeInit sets the phone icon's background, while the mobile check below only sets its
		// visibility.
		typeInit(info, holder);

		// Concatenation turns a null mobile into the string "null", which is therefore treated
		// like an empty number.
		String mobile = "" + info.getMobile();
		if (("").equals(mobile) || "null".equals(mobile) || mobile == null) {
			// INVISIBLE rather than GONE keeps the icon and number taking up their space, so the
			// row layout does not shift.
			holder.ivIdentifying.setVisibility(View.INVISIBLE);
			holder.tvTel.setVisibility(View.INVISIBLE);
		} else {
			holder.ivIdentifying.setVisibility(View.VISIBLE);
			// The number is written only when shown; a recycled row's old number stays hidden in
			// the other branch.
			holder.tvTel.setText(mobile);
			holder.tvTel.setVisibility(View.VISIBLE);

		}

		// A null sex becomes "null" and, like any value other than "1", gets the second label and
		// the woman colour.
		String sex = "" + info.getSex();
		if ("1".equals(sex)){
			holder.tvSex.setText("男");
			holder.tvSex.setTextColor(mContext.getResources().getColor(R.color.man_color));
		}
		else{
			holder.tvSex.setText("女");
			holder.tvSex.setTextColor(mContext.getResources().getColor(R.color.woman_color));
		}
	
		// A new listener is attached on each bind, so a recycled header view reports the record it
		// now displays.
		holder.ivHeader.setOnClickListener(new OnHeaderClickListener(info));
		return convertView;
	}
	/**
	 * Holds one row's record so that a click can hand it on; the id switch forwards only clicks
	 * coming from the header view.
	 */
	class OnHeaderClickListener implements View.OnClickListener{
		ParticipateClientInfo info;
		public OnHeaderClickListener(ParticipateClientInfo info) {
			this.info = info;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_header_par_list:
				// The adapter's listener is read at click time, so one set after rows were bound
				// still gets taps, and with none set the tap is ignored.
				if(headerListener != null){
					headerListener.OnParHeader(info);
				}
				break;

			default:
				break;
			}
			
		}
		
	}
	OnParHeaderListener headerListener;
	/**
	 * Replaces any earlier listener; passing null stops header taps from being forwarded.
	 */
	public void setOnParHeaderListener(OnParHeaderListener l){
		headerListener = l;
	}
	/**
	 * Callback for header taps, given the tapped row's record.
	 */
	public interface OnParHeaderListener{
		public void OnParHeader(ParticipateClientInfo info);
	}

	/**
	 * For a status of "2", for example, the label gets the appointment-success background and the
	 * phone icon turns green.
	 */
	private void typeInit(ParticipateClientInfo info, ViewHolder holder) {
		// A missing or empty status falls through to the default branch
		int status = Integer.parseInt(!TextUtils.isEmpty(info.getTypeStatus()) ? info.getTypeStatus() : "-1");
		// Codes 0 to 5 and 7 each set the status text, the status background and the phone icon.
		// Any other code, including -1 for a missing status, clears all three. parseInt throws
		// NumberFormatException on a non-numeric status.
		switch (status) {
		case 0:
			holder.tvStauts.setText("未回执");
			holder.tvStauts.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.status_not_receipt_bg));
			holder.ivIdentifying.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_orange));
			break;
		case 1:
			holder.tvStauts.setText("预约成功");
			holder.tvStauts.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.status_reservation_success_bg));
			holder.ivIdentifying.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_pink));
			break;
		case 2:
			holder.tvStauts.setText("面诊成功");
			holder.tvStauts.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.status_appoint_success_bg));
			holder.ivIdentifying.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_green));
			break;
		case 3:
			holder.tvStauts.setText("面诊失败");
			holder.tvStauts.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.status_appoint_break_bg));
			holder.ivIdentifying.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_dark_pink));
			break;
		case 4:
			holder.tvStauts.setText("预约失败");
			holder.tvStauts.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.status_reservation_failed_bg));
			holder.ivIdentifying.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_purple));
			break;
		case 5:
			holder.tvStauts.setText("手术通过");
			holder.tvStauts.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.status_yes_participate_bg));
			holder.ivIdentifying.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_blue));
			break;
		case 7:
			holder.tvStauts.setText("手术不通过");
			holder.tvStauts.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.status_no_participate_bg));
			holder.ivIdentifying.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_dark_orange));
			break;
		// Passing null removes the drawables a recycled row may still carry from an earlier
		// status.
		default:
			holder.tvStauts.setText("");
			holder.tvStauts.setBackgroundDrawable(null);
			holder.ivIdentifying.setBackgroundDrawable(null);
			break;
		}

	}

	/**
	 * Child views looked up once per inflated row and stored as its tag.
	 */
	class ViewHolder {
		TextView tvTitleNote;
		ImageView ivHeader;
		TextView tvUserName;
		ImageView ivIdentifying;
		TextView tvTel;
		TextView tvSex,tvStauts;
	}

}
