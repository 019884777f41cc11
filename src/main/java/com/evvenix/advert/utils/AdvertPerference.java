package com.evvenix.advert.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.advert.bean.AdvertCpsResult;
import com.evvenix.base.AppEngine;

/**
 * Keeps the advert settings of the advert server (ads.config: adv_info, a JSON object of f_*
 * keys, and its version) and the last CPS answer (ads.cps) in the preferences "advert_config".
 */
public class AdvertPerference {
    private static final String PREF_NAME = "advert_config";
    /**
     * The keys are what users' devices already store; renaming one drops the saved value.
     */
    private static final String KEY_CONFIG = "adv_info";
    private static final String KEY_VERSION = "version";
    private static final String KEY_CPS = "cps";

    private static SharedPreferences getPreferences() {
        Context context = AppEngine.getInstance().getApp();
        // Null before AppEngine.init sets the Application; every method then does nothing or
        // answers "".
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves a new config; an empty one (the server answers no change) keeps the saved one.
     */
    public static void saveAdertConfig(String config, String version) {
        SharedPreferences sp = getPreferences();
        if (sp == null || TextUtils.isEmpty(config)) {
            return;
        }
        // A null version is stored as "", the same as having no version.
        sp.edit().putString(KEY_CONFIG, config).putString(KEY_VERSION, version == null ? "" : version).apply();
    }

    /**
     * The value of one key of the saved config, or "" when there is none.
     */
    public static String getAdvertConfig(String key) {
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return "";
        }
        // The whole config is parsed on every read; a parse failure gives "".
        String config = sp.getString(KEY_CONFIG, "");
        if (TextUtils.isEmpty(config)) {
            return "";
        }
        try {
            JSONObject object = JSON.parseObject(config);
            // getString turns a number or object value into its text.
            String value = object == null ? null : object.getString(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The version of the saved config, sent with the next request ("" before the first one).
     */
    public static String getConfigVersion() {
        SharedPreferences sp = getPreferences();
        return sp == null ? "" : sp.getString(KEY_VERSION, "");
    }

    public static void saveAdertCps(AdvertCpsResult.AdvertCpsBean cps) {
        SharedPreferences sp = getPreferences();
        // A new answer replaces the saved one; a null answer keeps it.
        if (sp == null || cps == null) {
            return;
        }
        sp.edit().putString(KEY_CPS, JSON.toJSONString(cps)).apply();
    }
}
