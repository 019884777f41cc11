/*
 * Robolectric tests for the wallet page, with backend calls recorded by the inherited mRecorder.
 * The signed-in test waits for the coins answer, then checks the grid of entries and the
 * coin-record tabs with the requests they send. The red-dot test clicks an entry and checks the
 * stored red-dot name afterwards. The signed-out test shows that the page asks for sign-in and
 * closes when it is cancelled, without fetching coins.
 */
package com.evvenix.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.wallet.R;
import com.evvenix.wallet.RecordedWalletTest;
import com.evvenix.wallet.WalletTestSupport;
import com.evvenix.wallet.ui.activity.MyWalletActivity;
import com.evvenix.wallet.utils.RedDotHelper;
import com.evvenix.wallet.wallet.diamond.DiamondRechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Job 49, the wallet and coin history: Me tab → wallet row → page slot T.ex10 opens MyWalletActivity,
 * which shows the user's coins (coins.info), the wallet's entries and the coin record by coin
 * type (coins.record, one tab per coin named by UCM).
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest extends RecordedWalletTest {
    @Test
    public void showsTheCoinsTheEntriesAndTheCoinRecord() {
        // Signing in comes before the build, because a signed-out wallet starts sign-in during
        // setup instead of loading.
        WalletTestSupport.signIn("1001", "13800000000");
        Intent intent = WalletTestSupport.openExternal(10, null, MyWalletActivity.class);
        final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, intent).setup().get();
        // Waits for the coins.info answer, which shows 100 in wallet_a_coins.
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "100".equals(((TextView) wallet.findViewById(R.id.wallet_a_coins)).getText().toString());
            }
        });
        assertEquals("50", ((TextView) wallet.findViewById(R.id.wallet_b_coins)).getText().toString());
        GridView grid = (GridView) wallet.findViewById(R.id.wallet_grid);
        // The grid shows six entries; position 0 opens diamond recharge and position 4 is clicked
        // in the red-dot test.
        assertEquals(6, grid.getAdapter().getCount());

        // the coin record: one tab per coin the UCM names, the first (diamonds) loaded
        ViewPager pager = (ViewPager) wallet.findViewById(R.id.goods_viewpager);
        // Three tabs, one per coin type, with the first titled for diamonds.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("钻石记录", pager.getAdapter().getPageTitle(0));
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for three coins.record requests, one from each tab, and for a record row
                // to show.
                return mRecorder.count("coins.record") == 3 && WalletTestSupport.shows(wallet, "每日签到");
            }
        });
        assertTrue(WalletTestSupport.shows(wallet, "+20"));
        // each tab asks for its coin type (4 diamonds, 1 gold coins, 2 beans) from the newest
        Map<String, String> asked = mRecorder.last("coins.record");
        // Any tab's request may be the last one, so the coin type is checked against the three
        // codes with contains; last_id 0 asks for the newest page.
        assertTrue("412".contains(asked.get("params[coin_type]")));
        assertEquals("0", asked.get("params[last_id]"));
        // The user id is sent as a plain userid key, not inside params[...].
        assertEquals("1001", asked.get("userid"));

        // an entry opens its page: diamond recharge through slot T.ex16
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(DiamondRechargeActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLuckyRecordsEntryKeepsTheOtherRedDots() {
        WalletTestSupport.signIn("1001", "13800000000");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // Stores the red-dot name 钱包, then clicks position 4 with a null view; the stored name
        // must be unchanged afterwards.
        RedDotHelper.setRedDotName(wallet, "钱包");
        ((GridView) wallet.findViewById(R.id.wallet_grid)).performItemClick(null, 4, 4);
        assertEquals("钱包", RedDotHelper.getRedDotName(wallet));
    }

    @Test
    public void aSignedOutUserIsSentToSignInAndLeavesWithout() {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // With no user signed in, setup already starts sign-in for a result, and the grid is never
        // inflated.
        Intent signIn = shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertEquals(WalletTestSupport.SIGN_IN.getName(), signIn.getComponent().getClassName());
        assertTrue(wallet.findViewById(R.id.wallet_grid) == null);

        // Cancelling sign-in finishes the page; after settle, no coins.info request has been made.
        shadowOf(wallet).receiveResult(signIn, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(wallet.isFinishing());
        SnsTestSupport.settle();
        assertEquals(0, mRecorder.count("coins.info"));
    }
}
