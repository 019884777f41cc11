package com.evvenix.dialogs;

/**
 * Tip dialog: a heading message, a description and cancel/confirm buttons (e.g. delete downloads, mobile-data warning).
 */
public class AnzoUiDialog4Fragment extends AnzoUiStyleDialogFragment {

    @Override
    boolean hasLeftButton() {
        return true;
    }
}
