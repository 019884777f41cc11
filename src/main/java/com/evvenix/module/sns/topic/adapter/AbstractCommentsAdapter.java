package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.CommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment rows of a post or article: the list, replace/append, and the like animation the
 * rows play. The subclass draws the rows.
 */
public abstract class AbstractCommentsAdapter extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected Animation animation;
    /**
     * The rows come from this list only. Callers' lists are copied into it by addAll, so later
     * changes to those lists do not reach the rows.
     */
    private final List<CommentBean> mList = new ArrayList<CommentBean>();

    public AbstractCommentsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        animation = AnimationUtils.loadAnimation(context, R.anim.up_animate);
    }

    /** Marks the newest row for a fade-in. */
    public abstract void addFadeItem();

    /**
     * Returns the live list, not a copy. Changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<CommentBean> getList() {
        return mList;
    }

    /**
     * A null list empties the rows.
     */
    public void setDataList(List<CommentBean> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing but still refreshes the rows.
     */
    public void addDataList(List<CommentBean> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /** The row count, as a recycler list names it. */
    public int getItemCount() {
        return getCount();
    }

    @Override
    public CommentBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move whenever rows are replaced or added before.
        return position;
    }
}
