package com.ixlara.reader.ads;

import android.view.View;

/** Tap on cover 2: the book opens in the reader. */
final class Style3PicClick2 implements View.OnClickListener {

    final Style3PicHandler handler;

    Style3PicClick2(Style3PicHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // The model is read when tapped, so this opens whatever model2 holds at that moment.
        AdLayouts.openInReader(handler.picView.mActivity, handler.picView.model2);
    }
}
