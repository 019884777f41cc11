/*
 * Feeds a list of PlatformDetailBean to an AdapterView. getView inflates a cell only when no
 * recycled one is given, then fills the icon and name from the bean at that position. setData
 * swaps the list and redraws. setItemView must come before the first cell is made, because
 * recycled cells keep the layout they were inflated with.
 */
package com.evvenix.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.R;
import com.evvenix.model.PlatformDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the share panel's grid: each entry's icon and Chinese name. A screen may give its
 * own cell layout (with the same two ids); 0 keeps the default one.
 */
public class ShareItemAdapter extends BaseAdapter {

    private Context mContext;
    private int mItemView;
    /**
     * Starts empty and is never null, so getCount returns 0 before setData.
     */
    private List<PlatformDetailBean> mData = new ArrayList<PlatformDetailBean>();

    public ShareItemAdapter(Context context) {
        mContext = context;
    }

    public void setItemView(int itemView) {
        mItemView = itemView;
    }

    public void setData(List<PlatformDetailBean> data) {
        // The caller's list itself is kept, not copied, so later changes to it show after the next
        // notify.
        mData = data == null ? new ArrayList<PlatformDetailBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PlatformDetailBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, with no stable id per entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    mItemView != 0 ? mItemView : R.layout.share_item_view, parent, false);
        }
        PlatformDetailBean bean = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.share_item_icon);
        TextView name = (TextView) convertView.findViewById(R.id.share_item_name);
        // An icon of 0 means none; the image is cleared so a recycled cell doesn't keep the
        // previous entry's icon.
        if (bean.getPlatformIcon() != 0) {
            icon.setImageResource(bean.getPlatformIcon());
        } else {
            icon.setImageDrawable(null);
        }
        name.setText(bean.getNameCh());
        return convertView;
    }
}
