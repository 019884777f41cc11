/*
 * Finds each row's toggle button and expandable part by the two view ids given to the constructor,
 * which is all the base class needs to run the accordion.
 */
package com.evvenix.custom.widget.slideexpandable;

import android.view.View;
import android.widget.ListAdapter;

/**
 * Expandable-row wrapper whose rows name their toggle button and expandable view by id.
 */
public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

    private final int mToggleButtonId;
    private final int mExpandableViewId;

    public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
        super(wrapped);
        mToggleButtonId = toggleButtonId;
        mExpandableViewId = expandableViewId;
    }

    @Override
    public View getExpandToggleButton(View parent) {
        // Returns null when the row has no view with this id, and the base class then leaves that
        // row unwired.
        return parent.findViewById(mToggleButtonId);
    }

    @Override
    public View getExpandableView(View parent) {
        return parent.findViewById(mExpandableViewId);
    }
}
