/*
 * Delivers a finished GameHttpsRequest to a Callback through a DispatchRunnable. The runnable runs
 * at once when GameUtils.checkThread() returns true and is otherwise posted to the main looper.
 */
package com.tencent.mtt.game.internal.net.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.game.base.net.GameHttpsRequest;
import com.tencent.mtt.game.export.utils.GameUtils;

public class HttpsRequestHelper {
    public interface Callback {
        void onResponse(GameHttpsRequest request);
    }

    public static Callback createDefaultCallback() {
        return new DefaultCallback();
    }

    public static void dispatchOnMainThread(Context context, GameHttpsRequest request, Callback callback) {
        // Nothing happens unless the context is an Activity and both request and callback are
        // non-null; otherwise the call is dropped without any notice.
        if (context != null && context instanceof Activity && request != null && callback != null) {
            Runnable r = new DispatchRunnable(context, callback, request);
            if(GameUtils.checkThread()) {
                r.run();
            } else {
                new Handler(Looper.getMainLooper()).post(r);
            }
        }
    }
}
