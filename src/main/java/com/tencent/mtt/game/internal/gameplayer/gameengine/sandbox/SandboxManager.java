/*
 * Applies class-loader and file-path rules to engine code through static state shared by all
 * callers. initialize records the engine config, the app data folder, allowed folders and a
 * trusted loader. It then checks whether the sandbox is usable and installs a Java hook handler.
 * The hook helper comes either from this class's own loader or from a child-first loader over a
 * separate sandbox jar. classifyClass and classifyClassName rank classes by their loader,
 * isTrustedCaller uses them to judge a stack trace, and auditFileAccess returns true for paths to
 * block. reset clears only the config, data folder and allowed folders.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.b.GameUiService;
import com.tencent.mtt.game.base.util.GameServerUtils;
import com.tencent.mtt.game.internal.gameplayer.GameEngineInfo;
import com.tencent.mtt.game.export.GamePlayerEngine;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/*
 Classloader rules:
 1. Allow class loaded by RestrictedClassLoader.
 2. Allow class loaded by the boot or system classloader.
 3. Disallow class loaded by third party classloaders.
 */
public class SandboxManager {

    /**
     * Results of classifyClass: SAFE for the system loader or the app loader's parent, DANGEROUS
     * for other unknown loaders, UNSAFE for the sandbox code's own loader, DELEGATE for restricted
     * or trusted loaders.
     */
    static final int CLASSIFY_SAFE      = 0;

    static final int CLASSIFY_DANGEROUS = 1;

    static final int CLASSIFY_UNSAFE    = 2;

    static final int CLASSIFY_DELEGATE	= 3;

    /**
     * Set from the application context on each availability check until the sandbox is found
     * usable.
     */
    static Context appContext;


    /**
     * Names of classes found through trusted loaders; classifyClassName checks this cache first,
     * and reset does not clear it.
     */
    private static Set loadedClassNames = new HashSet();

    /**
     * Set in initialize to the parent of the app's class loader; classes from it count as safe.
     */
    private static ClassLoader parentLoader;

    /**
     * Loader for the hook helper, which is either this class's own loader or a
     * ChildFirstClassLoader over the sandbox jar; classes from it count as unsafe.
     */
    private static ClassLoader sandboxLoader;

    private static SandboxHookHelper hookHelper;

    /**
     * Set only after the hook handler has been installed, so a failed initialize runs again on the
     * next call.
     */
    private static boolean initialized = false;

    private static boolean sandboxAvailable = false;

    private static GameEngineInfo   engineConfig = null;

    /**
     * Path prefix for file audit modes 1 and 2, filled in by initialize.
     */
    private static String dataDir = "";

    /**
     * Folders under the UI service data root whose paths are never blocked in audit modes 1 and 2.
     */
    private static Set allowedDirs = new HashSet();

    private static Set trustedLoaders = new HashSet();

    /**
     * Looks in its own dex before asking its parent, so a class in the sandbox jar wins over a
     * class of the same name in the parent; no native library path is given.
     */
    private static class ChildFirstClassLoader extends DexClassLoader {
        public ChildFirstClassLoader(String dexPath, String optimizedDirectory, ClassLoader parent) {
            super(dexPath, optimizedDirectory, null, parent);
        }

