/*
 * Binds items to rows showing an image and a name. The picture is loaded from each item's exinfo
 * through ImageLoader, and theme colors are applied again on every bind. setmList swaps the list
 * and redraws.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.ViewHolder;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Album_Adapter01 extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 数据列表
     */
    private List<AListViewOneBean.AListViewOneItemBean> mList;

    /**
     * The raw list is stored as given, and its elements are cast to the item bean on access.
     */
    public Album_Adapter01(Context context, @SuppressWarnings("rawtypes") List list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // Requires a non-null list.
        return mList.size();
    }

    @Override
    public AListViewOneBean.AListViewOneItemBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the reference, not a copy, and redraws at once.
     */
    public void setmList(List<AListViewOneBean.AListViewOneItemBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Inflates with a null root; child views are then found through the shared ViewHolder.get
        // helper.
        if (v == null) {
            // 填充器 root是当前所要显示的layout布局
            v = LayoutInflater.from(mContext).inflate(R.layout.g1_adapter_one_item_view, null);
        }
        AListViewOneBean.AListViewOneItemBean bean = mList.get(position);
        TextView textView = ViewHolder.get(v, R.id.title);
        ImageView imageView = ViewHolder.get(v, R.id.img);
        // Without exinfo or a picture no load starts, and the recycled row's image is cleared.
        if (bean.getExinfo() != null && !TextUtils.isEmpty(bean.getExinfo().getPic())) {
            ImageLoader.getInstance().displayImage(bean.getExinfo().getPic(), imageView, GlobalDefine.emptyOption);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageDrawable(null);
        }
        // The name is set on every bind, so a recycled row always gets the new item's text.
        textView.setText(bean.getName());
        // Divider l_2, image backdrop b_1, text background b_2 and text color t_3 are applied on
        // each bind so recycled rows follow the current theme.
        ThemeUtil.setBackGroundColor(R.attr.l_2, v.findViewById(R.id.line));
        ThemeUtil.setBackGroundColor(R.attr.b_1, v.findViewById(R.id.img_bg));
        ThemeUtil.setBackGroundColor(R.attr.b_2, textView);
        ThemeUtil.setTextColor(R.attr.t_3, textView);

        return v;
    }

}
