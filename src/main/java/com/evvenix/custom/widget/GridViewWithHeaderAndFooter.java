package com.evvenix.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid used by the wallpaper page. The page adds no header or footer rows, so it behaves as a
 * plain GridView (adapter, empty view, item clicks and scroll paging).
 */
public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No behaviour is added. All three constructors pass straight to GridView, so layouts with or
     * without a style inflate it.
     */
    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
