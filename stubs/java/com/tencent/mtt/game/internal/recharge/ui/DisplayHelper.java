/* Stand-in for the Tencent H5 game SDK's display helper (source not served): dp to pixels for the recharge
   views. */
package com.tencent.mtt.game.internal.recharge.ui;

import android.content.Context;

public class DisplayHelper {
    private final float mDensity;

    public DisplayHelper(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public int dpToPx(float dp) {
        return (int) (dp * mDensity + 0.5f);
    }
}
