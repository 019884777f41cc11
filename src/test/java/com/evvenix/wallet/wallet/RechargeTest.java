/*
 * Tests the diamond recharge page (slot 16) and the gold-coin exchange page (slot 17) for a
 * signed-in user, while the recorder answers and keeps each request. open starts a page through
 * its slot, builds it and waits until the offer grid is filled. The tests then pay or exchange
 * through the page's buttons and check the order that was applied for, the check request sent or
 * not sent, and the result dialog or toast. PayTask's test status sets what the Alipay client
 * reports, and it is cleared after each test.
 */
package com.evvenix.wallet.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.wallet.R;
import com.evvenix.wallet.RecordedWalletTest;
import com.evvenix.wallet.WalletTestSupport;
import com.evvenix.wallet.wallet.diamond.DiamondRechargeActivity;
import com.evvenix.wallet.wallet.gold.GoldRechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Jobs 50 and 51: diamond recharge (page slot T.ex16) and gold-coin exchange (T.ex17). The
 * offers come from the user service; money goes through the pay client, and the server is asked
 * to check (and credit) an order only once the client reports it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends RecordedWalletTest {
    @Before
    public void signedIn() {
        WalletTestSupport.signIn("1001", "13800000000");
    }

    @After
    public void tearDown() {
        // The pay status is set on PayTask's class, not on a test object, so it is cleared here;
        // otherwise the next test would see a payment that looks paid.
        PayTask.setTestResultStatus(null);
    }

    /**
     * Works for both pages because both lay out their offers in the same recharge_options grid;
     * the wait ends once the user service's offers are shown.
     */
    private <T extends Activity> T open(int slot, Class<T> cls) {
        Intent intent = WalletTestSupport.openExternal(slot, null, cls);
        final T activity = Robolectric.buildActivity(cls, intent).setup().get();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((GridView) activity.findViewById(R.id.recharge_options)).getAdapter().getCount() > 0;
            }
        });
        return activity;
    }

    /**
     * Returns null while the dialog is not added or has no view yet, so the waits below can poll
     * it until the result dialog appears.
     */
    private static String dialogText(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null || dialog.getView() == null) {
            // The dialog's text view comes from the shared UI library's resources, not from this
            // module's R.
            return null;
        }
        return ((TextView) dialog.getView().findViewById(com.evvenix.baseUI.R.id.dialog_content)).getText().toString();
    }

    @Test
    public void diamondsPaidThroughAlipayAreCheckedAndCredited() {
        final DiamondRechargeActivity page = open(16, DiamondRechargeActivity.class);
        GridView offers = (GridView) page.findViewById(R.id.recharge_options);
        assertEquals(3, offers.getAdapter().getCount());
        // Each offer is a String array of label and price; this is the second of the three offers.
        assertEquals("300钻石", ((String[]) offers.getAdapter().getItem(1))[0]);
        assertEquals("¥30", ((String[]) offers.getAdapter().getItem(1))[1]);
        assertEquals("可用金币：52000", ((TextView) page.findViewById(R.id.recharge_balance)).getText().toString());

        // The Alipay client will report status 9000 for the next payment.
        PayTask.setTestResultStatus("9000");
        page.findViewById(R.id.pay_alipay).performClick();
        // The check can only be sent after the order is applied for and paid, so waiting for it
        // also covers the earlier steps.
        waitForCount("exchange.querydiamondexchange", 1);
        Map<String, String> order = mRecorder.last("exchange.applydiamondexchange");
        assertEquals("d30", order.get("params[goods_id]"));
        assertEquals("30", order.get("params[cny_price]"));
        // Payment type 2 is the value sent when the order is paid through the Alipay button.
        assertEquals("2", order.get("params[payment_type]"));
        Map<String, String> check = mRecorder.last("exchange.querydiamondexchange");
        // The order id comes from the apply answer and goes back with the client's reported
        // status, so the server checks the same order.
        assertEquals("ORD20261213001", check.get("params[order_id]"));
        assertEquals("9000", check.get("params[client_pay_status]"));
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogText(page, "AnzoUiDialog3Fragment") != null;
            }
        });
        assertEquals("充值成功，获得2个红包", dialogText(page, "AnzoUiDialog3Fragment"));
        // The page sets RESULT_OK so the page that opened it can see that the recharge went
        // through.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void anUnpaidOrderIsNeverChecked() {
        DiamondRechargeActivity page = open(16, DiamondRechargeActivity.class);
        // the Alipay stand-in answers "not paid" (6001) unless a test says otherwise
        page.findViewById(R.id.pay_alipay).performClick();
        // The order is still applied for; only the check after payment is skipped.
        waitForCount("exchange.applydiamondexchange", 1);
        SnsTestSupport.settle();
        // Settling twice gives any late check request time to reach the recorder, so a count of 0
        // shows that none was sent.
        SnsTestSupport.settle();
        assertEquals(0, mRecorder.count("exchange.querydiamondexchange"));
        assertNull(dialogText(page, "AnzoUiDialog3Fragment"));

        // WeChat is not installed on the device: the user is told, nothing is checked either
        page.findViewById(R.id.pay_wechat).performClick();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The WeChat button also applies for an order, the second one, before it finds
                // that the client is missing.
                return mRecorder.count("exchange.applydiamondexchange") == 2;
            }
        });
        SnsTestSupport.settle();
        assertEquals("没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mRecorder.count("exchange.querydiamondexchange"));
    }

    @Test
    public void goldCoinsAreExchangedForDiamonds() {
        final GoldRechargeActivity page = open(17, GoldRechargeActivity.class);
        assertEquals("可用钻石：100", ((TextView) page.findViewById(R.id.recharge_balance)).getText().toString());
        // On the gold page the pay_wechat button does the exchange, and the balance shown is in
        // diamonds.
        assertEquals("立即兑换", ((TextView) page.findViewById(R.id.pay_wechat)).getText().toString());
        page.findViewById(R.id.pay_wechat).performClick();
        // The exchange request follows the apply request and carries the order id GORD001 from its
        // answer.
        waitForCount("exchange.goldcoinexchange", 1);
        Map<String, String> apply = mRecorder.last("exchange.applygoldcoinexchange");
        assertEquals("g1", apply.get("params[goods_id]"));
        assertEquals("10", apply.get("params[diamond_price]"));
        assertEquals("GORD001", mRecorder.last("exchange.goldcoinexchange").get("params[order_id]"));
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogText(page, "AnzoUiDialog3Fragment") != null;
            }
        });
        assertEquals("兑换成功，获得10000金币", dialogText(page, "AnzoUiDialog3Fragment"));
    }

    @Test
    public void withoutEnoughDiamondsTheOfferIsPaidForInstead() {
        final GoldRechargeActivity page = open(17, GoldRechargeActivity.class);
        GridView offers = (GridView) page.findViewById(R.id.recharge_options);
        // Picks the second offer; the dialog's text says there are not enough diamonds and names a
        // price of 12 yuan to pay.
        offers.performItemClick(null, 1, 1);
        page.findViewById(R.id.pay_wechat).performClick();
        SnsTestSupport.settle();
        assertTrue(dialogText(page, "AnzoUiDialog1Fragment").startsWith("钻石不足，支付12元"));
        // No exchange order is applied for; the page asks for payment instead.
        assertEquals(0, mRecorder.count("exchange.applygoldcoinexchange"));
    }
}
