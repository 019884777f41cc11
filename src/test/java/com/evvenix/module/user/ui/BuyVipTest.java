/*
 * Tests buying VIP through the Alipay step. setUp signs in and opens the VIP intro page from the
 * host. It then builds the pay page from the intent the intro button started and waits until the
 * goods grid holds three items. Each test clicks the Alipay row. With no test status set, payment
 * fails and the user stays without VIP. With a status set, the server check marks the user VIP.
 * tearDown clears that status afterwards.
 */
package com.evvenix.module.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.evvenix.base.AppEngine;
import com.evvenix.module.user.R;
import com.evvenix.module.user.UserTestEnv;
import com.evvenix.module.user.ui.activity.VipIntroduceActivity;
import com.evvenix.module.user.ui.activity.VipPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 47, buy VIP: the VIP page's button opens the purchase (slot T.ex20), which lists the goods
 * (vip.goodslist), orders the chosen one (vip.buy) and pays through Alipay. Unpaid, the user stays
 * without VIP; paid, the server's check (vip.checkbuyresult) makes the user VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipTest {

    /**
     * Built by setUp with its goods already loaded, so each test starts at the point where payment
     * can be chosen.
     */
    private VipPayActivity mPay;

    @BeforeClass
    public static void backend() {
        UserTestEnv.backend();
    }

    @Before
    public void setUp() {
        UserTestEnv.start();
        UserTestEnv.signIn();
        Activity host = UserTestEnv.host();
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(host, 19, null);
        VipIntroduceActivity intro = UserTestEnv.follow(host, VipIntroduceActivity.class);
        intro.findViewById(R.id.vip_introduce_open).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(intro).getNextStartedActivityForResult();
        // Building from the captured intent gives the pay page the same extras the intro page
        // started it with.
        mPay = Robolectric.buildActivity(VipPayActivity.class, pay.intent).setup().get();
        final GridView goods = (GridView) mPay.findViewById(R.id.vip_goods_grid);
        // The pay row needs a loaded list; three is the number of goods the backend returns.
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return goods.getAdapter() != null && goods.getAdapter().getCount() == 3;
            }
        }));
    }

    @After
    public void tearDown() {
        // The status is set through a static call, so it is cleared after each test; otherwise it
        // would reach the unpaid test if that ran later.
        PayTask.setTestResultStatus(null);
    }

    @Test
    public void unpaidOrderLeavesTheUserWithoutVip() {
        // No status has been set in this test, so the pay step reports failure.
        mPay.findViewById(R.id.vip_pay_alpay_layout).performClick();
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Extra idle rounds let any late work after the failed payment finish before asserting
        // that VIP was not granted.
        for (int i = 0; i < 20; i++) {
            UserTestEnv.idle();
        }
        // The user's is_vip value is passed back into isVipUser, so the check uses the stored user
        // as it stands after the failure.
        assertFalse(AppEngine.getInstance().getUserInfoHelper()
                .isVipUser(AppEngine.getInstance().getUserInfoHelper().getUser().getIs_vip()));
        mPay.findViewById(R.id.title_back).performClick();
        // Leaving after the failed payment gives RESULT_CANCELED, while the paid test gets
        // RESULT_OK from the same back button.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mPay).getResultCode());
    }

    @Test
    public void paidOrderCheckedByTheServerMakesTheUserVip() {
        // Set before the click so the pay step takes the branch that leads to the server check and
        // the success toast.
        PayTask.setTestResultStatus("9000");
        mPay.findViewById(R.id.vip_pay_alpay_layout).performClick();
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return "开通会员成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // The stored user now reads "1" for is_vip, which the server check set.
        assertEquals("1", AppEngine.getInstance().getUserInfoHelper().getUser().getIs_vip());
        mPay.findViewById(R.id.title_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(mPay).getResultCode());
    }
}
