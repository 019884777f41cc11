/*
 * Extends RecyclerView with header and footer views and scroll-to-end loading. Headers and footers
 * are kept as ViewInfo lists; once any exist, the caller's adapter is wrapped in a HeaderAdapter
 * that shares those lists, and later additions refresh it. onTouchEvent records an upward drag,
 * and the scroll listener from setLoadMoreListener combines that flag with the last visible
 * position to start a load, which shows a lazily inflated loading footer; setLoadingMore(false),
 * showFooterTips or showNoMoreView then end or replace that state.
 */
package com.evvenix.support.lib.pullToRefresh.recycle;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evvenix.support.lib.pullToRefresh.R;

import java.util.ArrayList;
import java.util.List;

public class HeaderRecyclerView extends RecyclerView {
    /**
     * Headers get view types starting here and footers starting at BASE_FOOTER, each growing by
     * list size; for example the second header gets 101 and the first footer 10000.
     */
    public static final int BASE_HEADER = 100;
    public static final int BASE_FOOTER = 10000;
    private static final String LOG_TAG = "HeaderRecyclerView";
    private List<ViewInfo> headerList;
    private List<ViewInfo> footerList;
    private RecyclerView.Adapter mAdapter;
    public static final int TYPE_NORMAL_ITEM = 10;
    /**
     * Gate set by setCanLoad; while false, reaching the end never calls the load listener.
     */
    private boolean canLoad = true;
    /**
     * Set by an upward drag in onTouchEvent and cleared on down, on cancel or after a load starts.
     */
    private boolean loadMore;
    private int[] lastPositions;

    private int lastVisibleItemPosition;
    /**
     * True from setLoadingMore(true) until setLoadingMore(false) or a footer tip or no-more view
     * is shown; while true no new load starts.
     */
    private boolean isLoading;
    private String noMoreTxt;

    private int mActivePointerId;
    private float initialDownY;
    private int pointerIndex;
    private View loadView;
    private boolean isSet;
    /**
     * Whether the load view is currently added as a footer, so the show methods add it only once.
     */
    private boolean isAddLoad;

    /**
     * Returns the caller's adapter, not the HeaderAdapter wrapper that getAdapter may return.
     */
    public RecyclerView.Adapter getRealAdapter() {
        return mAdapter;
    }


