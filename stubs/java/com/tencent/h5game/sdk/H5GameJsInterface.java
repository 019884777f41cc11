/* Stand-in for the Tencent H5 game SDK (not served): the "h5gamesdk" object of the game-centre page, which
 * starts a game from the page (on the main thread, as H5GameBooter does). */
package com.tencent.h5game.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

public class H5GameJsInterface {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public H5GameJsInterface(Context context) {
        mContext = context;
    }

    /** sandbox: "1" or "true" runs the game against the test servers. */
    @JavascriptInterface
    public void startH5Game(final String gameId, final String channel, final String x5Custom, final String sandbox) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5GameBooter.startH5Game(mContext, gameId, channel, x5Custom,
                        "1".equals(sandbox) || "true".equalsIgnoreCase(sandbox), null);
            }
        });
    }
}
