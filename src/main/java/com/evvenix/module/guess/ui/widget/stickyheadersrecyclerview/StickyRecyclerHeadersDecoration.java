/*
 * Asks the adapter for header ids, reserves space above the first row of each group in
 * getItemOffsets, and paints headers over the rows in onDrawOver. Header views are never added to
 * the list. getHeader creates, binds, measures and lays out each one by hand and caches it by
 * header id, so both passes share the same view and its height.
 */
package com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws each group's header above the group's first row, and keeps the header of the group at
 * the top of the list pinned there until the next group's header pushes it up. Headers are
 * built once per header id; invalidateHeaders drops them when the data changes.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    private final LongSparseArray<View> mHeaderViews = new LongSparseArray<View>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    /** Forgets the headers built so far (after the list's data changed). */
    public void invalidateHeaders() {
        mHeaderViews.clear();
    }

    /**
     * Rows with ids [7, 7, 9] give true, false, true: position 0 always opens a group, and a later
     * row opens one only when its id differs from the row above.
     */
    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        }
        return mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = mAdapter.getHeaderId(position);
        // A cached view is reused for any later row with the same id, so it keeps the binding of
        // the position that first built it.
        View header = mHeaderViews.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Width is the exact parent width and height is unspecified; getChildMeasureSpec then
            // subtracts the padding, so a MATCH_PARENT header gets the parent width minus the side
            // padding and its own natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            // Laying the detached view out at the origin gives it a real getHeight, which
            // getItemOffsets and onDrawOver read.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaderViews.put(id, header);
        }
        return header;
    }

    private boolean hasHeader(int position) {
        // Also rejects the -1 that getChildAdapterPosition returns for a view without an adapter
        // position.
        return position >= 0 && position < mAdapter.getItemCount() && mAdapter.getHeaderId(position) >= 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasHeader(position) && isFirstInGroup(position)) {
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The topmost child always gets a header, even in the middle of a group; that header
            // is the pinned one.
            if (!hasHeader(position) || (i > 0 && !isFirstInGroup(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            int top;
            if (i == 0) {
                // the top group's header stays pinned until the next group's header reaches it
                top = Math.max(0, child.getTop() - header.getHeight());
                if (i + 1 < count) {
                    View next = parent.getChildAt(i + 1);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (hasHeader(nextPosition) && isFirstInGroup(nextPosition)) {
                        // Example: a next row top of 90 with both headers 50 high gives 90 - 50 -
                        // 50 = -10, so the pinned header slides up by 10 and its bottom meets the
                        // next header's top. Only the second visible child is checked.
                        top = Math.min(top, next.getTop() - getHeader(parent, nextPosition).getHeight()
                                - header.getHeight());
                    }
                }
            } else {
                top = child.getTop() - header.getHeight();
            }
            canvas.save();
            // The header was laid out at 0,0, so translating the canvas places it; save and
            // restore keep the shift from reaching later drawing.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
