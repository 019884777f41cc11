package com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A list adapter whose rows fall into groups under a header: rows with the same header id share
 * one header.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /** The group of the row; a negative id means no header. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Called once per header id; position is whichever row of the group asked first, not always
     * its first row.
     */
    void onBindHeaderViewHolder(VH holder, int position);

    /**
     * Bounds hasHeader's range check, so it must equal the list adapter's count.
     */
    int getItemCount();
}
