/*
 * Keeps the views and the three ADModel entries of a three-cover block in fields, so other code
 * holding this view can fill them in after initView. mHandler is a Style3PicHandler built around
 * this view. The Style3PicClick listeners reach mActivity and model1..model3 through that
 * handler's picView at tap time. The view fields are null until initView has run, so it must come
 * before any code fills them.
 */
package com.ixlara.reader.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlara.reader.ads.model.ADModel;

/**
 * A book advert block of three covers under a title, filled from an advert position.
 */
public class Style3PicView {

    Activity mActivity;
    ViewGroup mViewGroup;
    Handler mHandler;

    /**
     * Not set in this file. The cover listeners read these when tapped, so a value set after
     * binding still takes effect.
     */
    ADModel model1;
    ADModel model2;
    ADModel model3;

    TextView headTextView;
    TextView headEndTextView;
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    TextView infoTv1;
    TextView infoTv2;
    TextView infoTv3;
    TextView authorTv1;
    TextView authorTv2;
    TextView authorTv3;

    public Style3PicView(Activity activity, ViewGroup viewGroup) {
        mActivity = activity;
        mViewGroup = viewGroup;
        // Created here, so the handler uses the looper of the thread that constructs this view.
        mHandler = new Style3PicHandler(this);
    }

    /** Loads the advert position off the main thread; the block shows when it arrives, or is cleared. */
    public void load(String postId) {
        new Thread(new Style3PicLoader(this, mActivity, postId)).start();
    }

    void initView() {
        Context context = mActivity;
        // A second initView replaces the block, and every field is repointed to the new views.
        mViewGroup.removeAllViews();
        LinearLayout root = AdLayouts.linear(context, LinearLayout.VERTICAL);
        TextView[] head = AdLayouts.header(root);
        headTextView = head[0];
        headEndTextView = head[1];
        LinearLayout row = AdLayouts.linear(context, LinearLayout.HORIZONTAL);
        imageView1 = AdLayouts.cover(context, 120);
        imageView2 = AdLayouts.cover(context, 120);
        imageView3 = AdLayouts.cover(context, 120);
        // picEntry adds the cover to the row and returns two texts, used as the name slot (index
        // 0) and the author slot (index 1).
        TextView[] entry = AdLayouts.picEntry(row, imageView1);
        infoTv1 = entry[0];
        authorTv1 = entry[1];
        entry = AdLayouts.picEntry(row, imageView2);
        infoTv2 = entry[0];
        authorTv2 = entry[1];
        entry = AdLayouts.picEntry(row, imageView3);
        infoTv3 = entry[0];
        authorTv3 = entry[1];
        root.addView(row);
        mViewGroup.addView(root);
    }
}
