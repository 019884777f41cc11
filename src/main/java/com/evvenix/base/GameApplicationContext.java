/*
 * Holds process-wide static references and a counter; isBacground reports true while appCount is
 * 0, which is also its starting value.
 */
package com.evvenix.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class GameApplicationContext {
    public static Context mContext;
    public static Application mApp;
    public static Activity mMainActivity;
    public static Class  splashClass;//系统启动page class
    public static int appCount = 0;
    static{
        splashClass = null;
    }

    static public boolean isBacground() {
        return appCount == 0;
    }
}
