/* Stand-in for the qhook method hook callback (Tencent, not served): code run before and after a
 * hooked method or constructor. */
package com.tencent.qhook;

public abstract class HookMethodCallback {

    public abstract void beforeHookedMethod(MethodHookParam param);

    public abstract void afterHookedMethod(MethodHookParam param);
}
