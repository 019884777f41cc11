/*
 * Builds an advert overlay view from a layout, an advert record and a local image file path, and
 * returns it only when the image decodes into a bitmap. Tapping the image opens the advert detail
 * through the engine's advert helper, and the close button runs the caller's listener.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.advert.R;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.base.AppEngine;

public class VideoAdvertController {

    private Activity mActivity;

    /**
     * Holds the most recently inflated overlay; each call that passes the input checks replaces
     * it.
     */
    private View rootvView;

    public VideoAdvertController(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Returns null when the record, activity or path is missing, or when the bitmap cannot be
     * decoded.
     */
    public View getAdvertView(final AdvertDetailBean advertDetail, String img,
            View.OnClickListener listener) {
        if (advertDetail != null && mActivity != null && !TextUtils.isEmpty(img)) {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootvView = inflater.inflate(R.layout.video_advert_layout, null);
            ImageView advert_img = (ImageView) rootvView.findViewById(R.id.advert_img);

            advert_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The helper is fetched again for the call after the null check, so a tap does
                    // nothing while no helper is set.
                    if (AppEngine.getInstance().getAdvertHelper() != null) {
                        AppEngine.getInstance().getAdvertHelper().goToAdvertDetail(mActivity,
                                advertDetail);
                    }
                }
            });
            // Consume clicks on the background
            rootvView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            View closeBtn = rootvView.findViewById(R.id.close_btn);
            closeBtn.setOnClickListener(listener);
            Bitmap mBitmap = null;
            try {
                // decodeFile yields null for an unreadable or non-image file, and an out-of-memory
                // error is swallowed, so both cases leave mBitmap null and lead to the null
                // return.
                mBitmap = BitmapFactory.decodeFile(img);
                advert_img.setImageBitmap(mBitmap);
            } catch (OutOfMemoryError e) {
            }
            if (mBitmap != null) {
                return rootvView;
            }
        }
        return null;
    }
}
