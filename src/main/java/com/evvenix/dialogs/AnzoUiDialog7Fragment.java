package com.evvenix.dialogs;

import android.view.View;

/**
 * Information dialog: a title, a text and one close button ("知道了" unless set otherwise).
 */
public class AnzoUiDialog7Fragment extends AnzoUiStyleDialogFragment {

    public AnzoUiDialog7Fragment() {
        // This is set in the constructor so it applies unless setCloseText replaces it. Without it
        // the shared default right label would show.
        setRightButtonMessage("知道了");
    }

    @Override
    boolean hasLeftButton() {
        return false;
    }

    public void setTitle(CharSequence title) {
        setTitleText(title);
    }

    public void setContent(CharSequence content) {
        setContentMessage(content);
    }

    public void setCloseText(CharSequence text) {
        setRightButtonMessage(text);
    }

    public void setCloseListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }
}
