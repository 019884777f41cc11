/*
 * Adapts a list of GoodsPartInTimeBean for a ListView, with each row showing a time and a count
 * formatted through a string resource. It reuses recycled rows through a view holder kept in the
 * view's tag.
 */
package com.evvenix.wallet.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsPartInTimeBean;

import java.util.List;

class PartInTimeAdapter extends BaseAdapter {

    /**
     * Null until setDataList is called, and getCount reports 0 rows while it is null. setDataList
     * does not notify, so the caller must call notifyDataSetChanged.
     */
    private List<GoodsPartInTimeBean> mDataList;

    private Context mContext;

    public PartInTimeAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataList(List<GoodsPartInTimeBean> dataList) {
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartInViewHolder holder;
        // Inflates and looks up the two TextViews only for a new row. A recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new PartInViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_partin_time, null);
            holder.mCountsTv = (TextView) convertView.findViewById(R.id.partin_counts);
            holder.mTimeTv = (TextView) convertView.findViewById(R.id.partin_time);

            convertView.setTag(holder);
        } else {
            holder = (PartInViewHolder) convertView.getTag();
        }

        GoodsPartInTimeBean bean = mDataList.get(position);
        // Null entries are skipped and set no text.
        if (bean != null) {
            holder.mTimeTv.setText(bean.getRaid_time());
            // The count is passed as an Integer into the wallet_cur_record_counts format string.
            holder.mCountsTv.setText(String.format(mContext.getResources().getString(R.string.wallet_cur_record_counts),
                    Integer.valueOf(bean.getRaid_num())));
        }
        return convertView;
    }

    class PartInViewHolder {
        TextView mTimeTv;

        TextView mCountsTv;
    }

}
