/*
 * Builds the text of second-level comment rows and drives the load-more footer shown under them.
 * The footer helpers look up the same two children, loading_progressbar and laoding, in the view
 * returned by addFooter. They switch those children between loading, load-more, no-more and hidden
 * states, and set or clear the click handler to match. The two buildSecondComment variants join
 * into one string the poster name, optional 楼主 tags, the reply target, the content and an optional
 * relative time. They then walk a running index across that string to attach clickable name spans,
 * colors and the tag image, so the index steps must follow the exact order in which the pieces
 * were appended.
 */
package com.evvenix.module.sns.topic;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.widget.LongClickableSpan;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.ucm.UcmManager;

public class SecondCommentHelper {

    /**
     * Because a non-null root is passed, inflate attaches the footer layout to layout and returns
     * layout itself, not the footer's root view. Callers therefore get the container that the show
     * and hide methods search by id.
     */
    public static View addFooter(LinearLayout layout) {
        View footer = LayoutInflater.from(layout.getContext()).inflate(R.layout.footer_2nd_comments, layout);
        return footer;
    }

    /**
     * The container must hold both loading_progressbar and laoding. If either child is missing,
     * findViewById returns null and the visibility call throws. Clearing the click listener stops
     * a hidden footer from still starting loads.
     */
    public static void hideFooter(View container) {
        if (container != null) {
            View progress = container.findViewById(R.id.loading_progressbar);
            progress.setVisibility(View.GONE);
            View laoding = container.findViewById(R.id.laoding);
            laoding.setVisibility(View.GONE);
            container.setOnClickListener(null);
        }
    }

