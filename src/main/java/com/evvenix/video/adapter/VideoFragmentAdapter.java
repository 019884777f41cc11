/*
 * Serves as the base adapter for the video lists, holding a list of BaseBean items together with
 * an inflater and context for subclasses. getCount and getItem guard against a null list or an
 * out-of-range position. setVideoList swaps in the caller's list and addVideoList appends to it;
 * both then refresh the view.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class VideoFragmentAdapter<T extends BaseBean> extends BaseAdapter {
    protected List<T> mBean = new ArrayList<T>();
    protected LayoutInflater mInflater;
    protected Context mContext;

    public VideoFragmentAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {

        return mBean != null ? mBean.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Returns null instead of throwing for a negative position, a position past the end, or an
        // empty or null list.
        return position < 0 || mBean == null || mBean.size() <= 0 || position >= mBean.size() ? null
                : mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        long itemID = 0;
        if (mBean != null && mBean.size() > 0 && position < mBean.size() && mBean.get(position) != null) {
            try {
                // Parses the bean's string id, and a null id counts as "0". A non-numeric id
                // throws inside the try and leaves 0, so "123" gives 123 and "abc" gives 0.
                itemID = Long.valueOf(mBean.get(position).getId() == null ? "0" : mBean.get(position).getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return itemID;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Returns whatever view was passed in, so subclasses must override this to draw rows.
        return convertView;
    }

    public void setVideoList(List<T> list) {
        // Keeps the caller's list object itself, so later changes to it show up after the next
        // refresh. With a null list, getCount reports 0.
        mBean = list;
        notifyDataSetChanged();
    }

    public void addVideoList(List<T> list) {
        mBean.addAll(list);
        notifyDataSetChanged();
    }

}
