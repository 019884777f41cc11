/*
 * Keeps string settings in one private SharedPreferences file, reached through a single lazily
 * created instance. Reads fall back to the caller's default, and writes are saved asynchronously
 * with apply().
 */
package com.evvenix.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the download component kept across runs (for example the chosen video folder).
 */
public class DownloadStoreManager {

    private static final String PREF_NAME = "download_store";
    private static DownloadStoreManager sInstance;
    private final SharedPreferences mPreferences;

    private DownloadStoreManager(Context context) {
        // The application context is kept rather than the caller's, so this long-lived instance
        // does not hold on to an activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DownloadStoreManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadStoreManager(context);
        }
        return sInstance;
    }

    public String getExtraInfo(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void setExtraInfo(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
