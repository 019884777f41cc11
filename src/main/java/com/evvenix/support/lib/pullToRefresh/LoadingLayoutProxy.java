/*
 * Fans each label and drawable setter out to every loading layout added to it, in the order they
 * were added. PullToRefreshBase builds a new proxy on each getLoadingLayoutProxy call, holding the
 * header, the footer or both, so one call can restyle either end or the pair.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies each setting to several loading layouts (header and/or footer).
 */
class LoadingLayoutProxy implements ILoadingLayout {

    private final List<LoadingLayout> mLayouts = new ArrayList<LoadingLayout>();

    /**
     * Null layouts are skipped, so the setter loops never meet null; a layout added twice receives
     * each setting twice.
     */
    void add(LoadingLayout layout) {
        if (layout != null) {
            mLayouts.add(layout);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        for (LoadingLayout layout : mLayouts) {
            layout.setLastUpdatedLabel(label);
        }
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        for (LoadingLayout layout : mLayouts) {
            layout.setLoadingDrawable(drawable);
        }
    }

    @Override
    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : mLayouts) {
            layout.setPullLabel(label);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        for (LoadingLayout layout : mLayouts) {
            layout.setRefreshingLabel(refreshingLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout layout : mLayouts) {
            layout.setReleaseLabel(label);
        }
    }
}
