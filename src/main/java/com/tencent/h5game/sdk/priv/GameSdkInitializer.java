/*
 * Sets up the game SDK once per process. initialize runs a fixed sequence: it wires the base
 * facade, then the network and image helpers, settings, plugins and the player engine, and finally
 * sets a static flag so later calls do nothing. Image setup needs a path to a resource archive.
 * That path is a copy in the app's files directory when a stored version marker matches, a fresh
 * extraction from assets when it does not, and the app's own package path when extraction fails.
 * The proxy type kept in settings decides whether network setup saves or clears a proxy URL in
 * shared preferences.
 */
package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.impl.GameBaseImpl;
import com.tencent.mtt.game.export.GamePlayerEngine;
import com.tencent.x5gamesdk.common.network.NetworkUtil;
import com.tencent.x5gamesdk.common.plugin.PluginHost;
import com.tencent.x5gamesdk.common.plugin.PluginServiceBinder;
import com.tencent.x5gamesdk.common.utils.CpuInfoUtils;
import com.tencent.x5gamesdk.common.utils.GpuInfoUtils;
import com.tencent.x5gamesdk.common.utils.LinuxToolsJni;
import com.tencent.x5gamesdk.common.wup.WupManager;
import com.tencent.x5gamesdk.tbs.common.app.AppContextHolder;
import com.tencent.x5gamesdk.tbs.common.image.ImageUtils;
import com.tencent.x5gamesdk.tbs.common.guid.DailyGuidPolicy;
import com.tencent.x5gamesdk.tbs.common.guid.GuidFactory;
import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;
import com.tencent.x5gamesdk.tbs.common.settings.TbsSettings;
import com.tencent.x5gamesdk.tbs.common.wup.WupConfigCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameSdkInitializer {
    static String platformCodeA = "GA";
    static String platformCodeB = "GE";
    static String sdkVersionCode = "9422";
    /**
     * Set only after every step in initialize completes. If a step throws, it stays false and the
     * next call reruns all steps, including those that already ran.
     */
    private static boolean initialized = false;
    private static String proxyFlag = "0";
    static String emptyText = "";
    static boolean debugEnabled = false;

    /**
     * Synchronized on the class so that two concurrent first calls cannot both run the setup
     * sequence.
     */
    public static synchronized void initialize(Context context) {
        if (!initialized) {
            GameBaseFacade.getInstance().setDelegate(GameBaseImpl.getInstance());
            NetworkUtil.init(context.getApplicationContext());
            ImageUtils.init(context, getResourcePath(context));
            AppContextHolder.init(context.getApplicationContext());
            configureNetwork(context);
            initPlugins(context);
            DailyGuidPolicy.getInstance().start();
            GamePlayerEngine.init(context, context, "", "", new SdkInitListener());
            GamePlayerEngine.setSoLoadPath(context.getApplicationInfo().nativeLibraryDir);
            GamePlayerEngine.setGamePlayerPrivateResolver(GamePlayerResolverFactory.getResolver());
            initialized = true;
        }

    }

    /**
     * Only stores the value. The proxy URL preference is written only in configureNetwork, which
     * runs once from initialize, so a change made here afterwards does not update that preference
     * in this process.
     */
    public static void setWupProxyType(Context context, int proxy) {
        TbsSettings.getInstance(context).setTbsGameFwServiceEnv(proxy);
    }

    /**
     * Copies the bundled asset into dst in 102400-byte chunks. The version marker is recorded only
     * once read returns a non-positive count, so a copy that throws midway never records it.
     */
    private static boolean extractResourceApk(Context context, File dst) {
        boolean isSuccess = false;
        InputStream input = null;
        FileOutputStream output = null;

        try {
            input = context.getAssets().open("gamesdk_res.apk");
            if (input == null) {
                return false;
            }

            if (!dst.getParentFile().exists()) {
                dst.getParentFile().mkdirs();
            }

            output = new FileOutputStream(dst);
            byte[] buffer = new byte[102400];

            while (true) {
                int size;
                if ((size = input.read(buffer)) <= 0) {
                    // commit writes synchronously, so the marker is persisted before the method
                    // reports success.
                    context.getSharedPreferences("gamesdk_res_version", Context.MODE_PRIVATE).edit().putInt("gamesdk_res_version", 9010).commit();
                    isSuccess = true;
                    break;
                }

                output.write(buffer, 0, size);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            isSuccess = false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return isSuccess;
    }

    public static int getWupProxyType(Context context) {
        return TbsSettings.getInstance(context).getTbsGameFwServiceEnv();
    }

    private static String getResourcePath(Context context) {
        File resourceApk = new File(context.getFilesDir(), "gamesdk_res.apk");
        // Three-way choice. If the marker equals 9010 and the file exists, the existing copy is
        // used. Otherwise extraction is tried, and the file is used if it now exists. If both
        // fail, the package code path is returned so image setup still gets a path.
        return isResourceVersionCurrent(context) && resourceApk.exists() ? resourceApk.getAbsolutePath() : (extractResourceApk(context, resourceApk) && resourceApk.exists() ? resourceApk.getAbsolutePath() : context.getPackageCodePath());
    }

    private static boolean isResourceVersionCurrent(Context context) {
        // -1 is returned when no marker has been stored, so the first run always triggers
        // extraction.
        return 9010 == context.getSharedPreferences("gamesdk_res_version", Context.MODE_PRIVATE).getInt("gamesdk_res_version", -1);
    }

    private static boolean configureNetwork(Context context) {
        // TbsManager.init must come before start; the WUP config callback is registered between
        // the two calls.
        TbsManager.init(context.getApplicationContext());
        WupManager.setConfigCallback(new WupConfigCallback());
        TbsManager.start(context.getApplicationContext());
        CpuInfoUtils.init(context.getApplicationInfo().nativeLibraryDir);
        LinuxToolsJni.init(context.getApplicationInfo().nativeLibraryDir);
        GpuInfoUtils.init(context.getApplicationInfo().nativeLibraryDir);
        TbsManager.setLogListener(new ConfigLogListener());
        TbsManager.setServerAddress("0.0.0.0");
        TbsManager.setServerPort(25436);
        GuidFactory.init();
        String defaultProxyUrl = "http://203.0.113.10:18000";
        SharedPreferences sharedPreferences = context.getSharedPreferences("mgame_proxy_setting", Context.MODE_PRIVATE);
        // Env 0 removes any saved proxy URL; every other value stores the fixed default. Both
        // branches return true, so this never reports failure.
        if (TbsSettings.getInstance(context).getTbsGameFwServiceEnv() == 0) {
            sharedPreferences.edit().remove("wup_proxy_url").commit();
            return true;
        } else {
            sharedPreferences.edit().putString("wup_proxy_url", defaultProxyUrl).commit();
            return true;
        }
    }

    private static boolean initPlugins(Context context) {
        // 宿主包名为 com.tencent.mgame 时不初始化插件
        if (!"com.tencent.mgame".equalsIgnoreCase(context.getPackageName())) {
            Context actCtx = context.getApplicationContext();
            // The host is initialized before the listener is added and before the binder binds to
            // it.
            PluginHost.getInstance().init(actCtx, context, false, new PluginLoadListener(), null);
            PluginHost.getInstance().addListener(new PluginEventListener());
            PluginServiceBinder.getInstance(actCtx).bind(PluginHost.getInstance());
        }

        // Always true, and initialize ignores the result.
        return true;
    }
}
