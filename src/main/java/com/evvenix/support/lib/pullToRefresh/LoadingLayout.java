/*
 * Builds the header shown by a pull-to-refresh view: a spinner beside a state label and an
 * optional "last updated" line. Callers move it through reset or pullToRefresh, releaseToRefresh
 * and refreshing; each sets the label text, and only refreshing shows the spinner. The label
 * setters read the spinner's visibility as the current state, so a new pull or refreshing label
 * appears at once only in the matching state. The refresh distance is a fixed 60 dp, not a
 * measured height.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.UiUtils;

/**
 * The header (or footer) of a pull-to-refresh view: a spinner, the state text and the
 * "last updated" line. Its height follows the pull; {@link #getContentSize()} is the distance to
 * pull for a refresh.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final TextView mSubLabel;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;
    private final int mContentSize;

    LoadingLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converted to pixels once here; getContentSize returns this distance.
        mContentSize = UiUtils.dip2px(context, 60);
        mProgress = new ProgressBar(context);
        int size = UiUtils.dip2px(context, 24);
        addView(mProgress, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mLabel = new TextView(context);
        mSubLabel = new TextView(context);
        mSubLabel.setVisibility(GONE);
        texts.addView(mLabel);
        texts.addView(mSubLabel);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = UiUtils.dip2px(context, 10);
        addView(texts, lp);
        // Default texts come from resources and can be replaced through the ILoadingLayout
        // setters.
        mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        // Starts in the pull state, with the spinner hidden and the pull label shown.
        reset();
    }

    int getContentSize() {
        return mContentSize;
    }

    void pullToRefresh() {
        mProgress.setVisibility(INVISIBLE);
        mLabel.setText(mPullLabel);
    }

    void releaseToRefresh() {
        mProgress.setVisibility(INVISIBLE);
        mLabel.setText(mReleaseLabel);
    }

    void refreshing() {
        mProgress.setVisibility(VISIBLE);
        mLabel.setText(mRefreshingLabel);
    }

    void reset() {
        mProgress.setVisibility(INVISIBLE);
        mLabel.setText(mPullLabel);
    }

    CharSequence getLabel() {
        return mLabel.getText();
    }

    void onThemeChanged() {
        ThemeUtil.setTextColor(R.attr.t_3, mLabel);
        ThemeUtil.setTextColor(R.attr.t_3, mSubLabel);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        // A null or empty label hides the line so it takes no space.
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        // A null drawable keeps the current spinner image.
        if (drawable != null) {
            mProgress.setIndeterminateDrawable(drawable);
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        // The new text shows at once whenever the spinner is hidden, which covers the release
        // state as well as the pull state.
        if (mProgress.getVisibility() != View.VISIBLE) {
            mLabel.setText(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        if (mProgress.getVisibility() == View.VISIBLE) {
            mLabel.setText(refreshingLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        // Only stored here; the label shows it at the next releaseToRefresh.
        mReleaseLabel = releaseLabel;
    }
}
