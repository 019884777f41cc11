/*
 * Feeds a list view with one row per past draw record, showing its sequence, reward date, avatar,
 * user name and participation count. The owner hands in the list through setRecordList, and
 * getCount treats a null list as empty. getView binds each row through a view holder kept in the
 * row's tag, so recycled rows skip the findViewById lookups.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsLastRecordBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsLastRecordAdapter extends BaseAdapter {

    private Context mContext;

    private List<GoodsLastRecordBean> mLastRecordList;

    public GoodsLastRecordAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only the reference is stored; the caller must call notifyDataSetChanged for the list to
     * redraw with the new records.
     */
    public void setRecordList(List<GoodsLastRecordBean> recordList) {
        mLastRecordList = recordList;
    }

    @Override
    public int getCount() {
        return mLastRecordList == null ? 0 : mLastRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here, and getItemId returns 0 for every position, so rows cannot be told
        // apart through these two methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LastRecordViewHolder holder = null;

        // Views are inflated and looked up only for a fresh row; a recycled convertView already
        // carries its holder in the tag set below.
        if (convertView == null) {
            holder = new LastRecordViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_goods_last_record, null);
            holder.turnTv = (TextView) convertView
                    .findViewById(R.id.last_record_turn);
            holder.dateTv = (TextView) convertView
                    .findViewById(R.id.last_record_open_date);
            holder.headerIv = (ImageView) convertView
                    .findViewById(R.id.last_record_header);
            holder.userNameTv = (TextView) convertView
                    .findViewById(R.id.last_record_user);
            holder.countTv = (TextView) convertView
                    .findViewById(R.id.last_record_count);

            convertView.setTag(holder);
        } else {
            holder = (LastRecordViewHolder) convertView.getTag();
        }

        GoodsLastRecordBean lastRecordBean = mLastRecordList
                .get(position);
        // A null entry skips all binding and leaves the row's views as they were.
        if (lastRecordBean != null) {
            holder.turnTv.setText(lastRecordBean.getSequence());
            String rewardTime = lastRecordBean.getReward_time();
            // The raw reward time is converted by DateUtils, and the result is filled into the
            // date string resource.
            String rewardDate = DateUtils.translateDateWithTime(rewardTime);
            holder.dateTv
                    .setText(String.format(mContext.getResources().getString(R.string.wallet_last_record_date), rewardDate));
            // 加载头像
            ImageLoader.getInstance().displayImage(lastRecordBean.getAvatar_url(), holder.headerIv, GlobalDefine.avatarImageOption);
            holder.userNameTv.setText(lastRecordBean.getUser_name());
            // The count resource is filled with the raid number, and then 次 is appended after the
            // formatted text.
            holder.countTv.setText(String.format(mContext.getResources().getString(R.string.wallet_last_record_count), lastRecordBean.getRaid_num()) + "次");
        }

        return convertView;
    }

    class LastRecordViewHolder {
        TextView turnTv;
        TextView dateTv;
        ImageView headerIv;
        TextView userNameTv;
        TextView countTv;
    }

}
