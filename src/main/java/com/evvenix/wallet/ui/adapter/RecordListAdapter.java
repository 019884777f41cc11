/*
 * Shows coin records as rows with a description, a creation time, an amount signed by direction
 * and an optional game name. Data arrives through setData; getView inflates layout_item_record per
 * recycled row and keeps its four TextViews in a ViewHolder tag. The amount colour comes from
 * theme attributes through ThemeUtil, so it follows the current theme.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.CoinRecordItemBean;

import java.util.List;

public class RecordListAdapter extends BaseAdapter {

    private Context mContext;

    private List<CoinRecordItemBean> mData;

    public RecordListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the caller's list by reference; the caller must notify the adapter after changing it.
     */
    public void setData(List<CoinRecordItemBean> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0 for every position, so click handlers have to
        // read their own copy of the data by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_record, null);

            holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.game = (TextView) convertView.findViewById(R.id.tv_game);
            holder.count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CoinRecordItemBean bean = mData.get(position);
        if (bean != null) {
            holder.desc.setText(bean.getDesc());

            // If time formatting throws, the time text is not updated and keeps whatever a
            // recycled row last showed.
            try {
                holder.time.setText(DateUtils.translateDateWithTime(bean.getCreate_time()));
            } catch (Exception e) {

            }

            StringBuffer sb = new StringBuffer();
            // An in_or_ex of 1 means the coins came in: "+" with colour attr t_7. Any other value
            // gives "-" with t_19_2. For example, a count of 50 shows as "+50" or "-50".
            if (1 == bean.getIn_or_ex()) {
                sb.append("+");
                ThemeUtil.setTextColor(R.attr.t_7,holder.count);
            } else {
                sb.append("-");
                ThemeUtil.setTextColor(R.attr.t_19_2,holder.count);
            }
            sb.append(bean.getCount());
            holder.count.setText(sb.toString());

            // Visibility is set on both branches because recycled rows may carry the other state;
            // GONE also drops the empty game line from the layout.
            if (!TextUtils.isEmpty(bean.getGame_name())) {
                holder.game.setVisibility(View.VISIBLE);
                holder.game.setText(bean.getGame_name());
            } else {
                holder.game.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        private TextView desc;
        private TextView game;
        private TextView count;
        private TextView time;
    }

}
