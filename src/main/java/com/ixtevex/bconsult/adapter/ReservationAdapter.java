/*
 * Binds a list of reservation records to list rows, reusing each inflated row through a ViewHolder
 * kept in the row's tag. For each row, getView first lets initTypeColor choose the status label
 * and icon backgrounds from the record's status. It then fills the avatar, name, sex, note,
 * province and formatted time. Every bind attaches a new click listener to the avatar that carries
 * that row's record. The listener forwards clicks to the OnResHeaderListener registered through
 * setOnResHeaderListener, and does nothing while none is set. The list is kept by reference, not
 * copied.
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
import com.ixtevex.bconsult.bean.ReservationInfo;
import com.ixtevex.bconsult.utils.ImageLoader;
import com.ixtevex.bconsult.utils.TimeUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 预约记录
 */
public class ReservationAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports zero rows, so getView is never asked to bind one.
     */
    List<ReservationInfo> mList;
    /**
     * Stays null until setOnResHeaderListener is called; every click checks it before forwarding.
     */
    OnResHeaderListener headerListener;

    Context mContext;

    /**
     * Loads avatar images from their URL into the row's ImageView in getView.
     */
    BitmapUtils mBitmapUtils;
    ImageLoader mImageLoader;

    public ReservationAdapter(Context ctx, List<ReservationInfo> list) {
        mContext = ctx;
        mList = list;

        mBitmapUtils = new BitmapUtils(ctx);
        mImageLoader = new ImageLoader(ctx);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to a record and shift when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // child views are looked up once and cached in a new holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_reservation_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvReservationStatus = (TextView) convertView.findViewById(R.id.tv_reservation_status);
            viewHolder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header_ra);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name_ra);
            viewHolder.tvSex = (TextView) convertView.findViewById(R.id.tv_sex_ra);
            viewHolder.tvQuestionContent = (TextView) convertView.findViewById(R.id.tv_question_content_ra);
            viewHolder.tvProvince = (TextView) convertView.findViewById(R.id.tv_province_ra);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_ra);
            viewHolder.ivLandmark = (ImageView) convertView.findViewById(R.id.iv_landmark);
            viewHolder.ivClockTime = (ImageView) convertView.findViewById(R.id.iv_clock_time);
            // Storing the holder in the tag lets recycled rows skip every findViewById call in the
            // else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows still hold the previous record's content, so every field below is set on
        // each bind.
        ReservationInfo info = mList.get(position);

        // 设置数据
        initTypeColor(info, viewHolder);
        // Null is folded into "" so one check covers both cases; a null or empty URL shows the
        // default client drawable. Without that branch, a recycled row would keep the previous
        // row's avatar.
        String head = info.getHeadurl() != null ? info.getHeadurl() : "";
        if (!"".equals(head)) {
            mBitmapUtils.display(viewHolder.ivHeader, head);
        } else {
            viewHolder.ivHeader.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_header_client));
        }
        // Concatenating with "" turns a null name into the text "null" instead of failing.
        viewHolder.tvUserName.setText(info.getName() + "");
        // Only the value "1" shows as male; any other value, including null (which becomes
        // "null"), shows as female with the woman colour.
        String sex = info.getSex() + "";
        if ("1".equals(sex)) {
            viewHolder.tvSex.setText("男");
            viewHolder.tvSex.setTextColor(mContext.getResources().getColor(R.color.man_color));
        } else {
            viewHolder.tvSex.setText("女");
            viewHolder.tvSex.setTextColor(mContext.getResources().getColor(R.color.woman_color));
        }
        viewHolder.tvQuestionContent.setText(info.getNote() + "");
        viewHolder.tvProvince.setText(info.getProvince() + "");
        viewHolder.tvProvince.setTextColor(Color.GRAY);
        // ctime is turned into a string and parsed as a long, so a null or non-numeric value
        // throws NumberFormatException. The resulting number is formatted with the pattern given
        // here.
        String time = TimeUtil.getShowTime2(Long.parseLong(info.getCtime() + ""), "yyyy-MM-dd HH:mm:ss");
        viewHolder.tvTime.setText(time + "");
        // 设置监听
        viewHolder.ivHeader.setOnClickListener(new OnHeaderClickListener(info));

        return convertView;
    }

    /**
     * 设置头像点击监听
     */
    public void setOnResHeaderListener(OnResHeaderListener headerListener) {
        // Only the field is stored; OnHeaderClickListener reads it when a click happens, so a
        // listener set after rows were bound still takes effect.
        this.headerListener = headerListener;
    }

    // 设置预约状态背景色
    private void initTypeColor(ReservationInfo info, ViewHolder viewHolder) {
        // The status is compared as text. The values "0" to "5" and "7" each set the label text,
        // the label background and both icon backgrounds. Anything else, including "6" and null
        // (which becomes "null"), only sets the label text to 全部.
        String status = info.getYstatus() + "";
        if (status.equals("0")) {
            viewHolder.tvReservationStatus.setText("未回执");
            viewHolder.tvReservationStatus.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.status_not_receipt_bg));
            viewHolder.ivLandmark.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.ic_landmark_orange));
            viewHolder.ivClockTime.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.ic_clock_time_orange));
        } else if (status.equals("1")) {
            viewHolder.tvReservationStatus.setText("预约成功");
            viewHolder.tvReservationStatus.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.status_reservation_success_bg));
            viewHolder.ivLandmark.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.ic_landmark_pink));
            viewHolder.ivClockTime.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.ic_clock_time_pink));
        } else if (status.equals("2")) {
            viewHolder.tvReservationStatus.setText("面诊成功");
            viewHolder.tvReservationStatus.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.status_appoint_success_bg));
            viewHolder.ivLandmark.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.ic_landmark_green));
            viewHolder.ivClockTime.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.ic_clock_time_green));
        } else if (status.equals("3")) {
            viewHolder.tvReservationStatus.setText("客户爽约");
            viewHolder.tvReservationStatus.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.status_appoint_break_bg));
            viewHolder.ivLandmark.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.ic_landmark_dark_pink));
            viewHolder.ivClockTime.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.ic_clock_time_dark_pink));
        } else if (status.equals("4")) {
            viewHolder.tvReservationStatus.setText("预约失败");
            viewHolder.tvReservationStatus.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.status_reservation_failed_bg));
            viewHolder.ivLandmark.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.ic_landmark_purple));
            viewHolder.ivClockTime.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.ic_clock_time_purple));
        } else if (status.equals("5")) {
            viewHolder.tvReservationStatus.setText("手术通过");
            viewHolder.tvReservationStatus.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.status_yes_participate_bg));
            viewHolder.ivLandmark.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.ic_landmark_blue));
            viewHolder.ivClockTime.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.ic_clock_time_blue));
        } else if (status.equals("7")) {
            viewHolder.tvReservationStatus.setText("手术不通过");
            viewHolder.tvReservationStatus.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.status_no_participate_bg));
            viewHolder.ivLandmark.setBackgroundDrawable(mContext.getResources().
                    getDrawable(R.drawable.ic_landmark_dark_orange));
            viewHolder.ivClockTime.setBackgroundDrawable(mContext.getResources().
                    getDrawable(R.drawable.ic_clock_time_dark_orange));
        } else {
            viewHolder.tvReservationStatus.setText("全部");
        }
    }

    /**
     * Holds one row's child views, filled once when the row is inflated and reused for every
     * record shown in that row afterwards.
     */
    class ViewHolder {
        TextView tvReservationStatus;
        ImageView ivHeader;
        TextView tvUserName;
        TextView tvSex;
        TextView tvQuestionContent;
        TextView tvProvince;
        TextView tvTime;
        TextView tvUnreadCount;
        ImageView ivLandmark;
        ImageView ivClockTime;
    }

    /**
     * 头像点击监听
     */
    class OnHeaderClickListener implements View.OnClickListener {

        /**
         * The record bound when the listener was created, passed to the callback on click.
         */
        ReservationInfo info;

        public OnHeaderClickListener(ReservationInfo item) {
            this.info = item;
        }

        @Override
        public void onClick(View v) {
            // The id check passes because this listener is attached only to the avatar view with
            // that id.
            if (v.getId() == R.id.iv_header_ra && headerListener != null) {
                headerListener.OnResHeader(info);
            }
        }
    }

    /**
     * 头像点击监听
     */
    public interface OnResHeaderListener {

        /**
         * Called on the UI thread with the record of the clicked row.
         */
        public void OnResHeader(ReservationInfo info);
    }
}
