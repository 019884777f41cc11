package com.evvenix;

/**
 * A parser of the game's local data package. It caches what it parsed; resetAll drops the cache
 * (after the data package was updated).
 */
public abstract class BaseGameParser {
    /**
     * Each subclass clears whatever it cached; the base class keeps no state of its own.
     */
    public abstract void resetAll();
}
