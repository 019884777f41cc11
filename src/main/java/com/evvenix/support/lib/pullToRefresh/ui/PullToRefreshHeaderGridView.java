/*
 * Exposes the header methods of the wrapped HeaderGridView on the pull-to-refresh widget itself,
 * so callers add and count headers without going through getRefreshableView(). Each call casts the
 * refreshable view to HeaderGridView and forwards to it, so a refreshable view of any other type
 * makes the cast throw ClassCastException.
 */
package com.evvenix.support.lib.pullToRefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evvenix.support.lib.pullToRefresh.HeaderGridView;

/**
 * The header grid with its headers reachable on the pull-to-refresh view itself.
 */
public class PullToRefreshHeaderGridView extends com.evvenix.support.lib.pullToRefresh.PullToRefreshHeaderGridView {

    public PullToRefreshHeaderGridView(Context context) {
        super(context);
    }

    public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        ((HeaderGridView) getRefreshableView()).addHeaderView(view);
    }

    public int getHeaderViewCount() {
        return ((HeaderGridView) getRefreshableView()).getHeaderViewCount();
    }
}
