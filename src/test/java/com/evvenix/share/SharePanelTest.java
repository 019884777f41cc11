/*
 * Reaches the invite screen the way the app does: it asks the user-info helper for the invite
 * external page from a plain Activity, then builds the activity from the intent that was started.
 * It then opens the share bottom dialog and drives its grid of entries. The tests cover the
 * copy-link entry, the first entry when WeChat is absent, and a platform share with no active
 * network, reading the outcomes from the clipboard and Robolectric's toast record.
 */
package com.evvenix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.R;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.corelib.ui.UserInviteActivity;
import com.evvenix.report.TempletbStart;
import com.evvenix.share.interfaces.ShareEnum;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Job 94, the share panel: the invite screen (user slot 3, from Settings) opens the panel of the
 * six share entries; copying the link puts the invite link on the clipboard, a WeChat share goes
 * to ShareSDK, which finds no WeChat here, and each outcome is told to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    private Application mApp;
    private UserInviteActivity mInvite;

    @Before
    public void setUp() {
        mApp = TempletbStart.start();
        // Grants storage permissions in the shadow application, so that permission checks in the
        // flow under test pass.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(settings, UserInfoHelper.EXTERNAL_PAGE_USER_INVITE, null);
        // Robolectric records the intent instead of launching a screen, so it is taken here and
        // built by hand.
        Intent started = shadowOf(settings).getNextStartedActivity();
        mInvite = Robolectric.buildActivity(UserInviteActivity.class, started).setup().get();
    }

    private GridView openPanel() {
        // Tapping the invite text opens the panel; the poll covers a dialog that shows only after
        // posted work has run.
        mInvite.findViewById(com.evvenix.corelib.R.id.invite_tv).performClick();
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof ShareBottomDialog && dialog.isShowing();
            }
        });
        // The grid comes from the latest dialog, which the poll has just confirmed is a
        // ShareBottomDialog that is showing.
        return (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_list);
    }

    private static String name(GridView grid, int position) {
        // Asks the adapter for a fresh item view and reads its label, so names can be checked
        // without laying the grid out.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.share_item_name))
                .getText().toString();
    }

    private static void pick(GridView grid, int position) {
        // Builds the item view for the position and reports a click with that position also as the
        // id; a grid that has had no layout pass has no child views to tap.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void copyLinkPutsTheInviteLinkOnTheClipboard() {
        GridView grid = openPanel();
        // Six entries, with WeChat first and copy-link last at index 5.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("微信", name(grid, 0));
        assertEquals("复制链接", name(grid, 5));

        pick(grid, 5);
        // Picking copy-link must dismiss the dialog at once, without any looper idle.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the URL that the invite screen builds for COPY_LINK.
        assertEquals(mInvite.getShareContent(ShareEnum.PlatformType.COPY_LINK).getUrl(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatShareWithoutWeChatInstalledIsToldToTheUser() {
        GridView grid = openPanel();
        pick(grid, 0);
        // The outcome toast is awaited rather than read at once, because it may only appear after
        // the looper has run.
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("未安装微信客户端，无法分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheNetworkAPlatformShareDoesNotStart() {
        GridView grid = openPanel();
        // Clearing the active network after the panel opens means only the share step sees the
        // device offline.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pick(grid, 1);
        // Ten idles give any posted share outcome a chance to appear before the toast count is
        // checked.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // One toast in total, the network message, with no success or failure toast after it.
        assertEquals("no share outcome follows", 1, ShadowToast.shownToastCount());
    }
}
