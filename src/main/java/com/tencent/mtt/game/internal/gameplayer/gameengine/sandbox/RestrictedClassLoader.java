/*
 * Dex class loader for engine code whose parent is the loader of this class, and which registers
 * itself with SandboxManager as trusted when it is built. Each class it returns is classified
 * first: an unsafe one is only logged, and a dangerous one is replaced with null.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox;

import android.util.Log;

import dalvik.system.DexClassLoader;

public class RestrictedClassLoader extends DexClassLoader {

    public RestrictedClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath) {
        super(dexPath, optimizedDirectory, librarySearchPath, RestrictedClassLoader.class.getClassLoader());

        SandboxManager.addTrustedLoader(this);
    }

    @Override
    protected Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
        Class ret = super.loadClass(className, resolve);
        int loaderType = SandboxManager.classifyClass(ret);
        if (loaderType == SandboxManager.CLASSIFY_UNSAFE) {
            Log.w("RestrictedClassLoader", "loading classes from me:" + ret.getName());

        } else if (loaderType == SandboxManager.CLASSIFY_DANGEROUS) {
            Log.e("RestrictedClassLoader", "loading classes from dangerous loader:" + ret.getName());
            // Callers get null here rather than a ClassNotFoundException.
            ret = null;
        }

        return ret;
    }
}
