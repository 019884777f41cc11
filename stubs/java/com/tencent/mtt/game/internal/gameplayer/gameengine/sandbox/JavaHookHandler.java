/* Stand-in for the Tencent H5 game SDK's sandbox delegate (source not served): answers the Java hooks with the
   sandbox manager's rules. */
package com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox;

class JavaHookHandler implements SandboxDelegate {

    @Override
    public boolean isSandboxedCall(Class hooked, StackTraceElement[] stack) {
        return SandboxManager.isTrustedCaller(hooked, stack);
    }

    @Override
    public boolean shouldDenyAccess(String path, int access) {
        return SandboxManager.auditFileAccess(path, access, false);
    }

    @Override
    public boolean shouldDenyParentLoader(ClassLoader parent) {
        return SandboxManager.isIsolatedLoader(parent);
    }

    @Override
    public void addSandboxedClassLoader(ClassLoader loader) {
        SandboxManager.addTrustedLoader(loader);
    }

    @Override
    public void onSandboxedLibraryLoaded(String path) {
        SandboxManager.hookNativeLib(path);
    }
}
