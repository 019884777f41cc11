/*
 * Robolectric tests that build the shop, goods detail and wish-record screens one after another,
 * handing each the intent the previous screen started. They check both what the screens show and
 * the request parameters kept by mRecorder from the inherited recorded-wallet base. Every test
 * starts signed in, and openShop returns only once the goods list holds the two recorded goods, so
 * later steps can click row 0. The last test checks the record adapter on its own by binding a
 * pending record into a row first bound for a won one.
 */
package com.evvenix.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.wallet.R;
import com.evvenix.wallet.RecordedWalletTest;
import com.evvenix.wallet.WalletTestSupport;
import com.evvenix.wallet.bean.MyAllRecordBean;
import com.evvenix.wallet.ui.activity.DiscoverShopActivity;
import com.evvenix.wallet.ui.activity.GoodsDetailActivity;
import com.evvenix.wallet.ui.activity.MyExploreActivity;
import com.evvenix.wallet.ui.adapter.MyAllRecordAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Jobs 53 and 54 on the real app: the shop (slot T.ex13) opens a goods through slot T.ex12, whose
 * page shows the round and wishes in it (raid.goodsdetail, raid.currentrecord, raid.pay); the
 * shop's "my records" opens the wish records (raid.myrecord), and a prize push (151/152, whose
 * intent carries "GetuiReceiver") opens them on the lucky tab (raid.myluckyrecord).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsAndWishesTest extends RecordedWalletTest {
    /**
     * Runs before every test, so each screen is opened with a signed-in account already in place.
     */
    @Before
    public void signedIn() {
        WalletTestSupport.signIn("1001", "13800000000");
    }

    /**
     * Builds the shop from the intent the slot-13 entry produces and returns only after the list
     * adapter reports exactly two goods, so a caller can rely on row 0 being there.
     */
    private DiscoverShopActivity openShop() {
        Intent intent = WalletTestSupport.openExternal(13, null, DiscoverShopActivity.class);
        final DiscoverShopActivity shop = Robolectric.buildActivity(DiscoverShopActivity.class, intent).setup().get();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) shop.findViewById(R.id.shop_goods_list)).getAdapter().getCount() == 2;
            }
        });
        return shop;
    }

    @Test
    public void aGoodsFromTheShopIsWishedIn() {
        DiscoverShopActivity shop = openShop();
        ListView goods = (ListView) shop.findViewById(R.id.shop_goods_list);
        // Clicks row 0 through the list's item-click path with a freshly made row view, which
        // starts the goods detail screen; started then hands back that launch intent so the detail
        // activity can be built from it.
        goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
        Intent intent = WalletTestSupport.started(shop, GoodsDetailActivity.class);
        final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WalletTestSupport.shows(detail, "机械键盘");
            }
        });
        // The first recorded goods carries id 3001, and the round's wish list is requested with
        // last_id 0 when the page opens.
        assertEquals("3001", mRecorder.last("raid.goodsdetail").get("params[goods_id]"));
        assertEquals("0", mRecorder.last("raid.currentrecord").get("params[last_id]"));
        assertEquals("第12期", ((TextView) detail.findViewById(R.id.goods_detail_turns)).getText().toString());
        assertEquals("当前进度：40%", ((TextView) detail.findViewById(R.id.goods_detai_current_progress)).getText().toString());
        // The wish button shows its ready-to-wish label here; clicking it opens the payment popup.
        TextView wish = (TextView) detail.findViewById(R.id.go_snatch);
        assertEquals("立即许愿", wish.getText().toString());

        wish.performClick();
        // Robolectric keeps the last popup window the application showed, so this is the payment
        // sheet the click just opened.
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Option 1 is picked before the pay button is pressed, and the raid.pay values checked
        // below are what this choice sends: currency "e", count and cast 5, confirm 0.
        pay.getContentView().findViewById(R.id.pop_pay_option1).performClick();
        pay.getContentView().findViewById(R.id.pop_pay_action_btn).performClick();
        // Waits for the success toast rather than a fixed time, because the pay answer arrives
        // after the clicks return.
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "许愿成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Map<String, String> paid = mRecorder.last("raid.pay");
        assertEquals("3001", paid.get("params[goods_id]"));
        assertEquals("e", paid.get("params[currency_type]"));
        assertEquals("5", paid.get("params[count]"));
        assertEquals("5", paid.get("params[cast]"));
        assertEquals("0", paid.get("params[confirm]"));
        // wished: the round is asked for again
        waitForCount("raid.goodsdetail", 2);
        // At least two detail requests are expected: one when the page opened and one after
        // paying.
        assertTrue(mRecorder.count("raid.goodsdetail") >= 2);
    }

    @Test
    public void myWishesOpenFromTheShopAndAPrizePushOpensTheLuckyTab() {
        DiscoverShopActivity shop = openShop();
        // The shop's my-records entry starts the wish records screen, and its intent is built into
        // a fresh activity the same way as the detail screen.
        shop.findViewById(R.id.shop_my_record).performClick();
        Intent intent = WalletTestSupport.started(shop, MyExploreActivity.class);
        final MyExploreActivity wishes = Robolectric.buildActivity(MyExploreActivity.class, intent).setup().get();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WalletTestSupport.shows(wishes, "机械键盘");
            }
        });
        // Opened from the shop with no extra, the pager stays on its first tab.
        assertEquals(0, ((ViewPager) wishes.findViewById(R.id.goods_viewpager)).getCurrentItem());

        // the push's intent (GeTuiNotificationReceiver, types 151/152)
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyExploreActivity.class)
                .putExtra("GetuiReceiver", true);
        // A second activity is built from the push intent, and the boolean extra alone makes it
        // open on tab 1 and request the lucky records.
        final MyExploreActivity lucky = Robolectric.buildActivity(MyExploreActivity.class, push).setup().get();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WalletTestSupport.shows(lucky, "游戏鼠标");
            }
        });
        assertEquals(1, ((ViewPager) lucky.findViewById(R.id.goods_viewpager)).getCurrentItem());
        assertTrue(mRecorder.count("raid.myluckyrecord") > 0);
    }

    @Test
    public void aWishRowRecycledFromAWonRecordShowsThePendingProgress() {
        // One record has status 2, and the other has amount 200 with 50 remaining; the expected
        // 75% equals (200 − 50) / 200 = 150 / 200.
        MyAllRecordBean won = new MyAllRecordBean();
        won.setStatus("2");
        won.setUser_raid_count("5");
        MyAllRecordBean pending = new MyAllRecordBean();
        pending.setUser_raid_count("5");
        pending.setRaid_amount(200);
        pending.setRaid_remain(50);
        // The adapter is built over a plain Activity, so no records screen or server reply is
        // involved.
        MyAllRecordAdapter adapter = new MyAllRecordAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        adapter.setAllRecordList(Arrays.asList(won, pending));
        // Row 0 is bound for the won record and then passed as the convertView for row 1, so
        // whatever the won binding changed must be undone by the pending record's binding.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        TextView progress = (TextView) row.findViewById(R.id.all_record_counts);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("当前进度：75%", progress.getText().toString());
    }
}
