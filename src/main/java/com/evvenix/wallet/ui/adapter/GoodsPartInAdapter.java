/*
 * Turns a list of number strings into rows that each show one number in a single text view.
 * setNumberList swaps in the list, getCount treats null as empty, and getView reuses a holder
 * stored in the row tag.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.wallet.R;

import java.util.List;

public class GoodsPartInAdapter extends BaseAdapter {

    private Context mContext;

    private List<String> mNumberList;

    public GoodsPartInAdapter(Context context) {
        mContext = context;
    }

    public void setNumberList(List<String> numberList) {
        this.mNumberList = numberList;
    }

    @Override
    public int getCount() {
        return mNumberList == null ? 0 : mNumberList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; otherwise the position must be below the list size.
        return mNumberList == null ? null : mNumberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NumberViewHolder holder = null;
        if (convertView == null) {

            holder = new NumberViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_record_detail, null);
            holder.numberTv = (TextView) convertView
                    .findViewById(R.id.item_record_detail_number);

            convertView.setTag(holder);

        } else {
            holder = (NumberViewHolder) convertView.getTag();
        }

        String number = mNumberList.get(position);
        // An empty or null number leaves the text unchanged, so a recycled row keeps the number it
        // showed before.
        if (!TextUtils.isEmpty(number)) {
            holder.numberTv.setText(number);
        }

        return convertView;
    }

    class NumberViewHolder {
        TextView numberTv;
    }

}
