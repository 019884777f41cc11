/*
 * Lists the user's favorited topics, one row per TopicBean, reusing rows through a ViewHolder
 * stored as the view tag. Each getView call reapplies theme colors, because a recycled row may
 * have been styled under another theme, and then binds the title, friendly time, a media icon and
 * the comment count. Tapping a row reports its position to the IItemClickListener given at
 * construction. setDataList swaps the backing list reference, and the row count follows that list.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.listener.IItemClickListener;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserFavListAdapter extends AbstractAppListAdapter<TopicBean> {

    private IItemClickListener mIitemClickListener;
    private Context context;

    public UserFavListAdapter(Context c, IItemClickListener listener) {
        super(c, new ArrayList<TopicBean>());
        mIitemClickListener = listener;
        this.context = c;
    }

    /**
     * Keeps the caller's list itself rather than a copy; null is ignored.
     */
    public void setDataList(List<TopicBean> list) {
        if (list != null) {
            bean = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            View view = null;
            ViewHolder holder = null;
            // New rows are inflated and their child views cached in a holder; recycled rows reuse
            // the holder from their tag.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.user_fav_item, parent, false);
                holder = new ViewHolder();
                holder.rootView = view.findViewById(R.id.root_view);
                holder.iconView = (ImageView) view.findViewById(R.id.fav_icon);
                holder.titleView = (TextView) view.findViewById(R.id.fav_title);
                holder.userNameView = (TextView) view.findViewById(R.id.fav_user_name);
                holder.timeView = (TextView) view.findViewById(R.id.fav_time);
                holder.commnetCountView = (TextView) view.findViewById(R.id.fav_comment_count);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            
            // One TypedValue is reused for all the theme attribute lookups of this row.
            TypedValue mTypedValue = new TypedValue();
            
            //背景色
            ThemeUtil.setBackGroundColor(R.attr.b_2, mTypedValue, view);
            
            //标题
            ThemeUtil.setTextColor(R.attr.t_3, mTypedValue, holder.titleView);
            
            //用户名、时间、评论数
            int timeColor = ThemeUtil.getTextColor(context, R.attr.t_2, mTypedValue);
            holder.userNameView.setTextColor(timeColor);
            holder.timeView.setTextColor(timeColor);
            holder.commnetCountView.setTextColor(timeColor);
            bindDataToView(holder, getList().get(position), position);
            return view;
        } catch (Exception e) {
            return new View(mContext);
        }
    }

    private void bindDataToView(final ViewHolder holder, final TopicBean item, final int position) {
        // Prefers the long title and falls back to the short one when the long one is null or
        // empty.
        String title = item.getTitle_long();
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setText(title);
        } else {
            holder.titleView.setText(item.getTitle());
        }
        holder.timeView.setText(DateUtils.newFriendlyTime(item.getPublish_time()));
        boolean hasImage = false;
        boolean hasVideo = false;
        // The video icon needs has_video equal to "1" and at least one video image URL; the video
        // icon takes precedence over the image icon.
        if ("1".equals(item.getHas_video())) {
            if (item.getVideo_image_url() != null && item.getVideo_image_url().size() > 0) {
                hasVideo = true;
            }
        }
        if (hasVideo) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.global_icon_video);
        } else {
            if (item.getImage_urls() != null && item.getImage_urls().size() > 0) {
                hasImage = true;
            }
            if (hasImage) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(R.drawable.global_icon_image);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }
        // The user name is always hidden in this list.
        holder.userNameView.setVisibility(View.GONE);

        // The count shows only for a digits-only value above zero: "12" is shown through the
        // format string, while "0", "" or "abc" clear the text. A digit string too large for an
        // int makes parseInt throw, and getView's catch returns a blank row.
        if (!TextUtils.isEmpty(item.getComment_count()) && TextUtils.isDigitsOnly(item.getComment_count())
                && Integer.parseInt(item.getComment_count()) > 0) {
            holder.commnetCountView.setText(mContext.getString(R.string.news_comment_count, item.getComment_count()));
        } else {
            holder.commnetCountView.setText("");
        }

        // A new listener is set on each bind so it reports the position of the item now shown, not
        // the one the recycled row last held.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIitemClickListener.onTopicItemClick(position);
            }
        });
    }

    static class ViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView titleView;
        public TextView commnetCountView;
        public TextView userNameView;
        public TextView timeView;
    }

}
