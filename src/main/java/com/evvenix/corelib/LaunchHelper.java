/*
 * Coordinates the MultiDex wait between the main process and a helper activity. The SHA-1 digest
 * of classes2.dex is read from the APK manifest and compared with the value saved in shared
 * preferences named after the version name. needWait stays true until installFinish stores the
 * current digest. waitForDexopt launches LoadDexActivity and polls needWait, and quickStart marks
 * the ":mini" process, which skips the procedure.
 */
package com.evvenix.corelib;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evvenix.support.component.util.LogTool;

import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class LaunchHelper {
    /**
     * Preference key under which installFinish records the digest that needWait compares against.
     */
    public static final String KEY_DEX2_SHA1 = "dex2-SHA1-Digest";

    /**
     * 是否直接启动 false要用副进程优化dex，true不需要
     */
    public static boolean quickStart(Context context) {
        // Any process whose name contains ":mini" is a quick start. If getCurProcessName returns
        // null, the contains call throws, the catch logs it and the result is false.
        try {
            String processName = getCurProcessName(context);
            if (processName.contains(":mini")) {
                LogTool.e("launch", "quickStart true");
                return true;
            }
            else {
                LogTool.e("launch", "quickStart false");
                return false;
            }
        } catch (Exception e) {
            LogTool.e("launch", "quickStart false Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * MultiDex.install是否需要等待
     */
    public static boolean needWait(Context context) {
        String curSha1 = get2thDexSHA1(context);
        LogTool.e("launch", "dex2-sha1 " + curSha1);

        // MODE_MULTI_PROCESS makes the file reload when another process has written it, so a poll
        // sees a value saved by installFinish elsewhere; naming the file by versionName gives each
        // version its own record.
        SharedPreferences sp = context.getSharedPreferences(
                getPackageInfo(context).versionName, Context.MODE_MULTI_PROCESS);

        String saveValue = sp.getString(KEY_DEX2_SHA1, "");
        LogTool.e("launch", "saveValue " + saveValue);
        // If the digest can't be read, curSha1 is null, no saved string equals null, and the
        // result is true.
        return !saveValue.equals(curSha1);
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogTool.e(e.getLocalizedMessage());
            // Falls back to an empty PackageInfo so callers still get an object; its versionName
            // is null.
            pi = new PackageInfo();
        }
        return pi;
    }

    /**
     * Reads the SHA1-Digest attribute of the classes2.dex entry in the APK's manifest. Any
     * failure, such as a missing entry leaving a null, returns null; the jar is closed in every
     * case.
     */
    private static String get2thDexSHA1(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        String source = ai.sourceDir;
        JarFile jar = null;
        try {
            jar = new JarFile(source);
            Manifest mf = jar.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            Attributes a = map.get("classes2.dex");
            return a.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void installFinish(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                getPackageInfo(context).versionName, Context.MODE_MULTI_PROCESS);
        // Saves with apply, which writes to disk asynchronously; afterwards needWait returns false
        // for this APK.
        sp.edit().putString(KEY_DEX2_SHA1, LaunchHelper.get2thDexSHA1(context)).apply();
    }

    /**
     * Matches this pid against the running process list; returns null if nothing matches or the
     * lookup throws.
     */
    public static String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    public static void waitForDexopt(Context base) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(base.getPackageName(), "com.evvenix.corelib.ui.LoadDexActivity"));
        // Needed because base may not be an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);
        long startWait = System.currentTimeMillis();
        long waitTime = 10 * 1000;//等待时间
        // Polls every 100 ms and returns either on a match or after ten seconds, with no result
        // telling them apart. An interrupt is logged and the loop keeps going.
        while (LaunchHelper.needWait(base)) {
            try {
                long nowWait = (System.currentTimeMillis() - startWait);
                LogTool.e("launch", "轮询 wait ms :" + nowWait);
                if (nowWait >= waitTime) {
                    return;
                }
                //等待它optimize完成
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


}
