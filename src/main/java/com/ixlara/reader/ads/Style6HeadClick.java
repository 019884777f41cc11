package com.ixlara.reader.ads;

import android.view.View;

/** Tap on "更多": the whole advert position opens in the reader. */
final class Style6HeadClick implements View.OnClickListener {

    final Style6PicHandler handler;
    final int id;
    final String name;

    Style6HeadClick(Style6PicHandler handler, int id, String name) {
        this.handler = handler;
        this.id = id;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        // The activity is read through the handler at tap time. The id and name are fixed when the
        // listener is made.
        AdLayouts.openList(handler.picView.mActivity, id, name);
    }
}
