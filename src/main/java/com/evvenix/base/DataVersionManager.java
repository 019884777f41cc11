package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.GlobalDefine;

/**
 * Keeps the version of each piece of locally installed data (data package, Lua bundle, video
 * script) in the preferences, and the app version that last installed the bundled copies.
 */
public class DataVersionManager {
    private static final String SP_NAME = "data_version";
    private static final String DEFAULT_VERSION = "0";
    private static DataVersionManager mInstance;

    public static synchronized DataVersionManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataVersionManager();
        }
        return mInstance;
    }

    private SharedPreferences getSp() {
        // GameApplicationContext.mContext must be set before any call.
        return GameApplicationContext.mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved version, "0" when nothing was saved yet.
     */
    public String getVersionValue(VersionEnum key) {
        return getSp().getString(key.name(), DEFAULT_VERSION);
    }

    public void saveVersion(VersionEnum key, String version) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        getSp().edit().putString(key.name(), version).apply();
    }

    /**
     * True the first time it is asked after the app was installed or updated (the app version is
     * above the one saved), so that the data bundled with the app is installed again; the new app
     * version is saved then.
     */
    public synchronized boolean assertVerMoreSpVer() {
        SharedPreferences sp = getSp();
        // A missing key reads 0, so a first install returns true for any positive
        // APP_VERSION_CODE; a lower app version returns false and keeps the saved one.
        int saved = sp.getInt(GlobalDefine.APP_LOCAL_DATA_VERSION, 0);
        if (GlobalDefine.APP_VERSION_CODE > saved) {
            sp.edit().putInt(GlobalDefine.APP_LOCAL_DATA_VERSION, GlobalDefine.APP_VERSION_CODE).apply();
            return true;
        }
        return false;
    }
}
