/*
 * Installs constructor and method hooks through QHookBridge so that file streams, random-access
 * files, dex class loaders and native library loads are vetted by a SandboxDelegate before they
 * run. Each before-callback takes the current stack trace and asks delegate.isSandboxedCall
 * whether the caller is sandboxed. Only then does it pull a path out of the arguments and ask
 * delegate.shouldDenyAccess about it, storing an exception on the hook parameter when access is
 * refused. Accepted class loaders are registered with the delegate. Accepted library paths are
 * kept in sSandboxedSos so the after-callback of Runtime.load can report the load. Calls checked
 * this way are only those made after doHookJava has run.
 */
package com.tencent.qhook;

import com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox.SandboxHookHelper;
import com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox.SandboxDelegate;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class QHookHelper implements SandboxHookHelper {
  private static QHookHelper sInstance;
  /**
   * Paths of native libraries that passed the before-check of Runtime.load; the shown code adds to
   * it but never removes entries.
   */
  Set sSandboxedSos = new HashSet();

  private QHookHelper() {
  }

  /**
   * Returns the single instance, creating it on the first call.
   */
  public static QHookHelper getInstance(){
    if(sInstance == null) {
      sInstance = new QHookHelper();
    }
    return sInstance;
  }

  @Override
  public void doHookJava(final SandboxDelegate delegate) throws NoSuchMethodException {
    // A null delegate installs no hooks at all.
    if(delegate != null) {
      // FileInputStream.<init>()
      HookMethodCallback fileInputStreamConstructorCallback = new HookMethodCallback() {
        @Override
        public void beforeHookedMethod(MethodHookParam param) {
          boolean shouldReject = false;

          StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
          // When this is false, shouldReject stays false and the constructor proceeds without any
          // path check.
          boolean allowed = delegate.isSandboxedCall(FileInputStream.class, stacks);

          String path = "";
          // A missing or null first argument skips the check; an argument that is neither String
          // nor File is still checked, as an empty path.
          if (allowed && param.args != null && param.args.length != 0 && param.args[0] != null) {
            Object arg = param.args[0];
            if (arg instanceof String) {
              path = (String) arg;
            } else if (arg instanceof File) {
              File file = (File) arg;
              path = file.getAbsolutePath();
            } else {
              path = "";
            }
            // Input streams are checked with access kind 1.
            shouldReject = delegate.shouldDenyAccess(path, 1);
          }
          if (shouldReject) {
            // Refusal is reported by storing the exception on param rather than throwing from the
            // callback; the message names the checked path.
            param.throwable = new FileNotFoundException("Access denied: " + path);
          }
        }

        @Override
        public void afterHookedMethod(MethodHookParam param) {
        }
      };

      // One callback serves both constructors because it turns either a String or a File into a
      // path.
      QHookBridge.findAndHookConstructor(FileInputStream.class, File.class, fileInputStreamConstructorCallback);
      QHookBridge.findAndHookConstructor(FileInputStream.class, String.class, fileInputStreamConstructorCallback);

      // FileOutputStream.<init>()
      HookMethodCallback fileOutputStreamConstructorCallback = new HookMethodCallback() {
        @Override
        public void beforeHookedMethod(MethodHookParam param) {
          boolean shouldReject = false;
          StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
          boolean allowed = delegate.isSandboxedCall(FileOutputStream.class, stacks);

          String path = "";
          if (allowed && param.args != null && param.args.length != 0 && param.args[0] != null) {
            Object arg = param.args[0];
            if (arg instanceof String) {
              path = (String) arg;
            } else if (arg instanceof File) {
              File file = (File) arg;
              path = file.getAbsolutePath();
            } else {
              path = "";
            }
            // Output streams are checked with access kind 2.
            shouldReject = delegate.shouldDenyAccess(path, 2);
          }
          if (shouldReject) {
            param.throwable = new FileNotFoundException("Access denied: " + path);
          }
        }

        @Override
        public void afterHookedMethod(MethodHookParam param) {
        }
      };
      QHookBridge.findAndHookConstructor(FileOutputStream.class, File.class, fileOutputStreamConstructorCallback);
      // The append variants are hooked as well; the callback ignores the boolean argument and only
      // reads the path.
      QHookBridge.findAndHookConstructor(FileOutputStream.class, File.class, boolean.class, fileOutputStreamConstructorCallback);
      QHookBridge.findAndHookConstructor(FileOutputStream.class, String.class, fileOutputStreamConstructorCallback);
      QHookBridge.findAndHookConstructor(FileOutputStream.class, String.class, boolean.class, fileOutputStreamConstructorCallback);

      // RandomAccessFile.<init>()
      HookMethodCallback randomAccessFileConstructorCallback = new HookMethodCallback() {
        @Override
        public void beforeHookedMethod(MethodHookParam param) {
          boolean shouldReject = false;
          StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
          boolean allowed = delegate.isSandboxedCall(RandomAccessFile.class, stacks);

          String path = "";
          // Both the path and the mode must be present, because the mode decides which access kind
          // is checked.
          if (allowed && param.args != null && param.args.length >= 2
              && param.args[0] != null && param.args[1] != null) {
            Object arg = param.args[0];
            if (arg instanceof String) {
              path = (String) arg;
            } else if (arg instanceof File) {
              File file = (File) arg;
              path = file.getAbsolutePath();
            }

            // a mode without "w" is checked as read access, anything else as write access
            arg = param.args[1];
            // For example, mode "r" is checked with kind 1, while "rw" or a mode that is not a
            // String is checked with kind 2.
            if (arg instanceof String && !((String) arg).contains("w")) {
              shouldReject = delegate.shouldDenyAccess(path, 1);
            } else {
              shouldReject = delegate.shouldDenyAccess(path, 2);
            }
          }
          if (shouldReject) {
            param.throwable = new FileNotFoundException("Access denied: " + path);
          }
        }

        @Override
        public void afterHookedMethod(MethodHookParam param) {
        }
      };
      QHookBridge.findAndHookConstructor(RandomAccessFile.class, File.class, String.class, randomAccessFileConstructorCallback);
      QHookBridge.findAndHookConstructor(RandomAccessFile.class, String.class, String.class, randomAccessFileConstructorCallback);

      // BaseDexClassLoader.<init>()
      HookMethodCallback dexClassLoaderConstructorCallback = new HookMethodCallback() {
        @Override
        public void beforeHookedMethod(MethodHookParam param) {
          boolean shouldReject = false;
          StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
          boolean allowed = delegate.isSandboxedCall(BaseDexClassLoader.class, stacks);

          String file = "";
          // Index 0 is the dex path and index 3 the parent loader, matching the four-argument
          // constructor hooked below.
          if (allowed && param.args != null && param.args.length >= 4
              && param.args[0] != null && param.args[3] != null) {
            Object arg = param.args[0];

            if (param.args[3] instanceof ClassLoader) {
              ClassLoader parent = (ClassLoader) param.args[3];
              // A refused parent sets shouldReject before tokenizing, so the loop below never runs
              // and the message reports an empty path.
              if (delegate.shouldDenyParentLoader(parent)) {
                shouldReject = true;
              }
            }
            if (arg instanceof String) {
              file = (String) arg;
            } else {
              file = "";
            }

            // check each entry of the dex path; the last checked entry is reported
            StringTokenizer tokenizer = new StringTokenizer(file, File.pathSeparator);
            file = "";
            // Stops at the first refused entry. For "a.dex:b.dex" with only b.dex refused, a.dex
            // is checked and then b.dex, and the message names b.dex.
            for (; !shouldReject && tokenizer.hasMoreTokens(); ) {
              file = tokenizer.nextToken();
              shouldReject = delegate.shouldDenyAccess(file, 3);
            }
          }
          if (shouldReject) {
            param.throwable = new IllegalAccessException("Access denied: " + file);
          } else if (allowed && param.thisObject != null && param.thisObject instanceof ClassLoader) {
            delegate.addSandboxedClassLoader((ClassLoader) param.thisObject);
          }
        }

        @Override
        public void afterHookedMethod(MethodHookParam param) {
        }
      };
      QHookBridge.findAndHookConstructor(BaseDexClassLoader.class, String.class, File.class, String.class, ClassLoader.class, dexClassLoaderConstructorCallback);

      // Runtime.load()
      HookMethodCallback runtimeLoadCallback = new HookMethodCallback() {
        @Override
        public void beforeHookedMethod(MethodHookParam methodHookParam) {
          boolean shouldReject = false;
          StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
          boolean allowed = delegate.isSandboxedCall(Runtime.class, stacks);

          String pathname = "";
          if (allowed && methodHookParam.args != null && methodHookParam.args.length >= 1 && methodHookParam.args[0] != null) {
            Object arg = methodHookParam.args[0];
            if (arg instanceof String) {
              pathname = (String) arg;
            } else {
              pathname = "";
            }
            // Native library paths are checked with access kind 3, the same kind used for dex path
            // entries.
            shouldReject = delegate.shouldDenyAccess(pathname, 3);
          }
          if (shouldReject) {
            methodHookParam.throwable = new UnsatisfiedLinkError("Access denied: " + pathname);
          } else if (allowed) {
            // Remembers the path so afterHookedMethod, which does not look at the stack, can tell
            // which loads were vetted here.
            sSandboxedSos.add(pathname);
          }
        }

        @Override
        public void afterHookedMethod(MethodHookParam methodHookParam) {
          if (methodHookParam.args != null && methodHookParam.args.length >= 1 && methodHookParam.args[0] != null) {
            Object arg = methodHookParam.args[0];
            String pathname;
            if (arg instanceof String) {
              pathname = (String) arg;
            } else {
              pathname = "'";
            }

            // Only paths admitted by the before-callback notify the delegate.
            if (sSandboxedSos.contains(pathname)) {
              delegate.onSandboxedLibraryLoaded(pathname);
            }
          }
        }
      };
      // The hook targets the load overload that takes a String path and a ClassLoader.
      QHookBridge.findAndHookMethod(Runtime.class, "load", String.class, ClassLoader.class, runtimeLoadCallback);
    }
  }

  @Override
  public boolean isSdkAvailable() {
    boolean ret = false;
    // Any Throwable from the bridge is printed and reported as an unavailable SDK rather than
    // propagated.
    try { ret = QHookBridge.isSdkAvailable(); } catch (Throwable e) { e.printStackTrace(); }
    return ret;
  }

}
