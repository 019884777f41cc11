/* Stand-in for the Xiaomi MiPush SDK (not served): a plain host. No push service runs here, so nothing is registered or received. */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private String mCommand;
    private List<String> mArguments;
    private long mResultCode;

    public MiPushCommandMessage(String command, List<String> arguments, long resultCode) {
        mCommand = command;
        mArguments = arguments;
        mResultCode = resultCode;
    }

    public String getCommand() {
        return mCommand;
    }

    public List<String> getCommandArguments() {
        return mArguments;
    }

    public long getResultCode() {
        return mResultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + mCommand + ", resultCode=" + mResultCode + "}";
    }
}
