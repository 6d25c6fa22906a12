/*
 * Shows a private-message conversation as list rows laid out on two sides. Messages whose `mflag`
 * is "1" use the right-hand layout and all others use the left. Because `getViewTypeCount` reports
 * two types, the list recycles each layout only for rows of the same type, and that is what lets
 * `getView` cast a recycled row's tag to the matching holder. A row can show text, an attached
 * image or both; clicking the image opens a `PrivateMsgImgWindow` for that image's URL. All rows
 * are disabled as list items, so only the image's own click listener reacts to taps.
 */
package com.ixtevex.bconsult.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.PrivateMsgChatInfo;
import com.ixtevex.bconsult.utils.TimeUtil;
import com.ixtevex.bconsult.view.PrivateMsgImgWindow;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

/**
 * 私信对话adapter 用于区分聊天记录左右对话
 */
public class PrivateMsgChatAdapter extends BaseAdapter {

	List<PrivateMsgChatInfo> mList;
	ListView mListView;
	Context mContext;
	BitmapUtils mBitmapUtils;

	/**
	 * `getItemViewType` must return a value from 0 to `TYPE_SUM` - 1. `TYPE_LEFT` and `TYPE_RIGHT`
	 * are the only two.
	 */
	final int TYPE_SUM = 2;// 总的布局种数
	final int TYPE_LEFT = 0;// 对方对话
	final int TYPE_RIGHT = 1;// 本人对话

	boolean isFrist = true;
	/**
	 * When a load completes, the bitmap is set as the view's image. On failure nothing changes, so
	 * the view keeps whatever it showed before.
	 */
	BitmapLoadCallBack<ImageView> callBack = new BitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {

		}

