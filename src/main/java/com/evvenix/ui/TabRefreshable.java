package com.evvenix.ui;

/**
 * A tab of the main screen that reloads its list when its tab is tapped again.
 */
public interface TabRefreshable {
    /**
     * Called when the tab already showing is tapped again.
     */
    void refreshCurrentTab();
}
