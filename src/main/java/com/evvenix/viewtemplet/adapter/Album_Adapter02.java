/*
 * Binds a list of album items to grid cells, each showing a name and a square bordered picture
 * loaded through Universal Image Loader. Items come in through the constructor or through
 * setmList, which also asks any attached list view to redraw, and getView reads them by position.
 * When the list is null or empty, getView returns a placeholder view carrying the album-empty text
 * instead of a cell.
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
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Album_Adapter02 extends BaseAdapter {
    /**
     * Held as an Activity because getView reads its theme attributes, resources and screen
     * metrics.
     */
    private Activity mContext;
    private List<AListViewOneBean.AListViewOneItemBean> mList;

    /**
     * The raw List is stored unchecked, so its elements must be AListViewOneItemBean or getItem
     * and getView fail with a ClassCastException when they read one.
     */
    public Album_Adapter02(Activity mContext, List list) {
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
        // The id is just the position, so ids move when the list is replaced or reordered.
        return position;
    }

    /**
     * Replaces the backing list and notifies observers so visible cells are rebuilt from the new
     * data.
     */
    public void setmList(List<AListViewOneBean.AListViewOneItemBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null or empty list yields a placeholder built afresh on each call, and convertView is
        // not reused in that branch.
        if (mList == null || mList.size() == 0) {
            convertView = EmptyViewUtils
                    .getEmptyView(mContext, mContext.getResources().getString(R.string.album_empty));
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.g1_adapter_two_item_view,
                        null);
            }
            AListViewOneBean.AListViewOneItemBean bean = mList.get(position);
            TextView title = ViewHolder.get(convertView, R.id.title);
            BorderImageView img = ViewHolder.get(convertView, R.id.img);
            // 设置边框属性
            TypedArray a = mContext.obtainStyledAttributes(new int[]{R.attr.b_2});
            img.setColor(a.getColor(0, mContext.getResources().getColor(R.color.b_2)));
            img.setWidth(UiUtils.dip2px(mContext, 2));
            a.recycle();

            // When there is no picture URL the image view is cleared, so a recycled view does not
            // keep the previous item's picture.
            if (bean.getExinfo() != null && !TextUtils.isEmpty(bean.getExinfo().getPic())) {
                ImageLoader.getInstance().displayImage(bean.getExinfo().getPic(), img,
                        GlobalDefine.emptyOption);
            } else {
                ImageLoader.getInstance().displayImage(null, img, GlobalDefine.emptyOption);
            }
            title.setText(bean.getName());
            // The side is a third of the screen width left after 60dp. For example, a 1080px
            // screen at density 3 gives (1080 - 180) / 3 = 300px, set as both width and height so
            // the picture stays square.
            int imgWidth = (int) ((AndroidApiUtils.getScreenWidth(mContext) - 60 * AndroidApiUtils.getDensity(mContext)) / 3);
            ViewGroup.LayoutParams ips = img.getLayoutParams();
            ips.height = imgWidth;
            ips.width = imgWidth;
            img.setLayoutParams(ips);
        }
        return convertView;
    }

}