        @Override protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
            Class<?> klass = findLoadedClass(className);
            if (klass == null) {
                try {
                    klass = findClass(className);
                } catch (ClassNotFoundException e) {
                    // continue
                }
                if (klass == null) {
                    // Throws ClassNotFoundException if the parent cannot find the class either.
                    klass = getParent().loadClass(className);
                } else {
                    resolveClass(klass);
                }
            }
            return klass;
        }
    }

    /**
     * Returns -1 outside debug mode, -2 when no hook helper could be loaded, -3 when its SDK is
     * unavailable, and 0 when the sandbox can be used; it loads the hook helper as a side effect.
     */
    public static int getSandboxStatus() {
        if (!GameServerUtils.isDebugMode()) {
            return -1;
        }

        loadHookHelper();

        if (hookHelper == null) {
            return -2;
        }

        if (!hookHelper.isSdkAvailable()) {
            return -3;
        }

        return 0;
    }

   /**
    * The checks run in order, so a loader that is both trusted and the sandbox loader counts as
    * DELEGATE; a null class counts as SAFE. A class from a trusted loader also has its name cached
    * for classifyClassName.
    */
   static int classifyClass(Class clazz) {
        int ret = CLASSIFY_SAFE;

        if (clazz != null) {
            // This local shares the field's name but holds this package's own loader, so classes
            // loaded alongside the sandbox code count as unsafe.
            ClassLoader sandboxLoader = RestrictedClassLoader.class.getClassLoader();

            ClassLoader loader = clazz.getClassLoader();

            if (loader instanceof RestrictedClassLoader) {
                ret = CLASSIFY_DELEGATE;
            }else if(trustedLoaders.contains(loader)) {
                loadedClassNames.add(clazz.getName());
                ret = CLASSIFY_DELEGATE;
            } else if ((loader == sandboxLoader || loader == SandboxManager.sandboxLoader)) {
                ret = CLASSIFY_UNSAFE;
            } else if (loader == ClassLoader.getSystemClassLoader() || loader == SandboxManager.parentLoader ) {
                ret = CLASSIFY_SAFE;
            }  else {
                ret = CLASSIFY_DANGEROUS;
            }
        }

        return ret;
    }

    /**
     * Does nothing once the sandbox is known to be usable; each failed check reports its negative
     * status.
     */
    private static void checkSandboxAvailability(Context ctx) {
        if (!SandboxManager.sandboxAvailable) {

            SandboxManager.appContext = ctx.getApplicationContext();

            int sandboxStatus = getSandboxStatus();
            if (sandboxStatus >= 0) {
                Log.d("SandboxManager", "can use sandbox");
                SandboxManager.sandboxAvailable = true;
            } else {
                GamePlayerStatistics.getInstance().reportSandboxStatus(false, sandboxStatus);
            }
        }
    }

    /**
     * The parameter goes into the trusted loaders, while the field of the same name is set to the
     * parent of the app's loader.
     */
    public static synchronized void initialize(GameEngineInfo config, ClassLoader parentLoader) {
        if (!initialized) {

            Context ctx = GameServerUtils.getContext();

            SandboxManager.parentLoader = ctx.getClassLoader().getParent();

            trustedLoaders.add(parentLoader);

            engineConfig = config;

            // app data path
            try {
                dataDir = ctx.getFilesDir().getParent();
            } catch (Throwable e) {
                // Falls back to the standard per-package data path when the files dir cannot be
                // read.
                dataDir = "/data/data/" + ctx.getApplicationInfo().packageName + "/";
            }

            GameUiService uiService = GameBaseFacade.getInstance().getUiService(ctx);
            if (uiService != null) {
                allowedDirs.add(uiService.getDataRoot() + "game_token/");
                allowedDirs.add(uiService.getDataRoot() + "game_cache/");
                allowedDirs.add(uiService.getDataRoot() + "game_dex/");
            }

            checkSandboxAvailability(GameServerUtils.getContext());

            // If either step fails, initialize can run again; re-adding loaders and folders to the
            // sets adds no duplicates.
            if (sandboxAvailable && SandboxManager.enableJavaHook()) {
                initialized = true;

                GamePlayerStatistics.getInstance().reportSandboxStatus(true, 0);
            }
        }
    }

    static void addTrustedLoader(ClassLoader loader) {
        trustedLoaders.add(loader);
    }

    /**
     * Only the file name is hooked, for example "/a/b/libx.so" becomes "libx.so"; empty paths are
     * ignored.
     */
    protected static void hookNativeLib(String libPath) {
        if (!TextUtils.isEmpty(libPath)) {
            String soName = new File(libPath).getName();


            if (!TextUtils.isEmpty(soName)) {


                GameSoHook.getInstance().hookSo(soName);
            }
        }
    }

    /**
     * Returns true to block. With no config or an empty path it returns false. Mode 3 allows
     * "libc.so" from native code and paths starting with the so file name or engine name. Modes 1
     * and 2 allow paths outside dataDir, paths in allowed folders, paths under the engine name
     * and, for mode 1 only, paths under the so file name. Any other mode is blocked.
     */
    static boolean auditFileAccess(String path, int audit, boolean nativeCaller) {
        boolean ret = false;

        if (engineConfig == null || TextUtils.isEmpty(path)) {
            return ret;
        }

        Log.d("SandboxManager", "Auditing file access" + (nativeCaller ? " from native " : "") + ": " + path + " ; " + audit);
        if (audit == 3) {
            if (nativeCaller && "libc.so".equals(path)) {
                ret = false;
            } else if (TextUtils.isEmpty(engineConfig.getSoFileName())) {
                ret = false;
            } else {
                File file = new File(path);
                if (file.getAbsolutePath().startsWith(engineConfig.getSoFileName())) {
                    ret = false;
                } else if (file.getAbsolutePath().startsWith(engineConfig.getEngineName())) {
                    ret = false;
                } else {
                    ret = true;
                }
            }
        } else if (audit == 1 || audit == 2) {
            // Normalizing through a URI removes "." and ".." parts, so "/d/x/../y" is compared as
            // "/d/y".
            String absPath = new File(new File(path).getAbsoluteFile().toURI().normalize()).getAbsolutePath();
            if (!absPath.startsWith(dataDir)) {
                ret = false;
            } else {
                Iterator iter = allowedDirs.iterator();
                while (iter.hasNext()) {
                    String allowedDir = (String) iter.next();
                    if (absPath.startsWith(allowedDir)) {
                        ret = false;
                        return ret;
                    }
                }

                if (absPath.startsWith(engineConfig.getEngineName())) {
                    ret = false;
                } else if (audit == 1 && absPath.startsWith(engineConfig.getSoFileName())) {
                    ret = false;
                } else {
                    ret = true;
                }
            }
        } else {
            ret = true;
        }

        if (ret) {
            // The exception is never thrown; it only puts the current stack into the log entry.
            Throwable throwable = new RuntimeException();
            Log.e("SandboxManager", "Blocking file access" + (nativeCaller ? " from native " : "") + ": " + path + " ; " + audit, throwable);
            GamePlayerStatistics.getInstance().reportBlockedFileAccess(path, audit, nativeCaller);
        }

        return ret;
    }

    /**
     * Tries the cache, then this class's loader, then the sandbox loader, then each trusted
     * loader; a name none of them can load counts as dangerous. Class.forName with true also runs
     * the class's static initialization.
     */
    private static int classifyClassName(String className) {
        Class clazz;
        int type;

        if (loadedClassNames.contains(className)) {
            return CLASSIFY_DELEGATE;
        }

        try {
            clazz = Class.forName(className, true, RestrictedClassLoader.class.getClassLoader());
            type = classifyClass(clazz);
        } catch (ClassNotFoundException e) {
            try {
                // If sandboxLoader is null, Class.forName searches the bootstrap loader.
                clazz = Class.forName(className, true, sandboxLoader);
                type = classifyClass(clazz);
            } catch (ClassNotFoundException e2) {
                Iterator iter = trustedLoaders.iterator();
                while(iter.hasNext()) {
                    ClassLoader loader = (ClassLoader) iter.next();
                    try {
                        loader.loadClass(className);
                        loadedClassNames.add(className);
                        return CLASSIFY_DELEGATE;
                    } catch (ClassNotFoundException e3) {
                        // continue
                    }
                }

                return CLASSIFY_DANGEROUS;
            }
        }

        return type;
    }
    
    /**
     * Returns false when no hook helper is loaded or the helper throws NoSuchMethodException.
     */
    public static boolean enableJavaHook() {
        boolean ret = false;

        if (hookHelper != null) {
            try {
                hookHelper.doHookJava(new JavaHookHandler());
                ret = true;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

   /**
    * Frames are skipped up to and including the first frame of thiz's class, and native frames are
    * skipped after it. The first later frame that counts as DELEGATE makes the result true, an
    * UNSAFE frame ends the search with false, and SAFE or DANGEROUS frames move on to the next
    * one. If thiz never appears, the result is false.
    */
   static boolean isTrustedCaller(Class thiz, StackTraceElement[] stackTraceElements) {
        boolean ret = false;

        boolean deepEnough = true;

        Iterator iter = Arrays.asList(stackTraceElements).iterator();
        while (iter.hasNext()) {
            StackTraceElement stackElement = (StackTraceElement) iter.next();if (deepEnough && thiz.getName().equals(stackElement.getClassName())) {
                deepEnough = false;
                continue;
            } else if (deepEnough || stackElement.isNativeMethod()) {
                continue;
            }

            int type = classifyClassName(stackElement.getClassName());
            if (type == CLASSIFY_DELEGATE) {
                ret = true;
                break;
            } else if (type == CLASSIFY_UNSAFE) {
                break;
            }
        }

        return ret;
    }

    /**
     * Keeps the trusted loaders, cached class names, hook helper, sandbox loader and availability
     * flag.
     */
    public static synchronized void reset() {
        if (initialized) {
            engineConfig = null;
            dataDir = "";
            allowedDirs.clear();
            initialized = false;
        }
    }

    /**
     * Walks the parent chain and returns false if it meets this class's loader before reaching
     * null or the system loader. A RestrictedClassLoader, whose parent is that loader, therefore
     * gives false.
     */
    static boolean isIsolatedLoader(ClassLoader loader) {
        ClassLoader myLoader = RestrictedClassLoader.class.getClassLoader();

        ClassLoader current = loader;
        boolean ret = true;
        while (current != null && ret && current != ClassLoader.getSystemClassLoader()) {
            if (current == myLoader) {
                ret = false;
                break;
            }
            current = current.getParent();
        }


        return ret;
    }

    /**
     * The first call fixes sandboxLoader: it uses this class's own loader if that can see the hook
     * helper class, or else a child-first loader over the sandbox jar when both dex paths are set.
     * Every call then asks the chosen loader for the helper's instance again.
     */
    private static synchronized void loadHookHelper() {
        if (sandboxLoader == null) {
            Class hookHelperClazz = null;
            sandboxLoader = SandboxManager.class.getClassLoader();

            try{
                hookHelperClazz = sandboxLoader.loadClass("com.tencent.qhook.QHookHelper");
            } catch (ClassNotFoundException e ) {
                e.printStackTrace();
            }

            if (hookHelperClazz == null) {

                // Cleared so that, if the jar loader cannot be built, no loader is left set.
                sandboxLoader = null;

                String sdkPath = GamePlayerEngine.sRscDexPath + File.separator + "tbs_game_sandbox_dex.jar";
                String outputPath = GamePlayerEngine.sDstDexPath;
                try{
                    if( !TextUtils.isEmpty(GamePlayerEngine.sRscDexPath) && !TextUtils.isEmpty(GamePlayerEngine.sDstDexPath)) {
                        sandboxLoader = new ChildFirstClassLoader(sdkPath, outputPath, SandboxManager.class.getClassLoader());
                    }
                } catch (Throwable e){
                    sandboxLoader = null;
                    e.printStackTrace();
                }
            }
        }

        if (sandboxLoader != null) {
            try {
                // getInstance is static and is invoked with a null receiver; hookHelper is set
                // only when the result implements SandboxHookHelper.
                Class hookHelperClazz = sandboxLoader.loadClass("com.tencent.qhook.QHookHelper");
                Method m = hookHelperClazz.getMethod("getInstance");
                Object o = m.invoke(null);
                if (o != null && o instanceof SandboxHookHelper) {
                    hookHelper = (SandboxHookHelper) o;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
