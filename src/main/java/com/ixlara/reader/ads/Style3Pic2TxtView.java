/*
 * Turns one Bundle into a whole advert block on the main thread. load starts a Style3Pic2TxtLoader
 * thread that is given this view, and that thread's results reach mHandler. A message with what 0
 * rebuilds the block through show. Any other what empties the container. show clears the
 * container, builds a header, a row of three covers and two text rows through AdLayouts, and only
 * then adds the block. Each cover or text row opens its own ADModel, and the header's second text
 * opens the list for the position's id and name.
 */
package com.ixlara.reader.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlara.reader.ads.model.ADModel;

/**
 * A book advert block: three covers, then two books as text rows with a small cover. Its handler
 * shows what the loader sends (what 0: model1..5, bitmap1..5) or clears the container (what 1).
 */
public class Style3Pic2TxtView {

    Activity mActivity;
    ViewGroup mViewGroup;
    Handler mHandler;

    public Style3Pic2TxtView(Activity activity, ViewGroup viewGroup) {
        mActivity = activity;
        mViewGroup = viewGroup;
        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // this view must be constructed on the main thread for show to touch views safely.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what 0 carries a bundle. Any other value clears the container, and does
                // nothing when it is already empty.
                if (msg.what == 0) {
                    show(msg.getData());
                } else if (mViewGroup.getChildCount() > 0) {
                    mViewGroup.removeAllViews();
                }
            }
        };
    }

    /** Loads the advert position off the main thread; the block shows when it arrives, or is cleared. */
    public void load(String postId) {
        // Each call starts a fresh thread. If two results arrive, the later show replaces the
        // earlier block, because show clears the container first.
        new Thread(new Style3Pic2TxtLoader(this, mActivity, postId)).start();
    }

    /**
     * model is final, so each listener keeps the entry of the loop pass that bound it, not the
     * last one.
     */
    private void bindOpen(View view, final ADModel model) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLayouts.openInReader(mActivity, model);
            }
        });
    }

    /**
     * Expects read_more (int), name, model1..model5 and bitmap1..bitmap5. Each model is used
     * without a null check, so all five must be present. A null bitmap just leaves that cover
     * empty.
     */
    void show(Bundle data) {
        Context context = mActivity;
        // Clearing first makes a repeated show replace the block instead of stacking a second one
        // under it.
        mViewGroup.removeAllViews();
        LinearLayout root = AdLayouts.linear(context, LinearLayout.VERTICAL);
        TextView[] head = AdLayouts.header(root);
        // Bundle.getInt gives 0 when read_more is absent. id and name are final so the header
        // listener can capture them.
        final int id = data.getInt("read_more");
        final String name = data.getString("name");
        head[0].setText(name);
        head[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLayouts.openList(mActivity, id, name);
            }
        });
        LinearLayout row = AdLayouts.linear(context, LinearLayout.HORIZONTAL);
        // Entries 1 to 3 share one horizontal row, and only their covers are tap targets.
        for (int i = 1; i <= 3; i++) {
            ADModel model = data.getParcelable("model" + i);
            ImageView cover = AdLayouts.cover(context, 120);
            cover.setImageBitmap((Bitmap) data.getParcelable("bitmap" + i));
            TextView[] entry = AdLayouts.picEntry(row, cover);
            entry[0].setText(model.getName());
            entry[1].setText(model.getAuthor());
            bindOpen(cover, model);
        }
        root.addView(row);
        // Entries 4 and 5 each get their own line: a 60 by 80 dp cover next to a column of name,
        // author and brief. The whole line is the tap target.
        for (int i = 4; i <= 5; i++) {
            ADModel model = data.getParcelable("model" + i);
            LinearLayout line = AdLayouts.linear(context, LinearLayout.HORIZONTAL);
            ImageView cover = AdLayouts.cover(context, 80);
            cover.setImageBitmap((Bitmap) data.getParcelable("bitmap" + i));
            line.addView(cover, new LinearLayout.LayoutParams(AdLayouts.dp(context, 60), AdLayouts.dp(context, 80)));
            LinearLayout texts = AdLayouts.linear(context, LinearLayout.VERTICAL);
            TextView title = AdLayouts.text(context, 14, Color.BLACK);
            title.setText(model.getName());
            TextView author = AdLayouts.text(context, 12, Color.GRAY);
            author.setText(model.getAuthor());
            TextView brief = AdLayouts.text(context, 12, Color.DKGRAY);
            brief.setText(model.getBrief());
            texts.addView(title);
            texts.addView(author);
            texts.addView(brief);
            line.addView(texts);
            bindOpen(line, model);
            root.addView(line);
        }
        // The block joins the container only after every row is built.
        mViewGroup.addView(root);
    }
}
