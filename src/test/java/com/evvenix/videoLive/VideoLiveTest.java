/*
 * Robolectric tests of the video-live pages. Each test opens a page through the app engine's
 * external page slots, with the server stub from RecordedBackendTest (mServer) answering. Tests
 * pump the main looper until fragments, list rows, tab titles or toasts show the answers. They
 * then check the parameters of the last recorded call of a method and the intents the pages
 * started. The fragment helpers search nested child managers, because a tab's pages sit inside the
 * tab fragment. Some tests change the stub's answer or base URL before opening a page, so that
 * step must come first.
 */
package com.evvenix.videoLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshHeaderGridView;
import com.evvenix.videoLive.activity.AnchorDetailActivity;
import com.evvenix.videoLive.activity.MyAnchorsActivity;
import com.evvenix.videoLive.activity.VideoLiveRoomsActivity;
import com.evvenix.videoLive.fragment.LiveGirlFragment;
import com.evvenix.videoLive.fragment.LiveGirlTabFragment;
import com.evvenix.videoLive.fragment.LiveRoomsFragment;
import com.evvenix.videoLive.fragment.LiveRoomsTabFragment;
import com.evvenix.videoLive.fragment.MyBlankFragment;
import com.evvenix.videoLive.fragment.MyOffShowFragment;
import com.evvenix.videoLive.fragment.MyOnShowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Jobs 70, 71, 73 and 74 through the page slots ApplicationInitHelper fills: the live-room hall
 * (T.ex9) with its recommend tab (rooms, recommended anchors, advert banner) and its third-party
 * tab (web pages, full-screen video hides the bars), my followed anchors (T.ex4: reminders, and
 * the recommended anchors to follow when none is followed) and the anchor page (T.ex5: fetched
 * detail, follow); rooms open the live room page (T.ex8).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveTest extends RecordedBackendTest {

    /** Stand in for the pages of other parts in the slots (login, browser, live room). */
    public static class LoginPage extends Activity {
    }

    public static class WebPage extends Activity {
    }

    /**
     * A tapped room or anchor lands here; tests match started intents against this class name and
     * read their room_id extra.
     */
    public static class RoomPage extends Activity {
    }

    /**
     * Maps slot numbers to page classes. openSlot asserts that the started page's class equals the
     * entry for its slot, so renumbering an entry breaks every openSlot call for that slot.
     */
    @Override
    protected Map<Integer, Class> externalPages() {
        Map<Integer, Class> pages = new HashMap<Integer, Class>();
        pages.put(0, LoginPage.class);
        pages.put(2, WebPage.class);
        pages.put(4, MyAnchorsActivity.class);
        pages.put(5, AnchorDetailActivity.class);
        pages.put(8, RoomPage.class);
        pages.put(9, VideoLiveRoomsActivity.class);
        return pages;
    }

    /**
     * Builds a plain Activity as the caller and asks the topic helper for the slot. It takes the
     * caller's next started intent and checks its class, then builds the target page from that
     * same intent so the extras reach it. For example, slot 5 with room_id 61 yields an
     * AnchorDetailActivity whose intent carries room_id 61.
     */
    private static <T extends Activity> T openSlot(Class<T> page, int slot, Bundle extras) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(from, slot, extras);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(page.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(page, started).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(final FragmentActivity activity, final Class<T> cls) {
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A fragment can be in its manager before onCreateView has run, so the view must
                // also be non-null before callers read widgets from it.
                return find(activity, cls) != null && find(activity, cls).getView() != null;
            }
        });
        // A page added after the hall's setup (its tags answered late) is laid out at the next
        // frame: let one pass, as on a device, so its list holds its header.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The cast holds because find returns only a fragment for which cls.isInstance is true.
        return (T) find(activity, cls);
    }

    private static Fragment find(FragmentActivity activity, Class<?> cls) {
        return find(activity.getSupportFragmentManager(), cls);
    }

    /** Looks in the pages' child managers too (a tab's pages are nested in the tab). */
    private static Fragment find(FragmentManager manager, Class<?> cls) {
        // Depth-first in manager order: each fragment is tested before its own child manager is
        // searched, and the first match wins.
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
            // The child manager of a fragment that is not added is not searched.
            Fragment nested = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (nested != null) {
                return nested;
            }
        }
        // Null when nothing in the tree matches; the test for removed tabs asserts on this.
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) {
        SnsTestSupport.waitFor(condition);
    }

    @Test
    public void hallShowsRoomsAnchorsAndBannerAndOpensARoom() {
        // Slot 9 with no extras opens the hall on its recommend tab.
        VideoLiveRoomsActivity hall = openSlot(VideoLiveRoomsActivity.class, 9, null);
        LiveRoomsFragment recommend = fragment(hall, LiveRoomsFragment.class);
        // The grid is the refreshable view inside the pull-to-refresh wrapper; the header and the
        // room rows are both adapter items.
        final GridView grid = ((PullToRefreshHeaderGridView) recommend.getView().findViewById(R.id.fragment_live_grid))
                .getRefreshableView();
        // the header (anchors, banner) is in the grid once the grid has been laid out
        final LinearLayout[] header = new LinearLayout[2];
        // The two-element array lets the callable hand back the header views it finds. The poll
        // needs the adapter count to reach at least 2 + 3, two recommended anchors and one banner
        // child.
        SnsTestSupport.waitShown(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                header[0] = (LinearLayout) grid.findViewById(R.id.fragment_live_anchors_content);
                header[1] = (LinearLayout) grid.findViewById(R.id.fragment_live_banner);
                return header[0] != null && header[1] != null && grid.getAdapter().getCount() >= 2 + 3
                        && header[0].getChildCount() == 2 && header[1].getChildCount() == 1;
            }
        });
        LinearLayout anchors = header[0];
        // The first page of rooms is asked with lastId 0, the recommended anchors with isDefault 1
        // and the advert with position live_top.
        assertEquals("0", mServer.last("liveshowtogether.getliveshowlist").get("params[lastId]"));
        assertEquals("1", mServer.last("liveshowtogether.getrecommendanchors").get("params[isDefault]"));
        assertEquals("live_top", mServer.last("ad.list").get("params[position]"));
        // The tags of the hall are its pages: 推荐 and 绝地求生.
        ViewPager pager = (ViewPager) hall.findViewById(R.id.goods_viewpager);
        // Page 1 of the hall's pager carries the second tag's title.
        assertEquals("绝地求生", pager.getAdapter().getPageTitle(1));

        // getView(2, null, grid) inflates a fresh row for adapter index 2, the first room after
        // the header entries, instead of reading a laid-out child.
        View first = grid.getAdapter().getView(2, null, grid);
        assertEquals("周末城市赛直播", ((TextView) first.findViewById(R.id.video_room_name)).getText().toString());
        assertEquals("1200℃", ((TextView) first.findViewById(R.id.video_audiences_count)).getText().toString());
        // The first recommended anchor shows the on-air status and the second the resting one.
        assertEquals("直播中", ((TextView) anchors.getChildAt(0).findViewById(R.id.anchor_status)).getText().toString());
        assertEquals("休息中", ((TextView) anchors.getChildAt(1).findViewById(R.id.anchor_status)).getText().toString());

        // The item click must start the room page with room 62; the tap on the second anchor must
        // then start one with room 64.
        grid.performItemClick(first, 2 + 1, 0);
        Intent room = shadowOf(hall).getNextStartedActivity();
        assertEquals(RoomPage.class.getName(), room.getComponent().getClassName());
        assertEquals("62", room.getStringExtra("room_id"));
        anchors.getChildAt(1).performClick();
        assertEquals("64", shadowOf(hall).getNextStartedActivity().getStringExtra("room_id"));
    }

    @Test
    public void thirdPartyTabShowsItsPagesAndFullScreenVideoHidesTheBars() {
        VideoLiveRoomsActivity hall = openSlot(VideoLiveRoomsActivity.class, 9, null);
        // Switches the hall to its third-party tab, which adds the LiveGirlFragment pages.
        hall.findViewById(R.id.live_rooms_tab_girls).performClick();
        LiveGirlFragment page = fragment(hall, LiveGirlFragment.class);
        final LinearLayout tabs = (LinearLayout) hall.findViewById(R.id.girls_tab_layout);
        // The strip is filled from the tag list answer; two titles means both tags arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getChildCount() == 2;
            }
        });
        assertEquals("斗鱼女神", ((TextView) tabs.getChildAt(0)).getText().toString());
        WebView web = (WebView) page.getView().findViewById(R.id.live_girl_webview);
        // The first page loads the first tag's h5_url from the local stub server.
        assertEquals("http://127.0.0.1:18800/live/girls.html", shadowOf(web).getLastLoadedUrl());
        // Tapping the second title moves the third-party pager to item 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) hall.findViewById(R.id.girls_viewpager)).getCurrentItem());

        // Calls the page's own chrome client the way a web view does when a video goes full
        // screen. The hall's tab bar, the title strip and the action bar must all hide. Hiding the
        // custom view must bring the tab bar and the strip back.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onShowCustomView(new View(hall), new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
            }
        });
        assertEquals(View.GONE, hall.findViewById(R.id.live_rooms_tab_layout).getVisibility());
        assertEquals(View.GONE, tabs.getVisibility());
        assertTrue(!hall.getSupportActionBar().isShowing());
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, hall.findViewById(R.id.live_rooms_tab_layout).getVisibility());
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void aNullThirdPartyTabGetsNoTabAndHidingThePagesKeepsTheHallUp() {
        // The tag list answer starts with a null entry before one named tag. Only the named tag
        // may become a title, so the strip must end with exactly one child.
        mServer.answer("liveshowtogether.getthirdplatroomtaglist", "{\"code\":\"200\",\"data\":[null,"
                + "{\"name\":\"虎牙女神\",\"h5_url\":\"http://127.0.0.1:18800/live/girls.html\"}]}");
        VideoLiveRoomsActivity hall = openSlot(VideoLiveRoomsActivity.class, 9, null);
        hall.findViewById(R.id.live_rooms_tab_girls).performClick();
        fragment(hall, LiveGirlFragment.class);
        final LinearLayout tabs = (LinearLayout) hall.findViewById(R.id.girls_tab_layout);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getChildCount() > 0;
            }
        });
        // Switching back to the rooms tab hides the third-party pages; idle runs the pending work.
        // The hall must keep its strip with that single title.
        hall.findViewById(R.id.live_rooms_tab_rooms).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getChildCount());
        assertEquals("虎牙女神", ((TextView) tabs.getChildAt(0)).getText().toString());
    }

    @Test
    public void thirdPartyTabFailingToLoadRetriesItsTabs() {
        // Port 9 makes the tab list call fail, so the tab's state layout should turn to
        // STATE_NETWORK.
        SnsTestSupport.pointAt("http://127.0.0.1:9/");
        VideoLiveRoomsActivity hall = openSlot(VideoLiveRoomsActivity.class, 9, null);
        hall.findViewById(R.id.live_rooms_tab_girls).performClick();
        final LiveGirlTabFragment girls = fragment(hall, LiveGirlTabFragment.class);
        final FullRelativeLayout state = (FullRelativeLayout) girls.getView().findViewById(R.id.full_relative_layout);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.getState() == FullRelativeLayout.STATE_NETWORK;
            }
        });

        // The base URL must point back at the stub before the retry tap, or the retry fails the
        // same way.
        SnsTestSupport.pointAt(mServer.baseUrl());
        // Every visible child of the state layout is clicked, so the retry control is not looked
        // up by id.
        for (int i = 0; i < state.getChildCount(); i++) {
            if (state.getChildAt(i).getVisibility() == View.VISIBLE) {
                state.getChildAt(i).performClick();
            }
        }
        final LinearLayout tabs = (LinearLayout) hall.findViewById(R.id.girls_tab_layout);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getChildCount() == 2;
            }
        });
        // Once both titles are built, the state layout must be back to STATE_NORMAL.
        assertEquals(FullRelativeLayout.STATE_NORMAL, state.getState());
    }

    @Test
    public void eachTabKeepsItsPagesInItsOwnManager() {
        VideoLiveRoomsActivity hall = openSlot(VideoLiveRoomsActivity.class, 9, null);
        LiveRoomsFragment recommend = fragment(hall, LiveRoomsFragment.class);
        hall.findViewById(R.id.live_rooms_tab_girls).performClick();
        LiveGirlFragment page = fragment(hall, LiveGirlFragment.class);
        // Each tab's page must sit in the child manager of its own tab fragment.
        assertTrue(find(hall, LiveRoomsTabFragment.class).getChildFragmentManager().getFragments().contains(recommend));
        assertTrue(find(hall, LiveGirlTabFragment.class).getChildFragmentManager().getFragments().contains(page));
    }

    @Test
    public void tabsRemovedBeforeTheirTabListsArriveBuildNoPages() {
        // create().start() stops before resume, unlike setup() used elsewhere.
        VideoLiveRoomsActivity hall = Robolectric.buildActivity(VideoLiveRoomsActivity.class).create().start().get();
        Fragment rooms = find(hall, LiveRoomsTabFragment.class);
        // commitNow removes the rooms tab at once, before its tag list can be answered.
        hall.getSupportFragmentManager().beginTransaction().remove(rooms).commitNow();
        hall.findViewById(R.id.live_rooms_tab_girls).performClick();
        // The click adds the third-party tab in a pending transaction; running it lets find see
        // the tab.
        hall.getSupportFragmentManager().executePendingTransactions();
        Fragment girls = find(hall, LiveGirlTabFragment.class);
        hall.getSupportFragmentManager().beginTransaction().remove(girls).commitNow();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each tag list must have been asked exactly once before checking that neither
                // removed tab built a page.
                return mServer.count("liveshowtogether.getheadtag") == 1
                        && mServer.count("liveshowtogether.getthirdplatroomtaglist") == 1;
            }
        });
        // Both answers land on the removed tabs.
        SnsTestSupport.settle();
        assertNull(find(hall, LiveRoomsFragment.class));
        assertNull(find(hall, LiveGirlFragment.class));
    }

    @Test
    public void myAnchorsListsOnAndOffAirAndSwitchesReminders() {
        // The signed-in id 1001 is expected later as the user_id of the reminder call.
        SnsTestSupport.signIn("1001");
        MyAnchorsActivity page = openSlot(MyAnchorsActivity.class, 4, null);
        MyOnShowFragment onAir = fragment(page, MyOnShowFragment.class);
        MyOffShowFragment offAir = fragment(page, MyOffShowFragment.class);
        ListView onList = (ListView) onAir.getView().findViewById(R.id.on_show_listview);
        View live = onList.getAdapter().getView(0, null, onList);
        assertEquals("主播小王", ((TextView) live.findViewById(R.id.on_show_anchor_name)).getText().toString());
        // An on-air anchor arrives with its reminder already on.
        assertEquals("已提醒", ((TextView) live.findViewById(R.id.on_show_anchor_action)).getText().toString());
        // The off-air fragment's list also uses the on_show_listview id.
        ListView offList = (ListView) offAir.getView().findViewById(R.id.on_show_listview);
        View rest = offList.getAdapter().getView(0, null, offList);
        assertEquals("狙击手老李", ((TextView) rest.findViewById(R.id.off_show_anchor_name)).getText().toString());

        // Tapping the off-air row's action sends enableroomremind with room 64, status 1 and user
        // 1001. The same row view's action text must then read as reminded.
        rest.findViewById(R.id.off_show_anchor_action).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.last("liveshow.enableroomremind") != null;
            }
        });
        Map<String, String> sent = mServer.last("liveshow.enableroomremind");
        assertEquals("64", sent.get("params[room_id]"));
        assertEquals("1", sent.get("params[status]"));
        assertEquals("1001", sent.get("params[user_id]"));
        assertEquals("已提醒", ((TextView) rest.findViewById(R.id.off_show_anchor_action)).getText().toString());

        // Tapping the on-air row opens its room, 61.
        onList.performItemClick(live, 0, 0);
        assertEquals("61", shadowOf(page).getNextStartedActivity().getStringExtra("room_id"));
    }

    @Test
    public void withNoFollowedAnchorTheRecommendedOnesCanBeFollowed() {
        SnsTestSupport.signIn("1001");
        // The blank page is hosted in a plain FragmentActivity and added with commitNow, so its
        // view exists on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyBlankFragment blank = new MyBlankFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, blank).commitNow();
        final ListView list = (ListView) blank.getView().findViewById(R.id.blank_recommend_listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two recommended anchors must arrive before row 1 is read.
                return list.getAdapter().getCount() == 2;
            }
        });
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("狙击手老李", ((TextView) row.findViewById(R.id.off_show_anchor_name)).getText().toString());
        // Following the second recommended anchor sends focusroom with room 64 and status 1, and
        // shows the follow toast.
        row.findViewById(R.id.off_show_anchor_action).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已关注并开启了开播提醒功能".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("64", mServer.last("liveshow.focusroom").get("params[room_id]"));
        assertEquals("1", mServer.last("liveshow.focusroom").get("params[status]"));

        // The blank page's message action opens the hall.
        blank.getView().findViewById(R.id.blank_action_message).performClick();
        assertEquals(VideoLiveRoomsActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anchorPageFetchesTheAnchorAndFollowsWhenSignedIn() {
        Bundle room = new Bundle();
        // Only room_id is passed, so the page must fetch the detail itself, asking with room_id
        // 61.
        room.putString("room_id", "61");
        AnchorDetailActivity page = openSlot(AnchorDetailActivity.class, 5, room);
        final TextView name = (TextView) page.findViewById(R.id.anchor_detail_name);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "主播小王".equals(name.getText().toString());
            }
        });
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("职业解说", ((TextView) page.findViewById(R.id.anchor_profile)).getText().toString());
        assertEquals("每晚八点开播", ((TextView) page.findViewById(R.id.anchor_honor)).getText().toString());
        assertEquals("61", mServer.last("liveshowtogether.getliveshowdetail").get("params[room_id]"));

        // A guest is sent to sign in first.
        TextView follow = (TextView) page.findViewById(R.id.title_live_video_right);
        // As a guest, the follow tap starts the login page from slot 0 instead of following.
        follow.performClick();
        assertEquals(LoginPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        SnsTestSupport.signIn("1001");
        // Once signed in, the label changes as soon as the tap is handled; the server call and
        // toast follow asynchronously.
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已关注并开启了开播提醒功能".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("1", mServer.last("liveshow.focusroom").get("params[status]"));

        // Back must finish with RESULT_OK and is_focus true, so the caller learns of the follow.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("is_focus", false));
    }

    @Test
    public void anchorPageShowsTheRoomPagesAnchorWithoutAsking() {
        Bundle anchor = new Bundle();
        anchor.putString("room_id", "61");
        anchor.putString("name", "主播小王");
        anchor.putString("info", "职业解说");
        anchor.putString("notice", "每晚八点开播");
        anchor.putBoolean("is_focus", true);
        // The extras carry every field plus is_focus true, so the page shows them without a detail
        // request; the count of zero checks that.
        AnchorDetailActivity page = openSlot(AnchorDetailActivity.class, 5, anchor);
        SnsTestSupport.settle();
        assertEquals("主播小王", ((TextView) page.findViewById(R.id.anchor_detail_name)).getText().toString());
        assertEquals("已关注", ((TextView) page.findViewById(R.id.title_live_video_right)).getText().toString());
        assertEquals(0, mServer.count("liveshowtogether.getliveshowdetail"));
    }
}
