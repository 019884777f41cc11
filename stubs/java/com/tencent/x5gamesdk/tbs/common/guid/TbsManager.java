/* Stand-in for the TBS runtime manager (Tencent, not served): the app context, the host identity,
 * the server address and port the SDK set-up gives it (the WUP server when no proxy is set), the
 * log listener, the cache cleaner and core info, and the QUA2 user-agent string. */
package com.tencent.x5gamesdk.tbs.common.guid;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class TbsManager {

    /** Receives the SDK's log lines. */
    public interface LogListener {
        void onLog(String tag, String msg);
    }

    /** The TBS core the SDK runs on. */
    public static class CoreInfo {
        public String getCoreVersion() {
            return "0";
        }
    }

    public static final byte FILE_TYPE_DEFAULT = 0;
    public static final byte FILE_TYPE_FALLBACK = 1;
    public static final byte TYPE_MINIQB = 2;

    public static String channel = "";
    public static boolean enabled = true;

    private static Context sContext;
    private static String sServerAddress;
    private static int sServerPort;
    private static LogListener sLogListener;
    private static boolean sStarted;
    private static final CoreInfo sCoreInfo = new CoreInfo();
    private static final CacheCleaner sCacheCleaner = new CacheCleaner();

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void start(Context context) {
        if (sContext == null) {
            init(context);
        }
        sStarted = true;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setLogListener(LogListener listener) {
        sLogListener = listener;
    }

    public static void setServerAddress(String address) {
        sServerAddress = address;
    }

    public static String getServerAddress() {
        return sServerAddress;
    }

    public static void setServerPort(int port) {
        sServerPort = port;
    }

    public static int getServerPort() {
        return sServerPort;
    }

    /** The host app's package name ("" before init). */
    public static String getHostIdentifier() {
        return sContext == null ? "" : sContext.getPackageName();
    }

    public static CacheCleaner getCacheCleaner() {
        return sCacheCleaner;
    }

    public static CoreInfo getCoreInfo() {
        return sCoreInfo;
    }

    /** The QUA2 string the game servers read: platform, product, host, device and screen. */
    public static String getQua2() {
        StringBuilder sb = new StringBuilder("QV=3&PL=ADR&PR=TBS&PP=").append(getHostIdentifier());
        sb.append("&PB=GE&VE=GA&DE=PHONE&CHID=").append(channel);
        sb.append("&MO=").append(Build.MODEL == null ? "" : Build.MODEL.replace('&', '_'));
        if (sContext != null) {
            DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
            sb.append("&RL=").append(dm.widthPixels).append('*').append(dm.heightPixels);
        }
        sb.append("&OS=").append(Build.VERSION.RELEASE).append("&API=").append(Build.VERSION.SDK_INT);
        return sb.toString();
    }
}
