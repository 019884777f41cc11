package com.ixlara.reader.ads;

import android.view.View;

/** Tap on cover 6: the book opens in the reader. */
final class Style6PicClick6 implements View.OnClickListener {

    final Style6PicHandler handler;

    Style6PicClick6(Style6PicHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // The model is read when tapped, so this opens whatever model6 holds at that moment.
        AdLayouts.openInReader(handler.picView.mActivity, handler.picView.model6);
    }
}
