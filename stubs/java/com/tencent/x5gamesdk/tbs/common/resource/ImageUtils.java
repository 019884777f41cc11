/* Stand-in for the TBS game SDK resource reader (Tencent, not served): strings, drawables, colours,
 * dimensions and bitmaps by resource name, from the resources of the context given to init (the
 * SDK's resource apk is not shipped, so the set-up falls back to the app's own package). Missing
 * names give "", null or 0. */
package com.tencent.x5gamesdk.tbs.common.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

public class ImageUtils {

    private static Context sContext;
    private static String sResourcePath;

    public static void init(Context context, String resourcePath) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sResourcePath = resourcePath;
    }

    private static int id(String name, String type) {
        if (sContext == null || name == null) {
            return 0;
        }
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static String getString(String name) {
        int id = id(name, "string");
        return id == 0 ? "" : sContext.getString(id);
    }

    public static Drawable getDrawable(String name) {
        int id = id(name, "drawable");
        try {
            return id == 0 ? null : sContext.getResources().getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static int getColor(String name) {
        int id = id(name, "color");
        return id == 0 ? 0 : sContext.getResources().getColor(id);
    }

    public static int getDimension(String name) {
        int id = id(name, "dimen");
        return id == 0 ? 0 : sContext.getResources().getDimensionPixelSize(id);
    }

    public static Bitmap getBitmap(String name) {
        int id = id(name, "drawable");
        return id == 0 ? null : BitmapFactory.decodeResource(sContext.getResources(), id);
    }
}
