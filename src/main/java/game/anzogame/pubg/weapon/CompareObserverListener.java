package game.anzogame.pubg.weapon;

/**
 * Told of every change of the two weapons picked for comparison (an empty id when none).
 */
public interface CompareObserverListener {

    /**
     * Neither id is ever null; an empty string means no weapon in that place.
     */
    void observerUpdate(String first, String second);
}
