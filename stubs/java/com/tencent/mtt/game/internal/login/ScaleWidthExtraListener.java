/* Stand-in for the Tencent H5 game SDK's loading-dialog listener (source not served): applies the animated
   logo width to the logo's layout. */
package com.tencent.mtt.game.internal.login;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class ScaleWidthExtraListener implements ValueAnimator.AnimatorUpdateListener {
    final LoadingDialog dialog;

    ScaleWidthExtraListener(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams params = dialog.logoView.getLayoutParams();
        params.width = (int) ((Float) animation.getAnimatedValue()).floatValue();
        dialog.logoView.setLayoutParams(params);
    }
}
