package com.ixlara.reader.loader.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * What a plug-in activity implements: DLProxyActivity is the real activity and hands it its life
 * cycle.
 */
public interface DLPlugin {

    /**
     * Called before onCreate. proxyActivity is the real, running activity, and pluginPackage is
     * the loaded APK.
     */
    void attach(Activity proxyActivity, DLPluginPackage pluginPackage);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();
}
