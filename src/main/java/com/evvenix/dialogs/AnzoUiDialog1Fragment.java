package com.evvenix.dialogs;

/**
 * Confirm dialog: a message with a cancel (left) and a confirm (right) button.
 */
public class AnzoUiDialog1Fragment extends AnzoUiStyleDialogFragment {

    @Override
    boolean hasLeftButton() {
        return true;
    }
}
