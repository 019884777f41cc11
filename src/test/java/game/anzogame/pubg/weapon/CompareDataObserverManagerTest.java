package game.anzogame.pubg.weapon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The weapon comparison (job 108) picks two weapons through CompareDataObserverManager: the weapon
 * it starts from is the first pick, a list row the second (or the first when there is none); every
 * screen hears each change, a list page built after a pick hears it at once, and closing the
 * comparison forgets both.
 */
@RunWith(RobolectricTestRunner.class)
public class CompareDataObserverManagerTest {

    /**
     * This records each update as "first/second".
     */
    private static class Screen implements CompareObserverListener {
        final List<String> heard = new ArrayList<String>();

        @Override
        public void observerUpdate(String first, String second) {
            // A pick not yet made arrives as an empty string, hence "101/".
            heard.add(first + "/" + second);
        }
    }

    /**
     * The manager is a shared instance, so close() empties it after each test.
     */
    private final CompareDataObserverManager mManager = CompareDataObserverManager.getInstance();

    @After
    public void close() {
        mManager.removeAll();
    }

    @Test
    public void picksReachEveryScreenAndALateListPage() {
        Screen compareScreen = new Screen();
        mManager.add(compareScreen);
        assertTrue("nothing picked yet: nothing to tell", compareScreen.heard.isEmpty());

        mManager.selectFirst("101");
        mManager.selectBottom("102");
        Screen lateListPage = new Screen();
        // A screen added after a pick hears the current picks at once.
        mManager.add(lateListPage);
        mManager.unselectBottom();

        // Adding before any pick tells nothing. After that, every pick and unpick is heard.
        assertEquals("[101/, 101/102, 101/]", compareScreen.heard.toString());
        assertEquals("[101/102, 101/]", lateListPage.heard.toString());
    }

    @Test
    public void aRowFillsTheFirstPickWhenItWasCleared() {
        Screen screen = new Screen();
        mManager.add(screen);
        mManager.selectFirst("101");
        mManager.selectBottom("102");
        mManager.unselectFirst();
        mManager.selectBottom("103");
        // The row filled the cleared first pick. Picking 103 again still tells every screen,
        // though nothing changed.
        mManager.selectFirst("103");

        assertEquals("[101/, 101/102, /102, 103/102, 103/102]", screen.heard.toString());
        mManager.removeAll();
        Screen next = new Screen();
        mManager.add(next);
        assertTrue("a closed comparison leaves no picks behind", next.heard.isEmpty());
    }
}
