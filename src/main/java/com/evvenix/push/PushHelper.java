/*
 * Reads Xiaomi push credentials from manifest meta-data, detects MIUI or EMUI from the system
 * build.prop, and routes alias binding to the matching push channel. bindAlias and unBindAlias
 * call getSystem on each use, so build.prop is reread every time. MIUI goes to MiPushClient, EMUI
 * to a server report of the device token in TOKEN through GameApiClient, and any other system to
 * the com.igexin PushManager. shouldInit reports whether the calling process is the app's main
 * process.
 */
package com.evvenix.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class PushHelper {

    private static final String XIAOMI_APP_ID = "XIAOMI_APP_ID";
    private static final String XIAOMI_APP_KEY = "XIAOMI_APP_KEY";

    public static String getXiaomiAppId() {
        String appId = "";
        try {
            ApplicationInfo appInfo = AppEngine.getInstance().getApp().getApplicationContext().getPackageManager()
                    .getApplicationInfo(AppEngine.getInstance().getApp().getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            // The value is split on "_" and the second piece is kept, so "ab_123" gives "123" and
            // "a_b_c" gives "b". With no underscore, the index throws and is caught, and the full
            // value is returned; a missing key gives null, and absent meta-data gives "".
            appId = appInfo.metaData.getString(XIAOMI_APP_ID);
            if (!TextUtils.isEmpty(appId))
                appId = appId.split("_")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    /**
     * Same extraction and edge cases as getXiaomiAppId, for XIAOMI_APP_KEY, but it takes the
     * package manager and name from the app object directly.
     */
    public static String getXiaomiAppKey() {
        String appKey = "";
        try {
            ApplicationInfo appInfo = AppEngine.getInstance().getApp().getPackageManager()
                    .getApplicationInfo(AppEngine.getInstance().getApp().getPackageName(),
                            PackageManager.GET_META_DATA);
            appKey = appInfo.metaData.getString(XIAOMI_APP_KEY);
            if (!TextUtils.isEmpty(appKey))
                appKey = appKey.split("_")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }

    protected static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        boolean isMain = false;
        // True only when an entry matches both this pid and the bare package name, the default
        // main-process name; a secondary process named "package:suffix" fails the name check.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                isMain = true;
                break;
            }
        }
        return isMain;
    }

    protected static String SYS_EMUI = "sys_emui";
    protected static String SYS_MIUI = "sys_miui";
    protected static String SYS_FLYME = "sys_flyme";

    protected static String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    protected static String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    protected static String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    protected static String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    protected static String KEY_EMUI_VERSION = "ro.build.version.emui";
    protected static String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";

    public static String getSystem() {
        String SYS = "";

        Properties prop = new Properties();
        try {
            // Environment.getRootDirectory() is the system partition, so this reads its
            // build.prop; any MIUI key wins over the EMUI keys, and a device with neither, or a
            // failed read, yields "".
            prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));

            if (prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null) {
                SYS = SYS_MIUI;
            } else if (prop.getProperty(KEY_EMUI_API_LEVEL, null) != null
                    || prop.getProperty(KEY_EMUI_VERSION, null) != null
                    || prop.getProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, null) != null) {
                SYS = SYS_EMUI;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SYS;
    }

    public static void bindAlias(Context context, String userId) {
        // On EMUI the stored TOKEN is reported with status 1 and userId is not used; getSystem may
        // run twice here, rereading build.prop each time.
        if (SYS_MIUI.equals(getSystem())) {
            MiPushClient.setAlias(context, userId, null);
        } else if (SYS_EMUI.equals(getSystem())) {
            bindToken(TOKEN);
        } else {
            PushManager.getInstance().bindAlias(context, userId);
        }
    }

    public static void unBindAlias(Context context, String userId) {
        if (SYS_MIUI.equals(getSystem())) {
            MiPushClient.unsetAlias(context, userId, null);
        } else if (SYS_EMUI.equals(getSystem())) {
            unbindToken(userId);
        } else {
            PushManager.getInstance().unBindAlias(context, userId, true);
        }
    }

    /**
     * Device token sent by both EMUI reports; it starts empty and, being public and non-final, can
     * be assigned from any class.
     */
    public static String TOKEN = "";
    public static final String METHOND_REPORT_TONKE = "hwpushreport.reporttoken";

    public static void bindToken(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", PushHelper.METHOND_REPORT_TONKE);
        params.put("params[status]", "1");
        params.put("params[device_token]", token);
        // Both listeners are empty, so the server's answer and any error are ignored and the
        // caller gets no result.
        GameApiClient.post(params, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

            }

            @Override
            public void onStart() {

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, false);
    }

    public static void unbindToken(String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", PushHelper.METHOND_REPORT_TONKE);
        // The only differences from bindToken are status "0" and the added userId parameter.
        params.put("params[status]", "0");
        params.put("params[device_token]", TOKEN);
        params.put("params[userId]", userId);
        GameApiClient.post(params, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

            }

            @Override
            public void onStart() {

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, false);
    }
}
