/*
 * Adds equal spacing around items in a RecyclerView, treating a GridLayoutManager's span count as
 * columns and any other manager as a single column. Each item's left and right insets are split by
 * column so that every column gets the same total inset. The gap between adjacent items equals the
 * spacing, which is given in dp and converted to pixels on each call; includeEdge chooses whether
 * the outer edges also get spacing.
 */
package com.evvenix.wallet.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.support.component.util.UiUtils;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean includeEdge;

    public SpacesItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // Column index assumes every item spans one cell; with 3 spans, position 4 is column 1.
        int column = position % spanCount; // item column

        // spacing is in dp and is converted with the view's context each time offsets are
        // requested.
        int spacingPx = UiUtils.dp2px(spacing, view.getContext());

        if (includeEdge) {
            // With 3 columns and 30 px: column 0 gets left 30/right 10, column 1 gets 20/20, and
            // column 2 gets 10/30, so each inner gap is 10+20=30 and both edges are 30.
            outRect.left = spacingPx - column * spacingPx / spanCount;
            outRect.right = (column + 1) * spacingPx / spanCount;

            // Only the first row gets a top inset; later rows rely on the bottom inset of the row
            // above.
            if (position < spanCount) { // top edge
                outRect.top = spacingPx;
            }
            outRect.bottom = spacingPx; // item bottom
        } else {
            // Without edges, 3 columns and 30 px give column 0 left 0/right 20, column 1 10/10,
            // and column 2 20/0, so the outer edges are 0 and each inner gap is 30.
            outRect.left = column * spacingPx / spanCount;
            outRect.right = spacingPx - (column + 1) * spacingPx / spanCount;
            // The first row gets no top inset, so spacing appears only between rows.
            if (position >= spanCount) {
                outRect.top = spacingPx; // item top
            }
        }
    }
}
