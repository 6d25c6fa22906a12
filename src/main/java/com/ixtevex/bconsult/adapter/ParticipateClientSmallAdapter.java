/*
 * Binds a list of participating-client entries to list rows, each showing a title, a mobile number
 * and a status label. `getView` reuses recycled rows through a `ViewHolder` kept in the row's tag,
 * so the child views are looked up once per inflated row. `getView` then calls `typeInit`, which
 * turns the entry's numeric status string into the label text, the label's background colour and
 * the phone icon.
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
import com.ixtevex.bconsult.bean.ParticipateClientSmallInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ParticipateClientSmallAdapter extends BaseAdapter {

	/**
	 * The list is held by reference, not copied, so `getCount` and `getView` always read the
	 * caller's current list.
	 */
	List<ParticipateClientSmallInfo> mList;
	Context mContext;
	BitmapUtils mBitmapUtils;

	public ParticipateClientSmallAdapter(Context context,
			List<ParticipateClientSmallInfo> list) {
		this.mContext = context;
		this.mList = list;
		mBitmapUtils = new BitmapUtils(mContext);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The id is simply the position, so ids move when items are inserted or removed.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null `convertView` means a new row: inflate it, find its four children once and keep
		// them in a holder tag. Otherwise the holder is read back from the recycled row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_part_client_smill_list_item, null);
			holder = new ViewHolder();
			holder.tvNote = (TextView) convertView
					.findViewById(R.id.tv_part_client_item_note);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_part_client_item_phone);
			holder.tvStauts = (TextView) convertView
					.findViewById(R.id.tv_part_client_item_stauts);

			holder.ivMobile = (ImageView) convertView
					.findViewById(R.id.iv_part_client_item_mobile);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ParticipateClientSmallInfo info = mList.get(position);

		// Every field is written on every bind, because a recycled row still shows the previous
		// item's values. Null text becomes an empty string.
		holder.tvNote.setText(info.getTitle() != null ? info.getTitle() : "");
		holder.tvPhone.setText(info.getMobile() != null ? info.getMobile() : "");
		// The status sets the label, the label colour and the icon together.
		typeInit(info, holder);

		return convertView;
	}

	/**
	 * 状态设置
	 * 
	 * @param info
	 * @param holder
	 */
	private void typeInit(ParticipateClientSmallInfo info, ViewHolder holder) {
		// The status must be a decimal integer string. A null or empty status becomes "-1", which
		// has no case; parseInt throws NumberFormatException on any other non-numeric text.
		int type = Integer.parseInt(!TextUtils.isEmpty(info.getTypeStatus()) ? info
				.getTypeStatus() : "-1");

		// Each known code picks a label and a matching colour pair for the label and the icon. For
		// example, status "1" gives "预约成功" on `type_pink` with `ic_phone_pink`, and status "7"
		// gives the dark orange pair.
		switch (type) {
		case 0:// 未回执
			holder.tvStauts.setText("未回执");
			holder.tvStauts.setBackgroundColor(mContext.getResources().getColor(R.color.type_orange));
			holder.ivMobile.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_orange));
			break;
		case 1:// 预约成功
			holder.tvStauts.setText("预约成功");
			holder.tvStauts.setBackgroundColor(mContext.getResources().getColor(R.color.type_pink));
			holder.ivMobile.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_pink));
			break;
		case 2:// 面诊成功
			holder.tvStauts.setText("面诊成功");
			holder.tvStauts.setBackgroundColor(mContext.getResources().getColor(R.color.type_green));
			holder.ivMobile.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_green));
			break;
		case 3:// 客户爽约
			holder.tvStauts.setText("客户爽约");
			holder.tvStauts.setBackgroundColor(mContext.getResources().getColor(R.color.type_drak_pink));
			holder.ivMobile.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_dark_pink));
			break;
		case 4:// 预约失败
			holder.tvStauts.setText("预约失败");
			holder.tvStauts.setBackgroundColor(mContext.getResources().getColor(R.color.type_purple));
			holder.ivMobile.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_purple));
			break;
		case 5:// 手术通过
			holder.tvStauts.setText("手术通过");
			holder.tvStauts.setBackgroundColor(mContext.getResources().getColor(R.color.type_blue));
			holder.ivMobile.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_blue));
			break;

		case 7:// 手术不通过
			holder.tvStauts.setText("手术不通过");
			holder.tvStauts.setBackgroundColor(mContext.getResources().getColor(R.color.type_drak_orange));
			holder.ivMobile.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_phone_dark_orange));
			break;
		// Status 6, and any value without a case, clears the label and the icon, as a new row
		// shows them.
		case 6:
		default:
			holder.tvStauts.setText("");
			holder.tvStauts.setBackgroundDrawable(null);
			holder.ivMobile.setBackgroundDrawable(null);
			break;

		}

	}

	/**
	 * Caches a row's four child views, found once when the row is inflated.
	 */
	class ViewHolder {
		TextView tvNote;
		TextView tvPhone;
		TextView tvStauts;
		ImageView ivMobile;
	}

}
