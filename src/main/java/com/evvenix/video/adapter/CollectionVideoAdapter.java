/*
 * Fills a list of collected videos from VideoSubTagBean items held in the base adapter's mBean.
 * Each row shows a rounded cover, the item's name and its update time, all taken from the bean and
 * its exinfo. Rows are recycled through a ViewHolder stored as the view's tag, and the title color
 * is reapplied on every bind so that recycled rows follow the current theme.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.video.R;
import com.evvenix.video.bean.VideoSubTagBean;
import com.evvenix.video.bean.VideoSubTagExinfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CollectionVideoAdapter extends VideoFragmentAdapter<VideoSubTagBean> {
    /**
     * Images are cached in memory and on disk, honor EXIF orientation, and are drawn with corners
     * rounded to a radius of 15.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(15)).build();

    public CollectionVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public Object getItem(int position) {
        // Overrides the base lookup and returns null for every position, so getItem never yields a
        // bean from this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the ID instead of the base class's parsed bean id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_collection_item, null);
            holder.videoImg = (ImageView) convertView.findViewById(R.id.collection_video_item_iv);
            holder.videoNameTv = (TextView) convertView.findViewById(R.id.collection_video_name);
            holder.videoDateTv = (TextView) convertView.findViewById(R.id.collection_video_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ThemeUtil.setTextColor(R.attr.t_1, holder.videoNameTv);
        bindData(holder, position);
        return convertView;
    }

    private void bindData(ViewHolder holder, int position) {
        VideoSubTagBean bean = mBean.get(position);
        if (null != bean) {
            holder.videoNameTv.setText(bean.getName());
            VideoSubTagExinfoBean exinfoBean = bean.getExinfo();
            // exinfo is read without a null check, so each non-null bean needs one. The time is
            // shown without the year.
            holder.videoDateTv.setText(DateUtils.noYearFriendlyTime(exinfoBean.getUpdate_time()));
            String imgUrl = exinfoBean.getPic();
            if (TextUtils.isEmpty(imgUrl)) {
                // Clears the image so that a recycled row does not keep the previous item's cover
                // when this item has no picture URL.
                holder.videoImg.setImageBitmap(null);
            } else {
                ImageLoader.getInstance().displayImage(imgUrl, holder.videoImg, mOptions);
            }
        }
    }

    class ViewHolder {
        ImageView videoImg;
        TextView videoNameTv;
        TextView videoDateTv;

    }
}
