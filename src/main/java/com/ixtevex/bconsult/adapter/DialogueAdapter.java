/*
 * Shows a conversation as two row kinds: entries whose answertype is "1" use
 * list_item_dialogue_left, and all others use list_item_dialogue_right. Each row shows a time, a
 * header image, the note and any pictures laid out three per line. Tapping a picture opens
 * PicturePreviewWindow with that entry's picture list. getItemViewType picks the kind per position
 * and getViewTypeCount declares two, so the list only hands back a recycled view of the same kind
 * and its tag casts to the matching holder.
 */
package com.ixtevex.bconsult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.DialogueInfo;
import com.ixtevex.bconsult.utils.CommonUtils;
import com.ixtevex.bconsult.utils.TimeUtil;
import com.ixtevex.bconsult.view.PicturePreviewWindow;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 互动详情
 */
public class DialogueAdapter extends BaseAdapter {

	/**
	 * Must equal the number of distinct values getItemViewType returns, and those values must stay
	 * within 0 to TYPE_SUM - 1.
	 */
	final int TYPE_SUM = 2;

	final int TYPE_LEFT = 0;
	final int TYPE_RIGHT = 1;

	Context mContext;

	List<DialogueInfo> mList;

	BitmapUtils mBitmapUtils;

	public DialogueAdapter(Context c, List<DialogueInfo> l) {
		mContext = c;
		mList = l;
		mBitmapUtils = new BitmapUtils(c);
	}

	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * "1".equals tolerates a null answertype, which falls to TYPE_RIGHT; for example "1" gives 0
	 * (left) and "2" gives 1 (right).
	 */
	public int getItemViewType(int position) {
		int viewType = TYPE_LEFT;
		String answertype = mList.get(position).getAnswertype();
		if ("1".equals(answertype)) {
			viewType = TYPE_LEFT;
		} else {
			viewType = TYPE_RIGHT;
		}
		return viewType;
	}

	public int getViewTypeCount() {
		return TYPE_SUM;
	}

