/*
 * Checks the game tab of the main screen against the stub back end. It opens the tab by its radio
 * button, waits on background loads by polling the fragment's post count, and reads on-screen
 * texts through a recursive walk of the view tree. It also checks which activity a tile or post
 * starts. Paging and offline behaviour are checked by pointing the social client at a request
 * recorder or at an address that does not answer. The recorder is stopped after each test.
 */
package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.corelib.R;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The game tab (tab 1 of the main screen): the STRATEGY template tiles over the game's strategy
 * posts (topic.gametopiclist), a tile or a post opening its page, the next page after the last
 * post's sort key, and the no-network bar the main screen's network changes drive.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {
    private SnsTestSupport.Recorder mServer;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @After
    public void stopRecorder() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /**
     * The radio click switches tabs through a fragment transaction, so the looper is idled before
     * the fragment is looked up by its tag.
     */
    private static GameFragment openGameTab(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.select1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (GameFragment) main.getSupportFragmentManager().findFragmentByTag("游戏");
    }

    /**
     * Blocks until the adapter holds exactly count posts; the post list is null until the first
     * answer arrives.
     */
    private static void waitForPosts(final GameFragment game, final int count) {
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.getList() != null && game.getList().getSize() == count;
            }
        });
    }

    @Test
    public void gameTabShowsTheStrategyTilesAndTheGamePosts() {
        MainActivity main = StartSupport.startMain().get();
        GameFragment game = openGameTab(main);
        // The stub answers the first page with one post, and the looper is then idled so that the
        // tiles bound with it are drawn.
        waitForPosts(game, 1);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = texts(game.getView());
        assertTrue(texts.toString(), texts.contains("游戏"));
        assertTrue(texts.toString(), texts.contains("精选专辑"));
        assertTrue(texts.toString(), texts.contains("新手攻略"));
        assertTrue(texts.toString(), texts.contains("M416配件搭配攻略"));
        // With a working network, the no-network bar is GONE.
        assertEquals(View.GONE, game.getView().findViewById(R.id.game_no_network).getVisibility());
    }

    @Test
    public void aTileOpensItsTemplatePageAndAPostItsTopicPage() {
        MainActivity main = StartSupport.startMain().get();
        GameFragment game = openGameTab(main);
        waitForPosts(game, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The first tile starts the album-list template page with its title passed as an extra.
        game.getView().findViewById(R.id.layout_1).performClick();
        Intent tile = shadowOf(main).getNextStartedActivity();
        assertEquals("com.evvenix.viewtemplet.ui.activity.AlbumListActivity", tile.getComponent().getClassName());
        assertEquals("精选专辑", tile.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));

        ListView list = game.getListView();
        // Header views come first in the list, so the index of the first post is the header count.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent post = shadowOf(main).getNextStartedActivity();
        // a post of type "1" opens through topic slot 0
        assertEquals(TopicDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("201", post.getStringExtra("topic_id"));
    }

    @Test
    public void tappingTheEndAsksForThePageAfterTheLastPost() throws Exception {
        mServer = new SnsTestSupport.Recorder();
        SnsTestSupport.pointAt(mServer.baseUrl());
        MainActivity main = StartSupport.startMain().get();
        GameFragment game = openGameTab(main);
        waitForPosts(game, 1);
        // The first request asks from sort key "0".
        assertEquals("0", mServer.last("topic.gametopiclist").get("params[lastSort]"));

        ListView list = game.getListView();
        // With one post loaded, the end row sits right after it, at headers + 1.
        int end = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, end, end);
        waitForPosts(game, 2);
        Map<String, String> next = mServer.last("topic.gametopiclist");
        // The second request carries the last loaded post's sort key, "799", and only two list
        // requests are made in all.
        assertEquals("799", next.get("params[lastSort]"));
        assertEquals(2, mServer.count("topic.gametopiclist"));
    }

    @Test
    public void offlineTheTabSaysSoAndLoadsOnceBackOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the connected network info so that it can be restored later; a null active network
        // is what reads as offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // off line nothing answers
        SnsTestSupport.pointAt("http://127.0.0.1:9/");
        MainActivity main = StartSupport.startMain().get();
        final GameFragment game = openGameTab(main);
        TextView bar = (TextView) game.getView().findViewById(R.id.game_no_network);
        // The bar is shown as soon as the tab opens offline, and the failed load leaves an empty
        // view with a retry control.
        assertEquals(View.VISIBLE, bar.getVisibility());
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.getListView().getEmptyView() != null
                        && game.getListView().getEmptyView().findViewById(R.id.global_retry_loading) != null;
            }
        });

        // The client points back at the stub before connectivity returns, so the reload that the
        // broadcast triggers reaches a back end that answers.
        SnsTestSupport.pointAt(BackendStub.BASE_URL);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The broadcast goes to the main screen's receiver, and idling delivers it; the bar hides
        // and a single post loads again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
        waitForPosts(game, 1);
    }

    /**
     * Collects, in tree order, the texts of every visible TextView under the view.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so texts inside a
        // hidden parent are not collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView ends the walk at that point, and only ViewGroups are descended into.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
