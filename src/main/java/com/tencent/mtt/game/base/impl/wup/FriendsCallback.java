/*
 * Turns the reply to a getFriends request into a FriendsResult and passes it to the caller's
 * GameCallback. WupRequestProxy builds the request and attaches this handler, and the WUP layer
 * then calls onError or onResponse. Transport failures go to onFailure, a nonzero header code goes
 * to onError, and a missing or wrongly typed "resp" entry is reported as success with a null
 * result.
 */
package com.tencent.mtt.game.base.impl.wup;

import android.os.IBinder;

import com.tencent.mtt.game.base.a.FriendsResult;
import com.tencent.mtt.game.base.model.GameEvent;
import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.impl.wup.MTT.QBGameCenterFriendsResponse;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WUPResponseBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;

import java.util.ArrayList;

class FriendsCallback implements WupCallback 
{
    final WupRequestProxy owner;
    final GameCallback callback;
    final GameEvent request;

    FriendsCallback(WupRequestProxy owner, GameCallback callback, GameEvent request){
        this.owner = owner;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onError(WUPRequestBase req) {
        // With a null request there is nothing to read the error from, so the caller's callback is
        // not invoked at all.
        if (req != null) {
            callback.onFailure(request,req.getErrorCode(),req.getFailedReason());
        }
    }

    @Override
    public void onResponse(WUPRequestBase req, WUPResponseBase resp) {
        if (req == null) {
            return;
        }
        if (resp == null) {
            callback.onFailure(request,req.getErrorCode(),"response is empty");
            return;
        }
        QBGameCenterFriendsResponse wupRsp = null;
        // The reply is read under "resp", while the request was sent under "req".
        Object tmp = resp.get("resp");
        if (tmp != null && tmp instanceof QBGameCenterFriendsResponse) {
            wupRsp = (QBGameCenterFriendsResponse) tmp;
        } else {
            callback.onSuccess(request,null);
            return;
        }

        // A reply with a null header counts as success.
        if (wupRsp.header != null && wupRsp.header.code != 0) {
            callback.onError(request,wupRsp.header.code, wupRsp.header.msg);
            return;
        }

        FriendsResult result = new FriendsResult();
        result.items = wupRsp.friends;
        // requestId is always a non-null list, empty when openIds is null, while items is passed
        // through as the server sent it and may be null.
        result.requestId = new ArrayList<String>();
        if(wupRsp.openIds!=null){
            for(String tmpOpenId : wupRsp.openIds){
                result.requestId.add(tmpOpenId);
            }
        }
        callback.onSuccess(request,result);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

}
