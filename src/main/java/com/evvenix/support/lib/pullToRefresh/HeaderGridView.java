/*
 * Gives a GridView full-width header rows by wrapping the caller's adapter in HeaderAdapter, which
 * puts numColumns cells per header before the inner items. The first cell of a header row is the
 * header itself, held in a FullWidthLayout that measures at the grid's inner width so it spans the
 * row. The other cells in that row are invisible Placeholders that copy its height. Positions,
 * ids, enabled states and view types of items are shifted past those cells, and inner data changes
 * are passed on to the grid. Example: 3 columns and 2 headers give 6 header cells, so inner item 0
 * is grid position 6.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items, each taking a whole row: a header fills the
 * first cell of its row, measured as wide as the grid, and the other cells of the row are empty
 * of the same height. Positions count those cells (a header row is numColumns positions).
 */
public class HeaderGridView extends GridView {

    private final List<FullWidthLayout> mHeaders = new ArrayList<FullWidthLayout>();
    private ListAdapter mAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        FullWidthLayout holder = new FullWidthLayout(getContext());
        holder.addView(view);
        mHeaders.add(holder);
        if (mAdapter != null) {
            // The adapter is set again so the wrapper is rebuilt with the new header count;
            // headers added before setAdapter take effect at that call.
            setAdapter(mAdapter);
        }
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // Wrapped only when there are headers; a null adapter, or one with no headers to add, goes
        // to the grid as it is.
        super.setAdapter(mHeaders.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        int n = getNumColumns();
        // A non-positive column count is treated as one column, so header cells still divide into
        // whole rows.
        return n > 0 ? n : 1;
    }

    /** Measured with the grid's full inner width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            // Until the grid has a measured width, the spec it was given is kept.
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The empty cell beside a header: as tall as the header. */
    private static class Placeholder extends View {
        private final View mHeader;

        Placeholder(Context context, View header) {
            super(context);
            mHeader = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the header's last measured height; the width is whatever the grid gives the
            // cell.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mInner;

        HeaderAdapter(ListAdapter inner) {
            mInner = inner;
            // Passes inner changes on, so the grid recounts positions and redraws.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : mInner.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mInner.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && mInner.isEnabled(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False so the grid asks isEnabled for each position, which keeps header cells
            // unclickable.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                // Header cells are never recycled, so a header holder is never handed to the inner
                // adapter as convertView.
                return IGNORE_ITEM_VIEW_TYPE;
            }
            int type = mInner.getItemViewType(position - headerCells());
            // Inner types shift up by one, matching the extra type counted in getViewTypeCount.
            return type == IGNORE_ITEM_VIEW_TYPE ? type : type + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                FullWidthLayout header = mHeaders.get(position / columns());
                // Dividing the position by the column count gives the header's row. Only column 0
                // returns the holder; every other cell gets a new Placeholder, so with 3 columns
                // position 4 is a placeholder for header 1.
                return position % columns() == 0 ? header : new Placeholder(getContext(), header);
            }
            return mInner.getView(position - headerCells(), convertView, parent);
        }
    }
}
