/* Stand-in for the Tencent H5 game SDK's hook-helper contract (source not served): the helper that hooks file
   and class loading for the sandbox. */
package com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox;

public interface SandboxHookHelper {
    boolean isSdkAvailable();

    void doHookJava(SandboxDelegate delegate) throws NoSuchMethodException;
}
