/*
 * Shows a BaseGuideView over the whole activity in a PopupWindow anchored at the top-left of the
 * decor view, and closes it on the first finger lift. It is a static-only holder whose private
 * constructor blocks instances.
 */
package com.evvenix.module.guess.ui.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class GuideViewUtils {
    private GuideViewUtils() {
    }

    public static void show(Activity activity, final BaseGuideView guideView){
        // A null activity or view makes the call do nothing.
        if(activity==null || guideView==null){
            return;
        }
        guideView.show();
        Resources r = activity.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        // Sized to the full display metrics so the overlay covers the screen.
        final PopupWindow popup = new PopupWindow(guideView, dm.widthPixels, dm.heightPixels);
        popup.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.NO_GRAVITY, 0, 0);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    // Dismisses on lift. Returning false still lets the popup handle the touch
                    // normally.
                    case MotionEvent.ACTION_UP:
                        popup.dismiss();
                        return false;
                }
                return false;
            }
        });
    }
}
