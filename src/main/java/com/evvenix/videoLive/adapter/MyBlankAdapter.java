/*
 * Shows up to four recommended anchors. Each row has an avatar, name, room title, a live or
 * resting badge and a follow toggle. setRecommendData stores the list and setStatusListener stores
 * the IAnchorStatus callback. getView binds a row and attaches a click listener to its action
 * text. A tap flips the bean's focused flag, restyles the button to match, and reports the anchor
 * id to the listener as checked or unchecked. The bean's flag is the only record of the toggle, so
 * a rebind shows whatever the last click wrote.
 */
package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.RecommAnchorDetailBean;
import com.evvenix.videoLive.util.IAnchorStatus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyBlankAdapter extends BaseAdapter {
    /**
     * Caps the number of rows. A list of 10 shows only its first 4, while a list of 3 shows all 3.
     */
    private final int mMaxSize = 4;
    private Context mContext;
    private List<RecommAnchorDetailBean> mAnchorList;
    private IAnchorStatus mStatusListener;

    public MyBlankAdapter(Context context) {
        mContext = context;
    }

    public void setRecommendData(List<RecommAnchorDetailBean> anchorList) {
        mAnchorList = anchorList;
    }

    public void setStatusListener(IAnchorStatus listener) {
        mStatusListener = listener;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (mAnchorList == null) {
            size = 0;
        } else {
            size = mAnchorList.size();
            if (size > mMaxSize) {
               size = mMaxSize;
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return mAnchorList == null ? position : mAnchorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyBlankHolder holder;
        if (convertView == null) {
            holder = new MyBlankHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_off_show, null);
            holder.anchorAvaterIv = (CircleImageView)convertView.findViewById(R.id.off_show_anchor_avater);
            holder.anchorNameTv = (TextView)convertView.findViewById(R.id.off_show_anchor_name);
            holder.anchorDescTv = (TextView)convertView.findViewById(R.id.off_show_anchor_desc);
            holder.liveStatusTv = (TextView) convertView.findViewById(R.id.off_show_status);
            holder.actionLayout = (LinearLayout)convertView.findViewById(R.id.off_show_anchor_action_layout);
            holder.actionTv = (TextView)convertView.findViewById(R.id.off_show_anchor_action);
            convertView.setTag(holder);
        } else {
            holder = (MyBlankHolder)convertView.getTag();
        }
        // The list view requests only positions below getCount, which the cap keeps under 4.
        RecommAnchorDetailBean item = mAnchorList.get(position);
        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getAnchor_avatar(), holder.anchorAvaterIv, GlobalDefine.avatarImageOption);
            holder.anchorNameTv.setText(item.getAnchor_name());
            holder.anchorDescTv.setText(item.getRoom_title());
            // Any status other than 1, including 0 or an unexpected value, shows the resting
            // badge.
            if (item.getLive_status() == 1) {
                holder.liveStatusTv.setText("直播中");
                holder.liveStatusTv.setBackgroundResource(R.drawable.text_b7_corner12);
            } else {
                holder.liveStatusTv.setText("休息中");
                holder.liveStatusTv.setBackgroundResource(R.drawable.text_b24_corner12);
            }
            // Each button state has its own day and night drawable. Followed uses the
            // text_t7_corner2 drawables with t_7 text, and unfollowed uses the solid variants with
            // t_4 text.
            if (item.isFocused()) {
                holder.actionTv.setText("已关注");
                holder.actionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
                if (ThemeUtil.isNight()) {
                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_night);
                } else {
                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2);
                }
            } else {
                holder.actionTv.setText("关注");
                holder.actionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_4));
                if (ThemeUtil.isNight()) {
                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_solid_night);
                } else {
                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_solid);
                }
            }
            // Stores the position on the action view, but the click listener below uses the
            // captured final position instead.
            holder.actionTv.setTag(position);
            // A new listener is set on every bind and replaces the one from the row's earlier use.
            // That keeps the captured position and holder matched to the data now shown.
            holder.actionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the click only shows a toast. The flag, the button and the
                    // listener call all stay unchanged.
                    if (!NetworkUtils.isConnect(mContext)) {
                        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.room_net_error));
                    } else if (mAnchorList == null || mAnchorList.size() == 0) {
                        // do nothing
                    } else {
                        // The bean is read again from mAnchorList at click time, so if the list
                        // was replaced through setRecommendData after binding, the new list's
                        // entry is used.
                        RecommAnchorDetailBean item = mAnchorList.get(position);
                        if (item != null) {
                            boolean newFocus = !item.isFocused();
                            // 是否关注
                            item.setFocused(newFocus);
                            // This styling repeats the bind-time branches above. Both must change
                            // together, or clicked rows and rebound rows will look different.
                            if (newFocus) {
                                holder.actionTv.setText("已关注");
                                holder.actionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
                                if (ThemeUtil.isNight()) {
                                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_night);
                                } else {
                                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2);
                                }
                                // The listener receives the anchor id from getId. With no listener
                                // set, the toggle still changes locally.
                                if (mStatusListener != null) {
                                    mStatusListener.statusChecked(item.getId());
                                }
                            } else {
                                holder.actionTv.setText("关注");
                                holder.actionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_4));
                                if(ThemeUtil.isNight()) {
                                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_solid_night);
                                } else {
                                    holder.actionLayout.setBackgroundResource(R.drawable.text_t7_corner2_solid);
                                }
                                if (mStatusListener != null) {
                                    mStatusListener.statusUnchecked(item.getId());
                                }
                            }
                        }
                    }
                }
            });
        }
        return convertView;
    }

    class MyBlankHolder {
        CircleImageView anchorAvaterIv;
        TextView anchorNameTv;
        TextView anchorDescTv;
        LinearLayout actionLayout;
        TextView actionTv;
        TextView liveStatusTv;
    }
}
