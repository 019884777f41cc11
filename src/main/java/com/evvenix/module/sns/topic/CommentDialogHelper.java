/*
 * Builds and places the pop-up of comment actions (delete, copy, report) shown over a comment row.
 * buildCommentDialog inflates the pop-up and hides delete or copy when the current user or the
 * comment does not allow them. Every button left visible goes to the one caller-supplied listener.
 * showCommentDialog then places the pop-up above the row, or lower when there is no room above,
 * and tints the row until the pop-up closes. buildCommentDialog sets the static DIALOG_HEIGHT,
 * which showCommentDialog uses as its fallback height, so build must run before show.
 */
package com.evvenix.module.sns.topic;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.ui.BaseActivity;

public class CommentDialogHelper {
    /**
     * 45dp in pixels for the activity last passed to buildCommentDialog; it stays 0 until the
     * first build.
     */
    private static int DIALOG_HEIGHT = 0;

    public static PopupWindow buildCommentDialog(final BaseActivity activity, CommentBean bean, final View view, View.OnClickListener listener, boolean isEventTab) {
        return buildCommentDialog(activity, bean, view, listener, isEventTab, null);
    }

    /**
     * 评论操作dialog（删除、复制、举报）
     */
    public static PopupWindow buildCommentDialog(final BaseActivity activity, CommentBean bean, final View view, View.OnClickListener listener, boolean isEventTab, String tag) {
        // Any missing argument yields an empty PopupWindow with no content instead of null.
        if (activity == null || bean == null || view == null || listener == null) {
            return new PopupWindow();
        }
        DIALOG_HEIGHT = UiUtils.dip2px(activity, 45);
        View v = LayoutInflater.from(activity).inflate(R.layout.popuwindow_news_communicat, null);
        // Width wraps the visible buttons, so hiding delete or copy narrows the pop-up, while
        // height is fixed at 45dp.
        PopupWindow comment_popup = new PopupWindow(v, LayoutParams.WRAP_CONTENT, DIALOG_HEIGHT);
        comment_popup.setFocusable(true);
        TextView delete = (TextView) v.findViewById(R.id.delete);
        if (isDeletable(bean, isEventTab)) {
            delete.setOnClickListener(listener);
        } else {
            delete.setVisibility(View.GONE);
        }
        TextView copy = (TextView) v.findViewById(R.id.copy);
        if (isCopiable(bean)) {
            copy.setOnClickListener(listener);
        } else {
            copy.setVisibility(View.GONE);
        }
        TextView report = (TextView) v.findViewById(R.id.report);
        // Only the report button carries the caller's tag, so the shared listener can read it back
        // through getTag on the clicked view.
        report.setTag(tag);
        report.setOnClickListener(listener);

        return comment_popup;
    }


    public static void showCommentDialog(final BaseActivity activity, PopupWindow comment_popup, final View view, int bottomBarLocationY) {
        if (activity == null || comment_popup == null || view == null) {
            return;
        }
        // Before its first layout the content view measures 0, so the fallback is 145dp wide and
        // DIALOG_HEIGHT tall.
        int dialogHeight = comment_popup.getContentView().getHeight();
        int dialogWidth = comment_popup.getContentView().getWidth();
        if (dialogHeight <= 0) {
            dialogWidth = UiUtils.dip2px(activity, 145);
            dialogHeight = DIALOG_HEIGHT;
        }

        comment_popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            }
        });

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int h = view.getHeight();
        // The pop-up's bottom edge sits at the row's vertical middle. For example, a row at y=500
        // with height 100 and a pop-up 135px tall gives 500-135+50=415.
        int screenY = location[1] - dialogHeight + h / 2;
        // When there is no room above, for example a row at y=100 giving 15, the pop-up is pushed
        // down to at least the action bar height plus 25dp and uses the upward-pointing
        // background.
        if (screenY < dialogHeight) {
            screenY = Math.max(activity.getSupportActionBar().getHeight() + UiUtils.dip2px(activity, 25), screenY);
            comment_popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popuwindow_comment_up));
        } else {
            // This keeps the pop-up above the bottom bar. For example, with
            // bottomBarLocationY=1800, screenY=1700 and height 135, screenY becomes 1665.
            if (screenY + dialogHeight > bottomBarLocationY) {
                screenY = bottomBarLocationY - dialogHeight;
            }
            comment_popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popuwindow_comment_down));
        }
        // Highlights the row while the pop-up is open; the dismiss listener above resets it to
        // transparent.
        ThemeUtil.setBackGroundColor(R.attr.b_23, view);
        // Centered horizontally: a 1080px screen and a 435px pop-up give x=322.
        comment_popup.showAtLocation(view, Gravity.NO_GRAVITY, (UiUtils.getScreenWidth(activity) - dialogWidth) / 2, screenY);
    }

    /**
     * Deletion is never offered on the event tab. Elsewhere it needs a logged-in user who is
     * either a super user or the comment's author, matched by comparing user ids as strings.
     */
    private static boolean isDeletable(CommentBean bean, boolean isEventTab) {
        if (isEventTab) {
            return false;
        }
        return bean != null && AppEngine.getInstance().getUserInfoHelper().isLogin() && (AppEngine.getInstance().getUserInfoHelper().isSuper() || (!isEventTab && AppEngine.getInstance().getUserInfoHelper().getUserIdDefaultZero().equals(bean.getUser_id())));
    }

    /**
     * bean is known to be non-null here because buildCommentDialog returned early otherwise.
     */
    private static boolean isCopiable(CommentBean bean) {
        return !TextUtils.isEmpty(bean.getContent());
    }
}
