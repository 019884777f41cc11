/*
 * Abstract base for search result fragments: it fills AbstractListFragment's list hooks with empty
 * bodies, provides no list, and leaves each subclass to receive results through setSearchResult.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;

public abstract class Search_BaseSearchFragment extends AbstractListFragment<AListViewThreeBean> {

    /**
     * Callback a subclass uses to report a finished page or to ask for more results by keyword.
     */
    protected PageLoadingListener pageLoadingListener;

    public void setPageLoadingListener(PageLoadingListener pageLoadingListener) {
        this.pageLoadingListener = pageLoadingListener;
    }

    public interface PageLoadingListener {

        void onPageLoadMore(String keyWords);

        void onPageLoadFinished(Search_BaseSearchFragment fragment);
    }

    @Override
    protected void initTitle(View root) {

    }

    @Override
    protected void listViewItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public AListViewThreeBean getList() {
        // No list bean exists at this level, so callers get null.
        return null;
    }

    @Override
    protected void buildListAdapter() {

    }

    @Override
    protected void loadOldMsg() {

    }

    @Override
    protected void loadNewMsg() {

    }

    public abstract void setSearchResult(BaseBean baseBean, boolean canRefresh);
}
