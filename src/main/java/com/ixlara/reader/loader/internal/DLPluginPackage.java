/*
 * Holds one loaded plug-in as DLPluginManager.loadApk creates it: its package info, class loader
 * and resources. The constructor is package-private.
 */
package com.ixlara.reader.loader.internal;

import android.content.pm.PackageInfo;
import android.content.res.Resources;

/**
 * A loaded plug-in APK: its package, first activity, class loader and resources.
 */
public class DLPluginPackage {

    public String packageName;
    public String defaultActivity;
    public ClassLoader classLoader;
    public Resources resources;
    public PackageInfo packageInfo;

    DLPluginPackage(PackageInfo packageInfo, ClassLoader classLoader, Resources resources) {
        this.packageInfo = packageInfo;
        this.packageName = packageInfo.packageName;
        this.classLoader = classLoader;
        this.resources = resources;
        // Takes the first activity listed in the manifest. It stays null when there are none.
        if (packageInfo.activities != null && packageInfo.activities.length > 0) {
            this.defaultActivity = packageInfo.activities[0].name;
        }
    }
}
