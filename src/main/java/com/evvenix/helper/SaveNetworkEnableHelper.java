/*
 * Stores and reads one boolean flag in a private SharedPreferences file. The reader can ignore the
 * flag while on Wi-Fi, the overload without a Context borrows the current activity from
 * BaseActivity, and the setter flips the stored value instead of taking one.
 */
package com.evvenix.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.ui.BaseActivity;

public class SaveNetworkEnableHelper {

    private static String SAVENETWORK_SP_NAME = "SAVENETWORK_SP_NAME";
    private static String SAVENETWORK_ENABLE_SP_KEY = "SAVENETWORK_ENABLE_SP_KEY";

    public static boolean getSaveNetworkEnable(Context ctx, boolean checkWifi) {
        boolean saveNetwork = false;
        // With checkWifi set, the stored flag is read only when the network type is not "WIFI", so
        // on Wi-Fi the result is always false.
        if (checkWifi) {
            if (!"WIFI".equals(AndroidApiUtils.GetNetworkType(ctx))) {
                saveNetwork = ctx.getSharedPreferences(SAVENETWORK_SP_NAME, Context.MODE_PRIVATE).getBoolean(SAVENETWORK_ENABLE_SP_KEY, false);
            }
        } else {
            saveNetwork = ctx.getSharedPreferences(SAVENETWORK_SP_NAME, Context.MODE_PRIVATE).getBoolean(SAVENETWORK_ENABLE_SP_KEY, false);
        }
        return saveNetwork;
    }

    public static boolean getSaveNetworkEnable(boolean checkWifi) {
        if (BaseActivity.getCurrentActivity() != null) {
            return getSaveNetworkEnable(BaseActivity.getCurrentActivity(), checkWifi);
        }
        // Without a current activity there is no Context to read preferences from, so the flag
        // counts as off.
        return false;
    }

    /**
     * Toggles the flag: a stored true becomes false, and false or absent becomes true, so the
     * first call returns true. The new value is returned and saved with apply.
     */
    public static boolean setSaveNetworkEnable(Context ctx) {
        boolean saveNetwork = true;
        SharedPreferences pref = ctx.getSharedPreferences(SAVENETWORK_SP_NAME, Context.MODE_PRIVATE);
        if (pref.getBoolean(SAVENETWORK_ENABLE_SP_KEY, false)) {
            saveNetwork = false;
        }
        SharedPreferences.Editor editor = ctx.getSharedPreferences(SAVENETWORK_SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SAVENETWORK_ENABLE_SP_KEY, saveNetwork);
        editor.apply();
        return saveNetwork;
    }
}
