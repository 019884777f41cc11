/*
 * Tests the game-role binding page opened from the host for a signed-in user. The page builds its
 * rows in a required section and an optional section, then fills them from the role the backend
 * returns. Each row keeps the shown value as text and, for the server row, the server id as the
 * tag. The tests edit the role name through the page's dialog callback, pick a server through the
 * two-level dialog, and send the bind through the menu item. An emptied required row blocks the
 * bind.
 */
package com.evvenix.module.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.user.R;
import com.evvenix.module.user.UserTestEnv;
import com.evvenix.module.user.ui.activity.GameBindActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 43, bind a game role: the binding page (slot T.ex3) builds its rows from
 * config/gameUserInfoBindConfig.json, fills them with the bound role (user.getgamebindinfo),
 * takes edits through its dialogs (the server from the two-stage list of the data tables) and binds (user.setgamebindinfo); with a required row empty it
 * binds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBindTest {

    /**
     * Taken from what the host started in setUp, so every test begins on a page whose role request
     * may still be pending.
     */
    private GameBindActivity mPage;

    @BeforeClass
    public static void backend() {
        UserTestEnv.backend();
    }

    @Before
    public void setUp() {
        UserTestEnv.start();
        UserTestEnv.signIn();
        Activity host = UserTestEnv.host();
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(host, 3, null);
        mPage = UserTestEnv.follow(host, GameBindActivity.class);
    }

    /**
     * Rows are the children of a section layout in order; row 0 of the required section is the
     * server and row 1 the role name.
     */
    private TextView right(int layoutId, int row) {
        LinearLayout layout = (LinearLayout) mPage.findViewById(layoutId);
        return (TextView) layout.getChildAt(row).findViewById(R.id.game_bind_item_right);
    }

    @Test
    public void showsTheBoundRoleAndBindsAnEdit() {
        LinearLayout required = (LinearLayout) mPage.findViewById(R.id.gamebind_linerlayout_required);
        // Checked before any idle, so the two required rows exist as soon as the page is built,
        // before the bound role arrives.
        assertEquals("server and role name are required", 2, required.getChildCount());
        // Waiting for the role name marks that the bound-role reply has filled the rows.
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return "吃鸡小能手".equals(right(R.id.gamebind_linerlayout_required, 1).getText().toString());
            }
        }));
        assertEquals("亚服一区", right(R.id.gamebind_linerlayout_required, 0).getText().toString());
        // The server row shows the name as its text and keeps the server id as its tag, which is
        // what the bind sends.
        assertEquals("101", String.valueOf(right(R.id.gamebind_linerlayout_required, 0).getTag()));
        // Optional row 2 is filled from the same reply.
        assertEquals("钻石", right(R.id.gamebind_linerlayout_optional, 2).getText().toString());

        ((View) right(R.id.gamebind_linerlayout_required, 1).getParent()).performClick();
        // Called after the row click, as the dialog would answer it, so the new text lands in the
        // clicked role-name row.
        mPage.onPositiveButtonClicked(GameBindActivity.DIALOG_CODE_EDIT, "新的角色名");
        assertEquals("新的角色名", right(R.id.gamebind_linerlayout_required, 1).getText().toString());

        // A RoboMenuItem with the bind id stands in for the toolbar press and calls the handler
        // directly.
        mPage.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bind));
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return mPage.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(mPage).getResultCode());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picksTheServerFromTheRegionsAndServersOfTheData() {
        // The result is not asserted here; if the server row never filled, the dialog asserts
        // below would fail anyway.
        UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return right(R.id.gamebind_linerlayout_required, 0).length() > 0;
            }
        });
        ((View) right(R.id.gamebind_linerlayout_required, 0).getParent()).performClick();
        // The row click shows its dialog at once, so the latest dialog is the server picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("选择区服", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ListView regions = (ListView) dialog.findViewById(R.id.stageOne);
        ListView servers = (ListView) dialog.findViewById(R.id.stageTwo);
        assertEquals("regions of guide/game_userinfo_bind_region", 2, regions.getAdapter().getCount());
        // The second list opens on the bound server's region, which holds two servers.
        assertEquals("the bound server's region is open", 2, servers.getAdapter().getCount());

        // Position and id 1 select the second region; its server list then shrinks to one entry.
        regions.performItemClick(null, 1, 1);
        assertEquals(1, servers.getAdapter().getCount());
        servers.performItemClick(null, 0, 0);

        // Picking a server closes the dialog and writes both the new id into the tag and the name
        // into the row text.
        assertFalse(dialog.isShowing());
        assertEquals("201", String.valueOf(right(R.id.gamebind_linerlayout_required, 0).getTag()));
        assertTrue(right(R.id.gamebind_linerlayout_required, 0).getText().toString().contains("国服一区"));
    }

    @Test
    public void anEmptyRequiredRowBindsNothing() {
        UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return right(R.id.gamebind_linerlayout_required, 1).length() > 0;
            }
        });
        // Only the shown text is cleared; the required check reads the row text.
        right(R.id.gamebind_linerlayout_required, 1).setText("");

        mPage.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bind));

        // Asserted without idling: the empty row is caught at once and no request is sent.
        assertEquals("请填写必填项", ShadowToast.getTextOfLatestToast());
        assertFalse(mPage.isFinishing());
    }
}
