/*
 * A guide overlay for the guess detail screen. add takes the on-screen rectangle of the target. It
 * registers a highlight bitmap there at scale 1 and places a description bitmap centred across the
 * screen directly below it. A null rectangle adds nothing.
 */
package com.evvenix.module.guess.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.evvenix.module.guess.R;

import java.util.ArrayList;

public class GuessDetailGuideView extends BaseGuideView {

    public GuessDetailGuideView(Context context) {
        super(context);
        init();
    }

    public GuessDetailGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuessDetailGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void add(RectF rectF) {
        // A new one-element list each call, handed to addData.
        ArrayList<FocusData> datas = new ArrayList<FocusData>();
        Resources resources = getContext().getResources();
        if (rectF != null) {
            Bitmap bm = BitmapFactory.decodeResource(resources, R.drawable.ic_guide_btn_guess_detail);
            datas.add(new BaseGuideView.FocusData(rectF, bm, 1f));
            addData(datas);
            bm = BitmapFactory.decodeResource(resources, R.drawable.ic_guide_des_guess_detail);
            DisplayMetrics dm = resources.getDisplayMetrics();
            // The centre x is half the screen width. The centre y is rectF.bottom plus half the
            // bitmap height, so the image's top edge sits on the target's bottom: a bottom of 400
            // and a height of 120 give a centre y of 460.
            addBitmap(bm, new PointF(dm.widthPixels / 2, rectF.bottom + bm.getHeight() / 2));
        }
    }
}
