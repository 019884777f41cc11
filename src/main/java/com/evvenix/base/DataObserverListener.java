package com.evvenix.base;

/**
 * Told when the local data package was updated (see DataObserverManager).
 */
public interface DataObserverListener {
    /**
     * Called on the thread that calls notifyObserver, outside the manager's lock.
     */
    void observerUpData(String updateWay);
}
