/*
 * Lists reservations as rows of view_client_reservation_list_item showing the phone number, the
 * formatted creation time and a status label. typeInit turns the numeric ystatus into the label's
 * text and colour plus the clock and phone icons. Row views are cached in a ViewHolder tag and
 * rebound on each getView. Each bound field is reset there, so recycled rows show only the current
 * item. Tapping the time area hands the row's item to the single OnResItemListener set through
 * setOnResItemListener.
 */
package com.ixtevex.bconsult.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.MainActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.activity.ReservationDetailsActivity;
import com.ixtevex.bconsult.bean.ClientReservationSmallInfo;
import com.ixtevex.bconsult.utils.OnFragmentParamSelectListener;
import com.ixtevex.bconsult.utils.TimeUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 预约适配器
 */
public class ClientReservationSmallAdapter extends BaseAdapter {

    Context mContext;

    List<ClientReservationSmallInfo> mList;

    BitmapUtils mBitmapUtils;

    MainActivity mMainActivity;

    ReservationDetailsActivity mReservationDetailsActivity;

    OnFragmentParamSelectListener mParamListener;

    public ClientReservationSmallAdapter(Context c,
                                         List<ClientReservationSmallInfo> l) {
        mContext = c;
        mList = l;
        mBitmapUtils = new BitmapUtils(c);
    }

    public int getCount() {
        // A null list reports zero rows, so getItem and getView are never asked for a position.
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

        // Inflation and view lookup run only for a new row; a recycled row takes its holder from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_client_reservation_list_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvInteraction = (TextView) convertView
                    .findViewById(R.id.tv_client_res_item_interaction);
            mViewHolder.ivTime = (ImageView) convertView
                    .findViewById(R.id.iv_client_res_item_time);
            mViewHolder.tvCall = (TextView) convertView
                    .findViewById(R.id.tv_client_res_item_call);
            mViewHolder.tvStauts = (TextView) convertView
                    .findViewById(R.id.tv_client_res_item_stauts);
            mViewHolder.ivCall = (ImageView) convertView
                    .findViewById(R.id.tv_client_res_item_call_image);
            mViewHolder.layoutInteraction = (LinearLayout) convertView
                    .findViewById(R.id.layout_client_res_item_interaction);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        ClientReservationSmallInfo d = mList.get(position);

        // 预约
        String tel = d.getTel();

        // A null or empty number shows nothing, so a recycled view does not keep the previous
        // row's number.
        if (tel == null || tel.equals("") || tel.equals(null)) {
            mViewHolder.tvCall.setText("");
        } else {
            mViewHolder.tvCall.setText("" + d.getTel());
        }

        // 预约状态
        typeInit(d, mViewHolder);

        // 互动
        String time = TimeUtil.getShowTime2(Long.parseLong(""+d.getCtime()), "yyyy-MM-dd HH:mm:ss");
        // The time above comes from turning ctime into a string and parsing it as a long, so a
        // null or non-numeric ctime throws NumberFormatException before this row's time is set.
        mViewHolder.tvInteraction.setText("" + time);
        // A new listener per bind carries this row's item, so a recycled row reports the item it
        // now shows.
        mViewHolder.layoutInteraction
                .setOnClickListener(new ClientResItemOnClickListener(d));

        return convertView;
    }

