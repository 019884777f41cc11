/*
 * Serves a list of beans to an adapter view. The constructor keeps the list, an inflater, the
 * context and a loaded animation for subclasses to use. Count, item and id lookups all read the
 * list through getList(), so an override of getList() changes all three. Each lookup returns 0 or
 * null, without throwing, for a null list or an out-of-range position.
 */
package com.evvenix.support.lib.pullToRefresh.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.lib.pullToRefresh.R;

import java.util.List;

/**
 * 通用ListView数据适配器
 */
public abstract class AbstractAppListAdapter<T extends BaseBean> extends BaseAdapter {

    protected List<T> bean;
    protected LayoutInflater mInflater;
    protected Animation animation;
    protected Context mContext;

    public AbstractAppListAdapter(final Context context, List<T> bean) {
        this.bean = bean;
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        animation = AnimationUtils.loadAnimation(context, R.anim.up_animate);
    }

    @Override
    public int getViewTypeCount() {
        // The adapter contract requires every type returned by getItemViewType to lie in 0 to 3
        // while this returns 4.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void setDataList(List<T> bean, String tag) {


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return convertView;
    }

    public List<T> getList() {
        return bean;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are taken from bean ids rather than positions, which is what makes reporting them as
        // stable hold.
        return true;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (getList() != null) {
            count = getList().size();

        }

        return count;
    }

    @Override
    public T getItem(int position) {
        T cell = null;

        // A negative or too-large position, or a null or empty list, yields null instead of an
        // IndexOutOfBoundsException.
        if (position >= 0 && getList() != null && getList().size() > 0 && position < getList().size()) {
            cell = getList().get(position);
        }

        return cell;
    }

    @Override
    public long getItemId(int position) {
        long itemId = 0l;
        try {

            // Parses the bean's String id as a long, with a null id read as "0". A null list,
            // entry or out-of-range position gives 0. A non-numeric id or a negative position
            // throws, and the empty catch leaves 0, so id "42" gives 42 but "abc" gives 0.
            itemId =
                     (getList() != null && getList().size() > 0 && position < getList().size() && getList().get(position) != null) ? Long
                         .valueOf(getList().get(position).getId() == null ? "0" : getList().get(position).getId()) : 0;
        }
        catch (Exception e) {
        }

        return itemId;
    }

}
