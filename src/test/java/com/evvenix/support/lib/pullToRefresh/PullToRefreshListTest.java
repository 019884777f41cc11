/*
 * Hosts a minimal AbstractListFragment in a FragmentActivity and drives its PullToRefreshListView
 * through synthetic touch drags, scroll callbacks and the loading and failure hooks. Page only
 * counts calls to its load, retry and click hooks and exposes Rows as its list, so each test
 * checks the list view's state and how many times each hook fired. The footer helper lays the list
 * out at 480 by 800 so the footer becomes a child view that can be found and tapped.
 */
package com.evvenix.support.lib.pullToRefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's paged lists are AbstractListFragments over a PullToRefreshListView: a pull from the
 * top reloads, reaching the last row loads the next page, and a failed page offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListTest {

    /**
     * Backing list for the fragment: new data goes to the front and old data to the end; for
     * example [b] with new [a] gives [a, b], and then old [c] gives [a, b, c].
     */
    public static class Rows extends ListBean<BaseBean, Rows> {
        final List<BaseBean> items = new ArrayList<BaseBean>();

        @Override
        public void addNewData(Rows newData) {
            items.addAll(0, newData.items);
        }

        @Override
        public void addOldData(Rows oldData) {
            items.addAll(oldData.items);
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public BaseBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public List<BaseBean> getItemList() {
            return items;
        }
    }

    public static class Page extends AbstractListFragment<Rows> implements IPullToRefreshRetryListener {
        /**
         * Returned by getList; tests add rows to it directly so the fragment sees a list that is
         * not empty.
         */
        final Rows rows = new Rows();
        int newPages;
        int oldPages;
        int retries;
        int loadMoreRetries;
        /**
         * Stays -1 until listViewItemClick runs.
         */
        int clicked = -1;

        @Override
        protected void loadNewMsg() {
            newPages++;
        }

        @Override
        protected void loadOldMsg() {
            oldPages++;
        }

        @Override
        protected void listViewItemClick(AdapterView<?> parent, View view, int position, long id) {
            clicked = position;
        }

        @Override
        public Rows getList() {
            return rows;
        }

        @Override
        public void onRequestRetry() {
            retries++;
        }

        @Override
        public void onRequestLoadMoreRetry() {
            loadMoreRetries++;
        }
    }

    private Page mPage;
    private PullToRefreshListView mList;

    @Before
    public void showPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mPage = new Page();
        // commitNow attaches the fragment synchronously, so its view exists by the time of the
        // lookup below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mPage).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The pull-to-refresh widget is found by id in the fragment's own layout.
        mList = (PullToRefreshListView) mPage.getView().findViewById(R.id.pull_refresh_list);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // All events share one down time t; the moves are 10 ms apart and the up comes at t + 200.
        mList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // Linear steps from fromY to toY; for example, 20 to 60 moves 4 px in each of the 10
            // steps.
            float y = fromY + (toY - fromY) * i / steps;
            mList.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        mList.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingDownFarEnoughReloadsAndTheHeaderClosesWhenDone() {
        // A 40 px pull stays below the refresh threshold, so there is no load and the header is
        // back at RESET.
        drag(20, 60);
        assertEquals(0, mPage.newPages);
        assertEquals(PullToRefreshBase.State.RESET, mList.getState());

        // A 480 px pull passes the threshold, so loadNewMsg runs once and the list stays
        // refreshing until onRefreshComplete.
        drag(20, 500);
        assertEquals(1, mPage.newPages);
        assertTrue(mList.isRefreshing());

        mList.onRefreshComplete();
        assertEquals(PullToRefreshBase.State.RESET, mList.getState());
    }

    @Test
    public void reachingTheLastRowLoadsTheNextPageAndRowTapsSkipHeaders() {
        ListView listView = mPage.getListView();
        // One header row shifts every ListView position up by one relative to the data.
        listView.addHeaderView(new TextView(listView.getContext()));
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            mPage.rows.items.add(new BaseBean());
            texts.add("row " + i);
        }
        // Three text rows match the three beans added to Rows.
        mList.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, texts));

        // First visible 0 with 4 of 4 items visible, the header plus three rows, puts the last row
        // on screen; one next-page load is expected after the idle state that follows.
        mList.onScroll(listView, 0, 4, 4);
        mList.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, mPage.oldPages);

        // ListView position 2 counts the header, so the fragment is expected to receive 1.
        listView.performItemClick(null, 2, 2);
        assertEquals(1, mPage.clicked);
    }

    @Test
    public void aFailedFirstPageOffersARetryAndAFailedNextPageARetryFooter() {
        View loading = View.inflate(mList.getContext(), R.layout.global_empty_loading, null);
        View retry = View.inflate(mList.getContext(), R.layout.global_retry_loading, null);

        // With no rows yet, the key "0" is treated here as the first page, and the loading view
        // becomes the list's empty view.
        mList.onStart(loading, "0");
        assertSame(loading, mList.getRefreshableView().getEmptyView());
        // A failure on the first page swaps in the retry view, and its retry button calls
        // onRequestRetry on the listener passed in.
        mList.onFailure(retry, mPage, "0");
        assertSame(retry, mList.getRefreshableView().getEmptyView());
        retry.findViewById(R.id.global_retry_loading).performClick();
        assertEquals(1, mPage.retries);

        List<String> firstPage = new ArrayList<String>();
        firstPage.add("row 0");
        mList.setAdapter(new ArrayAdapter<String>(mList.getContext(), android.R.layout.simple_list_item_1, firstPage));
        // With rows already shown and a later key, loading is shown in a footer instead of the
        // empty view.
        mList.onStart(loading, "42");
        View footer = footer();
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loading_layout).getVisibility());
        mList.onFailure(retry, mPage, "42");
        assertEquals("加载失败，点击重试", footerText());
        // Tapping the failed footer calls onRequestLoadMoreRetry and shows its loading layout
        // again.
        footer.performClick();
        assertEquals(1, mPage.loadMoreRetries);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loading_layout).getVisibility());

        mList.showNoMoreFooterView();
        assertEquals("没有更多内容了", footerText());
        // removeFooter takes the footer out of the ListView altogether, leaving a count of zero.
        mList.removeFooter();
        assertEquals(0, mList.getRefreshableView().getFooterViewsCount());
    }

    private View footer() {
        ListView listView = mList.getRefreshableView();
        // Exactly one footer is expected whenever this helper runs.
        assertEquals(1, listView.getFooterViewsCount());
        // Without a measure and layout pass the ListView has no child views, so the footer could
        // not be found.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            // The footer is recognised as the child that holds the no-more text view.
            if (child.findViewById(R.id.no_more_text) != null) {
                return child;
            }
        }
        throw new AssertionError("footer not shown");
    }

    private String footerText() {
        return ((TextView) footer().findViewById(R.id.no_more_text)).getText().toString();
    }
}
