/*
 * Adds pull-to-refresh and load-more to a ListView. Touches at the top of the list stretch a
 * header view held in a container that is added as a list header. Releasing at or past the
 * header's measured content height locks it at that height and calls onRefresh; finishRefreshing
 * collapses it again. An internal scroll listener, set once in the constructor, calls
 * startLoadMore when the last row shows; that shows the footer and calls onLoadMore, and
 * finishLoadingMore or resetLoadMoreFooterView hide it and allow the next load. While refreshing,
 * touches go straight to the list and no load-more starts.
 */
package com.evvenix.support.lib.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView whose top opens a refresh header when pulled down (released past the header's own
 * height it calls onRefresh until finishRefreshing) and whose footer calls onLoadMore when the
 * last row comes into view (once, until finishLoadingMore).
 */
public class OverScrollListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh(Object param);

        void onRefreshAnimationEnd();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The pull distance is divided by this value: a 200 px drag opens the header 100 px.
     */
    private static final float FRICTION = 2f;

    private LinearLayout mHeaderContainer;
    private View mHeaderView;
    private View mFooterView;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnScrollListener mOnScrollListener;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * The finger's y where the pull began, or -1 when no pull is being tracked.
     */
    private float mDownY = -1;

    public OverScrollListView(Context context) {
        this(context, null);
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set through super so this listener stays in place. The public setOnScrollListener only
        // stores the caller's listener, which this one forwards to.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // True whenever the last adapter position, footer included, is on screen. This
                // fires on every scroll callback, so the guards in startLoadMore are what stop
                // repeated calls.
                if (total > 0 && first + visible >= total) {
                    startLoadMore();
                }
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** The view shown above the first row while pulling and refreshing. */
    public void setPullToRefreshHeaderView(View header) {
        if (mHeaderContainer == null) {
            mHeaderContainer = new LinearLayout(getContext());
            mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
            // Added once, as a header that cannot be selected; later calls only swap its content.
            addHeaderView(mHeaderContainer, null, false);
        }
        mHeaderContainer.removeAllViews();
        mHeaderView = header;
        // Starts at height 0, so the header stays hidden until a pull sets its height.
        mHeaderContainer.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** The view shown under the last row while the next page loads. */
    public void setPullToLoadMoreFooterView(View footer) {
        if (mFooterView != null) {
            removeFooterView(mFooterView);
        }
        mFooterView = footer;
        addFooterView(footer, null, false);
        // Hidden until a load starts, though the list still counts it among its positions.
        footer.setVisibility(GONE);
    }

    public void enableLoadMore(boolean enable) {
        mLoadMoreEnabled = enable;
        if (!enable && mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    private void startLoadMore() {
        // When header or footer views exist, getAdapter returns the list's wrapper, whose count
        // includes those views. The count must exceed them, so a list with no real rows never asks
        // for more.
        if (mLoadMoreEnabled && !mLoadingMore && !mRefreshing && mOnLoadMoreListener != null && getAdapter() != null
                && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            mLoadingMore = true;
            if (mFooterView != null) {
                mFooterView.setVisibility(VISIBLE);
            }
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public void finishLoadingMore() {
        mLoadingMore = false;
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    /** Ready for the next load-more (the footer shown again when loading starts). */
    public void resetLoadMoreFooterView() {
        mLoadingMore = false;
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    public void finishRefreshing() {
        // Does nothing unless a refresh is running, so onRefreshAnimationEnd fires once per
        // refresh.
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderHeight(0);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefreshAnimationEnd();
            }
        }
    }

    private int getHeaderContentHeight() {
        if (mHeaderView == null) {
            return 0;
        }
        // Measures at the list's width, at least 1 px so a list not yet laid out still measures,
        // with unlimited height. This gives the height a refresh needs.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return mHeaderView.getMeasuredHeight();
    }

    private void setHeaderHeight(int height) {
        if (mHeaderView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    private boolean isAtTop() {
        // At the top only when position 0 is first and its row is not scrolled partly above the
        // edge; an empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderView != null && !mRefreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull is tracked only if the gesture starts with the list already at the
                    // top.
                    mDownY = isAtTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that scrolls the list back to the top starts the pull from that
                    // point.
                    if (mDownY < 0 && isAtTop()) {
                        mDownY = ev.getY();
                    }
                    if (mDownY >= 0) {
                        int pulled = (int) ((ev.getY() - mDownY) / FRICTION);
                        if (pulled > 0) {
                            setHeaderHeight(pulled);
                            // Consumed so the list does not also scroll while the header
                            // stretches. A zero or upward move falls through to normal scrolling.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDownY >= 0) {
                        int pulled = (int) ((ev.getY() - mDownY) / FRICTION);
                        mDownY = -1;
                        int needed = getHeaderContentHeight();
                        // Example: a header content height of 120 px needs a drag of 240 px. A
                        // shorter drag, no listener, or a header that measures 0 collapses the
                        // header instead.
                        if (pulled >= needed && needed > 0 && mOnRefreshListener != null) {
                            mRefreshing = true;
                            setHeaderHeight(needed);
                            mOnRefreshListener.onRefresh(null);
                        } else {
                            setHeaderHeight(0);
                        }
                        // A tap with no downward movement still reaches super, so item clicks keep
                        // working.
                        if (pulled > 0) {
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
