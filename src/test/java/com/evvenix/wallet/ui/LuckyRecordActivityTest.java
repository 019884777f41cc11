/*
 * Robolectric tests for the prize record page and the address form. Each test runs signed in as
 * user 1001. Requests go to the recorder inherited from RecordedWalletTest: last(method) gives the
 * parameters of the most recent call as flat params[...] keys, and count(method) gives how many
 * calls were made. Robolectric does not carry a result from one built activity to another, so the
 * test hands the form's result to the record page itself through receiveResult. fill sets all
 * seven form fields on each call, so every validation case starts from a fully specified form.
 */
package com.evvenix.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.wallet.R;
import com.evvenix.wallet.RecordedWalletTest;
import com.evvenix.wallet.WalletTestSupport;
import com.evvenix.wallet.bean.AddressBean;
import com.evvenix.wallet.ui.activity.EditAddressActivity;
import com.evvenix.wallet.ui.activity.LuckyRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Job 55, claiming a prize: page slot T.ex15 opens a prize record (raid.luckyrecord); the winner
 * fills a shipping address (EditAddressActivity, raid.saveaddress), confirms it in a dialog
 * (raid.confirmaddress) and the record then reads "sending"; the screen's result tells the
 * record list. The address form refuses incomplete or wrong entries.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyRecordActivityTest extends RecordedWalletTest {
    @Before
    public void signedIn() {
        // Applies to every test in the class, including the form-only ones, which do not rely on
        // it.
        WalletTestSupport.signIn("1001", "13800000000");
    }

    @Test
    public void aPrizeIsClaimedWithAConfirmedAddress() {
        Bundle bundle = new Bundle();
        // The goods id travels under VIEWTEMPLET_PARAM_ID and must come back in the request as
        // params[goods_id]; record_id must come back as params[record_id].
        bundle.putString("VIEWTEMPLET_PARAM_ID", "2001");
        bundle.putString("record_id", "5001");
        Intent intent = WalletTestSupport.openExternal(15, bundle, LuckyRecordActivity.class);
        final LuckyRecordActivity page = Robolectric.buildActivity(LuckyRecordActivity.class, intent).setup().get();
        // The record's fields are filled only when the luckyrecord answer arrives, so the test
        // waits until the goods name shows in sequence.
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "游戏鼠标".equals(((TextView) page.findViewById(R.id.sequence)).getText().toString());
            }
        });
        assertEquals("幸运号码：10000023", ((TextView) page.findViewById(R.id.lucky_number)).getText().toString());
        Map<String, String> asked = mRecorder.last("raid.luckyrecord");
        assertEquals("2001", asked.get("params[goods_id]"));
        assertEquals("5001", asked.get("params[record_id]"));
        // no address yet: only the way to fill one
        assertEquals(View.VISIBLE, page.findViewById(R.id.fill_address_info_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.confirm_address).getVisibility());

        page.findViewById(R.id.fill_address_info).performClick();
        // Reads the intent and request code the page used; the code is checked so that the result
        // handed back later matches what the page asked for.
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(EditAddressActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1001, edit.requestCode);

        // the address page saves the address and hands it back
        final EditAddressActivity form = Robolectric.buildActivity(EditAddressActivity.class, edit.intent).setup().get();
        // All seven values are valid, including the county, so this save passes every check in the
        // form.
        fill(form, "张三", "13800000000", "123456", "广东省", "深圳市", "南山区", "科技园1号");
        form.findViewById(R.id.save_address).performClick();
        // Saving is asynchronous: the form finishes only after the saveaddress answer, so the wait
        // is needed before its result code can be read.
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        assertEquals("13800000000", mRecorder.last("raid.saveaddress").get("params[phone]"));
        assertEquals(EditAddressActivity.RESULT_SAVED, shadowOf(form).getResultCode());
        // Passes the form's result code and intent to the page by hand, in place of the framework
        // delivering them.
        shadowOf(page).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        assertEquals("张三", ((TextView) page.findViewById(R.id.name)).getText().toString());
        // The address line joins province, city, county and street with no separators: 广东省 + 深圳市 +
        // 南山区 + 科技园1号.
        assertEquals("广东省深圳市南山区科技园1号", ((TextView) page.findViewById(R.id.address)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.confirm_address).getVisibility());

        page.findViewById(R.id.confirm_address).performClick();
        // Lets the dialog fragment's transaction run, so the fragment can be found by its tag and
        // has a view.
        SnsTestSupport.settle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ConfirmAddressFragment");
        String description = ((TextView) dialog.getView().findViewById(com.evvenix.baseUI.R.id.dialog_describtion))
                .getText().toString();
        // Only the start is checked: a phone line and a QQ line, each ending in a newline.
        assertTrue(description.startsWith("手机号：13800000000\nQQ号：123456\n"));
        // The right-hand button confirms the address; the page then sends raid.confirmaddress.
        dialog.getView().findViewById(com.evvenix.baseUI.R.id.dialog_right_btn).performClick();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one confirm request and for the confirm button to hide, which
                // marks the record as sending.
                return mRecorder.count("raid.confirmaddress") == 1 && page.findViewById(R.id.confirm_address)
                        .getVisibility() == View.GONE;
            }
        });
        Map<String, String> confirmed = mRecorder.last("raid.confirmaddress");
        assertEquals("77", confirmed.get("params[address_id]"));
        assertEquals("5001", confirmed.get("params[record_id]"));
        // The result for the record list is RESULT_OK with the confirm flag set and the goods id
        // 2001, not the record id 5001.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("BUNDLE_KEY_IS_CONFIRM_ADDR", false));
        assertEquals("2001", shadowOf(page).getResultIntent().getStringExtra("BUNDLE_KEY_LUCKY_ID"));
    }

    @Test
    public void aConfirmationThatFailsLeavesThePageUsable() throws Exception {
        // Takes the recorder's usual luckyrecord answer text and replaces its null address with
        // one whose id is 77, so the page opens with an address and the confirm button showing.
        mRecorder.answer("raid.luckyrecord", SnsTestSupport.Recorder.standInAnswer("raid.luckyrecord").replace(
                "\"address\": null", "\"address\": {\"id\": \"77\", \"name\": \"张三\", \"phone\": \"13800000000\"}"));
        Bundle bundle = new Bundle();
        bundle.putString("VIEWTEMPLET_PARAM_ID", "2001");
        final LuckyRecordActivity page = Robolectric.buildActivity(LuckyRecordActivity.class,
                WalletTestSupport.openExternal(15, bundle, LuckyRecordActivity.class)).setup().get();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "张三".equals(((TextView) page.findViewById(R.id.name)).getText().toString());
            }
        });
        // Switched only after the page has loaded, so only the confirm request goes to port 1 on
        // the local machine, where no server is expected to answer.
        WalletTestSupport.pointAt("http://127.0.0.1:1/");
        page.findViewById(R.id.confirm_address).performClick();
        SnsTestSupport.settle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ConfirmAddressFragment");
        dialog.getView().findViewById(com.evvenix.baseUI.R.id.dialog_right_btn).performClick();
        final FullRelativeLayout state = (FullRelativeLayout) page.findViewById(R.id.full_relative_layout);
        // The failure path has finished once the layout is back to STATE_NORMAL and a toast has
        // been shown.
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.getState() == FullRelativeLayout.STATE_NORMAL && ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("确认失败，请重试", ShadowToast.getTextOfLatestToast());
        // After the failure the confirm button stays visible, so the user can try again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.confirm_address).getVisibility());
    }

    @Test
    public void theAddressFormRefusesWhatCannotBeDelivered() {
        // Built with no address extra, so the form starts empty.
        EditAddressActivity form = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        // With the name empty, the save stops on the name message.
        fill(form, "", "13800000000", "", "广东省", "深圳市", "", "科技园1号");
        form.findViewById(R.id.save_address).performClick();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        // A seven-digit phone number is refused with the phone message.
        fill(form, "张三", "1380000", "", "广东省", "深圳市", "", "科技园1号");
        form.findViewById(R.id.save_address).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // A non-numeric QQ value is refused with the QQ message.
        fill(form, "张三", "13800000000", "qq", "广东省", "深圳市", "", "科技园1号");
        form.findViewById(R.id.save_address).performClick();
        assertEquals("请填写正确的QQ号", ShadowToast.getTextOfLatestToast());
        // An empty province is refused with the region message.
        fill(form, "张三", "13800000000", "", "", "深圳市", "", "科技园1号");
        form.findViewById(R.id.save_address).performClick();
        assertEquals("请填写所在地区", ShadowToast.getTextOfLatestToast());
        // A street of a single space is refused just as an empty one would be.
        fill(form, "张三", "13800000000", "", "广东省", "深圳市", "", " ");
        form.findViewById(R.id.save_address).performClick();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        SnsTestSupport.settle();
        // After settle, no saveaddress request has been sent for any of the five refused saves,
        // and the form stays open.
        assertEquals(0, mRecorder.count("raid.saveaddress"));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void anAddressBeingChangedKeepsItsId() {
        AddressBean saved = new AddressBean();
        saved.setId("77");
        saved.setName("张三");
        saved.setPhone("13800000000");
        saved.setProvince("广东省");
        saved.setCity("深圳市");
        saved.setStreet("科技园1号");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditAddressActivity.class);
        // An AddressBean passed under BUNDLE_KEY_ADDRESS fills the form; the name check below
        // proves it was read.
        intent.putExtra(EditAddressActivity.BUNDLE_KEY_ADDRESS, saved);
        EditAddressActivity form = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        assertEquals("张三", ((EditText) form.findViewById(R.id.name)).getText().toString());
        // Saving the unchanged form must send the bean's id 77 as params[id], so the save refers
        // to the same address.
        form.findViewById(R.id.save_address).performClick();
        // waitForCount comes from the base class and blocks until one saveaddress request has been
        // recorded.
        waitForCount("raid.saveaddress", 1);
        assertEquals("77", mRecorder.last("raid.saveaddress").get("params[id]"));
    }

    /**
     * Sets every field on each call, empty strings included, so no value left by an earlier call
     * carries into the next save.
     */
    private static void fill(Activity form, String name, String phone, String qq, String province, String city,
            String county, String street) {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.phone)).setText(phone);
        ((EditText) form.findViewById(R.id.qq)).setText(qq);
        ((EditText) form.findViewById(R.id.address_province)).setText(province);
        ((EditText) form.findViewById(R.id.address_city)).setText(city);
        ((EditText) form.findViewById(R.id.address_county)).setText(county);
        ((EditText) form.findViewById(R.id.address)).setText(street);
    }
}
