/*
 * Checks the WeChat entry activity: its manifest entry, and how it reacts to the two kinds of
 * message from WeChat. A request starts the app's launcher, and a shown message produces a toast
 * only when it carries an app-extend object. Each test builds its own activity, and toasts are
 * read through ShadowToast.
 */
package com.evvenix.jdqs.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

/**
 * Job 13, the WeChat callback: WeChat starts the exported &lt;package&gt;.wxapi.WXEntryActivity; a
 * request from WeChat brings the app up through its launcher, an app-extend message is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * The activity is looked up under the package name followed by ".wxapi.WXEntryActivity";
     * getActivityInfo throws if no such entry is declared.
     */
    @Test
    public void isRegisteredWhereWeChatLooksAndExported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
        ActivityInfo info = app.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA);
        assertTrue(info.exported);
        // The declared name must resolve to this class.
        assertEquals(WXEntryActivity.class.getName(), info.name);
    }

    @Test
    public void requestFromWeChatOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent names the activity explicitly, the way an outside app would address it.
        Intent fromWeChat = new Intent().setClassName(app.getPackageName(), WXEntryActivity.class.getName());
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();

        // An empty message is enough to trigger the hand-over to the launcher.
        activity.onGetMessageFromWXReq(new WXMediaMessage());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // The class is compared by name, since the started intent names the splash activity.
        assertEquals("com.evvenix.jdqs.AppFlashActivity", started.getComponent().getClassName());
    }

    @Test
    public void showsOnlyAppExtendMessages() {
        // No intent is needed here, because only the message-display path is exercised.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXMediaMessage other = new WXMediaMessage();
        // A message with no media object shows nothing, so no toast has been recorded.
        activity.onShowMessageFromWXReq(other);
        assertNull(ShadowToast.getTextOfLatestToast());

        WXAppExtendObject extend = new WXAppExtendObject();
        // The extInfo string is exactly what the toast shows.
        extend.extInfo = "room=7";
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = extend;
        activity.onShowMessageFromWXReq(msg);
        assertEquals("room=7", ShadowToast.getTextOfLatestToast());
    }
}
