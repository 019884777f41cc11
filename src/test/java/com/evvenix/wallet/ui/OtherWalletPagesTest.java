/*
 * Tests two wallet pages as a signed-in user, with the recorder from the base class answering the
 * requests and keeping what each one sent. The first test builds a payment popup for a purchase of
 * 10. It waits for the popup to show the envelope the answer proposes, then opens the envelope
 * chooser from the popup and picks the second envelope there. It checks that the pick is shown in
 * the popup and handed to the listener when the pay button is pressed. The second test opens user
 * page slot 9 and checks the non-member state shown for this user.
 */
package com.evvenix.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.wallet.R;
import com.evvenix.wallet.RecordedWalletTest;
import com.evvenix.wallet.WalletTestSupport;
import com.evvenix.wallet.bean.GoodsDetailBean;
import com.evvenix.wallet.ui.activity.GameMemberActivity;
import com.evvenix.wallet.ui.activity.PayRedEnvelopeActivity;
import com.evvenix.wallet.widget.RedEnvelopePopWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Job 57, the other wallet pages: the red envelopes of a purchase (PayRedEnvelopeActivity, from
 * the payment popup, raid.redpacketlist) and the game membership (user slot U9).
 */
@RunWith(RobolectricTestRunner.class)
public class OtherWalletPagesTest extends RecordedWalletTest {
    @Before
    public void signedIn() {
        // JUnit runs the base class's @Before first, so the recorder and app are set up before the
        // user is saved.
        WalletTestSupport.signIn("1001", "13800000000");
    }

    @Test
    public void aRedEnvelopePickedOnItsPageGoesBackToThePayment() {
        Activity host = WalletTestSupport.host();
        GoodsDetailBean goods = new GoodsDetailBean();
        goods.setPrice(1);
        goods.setUnit_name("许愿卡");
        goods.setTypes("1");
        goods.setCurrency_type("e");
        final RedEnvelopePopWindow popup = new RedEnvelopePopWindow(host, "10", goods, "");
        // An array lets the anonymous listener store its three arguments, since a captured local
        // must be effectively final.
        final String[] chosen = new String[3];
        popup.setRedEnvelopeListener(new RedEnvelopePopWindow.ISelectRedEnvelope() {
            @Override
            public void selectedInfo(String redId, String cast, String type) {
                chosen[0] = redId;
                chosen[1] = cast;
                chosen[2] = type;
            }
        });
        // Showing the popup sends raid.useredpacket, whose answer fills in the proposed envelope.
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        final TextView redName = (TextView) popup.getContentView().findViewById(R.id.pop_pay_red_envelop_name);
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "满10减2".equals(redName.getText().toString());
            }
        });
        Map<String, String> best = mRecorder.last("raid.useredpacket");
        assertEquals("10", best.get("params[cast]"));
        // The purchase of 10 less the envelope's 2 gives the 8 shown, followed by the goods' unit
        // name.
        assertEquals("共需支付：8许愿卡",
                ((TextView) popup.getContentView().findViewById(R.id.pop_pay_use_info)).getText().toString());

        popup.getContentView().findViewById(R.id.pop_pay_red_envelop_layout).performClick();
        // The chooser receives the envelope the popup currently holds (r1), so it can mark it as
        // picked.
        Intent intent = WalletTestSupport.started(host, PayRedEnvelopeActivity.class);
        assertEquals("r1", intent.getStringExtra("red_id"));
        assertEquals(10, intent.getIntExtra("all_cast", 0));
        final PayRedEnvelopeActivity page = Robolectric.buildActivity(PayRedEnvelopeActivity.class, intent).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.list_view);
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // Picking position 1, the second envelope, finishes the chooser at once.
        list.performItemClick(null, 1, 1);
        assertTrue(page.isFinishing());
        // The pick reaches the popup only after the main looper has run its pending messages.
        SnsTestSupport.settle();
        assertEquals("满5减1", redName.getText().toString());

        popup.getContentView().findViewById(R.id.pop_pay_action_btn).performClick();
        assertEquals("r2", chosen[0]);
        assertEquals("10", chosen[1]);
        // The envelope picked on the chooser page, r2, replaces r1; the cast stays the string "10"
        // and the type is empty.
        assertEquals("", chosen[2]);
    }

    @Test
    public void theGameMembershipPageShowsTheUsersState() {
        Activity host = WalletTestSupport.host();
        // Slot 9 of the user helper opens the membership page; the user was signed in with is_vip
        // "0".
        AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(host, 9, null);
        Intent intent = WalletTestSupport.started(host, GameMemberActivity.class);
        GameMemberActivity page = Robolectric.buildActivity(GameMemberActivity.class, intent).setup().get();
        assertEquals("您还不是会员", ((TextView) page.findViewById(R.id.member_state)).getText().toString());
    }
}
