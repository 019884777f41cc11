/* Stand-in for the Tencent H5 game SDK's view-property proxy (source not served): only needed before API 11,
   where View has no translation or alpha; on later levels it is off and ViewProps calls View directly. */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.os.Build;
import android.view.View;

final class ViewPropsDelegate {
    static final boolean enabled = Build.VERSION.SDK_INT < 11;

    private final View mView;

    private ViewPropsDelegate(View view) {
        mView = view;
    }

    static ViewPropsDelegate of(View view) {
        return new ViewPropsDelegate(view);
    }

    float getTranslationX() {
        return mView.getTranslationX();
    }

    float getTranslationY() {
        return mView.getTranslationY();
    }

    void setAlpha(float alpha) {
        mView.setAlpha(alpha);
    }

    void setRotation(float rotation) {
        mView.setRotation(rotation);
    }

    void setTranslationX(float x) {
        mView.setTranslationX(x);
    }

    void setTranslationY(float y) {
        mView.setTranslationY(y);
    }
}
