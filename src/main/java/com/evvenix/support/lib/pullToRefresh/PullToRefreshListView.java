package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A pull-to-refresh ListView with the paging states of the app's lists: a loading view or a
 * retry view in place of an empty first page, and a footer that shows "loading", "no more",
 * "load failed, tap to retry" or "tap to load more" under a page.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    /**
     * Inflated once on first use and reused. mFooterAdded says whether it is currently attached to
     * the list.
     */
    private View mFooterView;
    private boolean mFooterAdded;
    private IPullToRefreshRetryListener mRetryListener;
    private OnLastItemVisibleListener mLastItemVisibleListener;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        // Kept here as well so that a tap on the "tap to load more" footer can call the same
        // listener.
        mLastItemVisibleListener = listener;
        super.setOnLastItemVisibleListener(listener);
    }

    /** The listener of the retry view and of the "load failed" footer. */
    public void setOnPullRefreshRetryListener(IPullToRefreshRetryListener listener) {
        mRetryListener = listener;
    }

    private View getFooterView() {
        if (mFooterView == null) {
            // Inflated against the list for its layout params but not attached. addFooterView
            // attaches it.
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.load_more_view, getRefreshableView(), false);
        }
        return mFooterView;
    }

    /** Adds the footer (in its loading state) under the list. */
    public void addFooter(Context context) {
        showFooterView();
    }

    /**
     * Attaches the footer at most once and makes it visible every time. Every footer state goes
     * through here.
     */
    private View ensureFooter() {
        View footer = getFooterView();
        if (!mFooterAdded) {
            // Not selectable, so taps on the footer never reach the list's item click listener.
            // Only the footer's own click listener handles them.
            getRefreshableView().addFooterView(footer, null, false);
            mFooterAdded = true;
        }
        footer.setVisibility(VISIBLE);
        return footer;
    }

    /**
     * Does nothing when the footer is not attached. The inflated view is kept for a later
     * ensureFooter.
     */
    public void removeFooter() {
        if (mFooterAdded) {
            getRefreshableView().removeFooterView(mFooterView);
            mFooterAdded = false;
        }
    }

    /** The footer says the next page is loading. */
    public void showFooterView() {
        View footer = ensureFooter();
        footer.findViewById(R.id.loading_layout).setVisibility(VISIBLE);
        footer.findViewById(R.id.load_no_data).setVisibility(GONE);
        // While loading, the footer takes no taps, so a second tap cannot start the same request
        // twice.
        footer.setOnClickListener(null);
        footer.setClickable(false);
    }

    private void showFooterText(String text, OnClickListener onClick) {
        View footer = ensureFooter();
        footer.findViewById(R.id.loading_layout).setVisibility(GONE);
        footer.findViewById(R.id.load_no_data).setVisibility(VISIBLE);
        ((TextView) footer.findViewById(R.id.no_more_text)).setText(text);
        footer.setOnClickListener(onClick);
        // Clickable only when there is an action. With null, the "no more" text ignores taps.
        footer.setClickable(onClick != null);
    }

    /** The footer says there is nothing more. */
    public void showNoMoreFooterView() {
        showNoMoreFooterView(getContext().getString(R.string.no_more_content));
    }

    public void showNoMoreFooterView(String text) {
        // A null or empty text falls back to the default "no more" string.
        showFooterText(TextUtils.isEmpty(text) ? getContext().getString(R.string.no_more_content) : text, null);
    }

    /** The footer says the next page failed; a tap asks the retry listener to load it again. */
    public void showLoadFailFooterView() {
        showFooterText(getContext().getString(R.string.load_failed_tap_retry), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    // The footer goes back to "loading" before the retry, which also drops this
                    // click listener. With no retry listener set, the tap does nothing and the
                    // failed text stays.
                    showFooterView();
                    mRetryListener.onRequestLoadMoreRetry();
                }
            }
        });
    }

    public void showFailedFooterView() {
        showLoadFailFooterView();
    }

    /** The footer offers the next page; a tap loads it as reaching the last item would. */
    public void showLoadMoreFooterView() {
        showFooterText(getContext().getString(R.string.tap_load_more), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLastItemVisibleListener != null) {
                    showFooterView();
                    mLastItemVisibleListener.onLastItemVisible();
                }
            }
        });
    }

    /**
     * Null, "" and "0" mean the first page. The int overloads pass String.valueOf(page), so page 0
     * is the first page and page 1 already counts as a later page.
     */
    private static boolean isFirstPage(String lastId) {
        return TextUtils.isEmpty(lastId) || "0".equals(lastId);
    }

    /**
     * A request starts: for the first page the loading view stands in for the empty list, for a
     * later page the footer says "loading".
     */
    public void onStart(View loadingView, String lastId) {
        if (isFirstPage(lastId)) {
            setEmptyView(loadingView);
        } else {
            showFooterView();
        }
    }

    public void onStart(View loadingView, int page) {
        onStart(loadingView, String.valueOf(page));
    }

    /**
     * A request failed: for the first page the retry view stands in for the empty list (a tap
     * calls onRequestRetry), for a later page the footer offers a retry (onRequestLoadMoreRetry).
     */
    public void onFailure(View retryView, final IPullToRefreshRetryListener listener, String lastId) {
        // Ends the pull header first, so it resets on both the first-page and the later-page path.
        onRefreshComplete();
        // Replaces any listener set earlier, so later taps on the "load failed" footer call this
        // one.
        mRetryListener = listener;
        if (isFirstPage(lastId)) {
            OnClickListener retry = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRequestRetry();
                    }
                }
            };
            if (retryView != null) {
                retryView.setOnClickListener(retry);
                // The inner view gets the same listener so that a tap still retries if that view
                // takes clicks itself.
                View inner = retryView.findViewById(R.id.global_retry_loading);
                if (inner != null) {
                    inner.setOnClickListener(retry);
                }
            }
            // A null retryView clears the empty view.
            setEmptyView(retryView);
        } else {
            showLoadFailFooterView();
        }
    }

    public void onFailure(View retryView, IPullToRefreshRetryListener listener, int page) {
        onFailure(retryView, listener, String.valueOf(page));
    }

    public void clearEmptyView() {
        setEmptyView(null);
    }
}