	/**
	 * Returning false for every position disables row selection and item clicks, while listeners
	 * on child views such as the pictures still fire.
	 */
	public boolean isEnabled(int position) {
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolderLeft mViewHolderLeft = null;
		ViewHolderRight mViewHolderRight = null;

		int type = getItemViewType(position);

		if (convertView == null) {

			switch (type) {
			case TYPE_LEFT:

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_dialogue_left, null);

				mViewHolderLeft = new ViewHolderLeft();
				mViewHolderLeft.tvTimeLeft = (TextView) convertView
						.findViewById(R.id.tv_dialogue_left_time);
				mViewHolderLeft.tvContentLeft = (TextView) convertView
						.findViewById(R.id.tv_dialogue_left_content);
				mViewHolderLeft.ivHeaderLeft = (ImageView) convertView
						.findViewById(R.id.tv_dialogue_left_header);
				mViewHolderLeft.layoutListItemLeft = (LinearLayout) convertView
						.findViewById(R.id.layout_list_item_left);

				convertView.setTag(mViewHolderLeft);

				break;
			case TYPE_RIGHT:

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_dialogue_right, null);

				mViewHolderRight = new ViewHolderRight();
				mViewHolderRight.tvTimeRight = (TextView) convertView
						.findViewById(R.id.tv_dialogue_right_time);
				mViewHolderRight.tvContentRight = (TextView) convertView
						.findViewById(R.id.tv_dialogue_right_content);
				mViewHolderRight.ivHeaderRight = (ImageView) convertView
						.findViewById(R.id.tv_dialogue_right_header);
				mViewHolderRight.layoutListItemRight = (LinearLayout) convertView
						.findViewById(R.id.layout_list_item_right);
				convertView.setTag(mViewHolderRight);

				break;
			}
		} else {
			switch (type) {
			case TYPE_LEFT:
				mViewHolderLeft = (ViewHolderLeft) convertView.getTag();
				break;
			case TYPE_RIGHT:
				mViewHolderRight = (ViewHolderRight) convertView.getTag();
				break;
			}
		}

		DialogueInfo d = mList.get(position);

		// A null ctime falls back to "0" so parseLong gets a number; a non-numeric ctime still
		// throws NumberFormatException.
		String ctime = d.getCtime() != null ? d.getCtime() : "0";
		//时间
		String time = TimeUtil.getTime(Long.parseLong(ctime),
				"yyyy-MM-dd HH:mm");
		//图片
		// With an empty headurl the header image is left unchanged.
		String uPic = "";
		if (d.getHeadurl() != null) {
			uPic = d.getHeadurl();
		}
		//文字内容
		String note = "";
		if (d.getNote() != null) {
			note = d.getNote();
		}
		List<String> picArray = d.getPicArray();

		switch (type) {
		case TYPE_LEFT:

			mViewHolderLeft.tvTimeLeft.setText("" + time);

			if (!"".equals(uPic)) {
				mBitmapUtils.display(mViewHolderLeft.ivHeaderLeft, uPic);
			}

			// An empty note hides the text view with GONE, so a recycled row shows no earlier
			// text.
			if (!"".equals(note) && note != null) {
				mViewHolderLeft.tvContentLeft.setText("" + note);
				mViewHolderLeft.tvContentLeft.setVisibility(View.VISIBLE);
			} else {
				mViewHolderLeft.tvContentLeft.setVisibility(View.GONE);
			}

			// Clears pictures added at an earlier bind; without this, a recycled row would keep
			// stacking old picture lines.
			mViewHolderLeft.layoutListItemLeft.removeAllViews();

			// A List never equals a String, so only a null list takes this branch; an empty list
			// goes to createPictureArray, whose loop then adds nothing.
			if (picArray == null || picArray.equals("")) {
				//没有 图片的时候
				mViewHolderLeft.layoutListItemLeft.setVisibility(View.VISIBLE);
			} else {
				//每行3张排列图片
				createPictureArray(mViewHolderLeft.layoutListItemLeft,
						picArray, 3);
			}

			break;

		case TYPE_RIGHT:

			mViewHolderRight.tvTimeRight.setText("" + time);

			if (!"".equals(uPic)) {
				mBitmapUtils.display(mViewHolderRight.ivHeaderRight, uPic);
			}

			if (!"".equals(note)) {
				mViewHolderRight.tvContentRight.setText("" + note);
				mViewHolderRight.tvContentRight.setVisibility(View.VISIBLE);
			} else {
				mViewHolderRight.tvContentRight.setVisibility(View.GONE);
			}

			mViewHolderRight.layoutListItemRight.removeAllViews();

			if (picArray == null || picArray.equals("")) {
				mViewHolderRight.layoutListItemRight.setVisibility(View.VISIBLE);
			} else {
				createPictureArray(mViewHolderRight.layoutListItemRight,
						picArray, 3);
			}

			break;
		}
		return convertView;
	}

	// 配置每行几张
    //picList 图片合集
	private void createPictureArray(LinearLayout layoutVisible,
			List<String> picList, int number) {
		// Walks the pictures in order and starts a new horizontal line every number images, adding
		// each line to layoutVisible as soon as it is created. Example with 7 pictures and number
		// 3: lines start at i = 0, 3 and 6 and hold 3, 3 and 1 images. number must be positive,
		// since i % 0 throws ArithmeticException.
		LinearLayout layoutHorizontal = null;
		for (int i = 0; i < picList.size(); i++) {
			ImageView iv = new ImageView(mContext);

			int pxValue = CommonUtils.dip2px(mContext, 65.0F);
			LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
					pxValue, pxValue);
			// setMargins takes raw pixels, and these margins are not passed through dip2px.
			imageLayoutParams.setMargins(35, 5, 5, 5);
			iv.setLayoutParams(imageLayoutParams);

			String imgUrl = picList.get(i);
			mBitmapUtils.display(iv, imgUrl);
			// Each image gets the whole list, not its own index, so the preview receives the same
			// list whichever picture is tapped.
			iv.setOnClickListener(new PictureClickListener(picList));

			if (i % number == 0) {
				layoutHorizontal = new LinearLayout(mContext);
				layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
			}
			// layoutHorizontal is never null here, because i = 0 always creates the first line.
			layoutHorizontal.addView(iv);
			if (i % number == 0) {
				layoutVisible.addView(layoutHorizontal);
			}
		}
	}

	class PictureClickListener implements View.OnClickListener {

		List<String> picList;

		public PictureClickListener(List<String> p) {
			picList = p;
		}

		/**
		 * A new preview window is built on each tap.
		 */
		public void onClick(View v) {

			PicturePreviewWindow mPicturePreviewWindow = new PicturePreviewWindow(
					mContext, picList);
			mPicturePreviewWindow.showPersonWindow();

		}
	}

	class ViewHolderLeft {

		TextView tvTimeLeft;
		TextView tvContentLeft;
		ImageView ivHeaderLeft;
		LinearLayout layoutListItemLeft;

	}

	class ViewHolderRight {

		TextView tvTimeRight;
		TextView tvContentRight;
		ImageView ivHeaderRight;
		LinearLayout layoutListItemRight;

	}

}
