/*
 * Acts as the real activity for a plug-in's DLPlugin. onCreate finds the loaded package named in
 * the intent extras and builds the plug-in class with that package's class loader. It then
 * attaches itself and forwards onCreate. Later life-cycle calls are passed on: start, resume and
 * activity results after super, and pause, stop and destroy before super. Resources, assets and
 * class loader come from the plug-in once its package is found.
 */
package com.ixlara.reader.loader.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * The real activity behind a plug-in activity: makes the plug-in's DLPlugin, serves it the plug-in's
 * resources and hands it the life cycle.
 */
public class DLProxyActivity extends Activity {

    private DLPluginPackage mPluginPackage;
    private DLPlugin mRemote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Because the package is set before super.onCreate runs, the overrides below already serve
        // the plug-in's resources and class loader during it.
        mPluginPackage = DLPluginManager.getInstance(this).getPackage(intent.getStringExtra(DLPluginManager.EXTRA_PACKAGE));
        super.onCreate(savedInstanceState);
        if (mPluginPackage != null) {
            try {
                // newInstance needs a public no-argument constructor. A missing class, a failed
                // constructor or a failed cast is caught and leaves mRemote null.
                mRemote = (DLPlugin) mPluginPackage.classLoader
                        .loadClass(intent.getStringExtra(DLPluginManager.EXTRA_CLASS)).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no package or no plug-in instance the activity finishes at once. super.onCreate has
        // already run, as Activity requires.
        if (mRemote == null) {
            finish();
            return;
        }
        // attach comes first, so the plug-in has the proxy and its package when its own onCreate
        // runs.
        mRemote.attach(this, mPluginPackage);
        mRemote.onCreate(savedInstanceState);
    }

    @Override
    public Resources getResources() {
        // Uses the host's resources while no plug-in package is known, for example when the extra
        // is missing.
        return mPluginPackage != null && mPluginPackage.resources != null ? mPluginPackage.resources : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return mPluginPackage != null && mPluginPackage.resources != null ? mPluginPackage.resources.getAssets() : super.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        return mPluginPackage != null ? mPluginPackage.classLoader : super.getClassLoader();
    }

    @Override
    protected void onStart() {
        // Going up, the system's step runs first and the plug-in follows.
        super.onStart();
        if (mRemote != null) {
            mRemote.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRemote != null) {
            mRemote.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Going down, the plug-in runs first and the system's step follows.
        if (mRemote != null) {
            mRemote.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mRemote != null) {
            mRemote.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mRemote != null) {
            mRemote.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRemote != null) {
            mRemote.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With a plug-in present, back goes only to it, so closing the activity is left to the
        // plug-in.
        if (mRemote != null) {
            mRemote.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
