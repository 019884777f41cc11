package com.evvenix.support.lib.pullToRefresh;

import android.graphics.drawable.Drawable;

/**
 * The texts and the image of the header (or footer) shown while pulling.
 */
public interface ILoadingLayout {

    /**
     * In LoadingLayout, a null or empty label hides the last-updated line.
     */
    void setLastUpdatedLabel(CharSequence label);

    /**
     * In LoadingLayout, a null drawable keeps the current spinner.
     */
    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
