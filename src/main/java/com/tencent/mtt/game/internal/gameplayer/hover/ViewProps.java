/*
 * Static helpers that read and write a view's translation, alpha and rotation. Each call checks
 * ViewPropsDelegate.enabled at that moment: when it is set, the call goes to the delegate's
 * wrapper for the view; otherwise it goes straight to the View's own property methods through
 * LegacyViewProps. Every caller in the hover package moves or fades views through this class, so
 * the choice of backend is made in one place.
 */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.view.View;

public final class ViewProps {

    public static float getTranslationX(View view) {
        return ViewPropsDelegate.enabled ? ViewPropsDelegate.of(view).getTranslationX() : LegacyViewProps.getTranslationX(view);
    }

    /**
     * Only this helper returns early for a null view. It also clamps alpha to the range 0..1, so
     * 1.5 is applied as 1.0 and -0.2 as 0.
     */
    public static void setAlpha(View view, float alpha) {
        if (view == null)
            return;

        if (alpha < 0) {
            alpha = 0.0f;
        } else if(alpha > 1) {
            alpha = 1.0f;
        }

        if (ViewPropsDelegate.enabled) {
            ViewPropsDelegate.of(view).setAlpha(alpha);
        } else {
            LegacyViewProps.setAlpha(view, alpha);
        }
    }

    public static float getTranslationY(View view) {
        return ViewPropsDelegate.enabled ? ViewPropsDelegate.of(view).getTranslationY() : LegacyViewProps.getTranslationY(view);
    }

    public static void setRotation(View view, float rotation) {
        if (ViewPropsDelegate.enabled) {
            ViewPropsDelegate.of(view).setRotation(rotation);
        } else {
            LegacyViewProps.setRotation(view, rotation);
        }
    }

    public static void setTranslationX(View view, float x) {
        if (ViewPropsDelegate.enabled) {
            ViewPropsDelegate.of(view).setTranslationX(x);
        } else {
            LegacyViewProps.setTranslationX(view, x);
        }
    }

    public static void setTranslationY(View view, float y) {
        if (ViewPropsDelegate.enabled) {
            ViewPropsDelegate.of(view).setTranslationY(y);
        } else {
            LegacyViewProps.setTranslationY(view, y);
        }
    }


    /**
     * Direct calls to the View property methods, used whenever the delegate is disabled.
     */
    private static final class LegacyViewProps {

        static float getTranslationX(View view) {
            return view.getTranslationX();
        }

        static void setAlpha(View view, float alpha) {
            view.setAlpha(alpha);
        }

        static float getTranslationY(View view) {
            return view.getTranslationY();
        }

        static void setRotation(View view, float r) {
            view.setRotation(r);
        }

        static void setTranslationX(View view, float x) {
            view.setTranslationX(x);
        }

        static void setTranslationY(View view, float y) {
            view.setTranslationY(y);
        }

    }

}
