package com.ixlara.reader.ads;

import android.view.View;

/** Tap on cover 1: the book opens in the reader. */
final class Style3PicClick1 implements View.OnClickListener {

    final Style3PicHandler handler;

    Style3PicClick1(Style3PicHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // The model is read when tapped, so this opens whatever model1 holds at that moment.
        AdLayouts.openInReader(handler.picView.mActivity, handler.picView.model1);
    }
}
