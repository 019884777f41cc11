/*
 * Receives the share result JSON, forwards it to the caller's callback as a ShareResult with the
 * "toApp" value, and records a share statistic. Success, cancel and every other result each get
 * their own statistic arguments. In each case the "app" field is turned into a string and mapped
 * by shareAppIdToStaticsId; a missing app is read as 0.
 */
package com.tencent.mtt.game.internal.share.shortcut;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

import org.json.JSONObject;

class ShareResultCallback implements ValueCallback<JSONObject>
{
    final ShareHandler  owner;
    final ValueCallback callback;

    ShareResultCallback(ShareHandler shareHandler, ValueCallback valuecallback)
    {
        super();
        owner = shareHandler;
        callback = valuecallback;
    }

    public void onReceiveValue(JSONObject jsonobject)
    {
        onShareResult(jsonobject);
    }

    public void onShareResult(JSONObject jsonobject)
    {
        GameLog.log(ShareHandler.class.getSimpleName(),
                "doShare.onReceiveValue: " + jsonobject);

        int cancel;
        // A result of -10 is not forwarded to the callback; a missing result is read as -2 and is
        // forwarded.
        if ((cancel = jsonobject.optInt("result", -2)) != -10)
        {
            callback.onReceiveValue(new IGamePlayerService.ShareResult(cancel,
                    jsonobject.optInt("toApp", 0)));
        }

        int result = jsonobject.optInt("result", -2);
        if (result == GameResultCode.RET_SUCCESS)
        {
       
            // Success is recorded with the arguments 1, 0, -1.
            GamePlayerStatistics
                    .getInstance()
                    .statShare(
                            1,
                            0,
                            -1,
                            result,
                            GamePlayerStatistics.shareAppIdToStaticsId(String
                                    .valueOf(jsonobject.optInt("app"))), "");
            return;
        }
        // A cancel is recorded with 1, 1, 0; any other code, including a -10 that was not
        // forwarded, falls to the else branch with 1, 1, 200.
        if (result == GameResultCode.RET_CANCEL)
        {
      
            GamePlayerStatistics
                    .getInstance()
                    .statShare(
                            1,
                            1,
                            0,
                            result,
                            GamePlayerStatistics.shareAppIdToStaticsId(String
                                    .valueOf(jsonobject.optInt("app"))), "");
            return;
        }
        else
        {
   
            GamePlayerStatistics
                    .getInstance()
                    .statShare(
                            1,
                            1,
                            200,
                            result,
                            GamePlayerStatistics.shareAppIdToStaticsId(String
                                    .valueOf(jsonobject.optInt("app"))), "");
            return;
        }
    }
}
