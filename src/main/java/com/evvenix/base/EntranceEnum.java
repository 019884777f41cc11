package com.evvenix.base;

/**
 * The places that show template tiles: the news feed and the strategy page.
 */
public enum EntranceEnum {
    /**
     * Tells getTemplateView which page's tile to build.
     */
    NEWS, STRATEGY
}
