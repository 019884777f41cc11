/* Stand-in for the Tencent H5 game SDK's sandbox contract (source not served): what the hooks installed by the
   hook helper ask the sandbox. */
package com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox;

public interface SandboxDelegate {
    boolean isSandboxedCall(Class hooked, StackTraceElement[] stack);

    /** access: 1 read, 2 write, 3 load code. */
    boolean shouldDenyAccess(String path, int access);

    boolean shouldDenyParentLoader(ClassLoader parent);

    void addSandboxedClassLoader(ClassLoader loader);

    void onSandboxedLibraryLoaded(String path);
}
