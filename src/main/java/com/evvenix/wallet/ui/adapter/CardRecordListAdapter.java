/*
 * Adapter for prop records. Each row shows a description, a formatted time and a signed count
 * coloured by direction. The caller supplies rows with setData and then calls notifyDataSetChanged
 * itself.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.CardRecordBean;

import java.util.List;

/**
 * Rows of the prop record: what was gained (+) or used (-), how many, when.
 */
public class CardRecordListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CardRecordBean.CardDetailBean> mData;

    public CardRecordListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the list reference without notifying the view. A null list gives zero rows.
     */
    public void setData(List<CardRecordBean.CardDetailBean> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent. tv_game is hidden only when a row is created, so recycled
            // rows keep it hidden.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_record, null);
            convertView.findViewById(R.id.tv_game).setVisibility(View.GONE);
        }
        CardRecordBean.CardDetailBean bean = mData.get(position);
        TextView count = (TextView) convertView.findViewById(R.id.tv_count);
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(bean.getDesc());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(DateUtils.translateDateWithTime(bean.getCreate_time()));
        // An in_or_ex of 1 counts as a gain, shown as "+3" in one colour. Any other value is shown
        // as a loss, "-3", in the other colour.
        if (1 == bean.getIn_or_ex()) {
            count.setText("+" + bean.getCount());
            ThemeUtil.setTextColor(R.attr.t_7, count);
        } else {
            count.setText("-" + bean.getCount());
            ThemeUtil.setTextColor(R.attr.t_19_2, count);
        }
        return convertView;
    }
}
