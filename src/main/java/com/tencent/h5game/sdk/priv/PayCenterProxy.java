/*
 * Wraps an optional host pay center so that callers need no null checks.
 */
package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.interfaces.IHostPayCenter;

public class PayCenterProxy implements PayCenterInterface {
    private IHostPayCenter payCenter;

    public PayCenterProxy(IHostPayCenter payCenter) {
        this.payCenter = payCenter;
    }

    @Override
    public String getHostMidasOfferId() {
        // With no pay center, both getters return an empty string instead of null.
        return payCenter == null ? "" : payCenter.getHostMidasOfferId();
    }

    @Override
    public String getPf(String loginState) {
        return payCenter == null ? "" : payCenter.getPf(loginState);
    }

    @Override
    public void pay(Context actCtx, String itemId, String itemName, String memo, boolean resizable, ValueCallback callback) {
        // Without a pay center the call does nothing, and the callback is never invoked.
        if (payCenter != null) {
            payCenter.pay(actCtx, itemId, itemName, memo, resizable, callback);
        }

    }
}
