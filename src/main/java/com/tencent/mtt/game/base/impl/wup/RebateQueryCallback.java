/*
 * Maps a queryGradeRebate reply into a RebateResult for the caller's GameCallback. Unlike the
 * other callbacks in this package, it clears its own registration on the request before reporting,
 * in both the error path and the response path. Transport failure goes to onFailure, a nonzero
 * resultCode goes to onError, and a missing "stRsp" entry is reported as success with a null
 * result.
 */
package com.tencent.mtt.game.base.impl.wup;

import android.os.IBinder;

import com.tencent.mtt.game.base.model.GameEventRequest;
import com.tencent.mtt.game.base.a.RebateResult;
import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.impl.wup.MTT.PaymentGradeRebateInfo;
import com.tencent.mtt.game.base.impl.wup.MTT.PaymentQueryGradeRebateRsp;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WUPResponseBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;

import java.util.ArrayList;

class RebateQueryCallback implements WupCallback {
    final WupRequestProxy owner;
    final GameCallback callback;
    final GameEventRequest request;

    RebateQueryCallback(WupRequestProxy owner, GameCallback callback, GameEventRequest request) {
        this.owner = owner;
        this.callback = callback;
        this.request = request;
    }


    @Override
    public void onError(WUPRequestBase req) {
        if (req != null) {
            // Detaching first means the request no longer points at this handler, or through it at
            // the caller's callback, once the outcome is reported.
            req.setRequestCallBack((WupCallback) null);
            callback.onFailure(request,req.getErrorCode(),req.getFailedReason());
        }
    }

    @Override
    public void onResponse(final WUPRequestBase req, WUPResponseBase resp) {
        if (req == null) {
            return;
        }
        // This happens only after the null check, since req is needed to do it, and before the
        // resp check, so it also applies to an empty response.
        req.setRequestCallBack((WupCallback) null);
        if (resp == null) {
            callback.onFailure(request,req.getErrorCode(),"response is empty");
            return;
        }
        PaymentQueryGradeRebateRsp wupRsp = null;
        Object tmp = resp.get("stRsp");
        if (tmp != null && tmp instanceof PaymentQueryGradeRebateRsp) {
            wupRsp = (PaymentQueryGradeRebateRsp) tmp;
        } else {
            callback.onSuccess(request,null);
            return;
        }

        if (wupRsp.resultCode != 0) {
            callback.onError(request,wupRsp.resultCode, wupRsp.resultMsg);
            return;
        }

        RebateResult result = new RebateResult();
        result.rate = wupRsp.rate;
        result.expireDate = wupRsp.expireDate;
        result.total = wupRsp.total;
        result.items = new ArrayList<RebateResult.Item>();
        // items is always non-null, and null entries are skipped, so the list can be shorter than
        // the one the server sent.
        if(wupRsp.items!=null){
            for(PaymentGradeRebateInfo tmpRebateInfo : wupRsp.items){
                if(tmpRebateInfo == null){
                    continue;
                }
                RebateResult.Item tmpItem = new RebateResult.Item();
                tmpItem.desc = tmpRebateInfo.desc;
                tmpItem.name = tmpRebateInfo.name;
                // The cast to int drops any fractional part toward zero (2.9 becomes 2) and keeps
                // only the low 32 bits of a wider integer.
                tmpItem.amount = (int)tmpRebateInfo.amount;
                tmpItem.id = tmpRebateInfo.id;
                result.items.add(tmpItem);
            }
        }
        
        callback.onSuccess(request,result);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
