/*
 * Pins the header of the section at the top of the list by drawing it over the rows after they are
 * drawn. The pinned view is requested from the SectionedBaseAdapter only when the top section
 * changes. It is never added as a child, so touches on it reach the rows beneath. Positions from
 * the list are first shifted by its header views, such as the refresh header, before the adapter's
 * section arithmetic is used, both for drawing and for clicks.
 */
package com.evvenix.support.lib.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list of a SectionedBaseAdapter whose current section header stays pinned at the top (pushed
 * up by the next one), with clicks told as section and position in the section.
 */
public class PinnedHeaderListView extends OverScrollListView {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        void onSectionClick(AdapterView<?> parent, View view, int section, long id);
    }

    private SectionedBaseAdapter mAdapter;
    private View mPinnedHeader;
    private int mPinnedSection = -1;
    private float mPinnedOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter is still shown, but with no pinned header and no click reports.
        mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        mPinnedHeader = null;
        // Cleared so the next draw asks the new adapter for a fresh header view.
        mPinnedSection = -1;
        super.setAdapter(adapter);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
                // Example: with the refresh header in place, list position 1 is adapter position
                // 0. Clicks on list headers, footers or anything past the adapter are dropped.
                int position = rawPosition - getHeaderViewsCount();
                if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
                    return;
                }
                int section = mAdapter.getSectionForPosition(position);
                if (mAdapter.isSectionHeader(position)) {
                    listener.onSectionClick(parent, view, section, id);
                } else {
                    listener.onItemClick(parent, view, section, mAdapter.getPositionInSectionForPosition(position), id);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        // Nothing is pinned while a list header (a negative position) or a footer is first on
        // screen.
        if (first < 0 || first >= mAdapter.getCount()) {
            return;
        }
        int section = mAdapter.getSectionForPosition(first);
        if (section != mPinnedSection || mPinnedHeader == null) {
            // The old pinned view is passed as convertView for reuse; every view passed here is a
            // section header.
            mPinnedHeader = mAdapter.getSectionHeaderView(section, mPinnedSection >= 0 ? mPinnedHeader : null, this);
            mPinnedSection = section;
        }
        View header = mPinnedHeader;
        header.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        mPinnedOffset = 0;
        int next = first + 1;
        // Child 1 is the row after the first visible one. When it is the next section's header and
        // has reached the pinned one, the pinned header moves up: a 40 px header with the next
        // header's top at 25 gets offset -15 and is drawn from -15 to 25.
        if (next < mAdapter.getCount() && mAdapter.isSectionHeader(next) && getChildCount() > 1) {
            View nextView = getChildAt(1);
            if (nextView.getTop() < header.getMeasuredHeight()) {
                mPinnedOffset = nextView.getTop() - header.getMeasuredHeight();
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), mPinnedOffset);
        header.draw(canvas);
        canvas.restore();
    }
}