		@Override
		public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			imageView.setImageBitmap(bitmap);
		}

	};

	public PrivateMsgChatAdapter(Context mContext,
			List<PrivateMsgChatInfo> mList, ListView listView) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mListView = listView;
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
	public int getItemViewType(int position) {
		// 根据角色确定消息的类型
		String mflag = mList.get(position).getMflag();
		// For example, `mflag` "1" gives `TYPE_RIGHT`, while "0" or null gives `TYPE_LEFT`.
		return "1".equals(mflag) ? TYPE_RIGHT : TYPE_LEFT;
	}

	@Override
	public int getViewTypeCount() {
		// Two types give two recycle pools, so a recycled `convertView` always comes from a row of
		// the same type.
		return TYPE_SUM;// 两种
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so the list fires no item clicks and shows no selection for any
		// row.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLeft holderLeft = null;
		ViewHolderRight holderRight = null;

		// The type is computed once and used by all three switches (inflate, holder lookup and
		// binding), so they always agree on which holder is non-null.
		int type = getItemViewType(position);

		if (convertView == null) {
			switch (type) {
			case TYPE_LEFT:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_private_msg_chat_left, null);
				holderLeft = new ViewHolderLeft();
				holderLeft.tvTimeLeft = (TextView) convertView
						.findViewById(R.id.tv_dialogue_left_time);
				holderLeft.tvContentLeft = (TextView) convertView
						.findViewById(R.id.tv_dialogue_left_content);
				holderLeft.ivHeaderLeft = (ImageView) convertView
						.findViewById(R.id.tv_dialogue_left_header);
				holderLeft.ivImgLeft = (ImageView) convertView
						.findViewById(R.id.iv_list_item_left);
				convertView.setTag(holderLeft);
				break;
			case TYPE_RIGHT:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_private_msg_chat_right, null);
				holderRight = new ViewHolderRight();
				holderRight.tvTimeRight = (TextView) convertView
						.findViewById(R.id.tv_dialogue_right_time);
				holderRight.tvContentRight = (TextView) convertView
						.findViewById(R.id.tv_dialogue_right_content);
				holderRight.ivHeaderRight = (ImageView) convertView
						.findViewById(R.id.tv_dialogue_right_header);
				holderRight.ivImgRight = (ImageView) convertView
						.findViewById(R.id.iv_list_item_right);
				convertView.setTag(holderRight);
				break;
			}

		} else {
			switch (type) {
			case TYPE_LEFT:
				holderLeft = (ViewHolderLeft) convertView.getTag();
				break;
			case TYPE_RIGHT:
				holderRight = (ViewHolderRight) convertView.getTag();
				break;
			}
		}

		PrivateMsgChatInfo info = mList.get(position);
		// A null `ctime` becomes "", which `Long.parseLong` rejects with a
		// `NumberFormatException`. `ctime` must be whole-number text.
		String time = TimeUtil.getTime(
				Long.parseLong(info.getCtime() != null ? info.getCtime() : ""),
				"yyyy-MM-dd HH:mm");

		// Null fields become "", so the checks below only need to test for empty.
		String uPic = info.getHeadurl() != null ? info.getHeadurl() : "";
		String note = info.getBody() != null ? info.getBody() : "";
		String img = info.getImg() != null ? info.getImg() : "";

		switch (type) {
		case TYPE_LEFT:
			holderLeft.tvTimeLeft.setText("" + time);

			// With no avatar URL, the default avatar is set as the background and any image loaded
			// for a previous row is cleared.
			if (!"".equals(uPic)) {
				mBitmapUtils.display(holderLeft.ivHeaderLeft, uPic);
			} else {
				holderLeft.ivHeaderLeft.setBackgroundResource(R.drawable.ic_header_client);
				holderLeft.ivHeaderLeft.setImageDrawable(null);
			}

			// Empty text hides the text view, so a message with only an image shows just the
			// image.
			if (!"".equals(note) && note != null) {
				holderLeft.tvContentLeft.setText("" + note);
				holderLeft.tvContentLeft.setVisibility(View.VISIBLE);
			} else {
				holderLeft.tvContentLeft.setVisibility(View.GONE);
			}
			// The attached image is loaded through `callBack`. With no image URL, the view is
			// hidden.
			if (img != null && !img.equals("")) {
				holderLeft.ivImgLeft.setVisibility(View.VISIBLE);
				mBitmapUtils.display(holderLeft.ivImgLeft, img, callBack);
			} else {
				holderLeft.ivImgLeft.setVisibility(View.GONE);
			}
			// A new listener is set on every bind, so a recycled row opens this message's image
			// rather than an older one. A hidden view gets no clicks.
			holderLeft.ivImgLeft.setOnClickListener(new ImgClickListener(img));
			break;
		case TYPE_RIGHT:
			holderRight.tvTimeRight.setText("" + time);

			// Right-hand rows handle text and image the same way as left-hand rows, but no avatar
			// is bound here.
			if (!"".equals(note)) {
				holderRight.tvContentRight.setText("" + note);
				holderRight.tvContentRight.setVisibility(View.VISIBLE);
			} else {
				holderRight.tvContentRight.setVisibility(View.GONE);
			}
			if (img != null && !img.equals("")) {
				holderRight.ivImgRight.setVisibility(View.VISIBLE);
				mBitmapUtils.display(holderRight.ivImgRight, img, callBack);
			} else {
				holderRight.ivImgRight.setVisibility(View.GONE);
			}
			holderRight.ivImgRight.setOnClickListener(new ImgClickListener(img));
			break;

		}

		return convertView;
	}

	class ViewHolderLeft {
		ImageView ivHeaderLeft;
		TextView tvTimeLeft;
		TextView tvContentLeft;
		ImageView ivImgLeft;
	}

	class ViewHolderRight {
		ImageView ivHeaderRight;
		TextView tvTimeRight;
		TextView tvContentRight;
		ImageView ivImgRight;
	}

	/**
	 * Keeps the image URL taken at bind time. Each click builds a new `PrivateMsgImgWindow` for
	 * that URL and shows it.
	 */
	class ImgClickListener implements View.OnClickListener {
		String img;

		public ImgClickListener(String img) {
			this.img = img;
		}

		@Override
		public void onClick(View v) {

			PrivateMsgImgWindow mImgWindow = new PrivateMsgImgWindow(
					mContext, img);
			mImgWindow.showPersonWindow();

		}

	}
}
