/*
 * Feeds a list view with calculation records, one row per CalculateRecordBean, showing a formatted
 * date, the record's number and the user name. The caller hands over a list with setRecordList and
 * then redraws the view. getView inflates item_calculate_record once per recycled row and keeps
 * its three TextViews in a CalculateViewHold stored as the row's tag.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.support.component.util.DateUtils;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.CalculateRecordBean;

import java.util.List;

/**
 * description:计算出结计算Adapter
 */

public class NumberCalculateAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * The caller's list is kept by reference, not copied, so later changes to that list show up at
     * the next redraw.
     */
    private List<CalculateRecordBean> mRecordList;

    public NumberCalculateAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only swaps the reference; the caller must still call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setRecordList(List<CalculateRecordBean> recordList) {
        mRecordList = recordList;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as zero rows, so getView is not asked for any position.
        return mRecordList == null ? 0 : mRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordList == null ? null : mRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalculateViewHold holder;
        // A null convertView means no row is free for reuse; otherwise the holder built when that
        // row was first inflated comes back from its tag.
        if (convertView == null) {
            holder = new CalculateViewHold();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_calculate_record, null);
            holder.dateTv = (TextView) convertView.findViewById(R.id.item_calculate_date);
            holder.timeTv = (TextView) convertView.findViewById(R.id.item_calculate_date_num);
            holder.userTv = (TextView) convertView.findViewById(R.id.item_calculate_user);
            convertView.setTag(holder);
        } else {
            holder = (CalculateViewHold) convertView.getTag();
        }

        // A null entry sets no text, so a recycled row keeps the texts it showed for its previous
        // position.
        CalculateRecordBean bean = mRecordList.get(position);
        if (bean != null) {

            // getTime is passed to DateUtils.translateDateMill, and the string it returns is shown
            // as the row date.
            String date = DateUtils.translateDateMill(bean.getTime());
            holder.dateTv.setText(date);
            holder.timeTv.setText(bean.getNumber());
            holder.userTv.setText(bean.getUser_name());
        }
        return convertView;
    }

    class CalculateViewHold {
        TextView dateTv;
        TextView timeTv;
        TextView userTv;
    }

}
