package com.ixlara.reader.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlara.reader.PluginUtils;
import com.ixlara.reader.ads.model.ADModel;

/**
 * The views the book advert blocks are built of, and what a tap on an entry does: the reader
 * plug-in opens with that entry as PluginUtils.getADModel().
 */
final class AdLayouts {

    /**
     * Static helpers only.
     */
    private AdLayouts() {
    }

    static int dp(Context context, float dp) {
        // dp to pixels, truncated: 4 dp at density 1.5 gives 6 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    static LinearLayout linear(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }

    static TextView text(Context context, float sp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        // One line each, so a long name or author does not wrap.
        textView.setSingleLine(true);
        return textView;
    }

    static ImageView cover(Context context, int heightDp) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, heightDp)));
        return imageView;
    }

    /** Adds the block's title row to root: [0] the title, [1] "更多", which opens the whole list. */
    static TextView[] header(LinearLayout root) {
        Context context = root.getContext();
        LinearLayout row = linear(context, LinearLayout.HORIZONTAL);
        TextView title = text(context, 16, Color.BLACK);
        // Width 0 with weight 1: the title takes all the width left of "更多".
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Color.parseColor() throws IllegalArgumentException if iMainColor is not a colour string.
        TextView more = text(context, 13, Color.parseColor(PluginUtils.iMainColor));
        more.setText("更多");
        row.addView(more);
        root.addView(row);
        return new TextView[]{title, more};
    }

    /** One picture entry (cover, name, author) appended to row; [0] name, [1] author. */
    static TextView[] picEntry(LinearLayout row, ImageView cover) {
        Context context = row.getContext();
        LinearLayout entry = linear(context, LinearLayout.VERTICAL);
        int pad = dp(context, 4);
        entry.setPadding(pad, pad, pad, pad);
        entry.addView(cover);
        TextView name = text(context, 13, Color.BLACK);
        TextView author = text(context, 11, Color.GRAY);
        entry.addView(name);
        entry.addView(author);
        // Width 0 with weight 1: the entries of a row share its width equally.
        row.addView(entry, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return new TextView[]{name, author};
    }

    static void openInReader(Activity activity, ADModel model) {
        // Set before the plug-in starts, so its main screen reads this model; it is static, so the
        // last tap wins.
        PluginUtils.setADModel(model);
        new PluginUtils(activity).startSDK();
    }

    /** The "更多" entry: the advert position's own id and name. */
    static void openList(Activity activity, int id, String name) {
        ADModel model = new ADModel();
        // The position's numeric id travels as the content id string.
        model.setContent_id(String.valueOf(id));
        model.setName(name);
        openInReader(activity, model);
    }
}
