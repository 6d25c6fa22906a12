/*
 * Lists consultation items as rows of view_client_consult_list_item, each showing the note, an
 * optional category, the formatted creation time and the getHsnread value. Row views are found
 * once per new row and cached in a ViewHolder tag. Tapping a row starts DialogueActivity with the
 * item's id and uid as the "id" and "uid" extras, taken from a listener built at bind time.
 */
package com.ixtevex.bconsult.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.DialogueActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.ClientConsultSmallInfo;
import com.ixtevex.bconsult.utils.TimeUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 咨询适配器
 */
public class ClientConsultSmallAdapter extends BaseAdapter {

    Context mContext;

    List<ClientConsultSmallInfo> mList;

    BitmapUtils mBitmapUtils;

    /**
     * Each getView overwrites these with the row just bound, so they hold only the last bound
     * row's values; the click listener keeps its own copies and does not read them.
     */
    String id;
    String uid;

    public ClientConsultSmallAdapter(Context c,
                                     List<ClientConsultSmallInfo> l) {
        mContext = c;
        mList = l;
        mBitmapUtils = new BitmapUtils(c);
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

        // Inflation and view lookup run only for a new row; a recycled row takes its holder from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_client_consult_list_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvClientConsultItemNote = (TextView) convertView //标题
                    .findViewById(R.id.tv_client_consult_item_note);
            mViewHolder.tvClientConsultCategory = (TextView) convertView //分类
                    .findViewById(R.id.tv_client_consult_category);
            mViewHolder.tvClientInteractionItemRight = (TextView) convertView //时间
                    .findViewById(R.id.tv_client_interaction_item_right);
             mViewHolder.tvClientInteractionItemTip = (TextView) convertView //提示
                    .findViewById(R.id.tv_client_interaction_item_tip);
            mViewHolder.layoutClientInteraction = (RelativeLayout) convertView //点击
                    .findViewById(R.id.layout_client_interaction);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        ClientConsultSmallInfo d = mList.get(position);

        id = d.getId();
        uid = d.getUid();

        // A new listener per bind captures this row's id and uid, so a recycled row opens the item
        // it currently shows.
        mViewHolder.layoutClientInteraction.setOnClickListener(new RelOnclickListener(id, uid));

        // String concatenation shows a null note as the text "null".
        mViewHolder.tvClientConsultItemNote //标题
                .setText(""
                        + d.getNote());

        String type = d.getCategoryname();

        // The category shows only when it is non-null, non-empty and not the literal text "null";
        // otherwise it is hidden with GONE so a recycled row drops the previous category.
        if (type != null && !type.equals("") && !type.equals(null) && !type.equals("null")) {  //分类
            mViewHolder.tvClientConsultCategory
                    .setText(type);
            mViewHolder.tvClientConsultCategory.setVisibility(View.VISIBLE);
        }else {
            mViewHolder.tvClientConsultCategory.setVisibility(View.GONE);
        }

        // ctime is turned into a string and parsed as a long, so a null ctime becomes "null" and,
        // like any non-numeric value, makes parseLong throw NumberFormatException.
        String time = TimeUtil.getShowTime2(Long.parseLong(""+d.getCtime()), "yyyy-MM-dd HH:mm:ss");
        mViewHolder.tvClientInteractionItemRight //时间
                .setText(""
                        + time);

        // The getHsnread value is shown as it comes, with null appearing as "null".
        mViewHolder.tvClientInteractionItemTip //提示
                .setText(""
                        + d.getHsnread());


        return convertView;
    }


    // 跳转互动详情
    class RelOnclickListener implements View.OnClickListener {

        String id;
        String uid;

        public RelOnclickListener(String id, String uid) {
            this.id = id;
            this.uid = uid;
        }

        /**
         * Starts the activity through the adapter's context; both extras are Strings captured when
         * the row was bound.
         */
        public void onClick(View v) {
            Intent relIntent = new Intent(mContext, DialogueActivity.class);
            relIntent.putExtra("id", id);
            relIntent.putExtra("uid", uid);
            mContext.startActivity(relIntent);
        }
    }

    class ViewHolder {

        TextView tvClientConsultCategory;
        TextView tvClientConsultItemNote;
        TextView tvClientInteractionItemRight;
        TextView tvClientInteractionItemTip;
        RelativeLayout layoutClientInteraction;

    }
}