    public HeaderRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        headerList = new ArrayList<ViewInfo>();
        footerList = new ArrayList<ViewInfo>();
    }

    /**
     * Largest entry of the per-span positions; with spans reporting {7, 9} it returns 9. Assumes
     * at least one element.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Replacing an earlier adapter drops all registered headers and footers. The adapter is
     * wrapped only when some remain, which happens when headers or footers were added before the
     * first adapter.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            if (headerList != null) {
                headerList.clear();
            }
            if (footerList != null) {
                footerList.clear();
            }
        }
        this.mAdapter = adapter;
        if (headerList.isEmpty() && footerList.isEmpty()) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(new HeaderAdapter(headerList, footerList, adapter));
        }
    }

    /**
     * The type follows insertion order, and the tag marks the view as registered. With an adapter
     * already set, a plain adapter is swapped for a wrapper and an existing wrapper is refreshed;
     * without one, wrapping waits for setAdapter.
     */
    public void addHeader(View header) {
        if (header != null) {
            ViewInfo info = new ViewInfo();
            info.view = header;
            info.type = BASE_HEADER + headerList.size();
            headerList.add(info);
            header.setTag(R.string.tag_first, true);
            if (getAdapter() != null) {
                if (!(getAdapter() instanceof HeaderAdapter)) {
                    super.setAdapter(new HeaderAdapter(headerList, footerList, mAdapter));
                } else {
                    getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * add a view to the footer
     */
    public void addFooter(View footer) {
        if (footer != null) {
            // A true tag means this view is already registered, so it is only made visible again
            // rather than added twice.
            Object firstTag = footer.getTag(R.string.tag_first);
            boolean needAdd = true;
            if (firstTag != null) {
                needAdd = !(boolean) firstTag;
            }
            if (needAdd) {
                ViewInfo info = new ViewInfo();
                info.view = footer;
                info.type = BASE_FOOTER + footerList.size();
                footerList.add(info);
                footer.setTag(R.string.tag_first, true);
                if (getAdapter() != null) {
                    if (!(getAdapter() instanceof HeaderAdapter)) {
                        super.setAdapter(new HeaderAdapter(headerList, footerList, mAdapter));
                    } else {
                        getAdapter().notifyDataSetChanged();
                    }
                }
            } else {
                footer.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * remove a header view
     *
     * @param header HeadView
     */
    public void removeHeaderView(View header) {
        // Acts only on views tagged as registered. The tag is cleared first, then the view is
        // dropped from headerList and from the wrapper, refreshing only if the wrapper reports a
        // removal.
        if (header != null) {
            Object tag = header.getTag(R.string.tag_first);
            boolean isAdd = false;
            if (tag != null) {
                isAdd = (boolean) tag;
            }
            if (isAdd) {
                header.setTag(R.string.tag_first, false);
                if (!headerList.isEmpty()) {
                    removeFixedViewInfo(header, headerList);
                    if (getAdapter() != null && getAdapter() instanceof HeaderAdapter) {
                        if (((HeaderAdapter) getAdapter()).removeHeader(header)) {
                            getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * remove a bottom view
     *
     * @param footer bottom view
     */
    public void removeFooterView(View footer) {
        if (footer != null) {
            Object tag = footer.getTag(R.string.tag_first);
            boolean isAdd = false;
            if (tag != null) {
                isAdd = (boolean) tag;
            }
            if (isAdd) {
                // Clears the registered tag, then removes the view through the wrapper, refreshing
                // only if the wrapper reports it was found.
                footer.setTag(R.string.tag_first, false);
                if (!footerList.isEmpty()) {
                    if (getAdapter() != null && getAdapter() instanceof HeaderAdapter) {
                        if (((HeaderAdapter) getAdapter()).removeFooter(footer)) {
                            getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }

        }
    }

    /**
     * Removes the first entry holding the same view instance; the loop stops right after removing,
     * so shifted indices are never read.
     */
    private void removeFixedViewInfo(View v, List<ViewInfo> where) {
        int len = where.size();
        for (int i = 0; i < len; ++i) {
            ViewInfo info = where.get(i);
            if (info.view == v) {
                where.remove(i);
                break;
            }
        }
    }

    /**
     * Makes headers and footers span a full row in a grid and leaves other managers alone. It uses
     * the layout manager present at call time.
     */
    private void setSpanCount() {
        RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isHeaderOrFooter = getItemViewType(position) != TYPE_NORMAL_ITEM;
                    return isHeaderOrFooter ? ((GridLayoutManager) manager).getSpanCount() : 1;
                }
            });

        }
    }

    /**
     * Positions before the headers or past headers plus content count as header or footer. With 2
     * headers and 5 items, positions 0-1 and 7 onward give 0, and 2-6 give TYPE_NORMAL_ITEM. Needs
     * an adapter to be set.
     */
    public int getItemViewType(int position) {
        if (position < headerList.size() || position >= mAdapter.getItemCount() + headerList.size()) {
            return 0;
        }
        return TYPE_NORMAL_ITEM;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        boolean isTouch = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                // 0 marks the start point as unset; the first move event captures it.
                initialDownY = 0;
                loadMore = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The pointer recorded on down may be gone after multi-touch changes; the event is
                // then dropped without reaching normal scrolling.
                pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex < 0) {
                    Log.e(LOG_TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }
                final float y = ev.getY(pointerIndex);
                if (initialDownY == 0) {
                    initialDownY = y;
                }
                float deltaY = y - initialDownY;
                // A negative delta means the finger moved up, which scrolls toward the end of the
                // list.
                if (deltaY < 0) {
                    loadMore = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                initialDownY = 0;
                loadMore = false;
                break;
            default:
                break;
        }
        isTouch = super.onTouchEvent(ev);
        return isTouch;
    }

    public interface LoadMoreListener {
        void loadMore();
    }

    /**
     * Each call adds another scroll listener alongside earlier ones, and grid spans are set up
     * from the current layout manager.
     */
    public void setLoadMoreListener(final LoadMoreListener loadMoreListener) {
        setSpanCount();
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // Positions count over the adapter attached to the view, so with a wrapper
                    // they include header and footer positions.
                    lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    if (lastPositions == null) {
                        lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    }
                    staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                    lastVisibleItemPosition = findMax(lastPositions);
                }
                // Loads only when the user dragged upward, nothing is loading, items are laid out,
                // the very last position is visible and scrolling has stopped. For example, with
                // 20 positions, position 19 must be visible once an upward fling settles.
                if (loadMore && !isLoading && layoutManager.getChildCount() > 0
                        && lastVisibleItemPosition == layoutManager.getItemCount() - 1
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (null != loadMoreListener && canLoad) {
                        // Marks loading before calling back, so a scroll event during the callback
                        // cannot start a second load; clearing the drag flag means the next load
                        // needs a new upward drag.
                        setLoadingMore(true);
                        loadMoreListener.loadMore();
                        initialDownY = 0;
                        loadMore = false;
                    }
                }
            }
        });
    }

    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    /**
     * True adds the load view as a footer once, shows its spinner and scrolls to the last position
     * so it is visible. False removes the footer and hides both parts. Either way the attached
     * adapter is refreshed.
     */
    public void setLoadingMore(boolean isLoading) {
        this.isLoading = isLoading;
        if (isLoading) {
            if (!isAddLoad) {
                isAddLoad = true;
                addFooter(getLoadView());
            }
            getLoadView().findViewById(R.id.loading_layout).setVisibility(VISIBLE);
            if (isSet) {
                getLoadView().findViewById(R.id.load_no_data).setVisibility(GONE);
            }

            scrollToPosition(getLayoutManager().getItemCount() - 1);
        } else {
            isAddLoad = false;
            removeFooterView(getLoadView());
            getLoadView().findViewById(R.id.loading_layout).setVisibility(GONE);
            getLoadView().findViewById(R.id.load_no_data).setVisibility(GONE);
        }
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Keeps the footer but swaps the spinner for the text from getNoMoreTxt and clears the loading
     * state, so loads can start again unless setCanLoad(false) is used. Needs an adapter.
     */
    public void showNoMoreView() {
        if (!isAddLoad) {
            isAddLoad = true;
            addFooter(getLoadView());
        }
        isLoading = false;
        getLoadView().findViewById(R.id.loading_layout).setVisibility(GONE);
        getLoadView().findViewById(R.id.load_no_data).setVisibility(VISIBLE);
        ((TextView) getLoadView().findViewById(R.id.no_more_text)).setText(getNoMoreTxt());
        getAdapter().notifyDataSetChanged();
    }

    public void showFooterTips() {
        showFooterTips(getContext().getString(R.string.loading));
    }

    public void showNoMoreFooterView() {
        showFooterTips(getContext().getString(R.string.no_more_content));
    }

    public void showFooterTips(String footerText) {
        if (!isAddLoad) {
            isAddLoad = true;
            addFooter(getLoadView());
        }
        isLoading = false;
        getLoadView().findViewById(R.id.loading_layout).setVisibility(GONE);
        getLoadView().findViewById(R.id.load_no_data).setVisibility(VISIBLE);
        ((TextView) getLoadView().findViewById(R.id.no_more_text)).setText(footerText);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Unlike setLoadingMore(false), this neither refreshes the adapter nor clears isLoading.
     */
    public void removeNoMoreView() {
        isAddLoad = false;
        removeFooterView(getLoadView());
        getLoadView().findViewById(R.id.loading_layout).setVisibility(GONE);
        getLoadView().findViewById(R.id.load_no_data).setVisibility(GONE);
    }

    /**
     * Inflated once, with this view as parent only for layout parameters and not attached; the
     * same instance is reused as the footer.
     */
    public View getLoadView() {
        if (loadView == null) {
            loadView = LayoutInflater.from(getContext()).inflate(R.layout.load_more_view, this, false);
        }
        return loadView;
    }

    /**
     * 设置没有更多时的提示文字
     */
    public void setNoMoreText(String noMoreTxt) {
        this.noMoreTxt = noMoreTxt;
    }

    /**
     * Falls back to built-in text when nothing, or an empty string, was set.
     */
    public String getNoMoreTxt() {
        return TextUtils.isEmpty(noMoreTxt) ? "没有更多数据了" : noMoreTxt;
    }
}
