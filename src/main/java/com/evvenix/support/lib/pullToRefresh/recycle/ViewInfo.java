package com.evvenix.support.lib.pullToRefresh.recycle;

import android.view.View;

/**
 * A header or footer of a HeaderRecyclerView and the view type it is given.
 */
public class ViewInfo {
    /**
     * Must differ from the types of the other headers and footers and from the inner adapter's
     * types.
     */
    public View view;
    public int type;
}
