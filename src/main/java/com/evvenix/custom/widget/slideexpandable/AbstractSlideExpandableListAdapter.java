/*
 * Decorates any ListAdapter so each row becomes an accordion entry. Counts, items, ids and view
 * types pass straight through, while getView asks the subclass for the row's toggle button and
 * expandable part and wires them up. The open row is held as a position plus the expandable view
 * last bound or opened for it. Every click handler reads and updates that shared pair, collapsing
 * the previously open row before expanding a new one. Data-set changes of the wrapped adapter are
 * forwarded so the list redraws.
 */
package com.evvenix.custom.widget.slideexpandable;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a list adapter so each row holds a toggle button and an expandable view: a tap on the
 * button opens that row's view and closes the one open before (one row open at a time). The
 * open row is remembered by position, so recycled rows show the right state.
 */
public abstract class AbstractSlideExpandableListAdapter extends BaseAdapter {

    public interface OnItemExpandCollapseListener {
        void onExpand(View itemView, int position);

        void onCollapse(View itemView, int position);
    }

    protected final ListAdapter mWrapped;
    /**
     * Position of the open row, or -1 when none is open.
     */
    private int mOpenPosition = -1;
    /**
     * Expandable view of the open row, hidden directly when another row opens.
     */
    private View mOpenView;
    private OnItemExpandCollapseListener mListener;

    public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        mWrapped = wrapped;
        // Re-raises the wrapped adapter's change and invalidation events as this adapter's own, so
        // the list view attached here redraws.
        mWrapped.registerDataSetObserver(new DataSetObserver() {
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

    /** The view in a row that toggles its expandable part. */
    public abstract View getExpandToggleButton(View parent);

    /** The part of a row that opens and closes. */
    public abstract View getExpandableView(View parent);

    public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mWrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mWrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mWrapped.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        // Passing view types through means the list hands getView only convertViews that the
        // wrapped adapter built for the same type.
        return mWrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mWrapped.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = mWrapped.getView(position, convertView, parent);
        final View toggle = getExpandToggleButton(view);
        final View expandable = getExpandableView(view);
        // A row lacking either part is returned as the wrapped adapter built it, with no toggle
        // wired.
        if (toggle == null || expandable == null) {
            return view;
        }
        boolean open = position == mOpenPosition;
        // Visibility is reset on every bind because a recycled convertView may still show the
        // state of the row it displayed before.
        expandable.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            // Rebinding the open row refreshes the stored view, so a later tap hides the view that
            // is on screen now.
            mOpenView = expandable;
        }
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the open row's own button only closes it, leaving no row open.
                if (mOpenPosition == position) {
                    expandable.setVisibility(View.GONE);
                    mOpenPosition = -1;
                    mOpenView = null;
                    if (mListener != null) {
                        mListener.onCollapse(expandable, position);
                    }
                    return;
                }
                // Kept before mOpenPosition is overwritten so the collapse callback names the old
                // row: with row 2 open, a tap on row 5 hides row 2, reports onCollapse for 2, then
                // opens 5 and reports onExpand for 5.
                int lastPosition = mOpenPosition;
                if (mOpenView != null && lastPosition >= 0) {
                    mOpenView.setVisibility(View.GONE);
                    if (mListener != null) {
                        mListener.onCollapse(mOpenView, lastPosition);
                    }
                }
                expandable.setVisibility(View.VISIBLE);
                mOpenPosition = position;
                mOpenView = expandable;
                if (mListener != null) {
                    mListener.onExpand(expandable, position);
                }
            }
        });
        return view;
    }
}
