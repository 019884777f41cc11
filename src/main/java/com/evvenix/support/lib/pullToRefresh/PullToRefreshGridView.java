package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A pull-to-refresh GridView; the grid's columns, spacing and padding are set through it.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // Gives the grid the platform's standard list id, the same id the other refreshable views
        // here get.
        gridView.setId(android.R.id.list);
        return gridView;
    }

    /**
     * The setters below only pass the value on to the inner GridView.
     */
    public void setNumColumns(int numColumns) {
        getRefreshableView().setNumColumns(numColumns);
    }

    public void setHorizontalSpacing(int spacing) {
        getRefreshableView().setHorizontalSpacing(spacing);
    }

    public void setVerticalSpacing(int spacing) {
        getRefreshableView().setVerticalSpacing(spacing);
    }

    public void setGridViewPadding(int left, int top, int right, int bottom) {
        getRefreshableView().setPadding(left, top, right, bottom);
    }

    /** Leaves out the footer of the pull from the end (a grid that only refreshes from the top). */
    public void dismissFooterView() {
        hideEndLoadingLayout();
    }

    /**
     * A public entry point to the base class's onThemeChanged.
     */
    public void onThemeChange() {
        onThemeChanged();
    }
}
