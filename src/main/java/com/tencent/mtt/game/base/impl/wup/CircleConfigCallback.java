/*
 * Turns a WUP reply for a circle-config request into a result for the supplied GameCallback.
 * onError passes on the request's error code and failure reason. onResponse reads the "resp" entry
 * and copies the detail name into a CircleConfigResult. It reports success even when the entry is
 * missing, in which case the result is null.
 */
package com.tencent.mtt.game.base.impl.wup;

import android.os.IBinder;

import com.tencent.mtt.game.base.a.CircleConfigResult;
import com.tencent.mtt.game.base.model.GameCallbackEvent;
import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.impl.wup.MTT.CircleConfigDetailRsp;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WUPResponseBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;

class CircleConfigCallback implements WupCallback 
{
    final WupRequestProxy owner;
    final GameCallback callback;
    final GameCallbackEvent request;

    CircleConfigCallback(WupRequestProxy owner, GameCallback callback, GameCallbackEvent request) {
        this.owner = owner;
        this.callback = callback;
        this.request = request;

    }


    @Override
    public void onError(WUPRequestBase req) {
        // A null request leads to no callback at all, so the caller gets neither success nor
        // failure from this path.
        if (req != null) {
            callback.onFailure(request,req.getErrorCode(),req.getFailedReason());
        }
    }

    @Override
    public void onResponse(WUPRequestBase req, WUPResponseBase resp) {
        // Same as onError: with a null request this callback reports nothing and returns.
        if (req == null) {
            return;
        }
        if (resp == null) {
            callback.onFailure(request,req.getErrorCode(),"response is empty");
            return;
        }
        CircleConfigDetailRsp wupRsp = null;
        Object tmp = resp.get("resp");
        // A missing entry or one of another type is not a failure here; it falls through to
        // onSuccess with a null result.
        if (tmp != null && tmp instanceof CircleConfigDetailRsp) 
        {
            wupRsp = (CircleConfigDetailRsp) tmp;
            CircleConfigResult result = new CircleConfigResult();
            // When detail is null the result keeps its default name, and success is still
            // reported.
            if(wupRsp.detail!= null){
                result.name = wupRsp.detail.name;
            }
            callback.onSuccess(request,result);
            return;

        }

        callback.onSuccess(request,null);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
