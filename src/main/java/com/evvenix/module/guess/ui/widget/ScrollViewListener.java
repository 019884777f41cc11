package com.evvenix.module.guess.ui.widget;

/** Told every scroll of an ObservableScrollView. */
public interface ScrollViewListener {
    /**
     * Called after the view has scrolled; x and y are the new offsets, oldx and oldy the previous
     * ones.
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
