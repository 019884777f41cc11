/* Stand-in for the Tencent H5 game SDK (not served): the share panel closed without a target: the share is cancelled. */
package com.tencent.h5game.sdk.priv;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameShareResult;

class ShareCancelListener implements DialogInterface.OnCancelListener {

    final ShareHub hub;
    final ValueCallback callback;

    ShareCancelListener(ShareHub hub, ValueCallback callback) {
        this.hub = hub;
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onReceiveValue(H5GameShareResult.createCancelResult());
    }
}
