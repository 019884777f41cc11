/* Stand-in for the Getui push SDK (not served): a plain host. No push service runs here, so nothing is received and alias binding fails. */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int mAction;

    public int getAction() {
        return mAction;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + mAction + "}";
    }
}
