/*
 * Maps the flat positions of a list onto sections: section i takes getCountForSection(i) + 1
 * positions, its header first and then its items. The final BaseAdapter methods send each position
 * either to the header methods or to the item methods, with a section and an in-section index. The
 * count and the per-position lookups are cached, and notifyDataSetChanged or
 * notifyDataSetInvalidated clear them, so subclasses must call one of these after their data
 * changes. Example: sections of 2 and 3 items give 7 positions: 0 is the header of section 0, 1
 * and 2 are its items, 3 is the header of section 1, and 4 to 6 are its items.
 */
package com.evvenix.support.lib.pinnedheaderlistview;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter of sections: each section is a header row followed by its item rows. Subclasses
 * give the sections and items; the flat list positions are worked out here.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int HEADER_VIEW_TYPE = 0;
    /**
     * Header and item rows get different view types, so a recycled view is only handed back for a
     * row of the same kind.
     */
    private static final int ITEM_VIEW_TYPE = 1;

    /** Section of each position and first position of each section, filled lazily. */
    private final SparseIntArray mSectionForPosition = new SparseIntArray();
    /**
     * Holds the item index inside its section for each position. Here -2 marks a missing entry,
     * because -1 is the value stored for headers.
     */
    private final SparseIntArray mPositionInSection = new SparseIntArray();
    /**
     * Stays -1 until getCount computes the total.
     */
    private int mCount = -1;

    public SectionedBaseAdapter() {
        super();
    }

    @Override
    public void notifyDataSetChanged() {
        clearCache();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        clearCache();
        super.notifyDataSetInvalidated();
    }

    private void clearCache() {
        mSectionForPosition.clear();
        mPositionInSection.clear();
        mCount = -1;
    }

    @Override
    public final int getCount() {
        if (mCount < 0) {
            int count = 0;
            for (int i = 0; i < getSectionCount(); i++) {
                // The extra one per section is its header row.
                count += getCountForSection(i) + 1;
            }
            mCount = count;
        }
        return mCount;
    }

    @Override
    public final Object getItem(int position) {
        // Header positions have no item, so they give null here and -1 as their id.
        return isSectionHeader(position) ? null
                : getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return isSectionHeader(position) ? -1
                : getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /** The section a flat position belongs to. */
    public final int getSectionForPosition(int position) {
        int cached = mSectionForPosition.get(position, -1);
        if (cached >= 0) {
            return cached;
        }
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                mSectionForPosition.put(position, i);
                return i;
            }
            start = end;
        }
        // A position past every section returns section 0 and is not cached.
        return 0;
    }

    /** The item index inside its section of a flat position (-1 for a header). */
    public int getPositionInSectionForPosition(int position) {
        int cached = mPositionInSection.get(position, -2);
        if (cached != -2) {
            return cached;
        }
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                // Minus one for the header: in the example layout, position 5 gives 5 - 3 - 1 = 1,
                // and header position 3 gives -1.
                int inSection = position - start - 1;
                mPositionInSection.put(position, inSection);
                return inSection;
            }
            start = end;
        }
        // Out-of-range positions give 0, the same value as a section's first item, and are not
        // cached.
        return 0;
    }

    public final boolean isSectionHeader(int position) {
        // Not cached: it walks the section starts on every call, one step for each section up to
        // the position.
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            if (position == start) {
                return true;
            } else if (position < start) {
                return false;
            }
            start += getCountForSection(i) + 1;
        }
        return false;
    }

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
