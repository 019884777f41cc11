/*
 * Builds a HoverManager on a plain Robolectric activity and attaches its floating button to a
 * FrameLayout set as the activity's content. The tests then check the callbacks the menu items
 * fire, the news mark on an item, and the saved button position. mPlayer records each
 * GameViewCallback as a short label in mCalls, so tests assert the order shown, action, closed. A
 * menu item is found by walking the view tree for the TextView with its title and taking the
 * sibling right after it. settle advances the main looper so expand and fold work finishes before
 * the next check.
 */
package com.tencent.mtt.game.internal.gameplayer.hover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.h5game.sdk.priv.GameSdkInitializer;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.internal.gameplayer.setting.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The floating menu's rules: what its items do, how news marks them, where the button stays. */
@RunWith(RobolectricTestRunner.class)
public class HoverMenuTest {

    private final List<String> mCalls = new ArrayList<String>();
    private Activity mActivity;
    private FrameLayout mGame;

    private final GameViewCallback mPlayer = new GameViewCallback() {
        @Override
        public void onMenuShown() {
            mCalls.add("shown");
        }

        @Override
        public void onMenuClosed() {
            mCalls.add("closed");
        }

        @Override
        public void visitUserCenter() {
            mCalls.add("usercenter");
        }

        @Override
        public void openTopicCircle() {
            mCalls.add("community");
        }

        @Override
        public void shareGame() {
            mCalls.add("share");
        }

        @Override
        public void exitGame() {
            mCalls.add("exit");
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        GameSdkInitializer.initialize(app);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mGame = new FrameLayout(mActivity);
        mActivity.setContentView(mGame);
    }

    private HoverManager attachedMenu() {
        GameStartInfo info = new GameStartInfo();
        info.gameId = "hover-game";
        HoverManager menu = new HoverManager(mActivity, info, new ArrayList(), mPlayer);
        menu.attachTo(mGame);
        return menu;
    }

    private static void settle() {
        // Moves the main looper's clock two seconds ahead and runs everything due by then, so
        // timed work such as animations is done before asserting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Fails the test unless exactly one TextView carries the title, so a duplicated label cannot
     * select the wrong button.
     */
    private View item(String title) {
        List<View> found = new ArrayList<View>();
        collect(mGame, title, found);
        assertEquals("one item titled " + title, 1, found.size());
        return found.get(0);
    }

    private static void collect(View view, String title, List<View> found) {
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        // Depth-first over every child, so labels inside nested menu groups are found too.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), title, found);
            }
        }
    }

    @Test
    public void eachItemDoesItsActionAndTheMenuFoldsBack() {
        String[][] items = {{"个人中心", "usercenter"}, {"游戏圈", "community"}, {"分享", "share"}, {"退出游戏", "exit"}};
        HoverManager menu = attachedMenu();
        // The menu is expanded anew for each item because a click on any item is expected to fold
        // it.
        for (String[] item : items) {
            mCalls.clear();
            menu.setExpanded(true);
            settle();
            assertTrue(menu.isExpanded());
            // the label sits next to its button: the button's id is its type plus 768
            View label = item(item[0]);
            android.view.ViewGroup menuView = (android.view.ViewGroup) label.getParent();
            int index = menuView.indexOfChild(label);
            // The button is taken as the child right after its label in the same parent; a layout
            // that put the label after its button would break this lookup.
            View button = menuView.getChildAt(index + 1);
            button.performClick();
            settle();
            // The item's action must come directly after the shown call.
            assertEquals(item[1], mCalls.get(1));
            assertEquals("shown first, closed last", "shown", mCalls.get(0));
            assertEquals("closed", mCalls.get(mCalls.size() - 1));
            assertFalse(menu.isExpanded());
            // Folding hides only the menu; the floating button stays visible.
            assertEquals(View.VISIBLE, menu.getHoverView().getVisibility());
        }
    }

    @Test
    public void tappingTheOpenMenusButtonOnlyFoldsIt() {
        HoverManager menu = attachedMenu();
        menu.setExpanded(true);
        settle();
        // Clicking the expand button while the menu is open must fire no item action, so exactly
        // two calls are recorded.
        mGame.findViewById(HoverManager.EXPAND_BUTTON_ID).performClick();
        settle();
        assertEquals("[shown, closed]", mCalls.toString());
    }

    @Test
    public void newsMarksTheButtonAndItsItem() {
        HoverManager menu = attachedMenu();
        // The third argument names the community item, whose button should then carry the mark.
        menu.enqueueMessage("新帖", "有人回复了你", "community", "");
        assertEquals(1, menu.getMessages().size());
        menu.setExpanded(true);
        settle();
        View label = item("游戏圈");
        android.view.ViewGroup menuView = (android.view.ViewGroup) label.getParent();
        MenuBtnsView.MenuButton button = (MenuBtnsView.MenuButton) menuView.getChildAt(menuView.indexOfChild(label) + 1);
        // The mark is read from the button's selected field by reflection.
        assertTrue(readBoolean(button, "selected"));
        button.performClick();
        assertFalse("opening the item clears its dot", readBoolean(button, "selected"));
    }

    @Test
    public void theButtonIsOnScreenUnderItsIdAndKeepsWhereItWasMoved() {
        HoverManager menu = attachedMenu();
        View button = mGame.findViewById(HoverManager.HOVER_VIEW_ID);
        assertNotNull(button);
        // moveTo writes the new position into SettingManager, which outlives this HoverManager.
        menu.moveTo(40, 300);
        assertEquals(40, SettingManager.getInstance().getHoverPosition().x);
        assertEquals(300, SettingManager.getInstance().getHoverPosition().y);
        GameStartInfo info = new GameStartInfo();
        // A second manager with a blank start info and a null list reads the saved position back
        // at construction.
        HoverManager next = new HoverManager(mActivity, info, null, mPlayer);
        assertEquals(40, next.getPosX());
        assertEquals(300, next.getPosY());
    }

    private static boolean readBoolean(Object target, String field) {
        try {
            // getDeclaredField looks only at the target's own runtime class, not its superclasses,
            // so the field must be declared there.
            java.lang.reflect.Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.getBoolean(target);
        } catch (Exception e) {
            // Any reflection failure becomes an AssertionError, so the test is reported as failed
            // rather than as an error.
            throw new AssertionError(e);
        }
    }
}
