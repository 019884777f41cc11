/*
 * Covers the square tab of the main screen. openSquare sends requests to the per-test recorder,
 * taps main tab select2 and runs the main looper until the tab's fragment is attached. It then
 * finds the SquareFragment. page() takes the hot (0) or latest (1) list fragment from the square's
 * ViewPager adapter. row() waits until that list has data, then builds its first data row. The
 * tests tap views on rows built this way and check the recorded requests. Rows are built again
 * after each action, because a row view already held does not show later changes.
 */
package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.evvenix.backend.BackendStub;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.news.NewsFeedTest;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;
import com.evvenix.module.sns.topic.fragment.SquareCurrentFragment;
import com.evvenix.module.sns.topic.fragment.SquareFragment;
import com.evvenix.module.sns.topic.fragment.SquareHotFragment;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Jobs 23 and 24: the square tab (main tab 2) shows the hot posts; its "latest" tab lists the
 * latest posts, where a like is sent for the post, + 关注 follows its author and the author's
 * avatar opens their profile (external slot 1).
 */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {
    /**
     * A new recorder per test keeps each test's requests apart. stopRecorder closes the activities
     * before stopping it.
     */
    private SnsTestSupport.Recorder mServer;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void recorder() throws Exception {
        mServer = new SnsTestSupport.Recorder();
    }

    @After
    public void stopRecorder() {
        SnsTestSupport.closeAll();
        mServer.stop();
    }

    private SquareFragment openSquare(MainActivity main) {
        SnsTestSupport.pointAt(mServer.baseUrl());
        ((RadioButton) main.findViewById(com.evvenix.corelib.R.id.select2)).performClick();
        // Idling the main looper runs the pending tab switch, so the square fragment is attached
        // before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SquareFragment) {
                return (SquareFragment) f;
            }
        }
        // Fails the test outright if the tab switch did not attach a SquareFragment.
        throw new AssertionError("no square tab");
    }

    private static AbstractListFragment<?> page(SquareFragment square, int index) {
        // Index 0 is the hot list and index 1 the latest list, as the tests check with instanceof.
        return (AbstractListFragment<?>) ((FragmentPagerAdapter) ((ViewPager) square.getView()
                .findViewById(R.id.view_pager)).getAdapter()).getItem(index);
    }

    private static View row(final AbstractListFragment<?> page) {
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the fragment's own data list, not on the adapter. getList() may still
                // be null before the first answer arrives.
                return page.getList() != null && page.getList().getSize() > 0;
            }
        });
        ListView list = page.getListView();
        // Builds the first data row, after the headers, with a null convertView. The result is
        // detached from the list, but taps on it still reach the row's listeners.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void theSquareTabShowsTheHotPosts() {
        MainActivity main = SnsTestSupport.startMain();
        AbstractListFragment<?> hot = page(openSquare(main), 0);
        assertTrue(hot instanceof SquareHotFragment);
        List<String> texts = NewsFeedTest.texts(row(hot));
        assertTrue(texts.toString(), texts.contains("广场玩家1"));
        assertTrue(texts.toString(), texts.contains("#吃鸡日常# 今天一局十二杀"));
        // The hot posts must have been requested from the recorder.
        assertTrue(mServer.last("dynamic.getsquarehotlist") != null);
    }

    @Test
    public void theLatestPostsTakeALikeAndOpenTheAuthorsProfile() {
        SnsTestSupport.signIn("600");
        MainActivity main = SnsTestSupport.startMain();
        SquareFragment square = openSquare(main);
        square.getView().findViewById(R.id.square_tab_current).performClick();
        // The latest tab's fragment is used only after the tap has been run through the looper.
        shadowOf(Looper.getMainLooper()).idle();
        AbstractListFragment<?> latest = page(square, 1);
        assertTrue(latest instanceof SquareCurrentFragment);
        View row = row(latest);
        assertTrue(NewsFeedTest.texts(row).contains("广场玩家1"));

        row.findViewById(R.id.topic_up).performClick();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.last("topic.up") != null;
            }
        });
        // A like sends the post's id as target_id.
        assertEquals("401", mServer.last("topic.up").get("params[target_id]"));

        // + 关注 follows the post's user; that user's + 关注 buttons then leave the list
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_attention).getVisibility());
        row.findViewById(R.id.layout_attention).performClick();
        final ListView list = latest.getListView();
        // The held `row` was built before the follow, so the wait builds row 0 again to see its
        // follow button hidden.
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                        .findViewById(R.id.layout_attention).getVisibility() == View.GONE;
            }
        });
        // The follow request names the post's author, "701".
        assertEquals("701", mServer.last("user.setuserattention").get("params[touserid]"));

        row.findViewById(R.id.user_avatar).performClick();
        // The avatar tap on the earlier row view still starts the profile. The intent is taken
        // from main, the activity that started it.
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("701", profile.getStringExtra("user_id"));
    }

    @Test
    public void aPostDeletedOnItsDetailScreenLeavesTheLatestList() {
        MainActivity main = SnsTestSupport.startMain();
        SquareFragment square = openSquare(main);
        square.getView().findViewById(R.id.square_tab_current).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AbstractListFragment<?> latest = page(square, 1);
        row(latest);
        int rows = latest.getListView().getAdapter().getCount();
        // The detail screen's result is replayed directly with request 201, result 203 and pos 0.
        // This must remove exactly one row.
        latest.onActivityResult(201, 203, new Intent().putExtra("pos", 0));
        assertEquals(rows - 1, latest.getListView().getAdapter().getCount());
    }

    @Test
    public void aFollowAnsweredAfterAnotherPostWasTappedFollowsTheFirstUser() {
        SnsTestSupport.signIn("600");
        SquareFragment square = openSquare(SnsTestSupport.startMain());
        square.getView().findViewById(R.id.square_tab_current).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Taps follow on row 0. Then, before that answer arrives, row 1's avatar is tapped, so a
        // second post is the last one touched while the follow is still waiting.
        row(page(square, 1)).findViewById(R.id.layout_attention).performClick();
        final ListView list = page(square, 1).getListView();
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.user_avatar).performClick();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until either row's follow button is hidden. The checks after it then
                // confirm that the answer was applied to row 0's user and not to the post tapped
                // later.
                return follow(list, 0) == View.GONE || follow(list, 1) == View.GONE;
            }
        });
        assertEquals(View.GONE, follow(list, 0));
        assertEquals(View.VISIBLE, follow(list, 1));
    }

    /**
     * Builds data row i again, after the headers, and returns the visibility of its follow button.
     */
    private static int follow(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list)
                .findViewById(R.id.layout_attention).getVisibility();
    }
}
