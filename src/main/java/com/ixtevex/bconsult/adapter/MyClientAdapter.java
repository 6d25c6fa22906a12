/*
 * Binds a list of MyClientInfo records to list rows, one inflated item layout per row. getView
 * reuses recycled rows through a ViewHolder kept as the view's tag, then fills in the header
 * image, name, sex, group badge and province from the record at that position. The group code is
 * parsed to an int and handed to initFenzhu, which sets the badge drawable and its label together.
 * Every field is written on each bind, so a recycled row is overwritten rather than cleared first.
 */
package com.ixtevex.bconsult.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.MyClientInfo;
import com.ixtevex.bconsult.utils.ImageLoader;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MyClientAdapter extends BaseAdapter {
	Context mContext;
	List<MyClientInfo> mList;
	BitmapUtils mBitmapUtils;
	ImageLoader mImageLoader;

	public MyClientAdapter(Context mContext, List<MyClientInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		// Both image helpers are built once per adapter from the same context and shared by all
		// rows.
		mBitmapUtils = new BitmapUtils(mContext);
		mImageLoader = new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view requests no rows and getItem and getView
		// are not reached for it.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts whenever items are inserted or removed before
		// this one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and has its child views looked up; the holder stored as the
		// tag lets a recycled row skip both steps.
		if (convertView == null) {
			// With a null parent, the layout params on the item layout's root are not resolved
			// against the list.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_myclient_list_item, null);
			holder = new ViewHolder();
			holder.ivHeader = (ImageView) convertView
					.findViewById(R.id.iv_header_myclient);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_name_myclient);
			holder.tvSex = (TextView) convertView
					.findViewById(R.id.tv_sex_myclient);
			holder.ivType = (ImageView) convertView
					.findViewById(R.id.iv_type_myclient);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.tv_type_myclient);
			holder.tvProvince = (TextView) convertView
					.findViewById(R.id.tv_province_myclient);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyClientInfo info = mList.get(position);
		// A null URL is mapped to an empty one, and an empty URL shows the default client
		// drawable; each path assigns the header image, so a recycled row does not simply keep the
		// previous client's picture.
		String imageUrl = info.getHeadurl() != null ? info.getHeadurl() : "";
		if (!("").equals(imageUrl)) {
			mBitmapUtils.display(holder.ivHeader, imageUrl);
		} else {
			holder.ivHeader.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_header_client));
		}

		// String concatenation turns a null name into the text "null".
		holder.tvUserName.setText("" + info.getUname());

		// A null sex becomes the string "null" here and, like any value other than "1", gets the
		// second label and the woman colour.
		String sex = "" + info.getSex();
		if ("1".equals(sex))
			holder.tvSex.setText("男");
		else
			holder.tvSex.setText("女");
		if ("1".equals(sex))
			holder.tvSex.setTextColor(mContext.getResources().getColor(R.color.man_color));
		else
			holder.tvSex.setTextColor(mContext.getResources().getColor(R.color.woman_color));

		// A missing group defaults to "0", for which initFenzhu shows no badge and no label.
		// parseInt throws NumberFormatException on a non-numeric value.
		String fenzhu = info.getFenzhu() != null ? info.getFenzhu() : "0";
		int fz = Integer.parseInt(fenzhu);
		initFenzhu(fz, holder);

		
			// An empty province or one of "0" shows the fixed not-located label instead; any other
			// value is shown in gray.
			String province = info.getProvince() != null ? info.getProvince() : "";
			if(!province.equals("")&&!province.equals("0")){
				holder.tvProvince.setText(province);
				holder.tvProvince.setTextColor(Color.GRAY);
			}else{
				holder.tvProvince.setText("未定位");
			}
		

		return convertView;
	}

	/**
	 * Maps group codes 1 to 5 to a badge drawable and a label. Codes 3 and 4 share the purple
	 * badge, and any other code clears both, so a recycled row keeps no other client's group.
	 */
	private void initFenzhu(int fz, ViewHolder holder) {
		switch (fz) {
		case 1:
			holder.ivType.setBackgroundResource(R.drawable.ic_mass_text_blue);
			holder.tvType.setText("普通客户");
			break;
		case 2:
			holder.ivType.setBackgroundResource(R.drawable.ic_mass_text_orange);
			holder.tvType.setText("潜在客户");
			break;
		case 3:
			holder.ivType.setBackgroundResource(R.drawable.ic_mass_text_purple);
			holder.tvType.setText("重点客户");
			break;
		case 4:
			holder.ivType.setBackgroundResource(R.drawable.ic_mass_text_purple);
			holder.tvType.setText("曾经客户");
			break;
		case 5:
			holder.ivType.setBackgroundResource(R.drawable.ic_mass_text_gray);
			holder.tvType.setText("无效客户");
			break;
		default:
			holder.ivType.setBackgroundResource(0);
			holder.tvType.setText("");
			break;
		}

	}

	class ViewHolder {
		ImageView ivHeader, ivLandmark, ivType;
		TextView tvUserName, tvSex, tvType, tvProvince;
	}

}
