package com.evvenix.base;

/**
 * Told when the splash advert has closed (shown to its end, skipped or failed).
 */
public interface AdvertCloseListener {
    /**
     * The same call for every way the splash ends; it carries no reason.
     */
    void advertFinsh();
}
