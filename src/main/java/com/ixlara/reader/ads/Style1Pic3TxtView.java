/*
 * Builds, in code, the view tree of a book advert block inside the given container and keeps every
 * text and image view in package-visible fields. load() starts a Style1Pic3TxtLoader thread. The
 * tap listeners in this package reach mActivity and model1 to model4 through the handler's
 * picTxtView. initView() clears the container first, so calling it again replaces the block
 * instead of stacking a second one.
 */
package com.ixlara.reader.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlara.reader.ads.model.ADModel;

/**
 * A book advert block: one book with cover and brief, then three text rows (name, author, state,
 * brief).
 */
public class Style1Pic3TxtView {

    Activity mActivity;
    ViewGroup mViewGroup;
    Handler mHandler;

    /**
     * Entries opened by taps: Style1Pic3TxtClick1 to Style1Pic3TxtClick4 open model1 to model4
     * respectively.
     */
    ADModel model1;
    ADModel model2;
    ADModel model3;
    ADModel model4;

    TextView headTextView;
    TextView headEndTextView;
    LinearLayout headTxtLinearLayout;
    ImageView imageView;
    TextView bookName;
    TextView bookAuthor;
    TextView bookBrief;
    LinearLayout baseTxtLinearLayout1;
    LinearLayout baseTxtLinearLayout2;
    LinearLayout baseTxtLinearLayout3;
    TextView txtName1;
    TextView txtName2;
    TextView txtName3;
    TextView txtAuthor1;
    TextView txtAuthor2;
    TextView txtAuthor3;
    TextView txtState1;
    TextView txtState2;
    TextView txtState3;
    TextView txtbrief1;
    TextView txtbrief2;
    TextView txtbrief3;

    public Style1Pic3TxtView(Activity activity, ViewGroup viewGroup) {
        mActivity = activity;
        mViewGroup = viewGroup;
        mHandler = new Style1Pic3TxtHandler(this);
    }

    /** Loads the advert position off the main thread; the block shows when it arrives, or is cleared. */
    public void load(String postId) {
        new Thread(new Style1Pic3TxtLoader(this, mActivity, postId)).start();
    }

    /**
     * Fills out[0] to out[3] with the name, author, state and brief views of one row, so the
     * caller must copy them out before reusing the array.
     */
    private LinearLayout textRow(LinearLayout root, TextView[] out) {
        Context context = root.getContext();
        LinearLayout row = AdLayouts.linear(context, LinearLayout.VERTICAL);
        LinearLayout line = AdLayouts.linear(context, LinearLayout.HORIZONTAL);
        out[0] = AdLayouts.text(context, 14, Color.BLACK);
        out[1] = AdLayouts.text(context, 12, Color.GRAY);
        out[2] = AdLayouts.text(context, 12, Color.GRAY);
        line.addView(out[0]);
        line.addView(out[1]);
        line.addView(out[2]);
        // The brief sits on its own line under the name, author and state line.
        out[3] = AdLayouts.text(context, 12, Color.DKGRAY);
        row.addView(line);
        row.addView(out[3]);
        root.addView(row);
        return row;
    }

    void initView() {
        Context context = mActivity;
        mViewGroup.removeAllViews();
        LinearLayout root = AdLayouts.linear(context, LinearLayout.VERTICAL);
        TextView[] head = AdLayouts.header(root);
        headTextView = head[0];
        headEndTextView = head[1];

        headTxtLinearLayout = AdLayouts.linear(context, LinearLayout.HORIZONTAL);
        imageView = AdLayouts.cover(context, 100);
        // These 75 by 100 dp params replace the full-width ones set by cover(), so the cover is a
        // fixed portrait thumbnail to the left of the texts.
        headTxtLinearLayout.addView(imageView, new LinearLayout.LayoutParams(AdLayouts.dp(context, 75), AdLayouts.dp(context, 100)));
        LinearLayout texts = AdLayouts.linear(context, LinearLayout.VERTICAL);
        bookName = AdLayouts.text(context, 15, Color.BLACK);
        bookAuthor = AdLayouts.text(context, 12, Color.GRAY);
        bookBrief = AdLayouts.text(context, 12, Color.DKGRAY);
        // text() makes every view single-line; the main brief is switched back to wrap over up to
        // three lines.
        bookBrief.setSingleLine(false);
        bookBrief.setMaxLines(3);
        texts.addView(bookName);
        texts.addView(bookAuthor);
        texts.addView(bookBrief);
        headTxtLinearLayout.addView(texts);
        root.addView(headTxtLinearLayout);

        // One array serves all three rows; each set of four is copied into fields before the next
        // textRow() call overwrites it.
        TextView[] row = new TextView[4];
        baseTxtLinearLayout1 = textRow(root, row);
        txtName1 = row[0];
        txtAuthor1 = row[1];
        txtState1 = row[2];
        txtbrief1 = row[3];
        baseTxtLinearLayout2 = textRow(root, row);
        txtName2 = row[0];
        txtAuthor2 = row[1];
        txtState2 = row[2];
        txtbrief2 = row[3];
        baseTxtLinearLayout3 = textRow(root, row);
        txtName3 = row[0];
        txtAuthor3 = row[1];
        txtState3 = row[2];
        txtbrief3 = row[3];
        mViewGroup.addView(root);
    }
}
