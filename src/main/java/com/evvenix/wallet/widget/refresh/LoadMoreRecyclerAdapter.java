/*
 * Supplies the footer for AbstractLoadMoreRecyclerAdapter as a centred TextView whose text follows
 * the load state, and rewrites the load-more callback. createFooterView() keeps the footer so that
 * onLoadStateChange() can set its text later.
 */
package com.evvenix.wallet.widget.refresh;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A load-more list with a one-line text footer. The listener is told the position of the last
 * row, from which the next page starts.
 */
public abstract class LoadMoreRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends
        AbstractLoadMoreRecyclerAdapter<VH> {

    private TextView mFooter;

    public LoadMoreRecyclerAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public void setLoadMoreListener(final OnLoadMoreListener onLoadMoreListener) {
        // A null listener stays null; otherwise the index from the base class is dropped and the
        // caller gets doItemCount() minus one, so with 20 items it gets 19.
        super.setLoadMoreListener(onLoadMoreListener == null ? null : new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int index) {
                onLoadMoreListener.onLoadMore(doItemCount() - 1);
            }
        });
    }

    /** The last page has arrived: no more loading, the footer says so. */
    public void noMoreData() {
        finish(LoadMoreState.NO_MORE);
    }

    @Override
    protected View createFooterView(LayoutInflater from, ViewGroup parent) {
        mFooter = new TextView(parent.getContext());
        mFooter.setGravity(Gravity.CENTER);
        // 12 dp in pixels, truncated: a density of 1.5 gives 18.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        mFooter.setPadding(padding, padding, padding, padding);
        mFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return mFooter;
    }

    @Override
    protected void onLoadStateChange(int loadMoreState) {
        // States can arrive before the footer exists; they are ignored until it is created.
        if (mFooter == null) {
            return;
        }
        if (loadMoreState == LoadMoreState.LOADING) {
            mFooter.setText("正在加载...");
        } else if (loadMoreState == LoadMoreState.NO_MORE) {
            mFooter.setText("没有更多了");
        } else if (loadMoreState == LoadMoreState.ERROR) {
            mFooter.setText("加载失败");
        } else {
            mFooter.setText("");
        }
    }
}
