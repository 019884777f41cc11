/*
 * Fills a grid of VideoListBean items, where each cell shows a cover, title, praise count and
 * creation time. Cells are recycled through a ViewHolder, and theme colors are reapplied on each
 * getView before the data is bound. The three fields below are scratch state that setVideoItemData
 * overwrites for each cell, so they only ever hold the last bound cell's values.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.video.R;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListImgBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SingleVideoAdapter extends VideoFragmentAdapter<VideoListBean> {
    /**
     * Working values for the cell being bound; they are not per-position state.
     */
    private VideoListBean mDetailBean;
    private List <VideoListImgBean> mIconBeanList;
    private VideoListImgBean mIconBean;
    public SingleVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflating with the parent but without attaching lets the cell take the grid's layout
            // params.
            convertView = mInflater.inflate(R.layout.video_gridview_item, parent, false);
            holder.mCoverIv = (ImageView) convertView.findViewById(R.id.video_item_iv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.video_item_name_tv);
            holder.mPraiseTv = (TextView) convertView.findViewById(R.id.video_item_praise_tv);
            holder.mDateTv = (TextView) convertView.findViewById(R.id.video_item_date_tv);
            holder.div = convertView.findViewById(R.id.div);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ThemeUtil.setBackGroundResource(R.attr.bg_list_item, convertView);
        ThemeUtil.setTextColor(R.attr.t_3, holder.mNameTv);
        ThemeUtil.setTextColor(R.attr.t_2, holder.mPraiseTv);
        ThemeUtil.setTextColor(R.attr.t_2, holder.mDateTv);
        ThemeUtil.setBackGroundColor(R.attr.l_2,holder.div);
        setVideoItemData(holder, position);
        return convertView;
    }

    private void setVideoItemData(ViewHolder holder, int position) {
        // An empty or null list leaves the cell exactly as it was recycled.
        if (mBean == null || mBean.size() == 0) {
            return;
        }

        mDetailBean = mBean.get(position);
        if (mDetailBean != null) {
            // Clears the cover first, so a cell reused for an item without an image URL shows
            // nothing instead of the old picture.
            holder.mCoverIv.setImageBitmap(null);
            mIconBeanList = mDetailBean.getVideos();
            if (mIconBeanList != null && mIconBeanList.size() != 0) {
                // Only the first entry of the video list supplies the cover.
                mIconBean = mIconBeanList.get(0);
                if (mIconBean != null && !TextUtils.isEmpty(mIconBean.getImage_url())) {
                    ImageLoader.getInstance().displayImage(mIconBean.getImage_url(), holder.mCoverIv, GlobalDefine.gloablImageWhiteOption);
                }
            }

            holder.mNameTv.setText(mDetailBean.getTitle());
            holder.mPraiseTv.setText(mDetailBean.getGood_count());
            // The creation time is shown without the year.
            holder.mDateTv.setText(DateUtils.noYearFriendlyTime(mDetailBean.getCreate_time()));

        }
    }

    class ViewHolder {
        ImageView mCoverIv;
        TextView mNameTv;
        TextView mPraiseTv;
        TextView mDateTv;
        View div;
    }
}
