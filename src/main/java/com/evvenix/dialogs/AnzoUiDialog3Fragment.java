package com.evvenix.dialogs;

import android.view.View;

/**
 * Notice dialog: a message and a single button, which closes the dialog unless a listener is set.
 */
public class AnzoUiDialog3Fragment extends AnzoUiStyleDialogFragment {

    @Override
    boolean hasLeftButton() {
        // Only the right button shows. setButtonText and setButtonClickListener act on it.
        return false;
    }

    public void setButtonText(CharSequence text) {
        setRightButtonMessage(text);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }
}