    /**
     * Shows only the text, built as "更多" + moreNum + "条评论 >" (for moreNum 3 this gives "更多3条评论
     * >"), and makes the whole footer clickable. A tap asks listener for the next page through
     * onRequestLoadMoreRetry. With a null listener the tap does nothing.
     */
    public static void showLoadMoreFooter(View footer, int moreNum, final IPullToRefreshRetryListener listener) {
        if (footer != null) {
            View progress = footer.findViewById(R.id.loading_progressbar);
            progress.setVisibility(View.GONE);
            View laoding = footer.findViewById(R.id.laoding);
            laoding.setVisibility(View.VISIBLE);
            TextView loadingText = (TextView) laoding;
            loadingText.setText("更多" + moreNum + "条评论 >");
            footer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRequestLoadMoreRetry();
                    }
                }
            });
        }
    }

    /**
     * Shows the spinner and the loading text together and removes the click handler. Taps during a
     * request cannot start another load until showLoadMoreFooter sets the handler again.
     */
    public static void showLoadingFooter(View container) {
        if (container != null) {
            View progress = container.findViewById(R.id.loading_progressbar);
            View laoding = container.findViewById(R.id.laoding);
            TextView loadingText = (TextView) laoding;
            progress.setVisibility(View.VISIBLE);
            laoding.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.loading);
            container.setOnClickListener(null);
        }
    }

    /**
     * Hides the spinner and switches the text to the no-more message but leaves the text view's
     * visibility as it was, so after hideFooter the message stays hidden. The footer no longer
     * reacts to taps.
     */
    public static void showNoMoreFooter(View footer) {
        if (footer != null) {
            View progress = footer.findViewById(R.id.loading_progressbar);
            progress.setVisibility(View.GONE);
            View laoding = footer.findViewById(R.id.laoding);
            TextView loadingText = (TextView) laoding;
            loadingText.setText(R.string.no_more_content);
            footer.setOnClickListener(null);
        }
    }

    /**
     * This plain-text variant uses the string as is, without HTML parsing, so each appended piece
     * keeps its length and the offsets below map one to one. Trace for name "Ann", poster is 楼主,
     * reply to "Bo", content "hi", isMore false: the text is "Ann 楼主  回复 Bo ：hi" (17 chars). The
     * spans are name 0–3 and tag image 4–6, then index 7, reply name 11–13, index 14, and content
     * 14–17.
     */
    public static SpannableStringBuilder buildSecondComment(final Activity activity, CommentBean data, int maxSecondComment, int position,
            final Object tag, boolean isMore) {
        String nikeName = data.getUser_name();
        String content = data.getContent();
        String time = "";
        // The relative time is shown only when isMore is true. Otherwise time stays empty, and
        // neither a time suffix nor a time span is added.
        if (isMore) {
            time = DateUtils.newFriendlyTime(data.getPublish_time());
        }
        int nikeNameColor = ThemeUtil.getTextColor(activity, R.attr.t_5);
        int selfColor = ThemeUtil.getTextColor(activity, R.attr.t_6);
        int timeColor = ThemeUtil.getTextColor(activity, R.attr.t_2);
        // Pieces are appended in a fixed order that the span loop below replays. Changing the text
        // of any piece, such as the spaces around 楼主 or 回复, means changing the matching index step
        // too.
        StringBuilder spaceString = new StringBuilder();
        spaceString.append(nikeName);
        if ("1".equals(data.getIs_lz())) {
            spaceString.append(" 楼主 ");
        }
        if (!StringUtils.isEmpty(data.getTo_user_name())) {
            spaceString.append(" 回复 ");
            spaceString.append(data.getTo_user_name() + " ");
        }
        if ("1".equals(data.getTo_user_is_lz())) {
            spaceString.append(" 楼主 ");
        }
        // content must be non-null here, since trim is called on it directly. Content that is only
        // whitespace becomes empty and is dropped together with its "：" separator.
        content = content.trim();
        if (!StringUtils.isEmpty(content)) {
            spaceString.append("：" + content);
        }
        if (!StringUtils.isEmpty(time)) {
            spaceString.append(" ‭" + time);
        }

        SpannableStringBuilder secondComment = new SpannableStringBuilder(spaceString.toString());
        // A span range past the end of the text makes setSpan throw. The exception is caught and
        // printed, and the text is still returned with whatever spans were set before it.
        try {
            int startIndex = 0;
            // When the name is empty no span is added and startIndex stays 0.
            if (!StringUtils.isEmpty(nikeName)) {
                startIndex += nikeName.length();
                // 构建用户名点击事件
                String userId = data.getUser_id();
                secondComment.setSpan(new LongClickableSpan(avatarOnClickListener(activity, userId), longClickListener()), 0,
                        startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondComment.setSpan(new ForegroundColorSpan(nikeNameColor), 0, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if ("1".equals(data.getIs_lz())) { // 楼主
                Drawable landlordDrawable = activity.getResources().getDrawable(R.drawable.feeds_owner);
                landlordDrawable.setBounds(0, 0, landlordDrawable.getIntrinsicWidth(), landlordDrawable.getIntrinsicHeight());
                // The image covers only the two characters 楼主, because the +1 skips the leading
                // space. The jump of 4 then covers the whole " 楼主 " piece including both spaces.
                secondComment.setSpan(new ImageSpan(landlordDrawable, ImageSpan.ALIGN_BASELINE), startIndex + 1, startIndex + 3,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                startIndex += 4; // 图片字符当作4个字符
            }
            if (!StringUtils.isEmpty(data.getTo_user_name())) { // 回复某人
                // Skips the 4-character " 回复 " so the span starts on the reply target's name. Like
                // the poster's name, this clickable span opens that user's page.
                startIndex += " 回复 ".length();
                String toUserId = data.getTo_user_id();
                secondComment.setSpan(
                        new LongClickableSpan(avatarOnClickListener(activity, toUserId), longClickListener()), startIndex,
                        startIndex + data.getTo_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondComment.setSpan(new ForegroundColorSpan(nikeNameColor), startIndex, startIndex + data.getTo_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex += data.getTo_user_name().length() + " ".length(); // 名字长度+一个空格
            }
            if ("1".equals(data.getTo_user_is_lz())) { // 回复楼主
                Drawable toLandlordDrawable = activity.getResources().getDrawable(R.drawable.feeds_owner);
                toLandlordDrawable.setBounds(0, 0, toLandlordDrawable.getIntrinsicWidth(), toLandlordDrawable.getIntrinsicHeight());
                // After the reply step, startIndex sits on this piece's leading space, so +1 lands
                // on 楼 just as in the poster's tag.
                secondComment.setSpan(new ImageSpan(toLandlordDrawable, ImageSpan.ALIGN_BASELINE), startIndex + 1, startIndex + 3,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                startIndex += 4; // 图片字符当作4个字符
            }
            if (!StringUtils.isEmpty(content)) { // 评论内容
                // The span covers the "：" before the content and, when a time follows, the space
                // and invisible char before the time. E.g. content "hi" at startIndex 6 with a
                // time gives span 6–11.
                int contentEnd = startIndex + content.length() + (StringUtils.isEmpty(time) ? 1 : 3);
                secondComment.setSpan(new ForegroundColorSpan(selfColor), startIndex, contentEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 加上：和时间前的空格
                startIndex = contentEnd;
            }
            // The bounds check keeps setSpan from throwing if the index walk has passed the end of
            // the text; in that case the time is left uncolored.
            if (!StringUtils.isEmpty(time) && startIndex + time.length() <= secondComment.length()) { // 评论时间
                secondComment.setSpan(new ForegroundColorSpan(timeColor), startIndex, startIndex + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secondComment;
    }

    /**
     * Shortcut for a normal row (type 0) that shows names, tags and content.
     */
    public static SpannableStringBuilder buildSecondComment(final Activity activity, Html.ImageGetter imageGetter, CommentBean data, boolean isMore) {
        return buildSecondComment(activity, imageGetter, data, 0, isMore);
    }

    /**
     * 构建二级评论列表，楼主标签，隐藏用户名，表情等转换
     * <code>type</code>：0：正常二级评论，1：不显示内容，2：只显示内容
     */
    public static SpannableStringBuilder buildSecondComment(final Activity activity, Html.ImageGetter imageGetter, CommentBean data, int type,
            boolean isMore) {
        String nikeName = data.getUser_name();
        String content = data.getContent();
        String time = "";
        if (isMore) {
            time = DateUtils.newFriendlyTime(data.getPublish_time());
        }
        int nikeNameColor = ThemeUtil.getTextColor(activity, R.attr.t_5);
        int selfColor = ThemeUtil.getTextColor(activity, R.attr.t_6);
        int timeColor = ThemeUtil.getTextColor(activity, R.attr.t_2);
        // Color for VIP names, taken from the user info helper with the t_2 theme color passed as
        // its second argument. It is applied only when the remote flag read below is on.
        int vipNameColor = AppEngine.getInstance().getUserInfoHelper().getVipNameColor(activity, ThemeUtil.getTextColor(activity, R.attr.t_2));
        StringBuilder spaceString = new StringBuilder();
        // Type 2 skips the whole name, tag and reply prefix, so the text starts with the content
        // and the matching index steps below are skipped too.
        if (type != 2) {
            spaceString.append(nikeName);
            if ("1".equals(data.getIs_lz())) {
                spaceString.append(" 楼主 ");
            }
            if (!StringUtils.isEmpty(data.getTo_user_name())) {
                spaceString.append(" 回复 ");
                spaceString.append(data.getTo_user_name() + " ");
            }
            if ("1".equals(data.getTo_user_is_lz())) {
                spaceString.append(" 楼主 ");
            }
        }
        content = content.trim();
        // Type 1 omits the content. Type 2 appends it without the "：" separator because no name
        // comes before it.
        if (!StringUtils.isEmpty(content) && type != 1) {
            if (type == 2) {
                spaceString.append(content);
            } else {
                spaceString.append("：" + content);
            }
        }
        if (!StringUtils.isEmpty(time)) {
            spaceString.append(" ‭" + time);
        }
        // Unlike the plain variant, the text goes through Html.fromHtml. Markup in the content,
        // such as img tags resolved by imageGetter, is converted and runs of spaces are collapsed,
        // so positions in the result no longer match the source string one to one.
        Spanned spannedStr = Html.fromHtml(spaceString.toString(), imageGetter, null);
        SpannableStringBuilder secondComment = new SpannableStringBuilder(spannedStr);
        // Remote config switch for VIP name colors; when it is off, every name uses the normal
        // name color.
        boolean needEffect = UcmManager.getInstance().getBoolConfig("f_config_vip_effect");
        try {
            int startIndex = 0;
            if (type != 2) {
                if (!StringUtils.isEmpty(nikeName)) {
                    startIndex += nikeName.length();
                    // 构建用户名点击事件
                    String userId = data.getUser_id();
                    secondComment.setSpan(new LongClickableSpan(avatarOnClickListener(activity, userId), longClickListener()), 0,
                            startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Chooses the VIP or the normal color for the poster's name. The clickable
                    // span set above is the same in both cases.
                    boolean isVip = AppEngine.getInstance().getUserInfoHelper().isVipUser(data.getIs_vip());
                    if (needEffect && isVip) { // vip用户
                        secondComment.setSpan(new ForegroundColorSpan(vipNameColor), 0, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        secondComment.setSpan(new ForegroundColorSpan(nikeNameColor), 0, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if ("1".equals(data.getIs_lz())) { // 楼主
                    Drawable landlordDrawable = activity.getResources().getDrawable(R.drawable.feeds_owner);
                    landlordDrawable.setBounds(0, 0, landlordDrawable.getIntrinsicWidth(), landlordDrawable.getIntrinsicHeight());
                    secondComment.setSpan(new ImageSpan(landlordDrawable, ImageSpan.ALIGN_BASELINE), startIndex + 1, startIndex + 3,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Steps by 3 rather than the plain variant's 4. In the HTML-converted text the
                    // tag's trailing space merges with a following space, such as the one that
                    // starts " 回复 ".
                    startIndex += 4 - 1; // 图片字符当作3个字符
                }
                if (!StringUtils.isEmpty(data.getTo_user_name())) { // 回复某人
                    startIndex += " 回复 ".length();
                    String toUserId = data.getTo_user_id();
                    secondComment.setSpan(
                            new LongClickableSpan(avatarOnClickListener(activity, toUserId), longClickListener()), startIndex,
                            startIndex + data.getTo_user_name().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The VIP check uses the reply target's own flag, getTo_user_is_vip, not the
                    // poster's.
                    boolean isVip = AppEngine.getInstance().getUserInfoHelper().isVipUser(data.getTo_user_is_vip());
                    if (needEffect && isVip) { // 回复vip用户
                        secondComment.setSpan(new ForegroundColorSpan(vipNameColor), startIndex,
                                startIndex + data.getTo_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        secondComment.setSpan(new ForegroundColorSpan(nikeNameColor), startIndex,
                                startIndex + data.getTo_user_name().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    startIndex += data.getTo_user_name().length() + " ".length(); // 名字长度+一个空格
                }
                if ("1".equals(data.getTo_user_is_lz())) { // 回复楼主
                    Drawable toLandlordDrawable = activity.getResources().getDrawable(R.drawable.feeds_owner);
                    toLandlordDrawable.setBounds(0, 0, toLandlordDrawable.getIntrinsicWidth(), toLandlordDrawable.getIntrinsicHeight());
                    // Here the image starts at startIndex itself. The reply name's trailing space
                    // and this piece's leading space have merged into one, already consumed by the
                    // name step, so startIndex points at 楼.
                    secondComment.setSpan(new ImageSpan(toLandlordDrawable, ImageSpan.ALIGN_BASELINE), startIndex, startIndex + 2,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    startIndex += 3 - 1; // 图片字符当作2个字符
                }

            }
            if (!StringUtils.isEmpty(content) && type != 1) { // 评论内容
                // Counts the content, plus 1 for "：" unless type is 2, plus 2 for the space and
                // invisible character before the time. For example, startIndex 4, content "hi",
                // type 0 with a time gives 4 + 2 + 1 + 2 = 9.
                int contentEnd = startIndex + content.length() + (type == 2 ? 0 : 1) + (StringUtils.isEmpty(time) ? 0 : 2);
                secondComment.setSpan(new ForegroundColorSpan(selfColor), startIndex, contentEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 加上：和时间前的空格
                startIndex = contentEnd;
            }
            if (!StringUtils.isEmpty(time) && (startIndex + time.length() <= secondComment.length())) { // 评论时间
                // The time span is measured from the end of the text, which stays correct even
                // when HTML conversion has shortened the content. startIndex is used only in the
                // bounds check above.
                secondComment.setSpan(new ForegroundColorSpan(timeColor), secondComment.length() - time.length(), secondComment.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secondComment;
    }

    /**
     * A clicked name opens a page through the topic helper, with the clicked user's id in the
     * bundle under "user_id". The id is captured when the span is built.
     */
    private static View.OnClickListener avatarOnClickListener(final Activity activity, final String userId) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(activity, 1, bundle);
            }
        };
    }

    /**
     * Returns true, which by the OnLongClickListener contract marks a long press on a name as
     * handled.
     */
    private static View.OnLongClickListener longClickListener() {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        };
    }

    public enum SecondCommentStatus {
        INIT, GROWING, GROWN
    }
}
