/*
 * Binds topics to grid cells with a bordered square cover and a title, sized to fit four per row.
 * Each getView applies the b_2 theme border at 2 dp and loads the recommend cover through
 * ImageLoader. When a topic has no cover, getView cancels any pending load and clears the
 * drawable. Finally it resizes the image's existing layout params to the computed side.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.ViewHolder;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.view.BorderImageView;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.viewtemplet.bean.TopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专辑详情--adapter--四个一行
 * 
 */
public class AlbumDetail_Adapter03 extends BaseAdapter {
    /**
     * Filled from a raw list, so each element is only cast to TopicBean on access.
     */
    private List<TopicBean> mList;
    private Activity mContext;

    /** 获取数据 */
    public AlbumDetail_Adapter03(Activity context, @SuppressWarnings("rawtypes") List list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public TopicBean getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // 填充器 root是当前所要显示的layout布局
            v = LayoutInflater.from(mContext).inflate(R.layout.g1_adapter_three_item_view, null);
        }
        // Elements that are not TopicBean throw ClassCastException here.
        TopicBean bean = mList.get(position);
        TextView textView = ViewHolder.get(v, R.id.title);
        BorderImageView imageView = ViewHolder.get(v, R.id.img);
        // Falls back to R.color.b_2 when the theme lacks the attribute; the array is recycled
        // after the color is read.
        TypedArray divierColor = mContext.obtainStyledAttributes(new int[] { R.attr.b_2 });
        imageView.setColor(divierColor.getColor(0, mContext.getResources().getColor(R.color.b_2)));
        imageView.setWidth(UiUtils.dip2px(mContext, 2));
        divierColor.recycle();
        // With an empty cover no load starts, and the recycled view's image is cleared.
        if (bean != null && !TextUtils.isEmpty(bean.getRecommendCover())) {
            ImageLoader.getInstance().displayImage(bean.getRecommendCover(), imageView, GlobalDefine.emptyOption);
        } else {
            // Cancelling first stops an older load from finishing later and overwriting the
            // cleared image.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageDrawable(null);
        }

        // A null bean keeps the previous title text.
        if (bean != null) {
            textView.setText(bean.getTitle());
        }
        // Side = (screen width − 75 dp) / 4. For example, 1080 px at density 3 gives (1080 − 225)
        // / 4 = 213.75, cast down to 213 px.
        int width = (int) ((AndroidApiUtils.getScreenWidth(mContext) - 25 * 3 * AndroidApiUtils.getDensity(mContext)) / 4);

        android.view.ViewGroup.LayoutParams lps = imageView.getLayoutParams();
        lps.height = width;
        lps.width = width;
        imageView.setLayoutParams(lps);

        return v;
    }

}
