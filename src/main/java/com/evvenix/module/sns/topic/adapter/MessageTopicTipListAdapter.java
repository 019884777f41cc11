/*
 * Turns a list of TopicTip records into rows that show who replied, when, what they wrote and the
 * post or comment they replied to. The list starts empty. setDataList replaces it and addDataList
 * appends only tips whose id is not already held, and both refresh the list. getView builds a new
 * row or reuses a recycled one through ViewHolder, applies theme colours, then bindDataToView
 * fills the row and wires clicks to the ITopicTipClickListener given at construction, passing the
 * row position. Any exception while building a row yields an empty View instead.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.TopicTip;
import com.evvenix.module.sns.topic.listener.ITopicTipClickListener;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.lib.facewidget.FaceConversionUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageTopicTipListAdapter extends AbstractAppListAdapter<TopicTip> {

    /**
     * Receives avatar, name and time clicks and whole-row clicks. The click handlers call it
     * without a null check, so it must be non-null whenever a row can be tapped.
     */
    private ITopicTipClickListener mItopicTpicClickListener;

    public MessageTopicTipListAdapter(Context context,
            ITopicTipClickListener itopicTpicClickListener) {
        // Starts with an empty ArrayList so addDataList can append before setDataList is ever
        // called.
        super(context, new ArrayList<TopicTip>());

        mItopicTpicClickListener = itopicTpicClickListener;
    }

    /**
     * The caller's list object becomes the backing list itself. A null argument is ignored and the
     * current rows stay.
     */
    public void setDataList(List<TopicTip> bean) {
        if (bean != null) {
            this.bean = bean;
            notifyDataSetChanged();
        }
    }

    /**
     * Each incoming tip is compared by id with every tip already held, including tips appended
     * earlier in this same call, so repeats inside beans are dropped too. Example: held ids a,b
     * and incoming b,c,c gives a,b,c. getId() must be non-null, because equals is called on it.
     */
    public void addDataList(List<TopicTip> beans) {
        if (beans != null) {
            for (TopicTip tip : beans) {
                for (TopicTip myTip : this.bean) {
                    if (tip.getId().equals(myTip.getId())) {
                        // A null loop variable marks the tip as a duplicate for the check below,
                        // and break stops scanning at the first match.
                        tip = null;
                        break;
                    } else {
                        continue;
                    }
                }

                if (tip != null) {
                    this.bean.add(tip);
                }
            }

            // Refreshes once after all appends, even when every incoming tip was a duplicate.
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View result = null;
        try {
            ViewHolder holder = null;
            // The row is inflated with parent for layout params but not attached. The holder
            // caches the view lookups and is kept as the tag so recycled rows skip findViewById.
            if (convertView == null) {
                result = mInflater.inflate(R.layout.message_topic_tip_item, parent, false);

                holder = new ViewHolder();
                holder.rootView = (LinearLayout) result.findViewById(R.id.root_view);
                holder.avatarImageView = (CircleImageView) result.findViewById(R.id.user_avatar);
                holder.nameTextView = (TextView) result.findViewById(R.id.user_name);
                holder.publishTimeTextView = (TextView) result.findViewById(R.id.update_time);
                holder.replyContentLabel = (TextView) result.findViewById(R.id.reply_label);
                holder.replyContentView = (TextView) result.findViewById(R.id.reply_content);
                holder.topicContentView = (TextView) result.findViewById(R.id.topic_content);
                holder.div = result.findViewById(R.id.div);
                holder.vipIcon = (ImageView) result.findViewById(R.id.user_vip_icon);
                result.setTag(holder);
            } else {
                result = convertView;
                holder = (ViewHolder) result.getTag();
            }

            // Theme colours are reapplied on every bind, for new and recycled rows alike, so a
            // reused row follows the current theme. One TypedValue is shared by all these calls.
            TypedValue typedValue = new TypedValue();
            ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, holder.rootView);
            ThemeUtil.setTextColor(R.attr.t_2, typedValue, holder.publishTimeTextView);
            ThemeUtil.setTextColor(R.attr.t_2, typedValue, holder.publishTimeTextView);
            ThemeUtil.setTextColor(R.attr.t_2, typedValue, holder.replyContentLabel);
            ThemeUtil.setTextColor(R.attr.t_6, typedValue, holder.replyContentView);
            ThemeUtil.setTextColor(R.attr.t_1, typedValue, holder.topicContentView);
            ThemeUtil.setBackGroundColor(R.attr.b_5, typedValue, holder.topicContentView);
            ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, holder.div);

            bindDataToView(holder, getList().get(position), position);
        } catch (Exception ex) {
            // A failure anywhere while building the row, such as a null status string during
            // binding, gives a blank placeholder instead of crashing the list.
            result = new View(mContext);
        }
        return result;
    }

    private void bindDataToView(ViewHolder holder, final TopicTip item, final int position) {
        ImageLoader.getInstance().displayImage(item.getFrom_user_avatar(), holder.avatarImageView,
                GlobalDefine.avatarImageOption);
        // The VIP colour and icon need both the user's VIP flag and the remote config switch
        // "f_config_vip_effect". Both branches set both the colour and the icon visibility,
        // because a recycled row may still carry the other state.
        boolean isVipUser = AppEngine.getInstance().getUserInfoHelper().isVipUser(item.getPost_user_is_vip());
        boolean isShowVipEffect = UcmManager.getInstance().getBoolConfig("f_config_vip_effect");
        int textColor = ThemeUtil.getTextColor(mContext, R.attr.t_1);
        if (isVipUser && isShowVipEffect) {
            int vipColor = AppEngine.getInstance().getUserInfoHelper().getVipNameColor(mContext, textColor);
            holder.nameTextView.setTextColor(vipColor);
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameTextView.setTextColor(textColor);
            holder.vipIcon.setVisibility(View.GONE);
        }
        holder.nameTextView.setText(item.getFrom_username());
        holder.publishTimeTextView.setText(DateUtils.newFriendlyTime(item.getCreate_time()));
        SpannableStringBuilder fromContent = FaceConversionUtil.getInstace().getExpressionString(mContext,
                item.getFrom_content());
        SpannableStringBuilder toContent = FaceConversionUtil.getInstace().getExpressionString(mContext,
                item.getTo_content());
        holder.replyContentView.setText(fromContent);

        // The target row is chosen by to_type: "0" uses the topic author and topic_status,
        // anything else uses the post author and topost_status. A target status of "1" shows
        // "name：content". Otherwise the text is hidden when frompost_status is not "1" and shown
        // without a name when it is. Example: to_type "0", topic_status "2", frompost_status "1"
        // shows toContent alone. Concatenating with + turns toContent into plain text, so its
        // expression images survive only where it is set directly.
        boolean isVisible = item.getFrompost_status().equals("1");
        // 贴子/评论被删除和不可见的话，只显示回复的人“xxx回复了您”
        holder.topicContentView.setVisibility(View.VISIBLE);
        if (item.getTo_type().equals("0")) {// 是贴子
            String name = item.getTopic_user_name();
            if (item.getTopic_status().equals("1")) {
                holder.topicContentView.setText(name + "：" + toContent);
            } else {
                if (!isVisible) {
                    holder.topicContentView.setVisibility(View.GONE);
                } else {
                    holder.topicContentView.setText(toContent);
                }
            }
        } else {
            String name = item.getPost_user_name();
            if (item.getTopost_status().equals("1")) {
                holder.topicContentView.setText(name + "：" + toContent);
            } else {
                if (!isVisible) {
                    holder.topicContentView.setVisibility(View.GONE);
                } else {
                    holder.topicContentView.setText(toContent);
                }
            }
        }

        // Listeners are recreated on every bind and capture the current position, so a recycled
        // row reports its new index. Avatar, name and time all go to onUserAvatarClick, and the
        // whole row goes to onTopicItemClick.
        holder.avatarImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItopicTpicClickListener.onUserAvatarClick(position);
            }
        });
        holder.nameTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItopicTpicClickListener.onUserAvatarClick(position);
            }
        });
        holder.publishTimeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItopicTpicClickListener.onUserAvatarClick(position);
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItopicTpicClickListener.onTopicItemClick(position);
            }
        });
        holder.vipIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Casts mContext to Activity, so the adapter must be built with an Activity
                // context or this click throws.
                AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) mContext,
                        19, null);
            }
        });
    }

    static class ViewHolder {
        LinearLayout rootView;
        CircleImageView avatarImageView;
        ImageView vipIcon;
        TextView nameTextView;
        TextView publishTimeTextView;
        TextView replyContentView;
        TextView replyContentLabel;
        TextView topicContentView;
        View div;
    }

    /**
     * Builds "name  vip1：content" and puts the vip_ic drawable over the four characters "vip1",
     * then colours everything from the start through the colon. Example: name "Ann" gives start
     * 3+2=5 and end 9, so the image covers [5,9) and the colour covers [0,10). Content goes
     * through StringBuilder.toString, so any spans it carried are not kept.
     */
    private SpannableString getVipNameWithContent(String name, SpannableStringBuilder content) {
        StringBuilder nameWithVip = new StringBuilder(name).append("  ").append("vip1").append("：")
                .append(content);
        SpannableString spannableString = new SpannableString(nameWithVip.toString());
        ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.vip_ic);
        int start = name.length() + "  ".length();
        int end = start + "vip1".length();
        spannableString.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int vipColor = AppEngine.getInstance().getUserInfoHelper().getVipNameColor(mContext,
                ThemeUtil.getTextColor(mContext, R.attr.t_1));
        ForegroundColorSpan nameColor = new ForegroundColorSpan(vipColor);
        spannableString.setSpan(nameColor, 0, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
}
