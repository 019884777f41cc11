package com.evvenix.support.lib.pullToRefresh;

/**
 * Called when the user taps the retry view of a list whose first page failed (onRequestRetry) or
 * the "load failed" footer of a list whose next page failed (onRequestLoadMoreRetry).
 */
public interface IPullToRefreshRetryListener {

    void onRequestRetry();

    void onRequestLoadMoreRetry();
}
