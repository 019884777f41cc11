package com.evvenix.base;

/**
 * Told when an advert row of a list came into view, so that its show can be reported.
 */
public interface AdvertItemShowListener {
    /**
     * position is the advert row's index in its list.
     */
    void reportItem(String mode, int position);
}
