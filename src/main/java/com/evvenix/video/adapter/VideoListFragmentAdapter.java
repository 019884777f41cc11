/*
 * Fills the video feed list and marks items the user has already read. setDataList swaps in the
 * list and loads the read state for its ids from StatusDBTask into mStatusMap, and addTopicStatus
 * records a single id as read. getView themes the row, binds it, and sets the title's selected
 * state from the same read flag. Items whose has_video is "0" show a recommended cover through
 * Glide or hide the cover area entirely. All other items show the first video image through
 * ImageLoader.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.database.StatusDBTask;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.video.R;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListImgBean;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListFragmentAdapter extends AbstractAppListAdapter<VideoListBean> {
    /**
     * Holds the ids known to be read. Only the presence of a key matters, because isReaded uses
     * containsKey. Entries are added and never removed, so statuses from earlier lists remain.
     */
    private HashMap<String, Boolean> mStatusMap = new HashMap<>();

    public VideoListFragmentAdapter(Context context, List<VideoListBean> list) {
        super(context, list);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh. The list must be non-null,
     * because the loop walks it to collect the ids.
     */
    public void setDataList(List<VideoListBean> list) {
        this.bean = list;
        ArrayList<String> topicIds = new ArrayList<>();
        for (VideoListBean videoListBean : list) {
            topicIds.add(videoListBean.getId());
        }
        mStatusMap.putAll(StatusDBTask.getTopicStatusMap(mContext, topicIds));
    }

    /**
     * Writes to the database and to the in-memory map, so the row shows as read on its next redraw
     * without another query.
     */
    public void addTopicStatus(String id) {
        StatusDBTask.addTopicStatus(mContext, id);
        mStatusMap.put(id, true);
    }

    @Override
    public int getCount() {
        return bean != null ? bean.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_list_fragment_item, null);
            holder.root = convertView.findViewById(R.id.root_view);
            holder.contentTl = convertView.findViewById(R.id.list_content_rl);
            holder.videoIv = (ImageView) convertView.findViewById(R.id.cover);
            holder.videoTagIv = (ImageView) convertView.findViewById(R.id.videoFlag);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title);
            holder.dateTv = (TextView) convertView.findViewById(R.id.time);
            holder.commentTv = (TextView) convertView.findViewById(R.id.comment_count);
            holder.cover_fl = (FrameLayout) convertView.findViewById(R.id.cover_fl);
            holder.div = convertView.findViewById(R.id.div);
            holder.type = convertView.findViewById(R.id.type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ThemeUtil.setBackGroundColor(R.attr.b_2, holder.root);
        ThemeUtil.setBackGroundColor(R.attr.bg_list_item, holder.contentTl);
        TypedValue typedValue =new TypedValue();
        // Applies a color selector to the title; the selected flag set later in getView chooses
        // between its states.
        ThemeUtil.setTextColorSelector(R.attr.list_item_title_color, typedValue, holder.titleTv);
        ThemeUtil.setTextColor(R.attr.t_2, holder.dateTv);
        ThemeUtil.setTextColor(R.attr.t_2, holder.commentTv);
        ThemeUtil.setBackGroundColor(R.attr.l_1, holder.div);
        bindData(holder, position);
        // bindData has already set a plain title color from the read state, and the selected flag
        // mirrors that same state.
        VideoListBean bean = getList().get(position);
        if (isReaded(bean)) {
            holder.titleTv.setSelected(true);
        } else {
            holder.titleTv.setSelected(false);
        }
        return convertView;
    }

    private void bindData(ViewHolder holder, int position) {
        VideoListBean bean = getList().get(position);
        if (null != bean) {
            String titleLong = bean.getTitle_long();
            if (TextUtils.isEmpty(titleLong)) {
                titleLong = bean.getTitle();
            }
            holder.titleTv.setText(titleLong);
            String commentCount = bean.getComment_count();
            // A count is shown only when it is all digits and greater than zero. For example, "12"
            // is formatted with video_comment, while "", "0", "-1" or "1.5" leave the text blank.
            if (TextUtils.isEmpty(commentCount) || !TextUtils.isDigitsOnly(commentCount)) {
                holder.commentTv.setText("");
            } else {
                if (Integer.parseInt(bean.getComment_count()) > 0) {
                    holder.commentTv.setText(mContext.getString(R.string.video_comment, bean.getComment_count()));
                } else {
                    holder.commentTv.setText("");
                }
            }
            holder.dateTv.setText(DateUtils.newFriendlyTime(bean.getPublish_time()));
            // The tag icon is visible by default and is hidden only for a non-video item that has
            // a cover.
            holder.videoTagIv.setVisibility(View.VISIBLE);
            // Only the exact string "0" counts as non-video; any other value, including null,
            // takes the video branch.
            if ("0".equals(bean.getHas_video())) {
                holder.type.setVisibility(View.GONE);
                List<String> images = bean.getRecommend_covers();
                if (null != images && !images.isEmpty()) {
                    holder.cover_fl.setVisibility(View.VISIBLE);
                    holder.videoTagIv.setVisibility(View.GONE);
                    // Only the first recommended cover is loaded.
                    Glide.with(mContext).load(bean.getRecommend_covers().get(0)).into(holder.videoIv);
                } else {
                    holder.cover_fl.setVisibility(View.GONE);
                }
            } else {
                holder.cover_fl.setVisibility(View.VISIBLE);
                holder.type.setVisibility(View.VISIBLE);
                List<VideoListImgBean> listBean = bean.getVideos();
                if (listBean != null && listBean.size() != 0) {

                    // Only the first video's image is used as the cover.
                    ImageLoader.getInstance().displayImage(listBean.get(0).getImage_url(), holder.videoIv, GlobalDefine.recommendImageOption);
                }
            }
            if (isReaded(bean)) {
                ThemeUtil.setTextColor(R.attr.t_1, holder.titleTv);
            } else {
                ThemeUtil.setTextColor(R.attr.t_3, holder.titleTv);
            }
        }
    }

    /**
     * An item counts as read when its id is a key in mStatusMap.
     */
    private boolean isReaded(VideoListBean bean) {
        return mStatusMap.containsKey(bean.getId());
    }

    class ViewHolder {
        View root;
        View contentTl;
        ImageView videoIv;
        ImageView videoTagIv;

        TextView titleTv;
        TextView dateTv;
        TextView commentTv;
        FrameLayout cover_fl;
        View div;
        View type;
    }
}
