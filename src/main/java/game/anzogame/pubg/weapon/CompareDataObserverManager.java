package game.anzogame.pubg.weapon;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the two weapons picked for comparison and tells every registered screen of each change.
 * The first pick is the weapon the comparison started from (shown on top); a tap on a list row
 * picks the second one, or the first when there is none.
 */
public class CompareDataObserverManager {

    private static CompareDataObserverManager sInstance;

    private List<CompareObserverListener> mListeners = new ArrayList<>();
    private String mFirst = "";
    private String mSecond = "";

    /**
     * Synchronized so that two threads asking at once cannot each build an instance.
     */
    public static synchronized CompareDataObserverManager getInstance() {
        if (sInstance == null) {
            sInstance = new CompareDataObserverManager();
        }
        return sInstance;
    }

    /** Registers a screen; one that comes after a pick (a list page built later) is told it at once. */
    public void add(CompareObserverListener listener) {
        // A listener added twice is neither doubled nor told the picks a second time.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
            if (!TextUtils.isEmpty(mFirst) || !TextUtils.isEmpty(mSecond)) {
                listener.observerUpdate(mFirst, mSecond);
            }
        }
    }

    /**
     * Forgets the screens and both picks (the comparison is closed). Screens that heard a pick are
     * told it is gone first: the catalogue's pages stay registered and would keep hiding it.
     */
    public void removeAll() {
        boolean picked = !TextUtils.isEmpty(mFirst) || !TextUtils.isEmpty(mSecond);
        mFirst = "";
        mSecond = "";
        if (picked) {
            notifyListeners();
        }
        mListeners.clear();
    }

    public void selectFirst(String id) {
        mFirst = id == null ? "" : id;
        // The same weapon cannot fill both places: picking the bottom one for the top leaves the
        // bottom empty.
        if (mFirst.equals(mSecond)) {
            mSecond = "";
        }
        notifyListeners();
    }

    public void selectBottom(String id) {
        // The top is filled first, so a single pick through a list row always lands in the first
        // place.
        if (TextUtils.isEmpty(mFirst)) {
            mFirst = id == null ? "" : id;
        } else {
            mSecond = id == null ? "" : id;
        }
        notifyListeners();
    }

    public void unselectFirst() {
        mFirst = "";
        notifyListeners();
    }

    public void unselectBottom() {
        mSecond = "";
        notifyListeners();
    }

    private void notifyListeners() {
        // Iterates over a copy, so a listener can add or remove listeners while it is being told
        // without a ConcurrentModificationException.
        for (CompareObserverListener listener : new ArrayList<>(mListeners)) {
            listener.observerUpdate(mFirst, mSecond);
        }
    }
}
