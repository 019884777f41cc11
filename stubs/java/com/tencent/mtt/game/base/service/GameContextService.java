/* Stand-in for the H5 game SDK context service (Tencent, not served): app context, host signature,
 * service environment, GUID and the request parameters. The callers' names (appendParams,
 * getEnvironment, getAppVersion for the GUID, isDebugMode for the sandbox switch, getAppKey for the
 * QUA) hand on to the implemented ones. */
package com.tencent.mtt.game.base.service;

import android.content.Context;
import android.content.pm.Signature;

import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;

import org.json.JSONObject;

public interface GameContextService {

    Context getContext();

    Signature getSignature();

    void handleJson(JSONObject result, JSONObject params);

    int getServiceEnv();

    String getGuid();

    boolean isSandboxEnabled();

    default void appendParams(JSONObject result, JSONObject params) {
        handleJson(result, params);
    }

    default int getEnvironment() {
        return getServiceEnv();
    }

    default String getAppVersion() {
        return getGuid();
    }

    default boolean isDebugMode() {
        return isSandboxEnabled();
    }

    default String getAppKey() {
        return TbsManager.getQua2();
    }
}
