package com.ixlara.reader.ads;

import android.view.View;

/** Tap on "更多": the whole advert position opens in the reader. */
final class Style1HeadClick implements View.OnClickListener {

    final Style1Pic3TxtHandler handler;
    final int id;
    final String name;

    Style1HeadClick(Style1Pic3TxtHandler handler, int id, String name) {
        this.handler = handler;
        this.id = id;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        // Opens the position's own id and name, not a single book.
        AdLayouts.openList(handler.picTxtView.mActivity, id, name);
    }
}
