/*
 * Reads and writes the device's IM settings through one private SharedPreferences file, with one
 * key per setting; each setter saves only its own key.
 */
package com.evvenix.module.sns.tim.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM settings of this device (new-message notification, its sound and vibration, the SDK's log
 * level and whether it logs to the console), kept in the preferences file "tim_settings".
 */
public class IMData {
    private static final String PREFS = "tim_settings";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_LOG_LEVEL = "log_level";
    private static final String KEY_LOG_CONSOLE = "log_console";

    /** TIMLogLevel.INFO, the level SDKHelper starts the SDK with. */
    private static final int DEFAULT_LOG_LEVEL = 3;

    /**
     * Every instance opens the same file by name, so separate instances see the same values.
     */
    private final SharedPreferences mPreferences;

    public IMData(Context context) {
        mPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getSettingNotification() {
        // Notification, sound and vibration count as on until they are first set.
        return mPreferences.getBoolean(KEY_NOTIFICATION, true);
    }

    public void setSettingNotification(boolean val) {
        // apply() changes the in-memory value at once, so the next getter already sees it, and
        // writes to disk in the background.
        mPreferences.edit().putBoolean(KEY_NOTIFICATION, val).apply();
    }

    public boolean getSettingSound() {
        return mPreferences.getBoolean(KEY_SOUND, true);
    }

    public void setSettingSound(boolean val) {
        mPreferences.edit().putBoolean(KEY_SOUND, val).apply();
    }

    public boolean getSettingVibrate() {
        return mPreferences.getBoolean(KEY_VIBRATE, true);
    }

    public void setSettingVibrate(boolean val) {
        mPreferences.edit().putBoolean(KEY_VIBRATE, val).apply();
    }

    public int getLogLevel() {
        return mPreferences.getInt(KEY_LOG_LEVEL, DEFAULT_LOG_LEVEL);
    }

    public void setLogLevel(int level) {
        mPreferences.edit().putInt(KEY_LOG_LEVEL, level).apply();
    }

    public boolean getLogConsole() {
        // Console logging counts as off until set.
        return mPreferences.getBoolean(KEY_LOG_CONSOLE, false);
    }

    public void setLogConsole(boolean val) {
        mPreferences.edit().putBoolean(KEY_LOG_CONSOLE, val).apply();
    }
}
