package com.evvenix.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

    /** The shop, once its goods and winners have come (no late answer of it lands in a later test). */
    private static DiscoverShopActivity openShop(Intent intent) {
        final DiscoverShopActivity shop = Robolectric.buildActivity(DiscoverShopActivity.class, intent).setup().get();
        final ListView goods = (ListView) shop.findViewById(R.id.shop_goods_list);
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
        final DiscoverShopActivity shop = openShop(WalletTestSupport.openExternal(13, null, DiscoverShopActivity.class));
        final ListView goods = (ListView) shop.findViewById(R.id.shop_goods_list);
        // the ticker rolls the first winner in
        assertEquals("恭喜幸运儿A获得机械键盘", ((TextView) shop.findViewById(R.id.content1)).getText().toString());
        android.view.View row = goods.getAdapter().getView(0, null, goods);
        assertEquals("机械键盘", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("当前进度：40%", ((TextView) row.findViewById(R.id.goods_progress)).getText().toString());
        assertEquals("1许愿卡/次", ((TextView) row.findViewById(R.id.price)).getText().toString());

        goods.performItemClick(row, 0, 0);
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("goods_id"));
        assertEquals("300", detail.getStringExtra("define_id"));
    }

    @Test
    public void myRecordsNeedASignedInUser() {
        DiscoverShopActivity shop = openShop(null);
        shop.findViewById(R.id.shop_my_record).performClick();
        assertEquals(WalletTestSupport.SIGN_IN.getName(),
                shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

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
        ActivityController<DiscoverShopActivity> shop = Robolectric.buildActivity(DiscoverShopActivity.class).create().start();
        TextView winner = (TextView) shop.get().findViewById(R.id.content1);
        shop.stop().destroy();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.count("raid.scrollmessage") == 1;
            }
        });
        SnsTestSupport.settle();
        recorder.stop();
        assertEquals("", winner.getText().toString());
    }

    @Test
    public void theShopHeaderTakesARedDotBroadcast() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout header = (LinearLayout) LayoutInflater.from(host).inflate(R.layout.fragment_shop_header, null);
        for (int id : new int[]{R.id.my_resouce_view, R.id.my_wish_card, R.id.my_wish_record}) {
            View entry = new View(host);
            entry.setId(id);
            header.addView(entry);
        }
        new DiscoverShowHeader().initShowHeader(header, host);
        host.sendBroadcast(new Intent(host.getPackageName() + ".broadcast.action.WALLET_RED_DOT"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
