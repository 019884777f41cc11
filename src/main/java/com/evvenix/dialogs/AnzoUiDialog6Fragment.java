package com.evvenix.dialogs;

import android.view.View;

/**
 * Choice dialog: a message, two buttons and a close mark in the corner.
 */
public class AnzoUiDialog6Fragment extends AnzoUiStyleDialogFragment {

    @Override
    boolean hasLeftButton() {
        return true;
    }

    @Override
    boolean hasCloseMark() {
        return true;
    }

    public void setCloseListener(View.OnClickListener listener) {
        setCloseMarkListener(listener);
    }
}
