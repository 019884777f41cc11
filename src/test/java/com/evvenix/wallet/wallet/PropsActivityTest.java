/*
 * Robolectric tests for the props page and its load-more list adapter, run against the shared
 * backend stub with a fresh app set-up per test. The first test goes from the wallet grid to the
 * props list and on to one prop's record. The others take the list from openPropsList once two
 * props have loaded, and drive the adapter directly through noMoreData, finish and
 * setLoadMoreListener. The adapter's item count includes a footer row: two props plus the footer
 * make 3. The last test shows that a signed-out user is sent to sign-in before any list exists.
 */
package com.evvenix.wallet.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.wallet.R;
import com.evvenix.backend.BackendStub;
import com.evvenix.wallet.WalletTestSupport;
import com.evvenix.wallet.ui.activity.MyWalletActivity;
import com.evvenix.wallet.wallet.props.PropDetailListActivity;
import com.evvenix.wallet.wallet.props.PropsActivity;
import com.evvenix.wallet.widget.refresh.AbstractLoadMoreRecyclerAdapter;
import com.evvenix.wallet.widget.refresh.LoadMoreRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Job 56, my props: the wallet's "我的道具" entry opens PropsActivity with the props the user
 * holds (stageproperty.mypropslist); a prop opens the record of props gained and used
 * (PropDetailListActivity, stageproperty.cardrecord).
 */
@RunWith(RobolectricTestRunner.class)
public class PropsActivityTest {

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void setUp() {
        WalletTestSupport.setUpApp(null);
    }

    @After
    public void tearDown() {
        WalletTestSupport.forgetAppState();
    }

    @Test
    public void listsThePropsAndTheirRecord() {
        WalletTestSupport.signIn("1001", "13800000000");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        android.widget.GridView grid = (android.widget.GridView) wallet.findViewById(R.id.wallet_grid);
        // Position 3 of the wallet grid, clicked with a null view, is the props entry.
        grid.performItemClick(null, 3, 3);
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        assertEquals(PropsActivity.class.getName(), intent.getComponent().getClassName());

        final PropsActivity props = Robolectric.buildActivity(PropsActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) props.findViewById(R.id.recycler_view);
        // The test waits for at least two items, because a footer row may be added to the count
        // once the list has ended.
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the page after the last prop (the stand-in answers the same two) ends the list
                return list.getAdapter().getItemCount() >= 2;
            }
        });
        assertEquals(FullRelativeLayout.STATE_NORMAL, ((FullRelativeLayout) props.findViewById(R.id.relative_layout)).getState());
        // A RecyclerView creates its children only on layout, so it is measured at 480×800 and
        // laid out before getChildAt(0) is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View first = list.getChildAt(0);
        assertEquals("许愿卡", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("4张", ((TextView) first.findViewById(R.id.count)).getText().toString());

        // Clicking the row view itself must start the detail page with the intent checked below.
        first.performClick();
        Intent detail = shadowOf(props).getNextStartedActivity();
        assertEquals(PropDetailListActivity.class.getName(), detail.getComponent().getClassName());
        final PropDetailListActivity record = Robolectric.buildActivity(PropDetailListActivity.class, detail).setup().get();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for a record row's text; +5 and -1 are a gain and a use in the same
                // record.
                return WalletTestSupport.shows(record, "许愿消耗许愿卡");
            }
        });
        assertEquals(true, WalletTestSupport.shows(record, "+5"));
        assertEquals(true, WalletTestSupport.shows(record, "-1"));
    }

    @Test
    public void theFooterIsReportedAsARowAddedAndRemoved() {
        RecyclerView list = openPropsList();
        // added[0] sums the inserted rows reported to the observer, and added[1] sums the removed
        // rows.
        final int[] added = new int[2];
        LoadMoreRecyclerAdapter adapter = (LoadMoreRecyclerAdapter) list.getAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                added[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                added[1] += itemCount;
            }
        });
        // noMoreData adds the footer: 2 props become 3 items, reported as one inserted row.
        adapter.noMoreData();
        assertEquals(3, adapter.getItemCount());
        // finish with two items brings the count from 3 to 2, and the footer's removal is reported
        // as one removed row.
        adapter.finish(Arrays.asList("a", "b"));
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, added[0]);
        assertEquals(1, added[1]);
    }

    /** The props page's list once its first page (two props) has come. */
    private static RecyclerView openPropsList() {
        WalletTestSupport.signIn("1001", "13800000000");
        PropsActivity props = Robolectric.buildActivity(PropsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) props.findViewById(R.id.recycler_view);
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly two: the first page of props, before any footer has been added.
                return list.getAdapter().getItemCount() == 2;
            }
        });
        return list;
    }

    @Test
    public void aFailedPageFinishedTwiceDoesNotDivideByZero() {
        AbstractLoadMoreRecyclerAdapter adapter = (AbstractLoadMoreRecyclerAdapter) openPropsList().getAdapter();
        // finish(null) marks a failed page; the second call must not throw, and the count ends at
        // 3, the two props plus one extra row.
        adapter.finish(null);
        adapter.finish(null);
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void aShortLastPageStopsLoadingOnScroll() {
        RecyclerView list = openPropsList();
        AbstractLoadMoreRecyclerAdapter adapter = (AbstractLoadMoreRecyclerAdapter) list.getAdapter();
        final int[] asked = new int[1];
        // Counts each load-more request the adapter makes on scroll.
        adapter.setLoadMoreListener(new AbstractLoadMoreRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int index) {
                asked[0]++;
            }
        });
        // A one-item page ends the data, so no further load should be asked for.
        adapter.finish(Arrays.asList("a"));
        // the list is cut inside its first row, so the end is near and not fully shown
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        // Laid out only 1 pixel high, so the first row is cut off and the last item is near but
        // not fully shown.
        list.layout(0, 0, 480, 1);
        // The scroll runs the adapter's scroll check, which must not call onLoadMore even once.
        list.scrollBy(0, 1);
        assertEquals(0, asked[0]);
    }

    @Test
    public void aSignedOutUserSignsInFirst() {
        // With no sign-in, the page starts sign-in for a result and never inflates its list, so
        // the lookup returns null.
        PropsActivity props = Robolectric.buildActivity(PropsActivity.class).setup().get();
        assertEquals(WalletTestSupport.SIGN_IN.getName(),
                shadowOf(props).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(null, props.findViewById(R.id.recycler_view));
    }
}
