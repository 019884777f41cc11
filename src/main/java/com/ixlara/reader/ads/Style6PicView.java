/*
 * Drives a block of three or six covers. threeOrSixPic parses the JSON entries into ADModel
 * objects, downloads each cover one after another with HttpHelper, and posts everything in one
 * Bundle to mHandler, a Style6PicHandler built around this view. initView(count) builds a header
 * and one row of three covers, adds a second row when count is not 3, and keeps every slot in a
 * field. The Style6PicClick listeners read mActivity and model1..model6 through handler.picView at
 * tap time. Slots 4 to 6 are not reassigned when only one row is built.
 */
package com.ixlara.reader.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlara.reader.ads.model.ADModel;
import com.ixlara.reader.net.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book advert block of three or six covers (one or two rows) under a title.
 */
public class Style6PicView {

    Activity mActivity;
    ViewGroup mViewGroup;
    Handler mHandler;

    /**
     * None of these is assigned in this file; each stays null until set elsewhere.
     */
    ADModel model1;
    ADModel model2;
    ADModel model3;
    ADModel model4;
    ADModel model5;
    ADModel model6;

    TextView headTextView;
    TextView headEndTextView;
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;
    ImageView imageView5;
    ImageView imageView6;
    TextView infoTv1;
    TextView infoTv2;
    TextView infoTv3;
    TextView infoTv4;
    TextView infoTv5;
    TextView infoTv6;
    TextView authorTv1;
    TextView authorTv2;
    TextView authorTv3;
    TextView authorTv4;
    TextView authorTv5;
    TextView authorTv6;

    public Style6PicView(Activity activity, ViewGroup viewGroup) {
        mActivity = activity;
        mViewGroup = viewGroup;
        mHandler = new Style6PicHandler(this);
    }

    /** Loads the advert position off the main thread; the block shows when it arrives, or is cleared. */
    public void load(String postId) {
        new Thread(new Style6PicLoader(this, mActivity, postId)).start();
    }

    /**
     * Runs on the loader's thread: reads the first count entries and their covers and sends them to
     * the handler (what 0, "type" = count).
     */
    void threeOrSixPic(int count, JSONObject jsonObject, JSONArray array) throws JSONException {
        // Keys are 1-based: with count 6 the bundle holds model1..model6 and bitmap1..bitmap6.
        Bundle bd = new Bundle();
        // array must hold at least count entries. Otherwise array.get throws a JSONException,
        // which leaves the method and no message is sent.
        for (int i = 0; i < count; i++) {
            // Each element is turned into text and parsed again, so it may be a JSONObject or a
            // string holding one.
            JSONObject item = new JSONObject("" + array.get(i));
            ADModel model = new ADModel();
            // The opt getters return "" for a missing string and 0 for a missing int, so absent
            // fields never become null.
            model.setAuthor(item.optString("author"));
            model.setBrief(item.optString("brief"));
            model.setName(item.optString("name"));
            model.setContent_id(item.optString("content_id"));
            model.setType(item.optInt("type"));
            // One blocking download per entry, one after another. A failed cover comes back as
            // null and is still stored under its key.
            Bitmap bitmap = HttpHelper.getInstance(mActivity).loadBitmap(item.optString("image_url"));
            bd.putParcelable("bitmap" + (i + 1), bitmap);
            bd.putParcelable("model" + (i + 1), model);
        }
        // "type" carries the count, so the receiving side knows how many model and bitmap keys to
        // read.
        bd.putInt("type", count);
        // The position's own id and name, with 0 and "" when they are missing.
        bd.putInt("read_more", jsonObject.optInt("id"));
        bd.putString("name", jsonObject.optString("name"));
        Message message = new Message();
        message.what = 0;
        message.setData(bd);
        mHandler.sendMessage(message);
    }

    /**
     * Must run on the thread that owns the views, because it replaces the container's children.
     */
    void initView(int count) {
        Context context = mActivity;
        mViewGroup.removeAllViews();
        LinearLayout root = AdLayouts.linear(context, LinearLayout.VERTICAL);
        TextView[] head = AdLayouts.header(root);
        headTextView = head[0];
        headEndTextView = head[1];
        LinearLayout row = AdLayouts.linear(context, LinearLayout.HORIZONTAL);
        imageView1 = AdLayouts.cover(context, 120);
        imageView2 = AdLayouts.cover(context, 120);
        imageView3 = AdLayouts.cover(context, 120);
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
        // Any count other than 3 gets a full second row of three slots. For example 6 fills slots
        // 4 to 6, and a count of 4 or 5 also builds all three.
        if (count != 3) {
            LinearLayout row2 = AdLayouts.linear(context, LinearLayout.HORIZONTAL);
            imageView4 = AdLayouts.cover(context, 120);
            imageView5 = AdLayouts.cover(context, 120);
            imageView6 = AdLayouts.cover(context, 120);
            entry = AdLayouts.picEntry(row2, imageView4);
            infoTv4 = entry[0];
            authorTv4 = entry[1];
            entry = AdLayouts.picEntry(row2, imageView5);
            infoTv5 = entry[0];
            authorTv5 = entry[1];
            entry = AdLayouts.picEntry(row2, imageView6);
            infoTv6 = entry[0];
            authorTv6 = entry[1];
            root.addView(row2);
        }
        // The container gets the root only after every row is in place.
        mViewGroup.addView(root);
    }
}
