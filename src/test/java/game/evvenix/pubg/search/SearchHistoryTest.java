/*
 * Drives SearchPresenterImpl through a recording SearchView and checks the search history both as
 * shown and as saved in SharedPreferences "delegates_ext" under "SearchPresenterImpl.HistoryKey",
 * a JSON object {"list":[...]}. Saves run on background threads, so the tests poll the stored
 * string with waitFor instead of reading it once. The back end is started once for the class and
 * again by setUpApp before each test; a second start does nothing.
 */
package game.evvenix.pubg.search;

import static game.evvenix.pubg.PubgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.evvenix.backend.BackendStub;

import game.anzogame.pubg.beans.CommonUserItem;
import game.anzogame.pubg.search.SearchContract;
import game.anzogame.pubg.search.SearchUserFetcher;
import game.evvenix.pubg.PubgTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The search history the search screen rests on: the newest name first, a name searched again
 * moves to the front, five names at most, blanks never searched, kept across visits, and deleting
 * the last name (or clearing) leaves the "no history" view.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    /** What the presenter last showed. */
    private static class View implements SearchContract.SearchView {
        /**
         * Replaced wholesale by each show or update call and cleared by showNoHistoryView, so it
         * always holds the last list the presenter showed.
         */
        List<String> history = new ArrayList<String>();
        int noHistory;
        /**
         * Counts showUnderSearchView calls, taken as the sign that a search really ran.
         */
        int searches;

        @Override public void showNoHistoryView() { noHistory++; history.clear(); }
        @Override public void cleanList() { }
        @Override public void showRolesList(List<? extends CommonUserItem> list) { }
        @Override public void toast(String s) { }
        @Override public void showHistoryList(List<String> list) { history = new ArrayList<String>(list); }
        /**
         * Returns an empty string so the presenter needs no app resources.
         */
        @Override public String getString(int resId) { return ""; }
        @Override public void updateHiStoryList(List<String> strings) { history = new ArrayList<String>(strings); }
        @Override public void showSteamSearchList(List<? extends CommonUserItem> list) { }
        @Override public void updateSteamList(List<? extends CommonUserItem> list) { }
        @Override public void showUnderSearchView() { searches++; }
        @Override public void hideStatusView() { }
        @Override public void showSearchFailView() { }
        @Override public void showNoNetView() { }
        @Override public void showNoDataView() { }
    }

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void setUp() {
        PubgTestSupport.setUpApp();
    }

    /**
     * waitFor gives up after about 10 s (500 rounds of 20 ms) without failing, so this helper only
     * waits and asserts nothing itself.
     */
    private static void waitUntilSaved(final String json) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Mode 0 is Context.MODE_PRIVATE; an absent key reads as "", which never equals a
                // JSON list.
                return json.equals(RuntimeEnvironment.getApplication().getSharedPreferences("delegates_ext", 0)
                        .getString("SearchPresenterImpl.HistoryKey", ""));
            }
        });
    }

    @Test
    public void newestFirstNoRepeatsAtMostFiveAndKeptForTheNextVisit() throws Exception {
        View view = new View();
        SearchPresenterImpl presenter = new SearchPresenterImpl(new SearchUserFetcher(), view);
        // A blank and a null name; searches staying 0 shows neither started a search.
        presenter.doSearch("  ");
        presenter.doSearch(null);
        assertEquals(0, view.searches);
        // Trace: a, b, c give [c, b, a]; a again moves to the front, [a, c, b]; d and e give [e,
        // d, a, c, b]; f makes six, so the oldest, b, drops: [f, e, d, a, c].
        for (final String name : new String[]{"a", "b", "c", "a", "d", "e", "f"}) {
            presenter.doSearch(name);
            // each search saves on its own background thread: let it land before the next, so
            // an older save cannot overwrite a newer one after the test has read it
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // A prefix check, because the rest of the saved list changes with each search.
                    return RuntimeEnvironment.getApplication().getSharedPreferences("delegates_ext", 0)
                            .getString("SearchPresenterImpl.HistoryKey", "").startsWith("{\"list\":[\"" + name + "\"");
                }
            });
        }
        // All seven count, the repeated a included.
        assertEquals(7, view.searches);
        // Gaining focus makes the presenter show the current history.
        presenter.onFoucsGet();
        assertEquals("[f, e, d, a, c]", view.history.toString());
        waitUntilSaved("{\"list\":[\"f\",\"e\",\"d\",\"a\",\"c\"]}");

        View next = new View();
        // A new presenter reads the saved list in onPresenterCreate, as a later visit to the
        // screen would.
        new SearchPresenterImpl(new SearchUserFetcher(), next).onPresenterCreate();
        assertEquals("[f, e, d, a, c]", next.history.toString());
    }

    @Test
    public void deletingTheLastNameOrClearingLeavesNoHistory() throws Exception {
        View view = new View();
        SearchPresenterImpl presenter = new SearchPresenterImpl(new SearchUserFetcher(), view);
        presenter.doSearch("a");
        presenter.doSearch("b");
        presenter.deleteHistory("a");
        assertEquals("[b]", view.history.toString());
        // Taken relative, since earlier calls may already have shown the no-history view.
        int before = view.noHistory;
        presenter.deleteHistory("b");
        assertTrue(view.history.isEmpty());
        assertEquals(before + 1, view.noHistory);

        presenter.doSearch("c");
        presenter.cleanHistory();
        assertTrue(view.history.isEmpty());
        // The cleared history is saved as an empty JSON array.
        waitUntilSaved("{\"list\":[]}");
    }
}
