/*
 * Drives the player search screen under Robolectric, with the shared BackendStub as the default
 * server. Each test sets up the app and opens the data tab; openSearch clicks the tab's search bar
 * and takes the SearchActivity that click starts. rows reads the result list as text rows, laying
 * the RecyclerView out at a fixed size so its children exist, and waitForRows polls until the
 * first row matches. History is kept in shared preferences, so the first test waits for it to be
 * written before reopening the screen.
 */
package game.anzogame.pubg.search;

import static game.evvenix.pubg.PubgTestSupport.follow;
import static game.evvenix.pubg.PubgTestSupport.openDataTab;
import static game.evvenix.pubg.PubgTestSupport.texts;
import static game.evvenix.pubg.PubgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evvenix.backend.BackendStub;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView;

import game.anzogame.pubg.R;
import game.anzogame.pubg.militaryexploits.PlayerDataActivity;
import game.evvenix.pubg.PubgTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 100, player search, opened from the data tab's search bar: the well-known players show
 * first; a searched game name (record.inquire) shows its player, who opens his player page; the
 * name is kept as search history for the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private FragmentActivity mHost;

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void setUp() throws Exception {
        PubgTestSupport.setUpApp();
        mHost = openDataTab();
    }

    private SearchActivity openSearch() throws Exception {
        // follow gives the activity that the click on the search bar started.
        mHost.findViewById(R.id.search_layout).performClick();
        return follow(mHost);
    }

    /** The rows of the result list as the user sees them, each row's texts joined by "|". */
    private static List<String> rows(SearchActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.searchHistoryList);
        // Without an exact measure and layout the RecyclerView has no child views; 480 by 1600 px
        // holds every row these tests expect, and any row below that height would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (String text : texts(list.getChildAt(i))) {
                // The separator goes before every text but the first, so texts 狙神, 2988, Rating
                // become "狙神|2988|Rating".
                row.append(row.length() > 0 ? "|" : "").append(text);
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static void waitForRows(final SearchActivity activity, final String firstRow) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> rows = rows(activity);
                // The whole first row is compared, so a row that is only partly bound does not end
                // the wait.
                return !rows.isEmpty() && rows.get(0).equals(firstRow);
            }
        });
    }

    @Test
    public void searchedPlayerOpensHisPageAndTheNameIsKeptAsHistory() throws Exception {
        final SearchActivity search = openSearch();
        // The well-known players load before any search is made.
        waitForRows(search, "知名玩家|老司机|3120|Rating|25.1%|吃鸡率");
        assertEquals("[知名玩家|老司机|3120|Rating|25.1%|吃鸡率, 狙神|2988|Rating|21.7%|吃鸡率]", rows(search).toString());

        EditText edit = (EditText) search.findViewById(R.id.searchEdit);
        edit.setText("Ace_Player");
        // The search starts from the keyboard's search action, not from a button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(search, "玩家|Ace_Player|2345|Rating|12.5%|吃鸡率");
        // A found name replaces the list with that one player's row.
        assertEquals(1, rows(search).size());

        RecyclerView list = (RecyclerView) search.findViewById(R.id.searchHistoryList);
        // The click goes to canClickLayout inside the row rather than to the row itself.
        list.getChildAt(0).findViewById(R.id.canClickLayout).performClick();
        PlayerDataActivity page = follow(search);
        assertEquals("Ace_Player", page.getIntent().getStringExtra(PlayerDataActivity.PLAYER_NAME));

        // the next visit lists the history above the well-known players
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The history is saved apart from the click; reopening before this key holds the
                // name would show no history.
                return mHost.getSharedPreferences("delegates_ext", 0).getString("SearchPresenterImpl.HistoryKey", "").contains("Ace_Player");
            }
        });
        SearchActivity again = openSearch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The five rows are the history header, the name, the clear row and the two
                // players, checked in order below.
                return rows(again).size() == 5;
            }
        });
        assertEquals("[搜索历史, Ace_Player, 清空搜索历史, 知名玩家|老司机|3120|Rating|25.1%|吃鸡率, 狙神|2988|Rating|21.7%|吃鸡率]",
                rows(again).toString());

        // clearing the history leaves the well-known players
        ((RecyclerView) again.findViewById(R.id.searchHistoryList)).getChildAt(2).performClick();
        // Index 2 is the clear row; after the click the list drops back to the two players and
        // stays visible.
        assertEquals("[知名玩家|老司机|3120|Rating|25.1%|吃鸡率, 狙神|2988|Rating|21.7%|吃鸡率]", rows(again).toString());
        assertTrue(again.findViewById(R.id.searchHistoryList).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSearchAnsweredWithNoRecordShowsTheFailedState() throws Exception {
        SnsTestSupport.Recorder server = new SnsTestSupport.Recorder();
        // The recorder answers record.inquire with a bare null body, so the search finds no
        // record; the failed state shows as the failed view being attached to the status view.
        server.answer("record.inquire", "null");
        SnsTestSupport.pointAt(server.baseUrl());
        try {
            SearchActivity search = openSearch();
            EditText edit = (EditText) search.findViewById(R.id.searchEdit);
            edit.setText("Ace_Player");
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            final LoadStatusView status = (LoadStatusView) search.findViewById(R.id.statusView);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return status.getFailedView().getParent() == status;
                }
            });
            assertTrue(status.getFailedView().getParent() == status);
        } finally {
            // Restores the stub's base URL and stops the recorder even when the test fails, so
            // later tests do not reach a stopped server.
            SnsTestSupport.pointAt(BackendStub.BASE_URL);
            server.stop();
        }
    }
}
