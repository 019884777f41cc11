/*
 * Delegate application that readies the app's code at startup, then runs its initialization.
 * onBaseContextAttached installs MultiDex, first waiting, while LaunchHelper reports a changed
 * classes2.dex digest, for a separate activity to finish. onCreate then sets up Tinker and the
 * shared init, except in a process whose name contains ":mini", which skips both. onCreate tests
 * the context stored in onBaseContextAttached, so that callback must run first.
 */
package com.evvenix.corelib;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.evvenix.base.GameApplicationContext;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.tinker.utils.TinkerManager;
import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * Tinker集成入口类
 */
public class CoreApplicationLike extends DefaultApplicationLike {
    private static final String TAG = "Tinker.CoreApplicationLike";

    private Context mContext;

    public CoreApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                               long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Kept for onCreate, which gets no context argument to test the process name with.
        mContext = base;
        LogTool.e("launch", "App attachBaseContext start");
        // On API 21 and later the runtime loads secondary dex files itself, so this branch skips
        // MultiDex there and in the ":mini" process.
        if (LaunchHelper.quickStart(base) || Build.VERSION.SDK_INT >= 21) {
            LogTool.e("launch", "onBaseContextAttached 不需要安装");
        } else {
            // Starts LoadDexActivity and blocks, polling up to ten seconds for the saved
            // classes2.dex digest to match the current one.
            if (LaunchHelper.needWait(mContext)) {         //等待副进程dex优化完成
                LogTool.e("launch", "onBaseContextAttached 起进程安装 开始 MultiDex.install");
                LaunchHelper.waitForDexopt(mContext);
                LogTool.e("launch", "onBaseContextAttached 起进程安装 完成 MultiDex.install");
            }
            LogTool.e("launch", "onBaseContextAttached 安装 开始 MultiDex.install");
            // Runs after the wait even when it ended by timeout.
            MultiDex.install(base);
            LogTool.e("launch", "onBaseContextAttached 安装 结束 MultiDex.install");
        }
        LogTool.e("launch", "App attachBaseContext end");
    }

    @Override
    public void onCreate() {
        LogTool.e("launch", "App onCreate() start");
        super.onCreate();
        // The ":mini" process stops right after super.onCreate, with no Tinker or
        // ApplicationInitHelper setup.
        if (LaunchHelper.quickStart(mContext)) {
            LogTool.e("launch", "App onCreate 直接启动 end ok");
        } else {
            doAfterMultiDexInstall();
            LogTool.e("launch", "App onCreate 初始化完成 end");
        }
    }

    /**
     * Installs Tinker, then runs ApplicationInitHelper, logging each step's elapsed milliseconds.
     */
    private void doAfterMultiDexInstall() {
        long t1 = System.currentTimeMillis();

        this.initTinker();

        long t2 = System.currentTimeMillis();
        LogTool.e("launch", "App initTinker time=" + (t2 - t1));

        ApplicationInitHelper.getmInstance().init(getApplication());

        long t3 = System.currentTimeMillis();
        LogTool.e("launch", "App ApplicationInitHelper init time=" + (t3 - t2));
    }

    private void initTinker() {
        // Fills the static fields of GameApplicationContext before TinkerManager is set up.
        GameApplicationContext.mContext = getApplication();
        GameApplicationContext.mApp = getApplication();
        TinkerManager.setTinkerApplicationLike(this);
        TinkerManager.setUpgradeRetryEnable(true);
        TinkerManager.installTinker(this);
    }

    /**
     * Forwards to the real Application, since this delegate is not an Application itself.
     */
    @TargetApi(14)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }
}
