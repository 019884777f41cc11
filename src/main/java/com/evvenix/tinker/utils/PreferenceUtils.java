/*
 * Persists and reads the current hot-fix patch's version, id and extension id in one private
 * shared-preferences store. Every method re-fetches that store from
 * GameApplicationContext.mContext, so that context must be set before any call.
 */
package com.evvenix.tinker.utils;

import android.content.SharedPreferences;

import com.evvenix.base.GameApplicationContext;
import com.evvenix.tinker.bean.PatchDetailBean;

import static android.content.Context.MODE_PRIVATE;

public class PreferenceUtils {

    private static SharedPreferences mPatchSharedPreferences;
    private static String PRE_PATCH_INFO = "patch_info";
    private static String PRE_KEY_PATCH_VERSION = "key_patch_version";
    private static String PRE_KEY_PATCH_ID = "key_patch_id";
    private static String PRE_KEY_PATCH_EXT_ID = "key_patch_ext_id";

    /**
     * Writes all three values through one editor; apply() updates the in-memory store at once and
     * writes to disk in the background.
     */
    public static void savePatchInfo(PatchDetailBean.PatchBean bean) {
        mPatchSharedPreferences = GameApplicationContext.mContext.getSharedPreferences(PRE_PATCH_INFO, MODE_PRIVATE);
        SharedPreferences.Editor editor = mPatchSharedPreferences.edit();
        editor.putString(PRE_KEY_PATCH_VERSION, bean.getHotfix_version());
        editor.putString(PRE_KEY_PATCH_ID,bean.getId());
        editor.putString(PRE_KEY_PATCH_EXT_ID,bean.getHotfix_ext_id());
        editor.apply();
    }

    /**
     * Resets only the version, to "0", the same value getPatchVer returns when nothing was saved,
     * so id and ext id keep their last values.
     */
    public static void clearPatchVer() {
        mPatchSharedPreferences = GameApplicationContext.mContext.getSharedPreferences(PRE_PATCH_INFO, MODE_PRIVATE);
        SharedPreferences.Editor editor = mPatchSharedPreferences.edit();
        editor.putString(PRE_KEY_PATCH_VERSION, "0");
        editor.apply();
    }

    public static String getPatchVer() {
        mPatchSharedPreferences = GameApplicationContext.mContext.getSharedPreferences(PRE_PATCH_INFO, MODE_PRIVATE);
        return mPatchSharedPreferences.getString(PRE_KEY_PATCH_VERSION, "0");
    }

    /**
     * Like the other getters, returns "0" when its key was never written.
     */
    public static String getPatchId() {
        mPatchSharedPreferences = GameApplicationContext.mContext.getSharedPreferences(PRE_PATCH_INFO, MODE_PRIVATE);
        return mPatchSharedPreferences.getString(PRE_KEY_PATCH_ID, "0");
    }

    public static String getPatchExtId() {
        mPatchSharedPreferences = GameApplicationContext.mContext.getSharedPreferences(PRE_PATCH_INFO, MODE_PRIVATE);
        return mPatchSharedPreferences.getString(PRE_KEY_PATCH_EXT_ID, "0");
    }

}
