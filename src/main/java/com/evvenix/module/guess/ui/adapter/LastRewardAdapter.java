/*
 * Shows a player's past reward periods, one row per LastRewardBean with the period dates, rank
 * text, profit, reward and a marker for settled rewards. The list starts empty, and setListData
 * swaps in a new one without refreshing, so callers call notifyDataSetChanged themselves. Rows are
 * recycled through the Holder tag.
 */
package com.evvenix.module.guess.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.LastRewardBean;

import java.util.ArrayList;
import java.util.List;

public class LastRewardAdapter extends BaseAdapter {
    private Context mContext;
    private List<LastRewardBean> mLastRewardList = new ArrayList<LastRewardBean>();

    public LastRewardAdapter(Context context) {
        super();
        mContext = context;
    }

    /**
     * A null argument is ignored and the previous list kept, so the field stays non-null for
     * getCount and getView.
     */
    public void setListData(List<LastRewardBean> lastRewardList) {
        if (lastRewardList != null) {
            mLastRewardList = lastRewardList;
        }
    }

    @Override
    public int getCount() {
        return mLastRewardList == null ? 0 : mLastRewardList.size();
    }

    @Override
    public Object getItem(int positon) {
        return mLastRewardList == null ? positon : mLastRewardList.get(positon);
    }

    @Override
    public long getItemId(int positon) {
        return positon;

    }

    @Override
    public View getView(int positon, View convertView, ViewGroup viewGroup) {

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_last_reward, null);

            holder.dateTv = (TextView) convertView.findViewById(R.id.last_reward_date);
            holder.rankTv = (TextView) convertView.findViewById(R.id.last_reward_rank);
            holder.winTv = (TextView) convertView.findViewById(R.id.last_reward_win);
            holder.qbTv = (TextView) convertView.findViewById(R.id.last_reward_qb);
            holder.sendedImage = (ImageView) convertView.findViewById(R.id.last_reward_sended);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (mLastRewardList != null) {
            LastRewardBean bean = mLastRewardList.get(positon);
            if (bean != null) {
                String startStr = bean.getStart_date();
                String endStr = bean.getEnd_date();
                // The date line comes from the guess_last_reward_to string resource, with the
                // start date as the first format argument and the end date as the second.
                holder.dateTv.setText(String.format(mContext.getResources().getString(R.string.guess_last_reward_to), startStr, endStr));
                holder.rankTv.setText(bean.getRank_read());
                holder.winTv.setText(bean.getProfit());
                holder.qbTv.setText(bean.getReward());
                // Only a settle flag of exactly "1" shows the sent marker; both branches set
                // visibility, so a recycled row does not keep the marker from another period.
                if ("1".equals(bean.getSettle_flag())) {
                    holder.sendedImage.setVisibility(View.VISIBLE);
                } else {
                    holder.sendedImage.setVisibility(View.GONE);
                }
            }

        }

        return convertView;

    }

    class Holder {
        /**
         * 日期
         */
        TextView dateTv;
        /**
         * 排名
         */
        TextView rankTv;
        /**
         * 盈利
         */
        TextView winTv;
        /**
         * 奖励
         */
        TextView qbTv;

        /**
         * Marker shown only for settled periods.
         */
        ImageView sendedImage;
    }
}
