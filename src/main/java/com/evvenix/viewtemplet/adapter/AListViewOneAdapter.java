/*
 * Binds album beans to list rows, reusing recycled rows and reapplying theme colors on every bind.
 * The cover is loaded through the shared ImageLoader only when the bean's extra info holds a
 * non-empty picture address; otherwise the image is cleared.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.ViewHolder;
import com.evvenix.base.ThemeUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The album list: each row is the album's cover and name.
 */
public class AListViewOneAdapter extends BaseAdapter {
    private Activity mContext;
    private List<AListViewOneBean.AListViewOneItemBean> mList;

    public AListViewOneAdapter(Activity context, List<AListViewOneBean.AListViewOneItemBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getItem and getView are never reached with it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AListViewOneBean.AListViewOneItemBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.vt_alistviewone_item, parent, false);
        }
        AListViewOneBean.AListViewOneItemBean bean = mList.get(position);
        TextView title = ViewHolder.get(v, R.id.title);
        ImageView img = ViewHolder.get(v, R.id.img);
        title.setText(bean.getName());
        ThemeUtil.setTextColor(R.attr.t_3, title);
        // Text and background colors are set on every bind, so recycled rows follow the current
        // theme.
        ThemeUtil.setBackGroundColor(R.attr.b_2, v);
        if (bean.getExinfo() != null && !TextUtils.isEmpty(bean.getExinfo().getPic())) {
            ImageLoader.getInstance().displayImage(bean.getExinfo().getPic(), img, GlobalDefine.emptyOption);
        } else {
            // Cancelling first keeps an earlier load for this recycled view from filling the image
            // after it has been cleared.
            ImageLoader.getInstance().cancelDisplayTask(img);
            img.setImageDrawable(null);
        }
        return v;
    }
}
