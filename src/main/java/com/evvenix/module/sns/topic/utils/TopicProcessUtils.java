/*
 * Turns #topic# markers in feed text into colored, clickable spans that open the topic filter
 * screen for the matching topic id. Both span-building overloads scan with the same pattern. One
 * colors every match, and the other colors only matches whose inner text equals a title in the
 * topic list. Each attaches a LongClickableSpan whose click handler looks up the topic by title
 * and whose long-click handler consumes the event. The TextView overload rewrites the view's own
 * text in place.
 */
package com.evvenix.module.sns.topic.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.widget.LongClickableSpan;
import com.evvenix.support.component.util.ActivityUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  话题文字处理
 */
public class TopicProcessUtils {

    /**
     * The view's context must be an Activity, since it is cast before use; any spans already on
     * the text are lost because only its string is passed on.
     */
    public static void processTopics(TextView mContent, List<FeedsBean.TopicRelationBean> topics) {
        if (mContent != null) {
            mContent.setText(processTopics((Activity) mContent.getContext(), mContent.getText().toString(), topics));
        }
    }

    public static SpannableStringBuilder processTopics(final Activity activity, String content, final List<FeedsBean.TopicRelationBean> topics) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (activity != null && content != null) {
            int color = ThemeUtil.getTextColor(activity, R.attr.t_18);
            ssb.append(content);
            // A match needs at least one non-# character between two #s: in "a #x# ##" only "#x#"
            // matches, and after a match scanning resumes past its closing #.
            Pattern pattern = Pattern.compile("#[^#]+#", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                String group = matcher.group();
                int start = matcher.start();
                ssb.setSpan(new ForegroundColorSpan(color), start, start + group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without a topic list the match is still colored but gets no click handling.
                if (topics != null) {
                    ssb.setSpan(new LongClickableSpan(clickListener(activity, group, topics), longClickListener()), start, start + group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ssb;
    }
    
    public static SpannableStringBuilder processTopics(final Activity activity, Spanned str, final List<FeedsBean.TopicRelationBean> topics) {
        // Copying the Spanned keeps its existing spans, and matching runs over the copy's
        // identical text.
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        if (activity != null) {
            int color = ThemeUtil.getTextColor(activity, R.attr.t_18);
            Pattern pattern = Pattern.compile("#[^#]+#", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(ssb);
            while (matcher.find()) {
                String group = matcher.group();
                int start = matcher.start();
                int end = start + group.length();
                try {
                    // Strips the enclosing #s so "#news#" is compared as "news"; a null topics
                    // list throws in isTopic, and the empty catch leaves that match unstyled.
                    if (isTopic(topics, group.substring(1, group.length() - 1))) {
                        ssb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new LongClickableSpan(clickListener(activity, group, topics), longClickListener()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                }
            }
        }
        return ssb;
    }

    /**
     * Returns true only when topic is non-empty and equals some entry's title; an empty list gives
     * false.
     */
    public static boolean isTopic(List<FeedsBean.TopicRelationBean> topics, String topic) {
        for (FeedsBean.TopicRelationBean bean : topics) {
            if (!TextUtils.isEmpty(topic) && topic.equals(bean.getTitle())) {
                return true;
            }
        }
        return false;
    }

    private static View.OnClickListener clickListener(final Activity activity, final String topic, final List<FeedsBean.TopicRelationBean> topics) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing every # turns "#news#" back into the title; the first bean with that
                // title supplies subject_id, and if none matches the click does nothing.
                String t = topic.replace("#", "");
                for (FeedsBean.TopicRelationBean bean : topics) {
                    if (t.equals(bean.getTitle())) {
                        Intent intent = new Intent(activity, TopicFilterActivity.class);
                        intent.putExtra("subject_id", bean.getId());
                        ActivityUtils.next(activity, intent);
                        break;
                    }
                }
            }
        };
    }

    private static View.OnLongClickListener longClickListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 使长按事件不起作用
                return true;
            }
        };
    }

}
