package com.evvenix.dialogs;

/**
 * Confirm dialog with a message and a smaller description under it (e.g. logout, clear cache).
 */
public class AnzoUiDialog2Fragment extends AnzoUiStyleDialogFragment {

    @Override
    boolean hasLeftButton() {
        return true;
    }
}
