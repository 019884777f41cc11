/*
 * Feeds a grid of video source tabs, one per VideoUrlBean, and highlights the one the caller has
 * chosen. setVideos and setChosenVideo each refresh the grid, and getView compares each item's
 * topic_id with the chosen video's to pick the pressed or normal background.
 */
package com.evvenix.module.sns.match;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.support.component.util.UiUtils;

import java.util.ArrayList;

public class VideoSrcGridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MatchDetailBean.MatchDetailDataBean.VideoUrlBean> mVideos;
    private int t1;
    private int t7;

    private MatchDetailBean.MatchDetailDataBean.VideoUrlBean mChosenVideo = null;

    private int divider;

    public VideoSrcGridAdapter(Context context) {
        mContext = context;
        mVideos = new ArrayList<MatchDetailBean.MatchDetailDataBean.VideoUrlBean>();

        // With a null context, the spacing and both colors stay 0.
        if (mContext != null) {
            // 12dp converted to pixels for the display density; used as horizontal padding in
            // getView.
            this.divider = UiUtils.dip2px(mContext, 12f);
            this.t1 = ThemeUtil.getTextColor(mContext, R.attr.t_1);
            this.t7 = ThemeUtil.getTextColor(mContext, R.attr.t_7);
        }
    }

    public void setVideos(ArrayList<MatchDetailBean.MatchDetailDataBean.VideoUrlBean> m) {
        // Null is ignored, so the current list stays and no refresh happens; a non-null list is
        // kept by reference.
        if (m != null) {
            mVideos = m;
            notifyDataSetChanged();
        }
    }

    public void setChosenVideo(MatchDetailBean.MatchDetailDataBean.VideoUrlBean video) {
        // Null is ignored, so once a video is chosen the selection can be changed but not cleared.
        if (video != null) {
            mChosenVideo = video;
            notifyDataSetChanged();
        }
    }

    public MatchDetailBean.MatchDetailDataBean.VideoUrlBean getChosenVideo() {
        return mChosenVideo;
    }

    @Override
    public int getCount() {
        return mVideos.size();
    }

    @Override
    public MatchDetailBean.MatchDetailDataBean.VideoUrlBean getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.match_video_src_item, parent, false);
            // The tag is set before the children are looked up; it is the same holder object, so
            // later reads see the filled fields.
            convertView.setTag(holder);
            holder.root_view = (ViewGroup) convertView.findViewById(R.id.root_view);
            holder.name = (TextView) convertView.findViewById(R.id.name);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every item gets left padding and the last one also gets right padding, so with three
        // items there is 12dp at both ends and between each pair.
        if (position == mVideos.size() - 1) {
            holder.root_view.setPadding(divider, 0, divider, 0);
        } else {
            holder.root_view.setPadding(divider, 0, 0, 0);
        }
        MatchDetailBean.MatchDetailDataBean.VideoUrlBean video = getItem(position);
        if (video != null) {
            holder.name.setText(video.getTab_name());
            // Selection is matched by topic_id, not by object identity, so a chosen video taken
            // from another list still highlights its tab.
            if (mChosenVideo != null && mChosenVideo.getTopic_id().equals(video.getTopic_id())) {
                holder.name.setBackgroundResource(R.drawable.fenliu_p);
            } else {
                holder.name.setBackgroundResource(R.drawable.fenliu_d);
            }
        }
        return convertView;
    }

    /**
     * Holds the tab label and its padded container for reuse across recycled views.
     */
    public class ViewHolder {
        TextView name;
        ViewGroup root_view;
    }
}
