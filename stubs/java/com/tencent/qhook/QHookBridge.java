/* Stand-in for the qhook bridge (Tencent, not served): method hooking needs qhook's native library,
 * which is not here, so isSdkAvailable answers false and the sandbox does not hook. The find-and-hook
 * calls still check that the target exists (NoSuchMethodException otherwise) and keep the hook. */
package com.tencent.qhook;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.List;

public class QHookBridge {

    private static final List<Object[]> sHooks = new ArrayList<Object[]>();

    public static boolean isSdkAvailable() {
        return false;
    }

    private static Class[] types(Object[] typesAndCallback) {
        if (typesAndCallback.length == 0 || !(typesAndCallback[typesAndCallback.length - 1] instanceof HookMethodCallback)) {
            throw new IllegalArgumentException("no callback");
        }
        Class[] types = new Class[typesAndCallback.length - 1];
        for (int i = 0; i < types.length; i++) {
            types[i] = (Class) typesAndCallback[i];
        }
        return types;
    }

    private static synchronized void keep(Member member, Object[] typesAndCallback) {
        sHooks.add(new Object[] {member, typesAndCallback[typesAndCallback.length - 1]});
    }

    public static void findAndHookConstructor(Class clazz, Object... typesAndCallback) throws NoSuchMethodException {
        keep(clazz.getDeclaredConstructor(types(typesAndCallback)), typesAndCallback);
    }

    public static void findAndHookMethod(Class clazz, String name, Object... typesAndCallback)
            throws NoSuchMethodException {
        keep(clazz.getDeclaredMethod(name, types(typesAndCallback)), typesAndCallback);
    }
}
