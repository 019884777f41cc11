package com.evvenix.module.sns.match;

import android.content.Context;

import com.evvenix.ui.widget.labelview.FilterAdapter;

/**
 * The competition cells of the schedule's filter popup (MatchCataFilterPop): the grid cells of the
 * app's filter popups, one competition name each, the chosen one highlighted.
 */
public class MatchCataFilterAdapter extends FilterAdapter {

    /**
     * Behaves exactly like FilterAdapter; the type only names its use in the schedule popup.
     */
    public MatchCataFilterAdapter(Context context) {
        super(context);
    }
}
