/*
 * Supplies a HeaderGridView, given the list id android.R.id.list, as the refreshable grid; all
 * pull, scroll and empty-view behaviour comes from PullToRefreshAdapterViewBase.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A pull-to-refresh grid whose grid ({@link HeaderGridView}) can take header rows.
 */
public class PullToRefreshHeaderGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshHeaderGridView(Context context) {
        super(context);
    }

    public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // The grid receives the same XML attributes that are passed to this layout.
        HeaderGridView gridView = new HeaderGridView(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }
}