    /**
     * Maps ystatus to a label, a colour and two icons. Integer.parseInt throws
     * NumberFormatException on a null or non-numeric status. Only codes 0 to 5 and 7 restyle the
     * row. Any other code, such as 6, clears them, so a reused row keeps nothing of its last status.
     */
    private void typeInit(ClientReservationSmallInfo d, ViewHolder mViewHolder) {
        int type = Integer.parseInt(d.getYstatus());
        // Example: ystatus "3" parses to 3 and selects the 客户爽约 label on type_drak_pink with the
        // dark pink clock and phone icons; "8" reaches default and clears them.
        switch (type) {

            // Each numbered case sets the same four properties: the label text, its background
            // colour and both icon backgrounds. Moving between any two codes therefore replaces
            // the whole style.
            case 0:
                // 未回执
                mViewHolder.tvStauts.setText("未回执");
                mViewHolder.tvStauts.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.type_orange));
                // The icons are set as view backgrounds, not as image sources;
                // setBackgroundDrawable is the older name of setBackground.
                mViewHolder.ivTime.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_clock_time_orange));
                mViewHolder.ivCall.setBackgroundDrawable(mContext
                        .getResources().getDrawable(R.drawable.ic_phone_orange));
                break;
            case 1:
                // 预约成功
                mViewHolder.tvStauts.setText("预约成功");
                mViewHolder.tvStauts.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.type_pink));
                mViewHolder.ivTime.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_clock_time_pink));
                mViewHolder.ivCall.setBackgroundDrawable(mContext
                        .getResources().getDrawable(R.drawable.ic_phone_pink));
                break;
            case 2:
                // 面诊成功
                mViewHolder.tvStauts.setText("面诊成功");
                mViewHolder.tvStauts.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.type_green));
                mViewHolder.ivTime.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_clock_time_green));
                mViewHolder.ivCall.setBackgroundDrawable(mContext
                        .getResources().getDrawable(R.drawable.ic_phone_green));
                break;
            case 3:
                // 客户爽约
                mViewHolder.tvStauts.setText("客户爽约");
                mViewHolder.tvStauts.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.type_drak_pink));
                mViewHolder.ivTime.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_clock_time_dark_pink));
                mViewHolder.ivCall.setBackgroundDrawable(mContext
                        .getResources().getDrawable(R.drawable.ic_phone_dark_pink));
                break;
            case 4:
                // 预约失败
                mViewHolder.tvStauts.setText("预约失败");
                mViewHolder.tvStauts.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.type_purple));
                mViewHolder.ivTime.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_clock_time_purple));
                mViewHolder.ivCall.setBackgroundDrawable(mContext
                        .getResources().getDrawable(R.drawable.ic_phone_purple));
                break;
            case 5:
                // 手术通过
                mViewHolder.tvStauts.setText("手术通过");
                mViewHolder.tvStauts.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.type_blue));
                mViewHolder.ivTime.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_clock_time_blue));
                mViewHolder.ivCall.setBackgroundDrawable(mContext
                        .getResources().getDrawable(R.drawable.ic_phone_blue));
                break;

            case 7:
                // 手术不通过
                mViewHolder.tvStauts.setText("手术不通过");
                mViewHolder.tvStauts.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.type_drak_orange));
                mViewHolder.ivTime.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_clock_time_dark_orange));
                mViewHolder.ivCall.setBackgroundDrawable(mContext
                        .getResources().getDrawable(R.drawable.ic_phone_dark_orange));
                break;
            default:
                mViewHolder.tvStauts.setText("");
                // Colour 0 is ARGB 0x00000000, fully transparent, which removes the status colour.
                mViewHolder.tvStauts.setBackgroundColor(0);
                mViewHolder.ivTime.setBackgroundDrawable(null);
                mViewHolder.ivCall.setBackgroundDrawable(null);
                break;
        }
    }

    /**
     * Holds the item of the row it was bound to, fixed at construction.
     */
    class ClientResItemOnClickListener implements View.OnClickListener {

        ClientReservationSmallInfo info;

        public ClientResItemOnClickListener(ClientReservationSmallInfo i) {
            info = i;
        }

        public void onClick(View v) {
            // getView attaches this listener only to layoutInteraction, so the first case is the
            // one reached; any other view id is ignored.
            switch (v.getId()) {

                case R.id.layout_client_res_item_interaction:
                    // Logs the current listener at error level on every tap, printing "null" when
                    // none is set.
                    Log.e("我点击了Item项",""+resItemListener);
                    // With no listener registered, the tap does nothing beyond the log line.
                    if (resItemListener != null) {
                        resItemListener.OnResItem(info);
                    }
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Holds the six row views looked up once at inflation.
     */
    class ViewHolder {

        TextView tvCall; // 预约电话
        ImageView ivTime; // 预约时间图标
        TextView tvStauts; // 预约结果
        TextView tvInteraction; // 时间
        LinearLayout layoutInteraction; // 点击进入详情
        ImageView ivCall; // 预约 电话图标
    }

    public interface OnResItemListener {
        public void OnResItem(ClientReservationSmallInfo info);

    }

    /**
     * Only one listener is held; a later call to setOnResItemListener replaces the earlier one.
     */
    OnResItemListener resItemListener;

    public void setOnResItemListener(OnResItemListener f) {
        resItemListener = f;
    }
}
