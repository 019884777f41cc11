/* Stand-in for the qhook hook parameters (Tencent, not served): the hooked call's receiver and
 * arguments; a throwable set before the call makes the call throw it instead. */
package com.tencent.qhook;

public class MethodHookParam {

    public Object thisObject;
    public Object[] args;
    public Throwable throwable;
}
