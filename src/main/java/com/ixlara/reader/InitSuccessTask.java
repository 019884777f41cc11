package com.ixlara.reader;

import android.text.TextUtils;

import com.ixlara.reader.loader.internal.DLIntent;
import com.ixlara.reader.loader.internal.DLPluginManager;
import com.ixlara.reader.loader.internal.DLPluginPackage;

/**
 * Posted on the main thread by SdkInitTask when the reader plug-in loaded: opens the plug-in's main
 * screen (which reads PluginUtils.getADModel() when a book advert set one).
 */
final class InitSuccessTask implements Runnable {

    final SdkInitTask task;

    InitSuccessTask(SdkInitTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        DLPluginManager pluginManager = DLPluginManager.getInstance(task.utils.mContext);
        DLPluginPackage pluginPackage = pluginManager.getPackage(PluginUtils.PACKAGENAME);
        // With no loaded package nothing opens and the user is not told.
        if (pluginPackage != null) {
            String className = pluginPackage.defaultActivity;
            // A plug-in naming no default activity opens PACKAGENAME + ".MainActivity".
            if (TextUtils.isEmpty(className)) {
                className = PluginUtils.PACKAGENAME + ".MainActivity";
            }
            pluginManager.startPluginActivity(task.utils.mContext, new DLIntent(PluginUtils.PACKAGENAME, className));
        }
    }
}
