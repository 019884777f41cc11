/*
 * Builds a list page in code: a SwipeRefreshLayout wrapping the list, a footer line under it, and
 * a full-size state text laid over both. Three flags carry state between the touch handlers and
 * the answer methods: mLoadingMore blocks a second load-more until an answer comes, mNoMore stops
 * load-more after an empty page, and mFailedFirst lets the state text act as retry. The subclass
 * builds its hints and listener in onCreate and its adapter once the view exists. It reports every
 * answer through onRefreshSuccess or onRefreshFailed, which stop the spinner and update the flags.
 */
package com.evvenix.module.guess.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.ui.BaseFragment;

/**
 * A pull-to-refresh list on RecyclerView: pull down to load the rows before the first, reach the
 * end to load the rows after the last, with the loading, empty and failed states of the first
 * load and a footer line for loading more.
 */
public class RecyclerViewPullToRefresh {

    /** The list of a pull-to-refresh page. */
    public static class HeaderViewRecyclerView extends RecyclerView {
        public HeaderViewRecyclerView(Context context) {
            super(context);
        }

        public HeaderViewRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * A page holding one pull-to-refresh list. Subclasses set the hint texts, the adapter and the
     * refresh listener, start the first load and report each answer with onRefreshSuccess or
     * onRefreshFailed.
     */
    public abstract static class AbstractRecyclerViewFragment extends BaseFragment {

        /** What the page does when the user pulls down, reaches the end or taps retry. */
        public interface RefreshListener {
            void onRefreshBegin();

            void onLoadMoreBegin();

            void onRefreshRetry();
        }

        /**
         * Default hint texts; buildHintString may replace them, and each is read only when its
         * view is shown.
         */
        protected String mHeaderHint = "正在刷新";
        protected String mLoadMoreHint = "正在加载更多...";
        protected String mNoDataHint = "没有数据";
        protected String mFailedHint = "加载失败，点击重试";
        protected HeaderViewRecyclerView mRecyclerView;
        protected RefreshListener mRefreshListener;
        private SwipeRefreshLayout mSwipeLayout;
        private TextView mStateView;
        private TextView mFooterView;
        /**
         * True from startLoadMore until an answer arrives, so scrolling and footer taps cannot
         * start a second load-more in the meantime.
         */
        private boolean mLoadingMore;
        /**
         * Set when a load-more brings no data; while it is set, neither scrolling nor a footer tap
         * starts another load.
         */
        private boolean mNoMore;
        /**
         * True only after a failed first load; it is what lets a tap on the state text retry.
         */
        private boolean mFailedFirst;

        protected abstract void buildHintString();

        protected abstract void buildRecyclerViewAdapter();

        /** Sets mRefreshListener; subclasses call super and then set their own. */
        protected void buildRefreshListener() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Hints are built before the listener, and both exist before onCreateView wires the
            // handlers that read them.
            buildHintString();
            buildRefreshListener();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            FrameLayout root = new FrameLayout(context);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            mSwipeLayout = new SwipeRefreshLayout(context);
            mRecyclerView = new HeaderViewRecyclerView(context);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The list fills the swipe layout, which takes whatever column height the footer
            // leaves (height 0, weight 1), so showing the footer shrinks the list instead of
            // pushing the footer off screen.
            mSwipeLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            column.addView(mSwipeLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            mFooterView = new TextView(context);
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(0, 20, 0, 20);
            mFooterView.setVisibility(View.GONE);
            column.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(column);
            mStateView = new TextView(context);
            mStateView.setGravity(Gravity.CENTER);
            mStateView.setTextColor(Color.GRAY);
            mStateView.setVisibility(View.GONE);
            // Added after the column, so it draws over the list and, being clickable, takes the
            // touches while visible.
            root.addView(mStateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry runs only after a failed first load; showLoadingView clears the flag,
                    // so further taps send nothing until the next failure.
                    if (mFailedFirst && mRefreshListener != null) {
                        showLoadingView();
                        mRefreshListener.onRefreshRetry();
                    }
                }
            });
            mFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A footer tap also retries a failed load-more, since onRefreshFailed clears
                    // mLoadingMore and shows the failed hint there.
                    if (!mLoadingMore && !mNoMore && mRefreshListener != null) {
                        startLoadMore();
                    }
                }
            });
            mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefreshBegin();
                    } else {
                        // With no listener nothing would ever answer, so the spinner is stopped at
                        // once.
                        mSwipeLayout.setRefreshing(false);
                    }
                }
            });
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Fires on a downward scroll once the last row is visible: with 20 rows, a
                    // last visible position of 19 meets 19 >= 20 - 1.
                    if (dy > 0 && !mLoadingMore && !mNoMore && mRefreshListener != null
                            && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                        startLoadMore();
                    }
                }
            });
            mView = root;
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Run here, after onCreateView, so the adapter code can use mRecyclerView.
            buildRecyclerViewAdapter();
        }

        private void startLoadMore() {
            // The flag is set before the callback, so a scroll during the request cannot start a
            // second one.
            mLoadingMore = true;
            mFooterView.setText(mLoadMoreHint);
            mFooterView.setVisibility(View.VISIBLE);
            mRefreshListener.onLoadMoreBegin();
        }

        /** The first load is under way. */
        protected void showLoadingView() {
            mFailedFirst = false;
            mStateView.setText(mHeaderHint);
            mStateView.setVisibility(View.VISIBLE);
        }

        /**
         * An answer arrived: the first one shows the list or, without data, the empty hint; a
         * later one ends the refresh or the loading of more, saying when no more came.
         */
        protected void onRefreshSuccess(boolean isFirst, boolean hasData) {
            // Every answer stops the pull spinner and clears the failed-first flag, so the state
            // text no longer acts as retry.
            mSwipeLayout.setRefreshing(false);
            mFailedFirst = false;
            if (isFirst) {
                if (hasData) {
                    mStateView.setVisibility(View.GONE);
                } else {
                    mStateView.setText(mNoDataHint);
                    mStateView.setVisibility(View.VISIBLE);
                }
                // A first answer returns here and leaves the footer and the load-more flag as they
                // are.
                return;
            }
            mStateView.setVisibility(View.GONE);
            if (mLoadingMore) {
                mLoadingMore = false;
                if (hasData) {
                    mFooterView.setVisibility(View.GONE);
                } else {
                    // The footer stays visible with the no-data hint, which ends load-more.
                    mNoMore = true;
                    mFooterView.setText(mNoDataHint);
                }
            }
        }

        /** A request failed: the first load shows the failed hint (tap to retry). */
        protected void onRefreshFailed(boolean isFirst, boolean showFooter) {
            mSwipeLayout.setRefreshing(false);
            if (isFirst) {
                mFailedFirst = true;
                mStateView.setText(mFailedHint);
                mStateView.setVisibility(View.VISIBLE);
            } else if (mLoadingMore || showFooter) {
                mLoadingMore = false;
                mFooterView.setText(mFailedHint);
                mFooterView.setVisibility(View.VISIBLE);
            }
        }
    }
}
