/*
 * Reserves one pixel under every row and paints that gap in a colour read from the theme when the
 * decoration is built.
 */
package com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.util.ThemeUtil;

/** A one-pixel line under each row of a list, in the theme's divider colour. */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();

    public DividerDecoration(Context context) {
        mPaint.setColor(ThemeUtil.getTextColor(context, R.attr.b_4));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The one-pixel bottom offset makes room for the line drawn in onDraw; without it the line
        // would fall under the next row and could be covered.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line spans the list's width inside its horizontal padding, from the child's
            // bottom edge to one pixel below it.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + 1, mPaint);
        }
    }
}
