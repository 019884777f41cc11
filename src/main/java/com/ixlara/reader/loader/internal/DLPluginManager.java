/*
 * A process-wide singleton that keeps loaded plug-in packages in a map keyed by package name.
 * loadApk must succeed for a package before startPluginActivity can use it, because starting only
 * looks the package up in the map. DLProxyActivity later does the same lookup with the package
 * name carried in the intent. Access to the map is guarded by locking on the map itself.
 */
package com.ixlara.reader.loader.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.File;
import java.util.HashMap;

import dalvik.system.DexClassLoader;

/**
 * Loads plug-in APKs that are not installed and starts their activities inside DLProxyActivity.
 */
public class DLPluginManager {

    /**
     * Intent extra keys that DLProxyActivity reads back to find the plug-in package and class.
     */
    public static final String EXTRA_PACKAGE = "extra.package";
    public static final String EXTRA_CLASS = "extra.class";

    /**
     * Results of startPluginActivity. Only 0 means an activity was started.
     */
    public static final int START_RESULT_SUCCESS = 0;
    public static final int START_RESULT_NO_PKG = 1;
    public static final int START_RESULT_NO_CLASS = 2;
    public static final int START_RESULT_TYPE_ERROR = 3;

    private static DLPluginManager sInstance;

    private Context mContext;
    private final HashMap<String, DLPluginPackage> mPackages = new HashMap<String, DLPluginPackage>();

    private DLPluginManager(Context context) {
        // Keeps the application context, so the singleton holds no activity passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context builds the instance; the context passed on later calls is
     * ignored.
     */
    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /**
     * Reads the APK's manifest, makes its class loader and resources; null when the file is not an
     * APK or cannot be loaded. Native libraries are not unpacked (hasSoLib is for plug-ins that have
     * them; the reader plug-in has none).
     */
    public DLPluginPackage loadApk(String dexPath, boolean hasSoLib) {
        PackageManager pm = mContext.getPackageManager();
        // GET_ACTIVITIES fills info.activities, which DLPluginPackage uses to pick its default
        // activity.
        PackageInfo info = pm.getPackageArchiveInfo(dexPath, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return null;
        }
        // The check and the insert share one lock, so two threads loading the same package get one
        // instance.
        synchronized (mPackages) {
            DLPluginPackage pluginPackage = mPackages.get(info.packageName);
            // A package already loaded is returned as it is. A different APK path with the same
            // package name still yields the first load.
            if (pluginPackage != null) {
                return pluginPackage;
            }
            try {
                // Optimised dex goes into the app's private "dex" folder. The library path is
                // null, so no native code is searched. The host's class loader is the parent, so
                // classes the host has are resolved from the host first.
                File dexOut = mContext.getDir("dex", Context.MODE_PRIVATE);
                ClassLoader loader = new DexClassLoader(dexPath, dexOut.getAbsolutePath(), null,
                        mContext.getClassLoader());
                ApplicationInfo appInfo = info.applicationInfo;
                // Pointing both source dirs at the APK lets PackageManager build Resources from a
                // file that is not installed.
                appInfo.sourceDir = dexPath;
                appInfo.publicSourceDir = dexPath;
                Resources resources = pm.getResourcesForApplication(appInfo);
                pluginPackage = new DLPluginPackage(info, loader, resources);
                mPackages.put(info.packageName, pluginPackage);
                return pluginPackage;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public DLPluginPackage getPackage(String packageName) {
        synchronized (mPackages) {
            return mPackages.get(packageName);
        }
    }

    /**
     * Starts the intent's plug-in activity in a DLProxyActivity; the result says why it did not
     * start.
     */
    public int startPluginActivity(Context context, DLIntent intent) {
        DLPluginPackage pluginPackage = getPackage(intent.getPluginPackage());
        // An unloaded package returns before the intent is changed.
        if (pluginPackage == null) {
            return START_RESULT_NO_PKG;
        }
        Class<?> clazz;
        try {
            clazz = pluginPackage.classLoader.loadClass(intent.getPluginClass());
        } catch (ClassNotFoundException e) {
            return START_RESULT_NO_CLASS;
        }
        // The class must implement DLPlugin because DLProxyActivity casts its instance to it.
        if (!DLPlugin.class.isAssignableFrom(clazz)) {
            return START_RESULT_TYPE_ERROR;
        }
        intent.putExtra(EXTRA_PACKAGE, intent.getPluginPackage());
        intent.putExtra(EXTRA_CLASS, intent.getPluginClass());
        // The component becomes DLProxyActivity; the plug-in class travels only in the extras set
        // just above.
        intent.setClass(context, DLProxyActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return START_RESULT_SUCCESS;
    }
}
