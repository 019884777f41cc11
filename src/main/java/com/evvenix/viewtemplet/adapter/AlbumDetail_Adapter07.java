/*
 * Binds topics to list rows showing cover, video flag, sticky status, title, relative publish time
 * and comment count. Title color shows read state: mStatusMap caches ids of topics known to be
 * read, and any id present there is drawn in the read color. The map is filled from StatusDBTask
 * through fetchStatusMap and extended by addTopicStatus. Both colors are resolved once from the
 * theme in the constructor.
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
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.database.StatusDBTask;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.viewtemplet.bean.TopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专辑详情--adapter
 * 
 */
public class AlbumDetail_Adapter07 extends BaseAdapter {
    private List<TopicBean> mList;
    private Activity mContext;

    /** 获取数据 */
    public AlbumDetail_Adapter07(Activity context, @SuppressWarnings("rawtypes") List list) {
        mContext = context;
        mList = list;
        this.mStatusMap = new HashMap<String, Boolean>();
        if (this.mContext != null) {
            this.readColor = ThemeUtil.getTextColor(context, R.attr.t_1);
            this.unReadColor = ThemeUtil.getTextColor(context, R.attr.t_3);
        }
    }

    @Override
    public int getCount() {
        // Requires a non-null list.
        return mList.size();
    }

    @Override
    public TopicBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only key presence is checked in bindDataToView; the Boolean values are not read.
     */
    private HashMap<String, Boolean> mStatusMap;

    /**
     * Collects the ids of the given topics and merges the database answer into the cache, keeping
     * entries already present.
     */
    private void fetchStatusMap(List<TopicBean> datas) {
        List<String> keys = new ArrayList<String>();
        for (TopicBean item : datas) {
            keys.add(item.getId());
        }
        mStatusMap.putAll(StatusDBTask.getTopicStatusMap(mContext, keys));
    }

    /**
     * Writes the read mark to the database and caches it so the next bind uses the read color
     * without a query. It does not redraw, so the caller must call notifyDataSetChanged.
     */
    public void addTopicStatus(String id) {
        StatusDBTask.addTopicStatus(mContext, id);
        mStatusMap.put(id, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vt_recommend_listview_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.cover);
            viewHolder.videoFlag = (ImageView) convertView.findViewById(R.id.videoFlag);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.type = convertView.findViewById(R.id.type);
            viewHolder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TopicBean topic = mList.get(position);
        bindDataToView(viewHolder, topic);

        return convertView;

    }

    static class ViewHolder {
        ImageView cover;
        ImageView videoFlag;
        View type;
        TextView status;
        TextView title;
        TextView time;
        TextView comment_count;
    }

    /**
     * An empty cover hides the cover, video flag and type marker together. Otherwise the flag and
     * marker show only when the topic has at least one video.
     */
    private void bindDataToView(ViewHolder holder, TopicBean topic) {
        if (TextUtils.isEmpty(topic.getRecommendCover())) {
            holder.cover.setVisibility(View.GONE);
            holder.videoFlag.setVisibility(View.GONE);
            holder.type.setVisibility(View.GONE);
        } else {
            if (topic.getVideos() != null && !topic.getVideos().isEmpty()) {
                holder.videoFlag.setVisibility(View.VISIBLE);
                holder.type.setVisibility(View.VISIBLE);
            } else {
                holder.videoFlag.setVisibility(View.GONE);
                holder.type.setVisibility(View.GONE);
            }
            holder.cover.setVisibility(View.VISIBLE);
            // Clears a recycled row's old cover before the asynchronous load replaces it.
            holder.cover.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(topic.getRecommendCover(), holder.cover, GlobalDefine.getRecommendImageOption(mContext));
        }

        // Status hides only for a sticky type of exactly "0"; null or any other value shows it.
        if ("0".equals(topic.getSticky_type())) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
        }

        // The long title is preferred, with the short title as fallback.
        String title = topic.getTitle_long();
        if (TextUtils.isEmpty(title)) {
            title = topic.getTitle();
        }
        holder.title.setText(title);

        holder.time.setText(DateUtils.newFriendlyTime((topic.getPublish_time())));

        if (mStatusMap.containsKey(topic.getId())) {
            holder.title.setTextColor(readColor);
        } else {
            holder.title.setTextColor(unReadColor);
        }

        // The count shows only for a digits-only value above zero: "12" is formatted, while "0",
        // "", "-3" or "abc" leave the text empty. A digit string beyond int range makes parseInt
        // throw NumberFormatException.
        if (!TextUtils.isEmpty(topic.getComment_count()) && TextUtils.isDigitsOnly(topic.getComment_count()) && Integer.parseInt(topic.getComment_count()) > 0) {
            holder.comment_count.setText(mContext.getString(R.string.album_comment_count, topic.getComment_count()));
        } else {
            holder.comment_count.setText("");
        }

    }

    /**
     * Resolved from t_1 for read titles and t_3 for unread titles.
     */
    private int readColor;
    private int unReadColor;

}
