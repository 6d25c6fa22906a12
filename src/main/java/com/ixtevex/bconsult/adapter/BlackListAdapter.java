/*
 * Lists BlackListInfo entries as rows of view_black_list_item, each with an avatar, a name and a
 * remove-from-blacklist image. Each new row's views are found once and cached in a ViewHolder kept
 * as the row's tag, then rebound on every getView. Tapping the image passes that row's item to the
 * single OnBlackListener set through setOnBlackListener.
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
import com.ixtevex.bconsult.bean.BlackListInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class BlackListAdapter extends BaseAdapter {

    Context mContext;

    List<BlackListInfo> mList;

    BitmapUtils mBitmapUtils;

    public BlackListAdapter(Context c, List<BlackListInfo> l) {
        mContext = c;
        mList = l;
        mBitmapUtils = new BitmapUtils(c);
    }

    public int getCount() {
        // A null list reports zero rows, so the list never asks getItem or getView for a position.
        return mList != null ? mList.size() : 0;
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;

        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_black_list_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.head = (ImageView) convertView
                    .findViewById(R.id.iv_black_list_head); // 头像
            mViewHolder.tvName = (TextView) convertView
                    .findViewById(R.id.tv_black_list_name); // 名字
            mViewHolder.ivBlack = (ImageView) convertView
                    .findViewById(R.id.iv_black_list_black); // 取消黑名单
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        BlackListInfo d = mList.get(position);
        // A null headurl is treated as empty, so the check below covers both cases.
        String headurl = "";
        if (d.getHeadurl() != null) {
            headurl = d.getHeadurl();
        }

        // With no URL, the default header drawable becomes the background and the image is
        // cleared, so a recycled row does not keep the previous row's loaded avatar.
        if ("".equals(headurl)) {
            mViewHolder.head.setBackgroundResource(R.drawable.ic_header_client);
            mViewHolder.head.setImageDrawable(null);
        } else {
            mBitmapUtils.display(mViewHolder.head, headurl);
        }

        mViewHolder.tvName.setText("" + (d.getUname() != null ? d.getUname()
                : ""));

        // 取消黑名单
        mViewHolder.ivBlack
                .setOnClickListener(new BlackListOnclickListener(d));

        return convertView;
    }

    /**
     * A new one is built on every bind with that row's item, so a recycled row reports the item it
     * now shows, not the one it showed before.
     */
    class BlackListOnclickListener implements View.OnClickListener {

        BlackListInfo info;

        public BlackListOnclickListener(BlackListInfo i) {
            info = i;
        }

        public void onClick(View v) {
            // With no listener registered, a tap does nothing.
            if (blackListener != null) {
                blackListener.OnBlack(info);
            }
        }
    }

    class ViewHolder {

        ImageView head; // 头像
        TextView tvName; // 名字
        ImageView ivBlack; // 取消黑名单

    }

    public interface OnBlackListener {
        public void OnBlack(BlackListInfo info);
    }

    /**
     * Only one listener is held; a later call to setOnBlackListener replaces it.
     */
    OnBlackListener blackListener;

    public void setOnBlackListener(OnBlackListener listener) {
        blackListener = listener;
    }

}
