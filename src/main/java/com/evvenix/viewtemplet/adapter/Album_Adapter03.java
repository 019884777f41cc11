/*
 * Binds album items to cells that show a name and a square bordered picture, each side a quarter
 * of the screen width left after 75dp. Items come from the constructor or from setmList, which
 * notifies observers so the view redraws, and getView reads them by position while reusing
 * convertView when one is passed in. getView has no empty-list branch, so it relies on position
 * lying inside the list.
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
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Album_Adapter03 extends BaseAdapter {
    private Activity mContext;
    private List<AListViewOneBean.AListViewOneItemBean> mList;

    /**
     * The raw List is stored unchecked, and its elements must be AListViewOneItemBean for getItem
     * and getView to work.
     */
    public Album_Adapter03(Activity mContext, List list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public int getCount() {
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
     * Swaps in the new list and notifies observers so cells are rebuilt.
     */
    public void setmList(List<AListViewOneBean.AListViewOneItemBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.g1_adapter_three_item_view,null);
        }
        AListViewOneBean.AListViewOneItemBean bean = mList.get(position);
        TextView title = ViewHolder.get(convertView, R.id.title);
        BorderImageView img = ViewHolder.get(convertView, R.id.img);
        // 设置边框属性
        TypedArray a = mContext.obtainStyledAttributes(new int[]{R.attr.b_2});
        img.setColor(a.getColor(0, mContext.getResources().getColor(R.color.b_2)));
        img.setWidth(UiUtils.dip2px(mContext, 2));
        a.recycle();

        // When there is no picture URL the image load is skipped and the recycled view is cleared.
        if (bean.getExinfo() != null && !TextUtils.isEmpty(bean.getExinfo().getPic())) {
            ImageLoader.getInstance().displayImage(bean.getExinfo().getPic(), img,
                    GlobalDefine.emptyOption);
        } else {
            // Cancelling first stops an earlier request still bound to this reused view from
            // setting its picture after the view has been cleared.
            ImageLoader.getInstance().cancelDisplayTask(img);
            img.setImageDrawable(null);
        }
        title.setText(bean.getName());
        // For example, a 1080px screen at density 3 gives (1080 - 225) / 4 = 213.75, which the int
        // cast truncates to 213px for both sides.
        int imgWidth = (int) ((AndroidApiUtils.getScreenWidth(mContext) - 75 * AndroidApiUtils.getDensity(mContext)) / 4);
        ViewGroup.LayoutParams ips = img.getLayoutParams();
        ips.height = imgWidth;
        ips.width = imgWidth;
        img.setLayoutParams(ips);
        return convertView;
    }
}
