package com.ixlara.reader.loader.internal;

import android.content.Intent;

/**
 * An intent for an activity inside a loaded plug-in: the plug-in's package and the activity class.
 */
public class DLIntent extends Intent {

    /**
     * These are plain fields, not extras, so they are lost when the intent is parceled. This is
     * why startPluginActivity copies them into extras.
     */
    private String mPluginPackage;
    private String mPluginClass;

    public DLIntent(String pluginPackage, String pluginClass) {
        super();
        mPluginPackage = pluginPackage;
        mPluginClass = pluginClass;
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }

    public String getPluginClass() {
        return mPluginClass;
    }
}
