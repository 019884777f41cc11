/*
 * Adapts PullToRefreshBase to AbsListView content by deciding whether the list sits at its top or
 * bottom from the visible positions and the pixel edges of the first and last children. It
 * installs itself as the list's scroll listener to track whether the end is in view and to fire
 * the last-item callback when scrolling stops there. Outside scroll listeners are chained through
 * it rather than set on the list. The empty view is placed in the wrapper frame over the list and
 * also handed to the list, which shows or hides it by adapter emptiness.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Pull to refresh for lists and grids: the adapter, item clicks, an empty view over the content,
 * and a call when the user has scrolled to the last item (to load the next page).
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    /**
     * Written on every onScroll and read when the scroll comes to rest, so the last-item callback
     * fires only once scrolling stops with the end in view.
     */
    private boolean mLastItemVisible;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private AbsListView.OnScrollListener mOnScrollListener;
    private View mEmptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Occupies the list's single scroll-listener slot; setting a listener on the list directly
        // would replace this and stop both the last-item tracking and the forwarding.
        getRefreshableView().setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** Shows the view over the content while the adapter is empty (null removes it). */
    public void setEmptyView(View emptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        // A different previous empty view is detached from the wrapper first; passing the same
        // view again leaves it where it is.
        if (mEmptyView != null && mEmptyView != emptyView) {
            wrapper.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            emptyView.setClickable(true);
            ViewParent parent = emptyView.getParent();
            // A view held by another parent is moved, since an Android view can have only one
            // parent and addView would throw otherwise.
            if (parent != wrapper) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(emptyView);
                }
                wrapper.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        // An empty adapter, or no children laid out yet, counts as ready, so a pull works on an
        // empty list.
        if (view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        // Ready only when item 0 is the first visible one and its top edge is not above the top
        // padding, meaning the list is not scrolled partway into it.
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        int count = view.getCount();
        if (count == 0 || view.getChildCount() == 0) {
            return true;
        }
        // If the last adapter position is not on screen, the list is not at its end whatever the
        // pixels say.
        if (view.getLastVisiblePosition() < count - 1) {
            return false;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        // The last child must also end within the list's height minus its bottom padding, so a
        // partly cut-off last item does not count.
        return last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 10 items, first visible 5, 4 visible: 5 + 4 = 9, which is at least 10 - 1, so
        // the flag is set.
        mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the transition to idle fires the callback, so a fling through the end calls it
        // once, when it stops.
        if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
