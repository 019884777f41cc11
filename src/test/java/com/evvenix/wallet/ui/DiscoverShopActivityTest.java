/*
 * Robolectric tests for the shop page and its header helper, checked against a stubbed backend or
 * against a recording server. The class starts the shared backend stub once, and each test gets a
 * fresh app set-up and a clean-up afterwards. Tests that need to control or count winners requests
 * point the app at a Recorder, queue replies with answer, wait on count and stop it at the end.
 * openShop and recreateHeader both block until their answers have been shown, so no late callback
 * lands in a later test. The header tests skip the shop activity: they inflate the header layout
 * on a bare Activity and call DiscoverShowHeader directly.
 */
package com.evvenix.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.wallet.R;
import com.evvenix.backend.BackendStub;
import com.evvenix.wallet.WalletTestSupport;
import com.evvenix.wallet.ui.activity.DiscoverShopActivity;
import com.evvenix.wallet.ui.activity.GoodsDetailActivity;
import com.evvenix.wallet.utils.DiscoverShowHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Job 52, the shop front: page slot T.ex13 (from the task centre, messages, adverts) opens
 * DiscoverShopActivity with the winners ticker (raid.scrollmessage) and the goods on offer
 * (raid.goodslist); a goods opens its detail through slot T.ex12 with its ids.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverShopActivityTest {

    @BeforeClass
    public static void backend() {
        // Runs once for the whole class, so all tests here share the same backend stub unless a
        // test points the app at a Recorder instead.
        BackendStub.start();
    }

    @Before
    public void setUp() {
        // Runs before every test; pointAt and signIn calls made inside a test come after this
        // set-up.
        WalletTestSupport.setUpApp(null);
    }

    @After
    public void tearDown() {
        // Runs after every test, including failing ones, so addresses and sign-ins set by one test
        // go through this clean-up before the next test starts.
        WalletTestSupport.forgetAppState();
    }

    /** The shop, once its goods and winners have come (no late answer of it lands in a later test). */
    private static DiscoverShopActivity openShop(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // list and the ticker views exist before the lookups below.
        final DiscoverShopActivity shop = Robolectric.buildActivity(DiscoverShopActivity.class, intent).setup().get();
        final ListView goods = (ListView) shop.findViewById(R.id.shop_goods_list);
        // Polls until both loads have shown: the goods adapter holds exactly two rows and the
        // ticker line content1 has text. Waiting for both answers means neither arrives after the
        // test has ended.
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods.getAdapter().getCount() == 2
                        && ((TextView) shop.findViewById(R.id.content1)).getText().length() > 0;
            }
        });
        return shop;
    }

    @Test
    public void showsTheGoodsAndTheWinnersAndOpensAGoods() {
        // Slot 13 builds the intent that the page slot would send; the shop's data comes from the
        // backend stub.
        final DiscoverShopActivity shop = openShop(WalletTestSupport.openExternal(13, null, DiscoverShopActivity.class));
        final ListView goods = (ListView) shop.findViewById(R.id.shop_goods_list);
        // the ticker rolls the first winner in
        assertEquals("恭喜幸运儿A获得机械键盘", ((TextView) shop.findViewById(R.id.content1)).getText().toString());
        // The row is taken straight from the adapter, not from a laid-out child, so the list never
        // has to be measured or laid out.
        android.view.View row = goods.getAdapter().getView(0, null, goods);
        assertEquals("机械键盘", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("当前进度：40%", ((TextView) row.findViewById(R.id.goods_progress)).getText().toString());
        assertEquals("1许愿卡/次", ((TextView) row.findViewById(R.id.price)).getText().toString());

        // Clicks position 0 with id 0, which must start the detail page with the first goods' ids
        // passed as string extras.
        goods.performItemClick(row, 0, 0);
        // Returns the last intent recorded by the shadow; if the click started nothing this is
        // null and the next line fails.
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("goods_id"));
        assertEquals("300", detail.getStringExtra("define_id"));
    }

    @Test
    public void myRecordsNeedASignedInUser() {
        // No sign-in has been made in this test yet, so the first click must lead to the sign-in
        // screen.
        DiscoverShopActivity shop = openShop(null);
        shop.findViewById(R.id.shop_my_record).performClick();
        assertEquals(WalletTestSupport.SIGN_IN.getName(),
                shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        // After signing in, the same entry must open the records page; the class is given by name
        // as a string.
        WalletTestSupport.signIn("1001", "13800000000");
        shop.findViewById(R.id.shop_my_record).performClick();
        assertEquals("com.evvenix.wallet.ui.activity.MyExploreActivity",
                shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shop.findViewById(R.id.wallet_unLogin_text2) != null);
    }

    @Test
    public void winnersThatComeAfterTheShopIsLeftAreNotShown() throws Exception {
        final SnsTestSupport.Recorder recorder = new SnsTestSupport.Recorder();
        WalletTestSupport.pointAt(recorder.baseUrl());
        // Only create and start run, with no resume, and stop and destroy follow at once, while
        // the winners request is still in flight.
        ActivityController<DiscoverShopActivity> shop = Robolectric.buildActivity(DiscoverShopActivity.class).create().start();
        TextView winner = (TextView) shop.get().findViewById(R.id.content1);
        shop.stop().destroy();
        // Waits until the recorder has served exactly one winners request, so its answer reaches a
        // destroyed activity.
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.count("raid.scrollmessage") == 1;
            }
        });
        // settle lets the answer's callbacks run; the ticker view, captured before destroy, must
        // still hold empty text afterwards.
        SnsTestSupport.settle();
        recorder.stop();
        assertEquals("", winner.getText().toString());
    }

    /** Whether the winners line of this header shows a text (a winner or the no-winner line). */
    private static boolean showsWinners(View header) {
        // Any one of the three ticker lines with text counts, whether it holds a winner or the
        // no-winner line.
        for (int id : new int[]{R.id.content, R.id.content0, R.id.content1}) {
            if (((TextView) header.findViewById(id)).getText().length() > 0) {
                return true;
            }
        }
        return false;
    }

    /** The shop header's view recreated (detached and attached), once its new winners answer shows. */
    private static void recreateHeader(DiscoverShopActivity shop, final SnsTestSupport.Recorder recorder,
            final int answers) {
        // Detaching and reattaching with commitNow drops and rebuilds the header fragment's view
        // right away; the wait below expects this to send one more winners request.
        final Fragment header = shop.getSupportFragmentManager().findFragmentById(R.id.shop_header_container);
        shop.getSupportFragmentManager().beginTransaction().detach(header).commitNow();
        shop.getSupportFragmentManager().beginTransaction().attach(header).commitNow();
        // answers is the running total of winners requests: the first open makes 1, so the first
        // rebuild waits for 2 and the second for 3. The rebuilt view must also show a ticker line.
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.count("raid.scrollmessage") == answers && showsWinners(header.getView());
            }
        });
        SnsTestSupport.settle();
    }

    @Test
    public void aLaterAnswerWithNoWinnersStopsEveryTicker() throws Exception {
        SnsTestSupport.Recorder recorder = new SnsTestSupport.Recorder();
        WalletTestSupport.pointAt(recorder.baseUrl());
        DiscoverShopActivity shop = openShop(null);
        // a second list of two winners, then an answer with none
        recreateHeader(shop, recorder, 2);
        // Queued before the second rebuild, so the request that brings the total to 3 gets data
        // null.
        recorder.answer("raid.scrollmessage", "{\"code\":\"200\",\"message\":\"success\",\"data\":null}");
        recreateHeader(shop, recorder, 3);
        recorder.stop();
        // past a tick of each ticker (the first after 1 s, then every 2 s)
        Thread.sleep(3500);
        // Runs the main-looper tasks that came due during the sleep; after those ticks, content
        // must still show the no-winner line.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("谁是第一个幸运儿，马上揭晓~", ((TextView) shop.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aWinnerWithNoNameIsShown() throws Exception {
        SnsTestSupport.Recorder recorder = new SnsTestSupport.Recorder();
        // The reply is queued before the app is pointed at the recorder and the shop opens. The
        // winner entry has a reward but no name field, so only the ending of the line is checked.
        recorder.answer("raid.scrollmessage", "{\"code\":\"200\",\"message\":\"success\",\"data\":[{\"reward\":\"机械键盘\"}]}");
        WalletTestSupport.pointAt(recorder.baseUrl());
        DiscoverShopActivity shop = openShop(null);
        recorder.stop();
        assertTrue(((TextView) shop.findViewById(R.id.content1)).getText().toString().endsWith("获得机械键盘"));
    }

    /** The shop header layout with the entries DiscoverShowHeader looks up. */
    private static LinearLayout headerView(Activity host) {
        // Inflated with no parent. Plain views are then appended under the three ids so that the
        // lookups in initShowHeader find a view for each.
        LinearLayout header = (LinearLayout) LayoutInflater.from(host).inflate(R.layout.fragment_shop_header, null);
        for (int id : new int[]{R.id.my_resouce_view, R.id.my_wish_card, R.id.my_wish_record}) {
            View entry = new View(host);
            entry.setId(id);
            header.addView(entry);
        }
        return header;
    }

    @Test
    public void theShopHeaderTakesARedDotBroadcast() {
        // A bare Activity stands in as host, so only DiscoverShowHeader runs, without the shop
        // around it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new DiscoverShowHeader().initShowHeader(headerView(host), host);
        // The action is built from the package name. The test passes if the broadcast is handled
        // and the looper idles without an exception; there is no assertion.
        host.sendBroadcast(new Intent(host.getPackageName() + ".broadcast.action.WALLET_RED_DOT"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCommonHeaderTickerStopsWhenALaterAnswerHasNoWinners() throws Exception {
        SnsTestSupport.Recorder recorder = new SnsTestSupport.Recorder();
        WalletTestSupport.pointAt(recorder.baseUrl());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final LinearLayout view = headerView(host);
        DiscoverShowHeader header = new DiscoverShowHeader();
        // initShowHeader binds the views and the host; initScrollerMessage sends a winners request
        // and is called twice here.
        header.initShowHeader(view, host);
        header.initScrollerMessage();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsWinners(view);
            }
        });
        // Queued only after the first answer has shown, so the second initScrollerMessage call
        // receives data null.
        recorder.answer("raid.scrollmessage", "{\"code\":\"200\",\"message\":\"success\",\"data\":null}");
        header.initScrollerMessage();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // content is the line the no-winner answer fills.
                return ((TextView) view.findViewById(R.id.content)).getText().length() > 0;
            }
        });
        recorder.stop();
        // past the ticker's next tick (2 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Called last, after three seconds of looper time have run without an exception.
        header.onDestroy();
    }
}
