package com.ixlara.reader.ads;

import android.view.View;

/** Tap on entry 3: the book opens in the reader. */
final class Style1Pic3TxtClick3 implements View.OnClickListener {

    final Style1Pic3TxtHandler handler;

    Style1Pic3TxtClick3(Style1Pic3TxtHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // model3 is read at tap time, so the current value is what opens.
        AdLayouts.openInReader(handler.picTxtView.mActivity, handler.picTxtView.model3);
    }
}
