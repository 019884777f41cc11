/*
 * Turns a WUP ad reply into an AdInfo for the supplied GameCallback. Each outcome first detaches
 * this callback from the request. Transport errors and empty replies go to onFailure. A nonzero
 * server result code, or a reply with no usable first ad, goes to onError. A missing or mistyped
 * "stRsp" entry goes to onSuccess with null. Otherwise the first ad's fields are copied and
 * reported through onSuccess.
 */
package com.tencent.mtt.game.base.impl.wup;

import android.os.IBinder;

import com.tencent.mtt.game.base.ad.AdInfo;
import com.tencent.mtt.game.base.ad.AdRequest;
import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.impl.wup.MTT.QbgTasAdData;
import com.tencent.mtt.game.base.impl.wup.MTT.QbgTasAdRsp;
import com.tencent.mtt.game.base.impl.wup.MTT.QbgTasAdRspItem;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WUPResponseBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;

class TasAdCallback implements WupCallback {
    final WupRequestProxy owner;
    final GameCallback callback;
    final AdRequest request;

    TasAdCallback(WupRequestProxy owner, GameCallback callback, AdRequest request) {
        this.owner = owner;
        this.callback = callback;
        this.request = request;

    }


    @Override
    public void onError(WUPRequestBase req) {
        if (req != null) {
            // Clears the request's callback before reporting, so the request no longer refers to
            // this object.
            req.setRequestCallBack((WupCallback) null);
            callback.onFailure(request,req.getErrorCode(),req.getFailedReason());
        }
    }

    @Override
    public void onResponse(final WUPRequestBase req, WUPResponseBase resp) {
        if (req == null) {
            return;
        }
        // Detached once here, before any of the outcomes below is reported.
        req.setRequestCallBack((WupCallback) null);
        if (resp == null) {
            callback.onFailure(request,req.getErrorCode(),"response is empty");
            return;
        }
        QbgTasAdRsp wupRsp = null;
        Object tmp = resp.get("stRsp");
        // An absent or mistyped entry is reported as a null success, not as an error.
        if (tmp != null && tmp instanceof QbgTasAdRsp) {
            wupRsp = (QbgTasAdRsp) tmp;
        } else {
            callback.onSuccess(request,null);
            return;
        }

        // A server-side error uses onError rather than onFailure, passing the server's code and
        // message.
        if (wupRsp.resultCode != 0) {
            callback.onError(request,wupRsp.resultCode, wupRsp.resultMsg);
            return;
        }

        AdInfo result = new AdInfo();
        QbgTasAdRspItem adRspItem = wupRsp.adRspItem;
        // Only the first ad is used. An empty list or a null first entry falls to the "No Data"
        // branch.
        if(adRspItem != null && adRspItem.adList!=null && adRspItem.adList.size()>0 && adRspItem.adList.get(0)!=null){
            QbgTasAdData adData = (QbgTasAdData)adRspItem.adList.get(0);
            // Any nonzero adCode maps to type 1; for example, adCode 5 gives 1 and adCode 0 gives
            // 0.
            result.adType = (adRspItem.adCode!=0) ? 1 : 0;
            // The expiry below multiplies by the long literal 1000L, so a duration of 30 gives
            // 30000 in long arithmetic, and large durations do not overflow int.
            result.adId = adData.adId;
            result.name = adData.name;
            // duration is in seconds, expireTime in milliseconds
            result.expireTime = adData.duration*1000L;
            result.imageUrl = adData.imageUrl;
            result.clickUrl = adData.clickUrl;
            result.extra = adData.extra;
            callback.onSuccess(request,result);
        }else{
            // resultCode is always 0 here, because nonzero codes returned earlier.
            callback.onError(request,wupRsp.resultCode,"No Data");
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
