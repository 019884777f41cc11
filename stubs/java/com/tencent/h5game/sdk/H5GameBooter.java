/* Stand-in for the Tencent H5 game SDK (not served): starts an H5 game in X5GamePlayerActivity. The first
 * start sets the SDK up (GameSdkInitializer) and the host services the game reaches (HostEnvironment). */
package com.tencent.h5game.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.h5game.sdk.priv.GameSdkInitializer;
import com.tencent.h5game.sdk.priv.HostEnvironment;

public class H5GameBooter {

    public static final int RESULT_OK = 0;
    /** The game activity is not in the app. */
    public static final int RESULT_NO_PLAYER = -1;
    /** No context or no game id. */
    public static final int RESULT_INVALID_ARGS = -2;

    public interface IResultListener {
        void onResult(int result);
    }

    public static void startH5Game(Context context, String gameId, String channel, String x5Custom, boolean sandbox,
                                   IResultListener listener) {
        int result;
        if (context == null || TextUtils.isEmpty(gameId)) {
            result = RESULT_INVALID_ARGS;
        } else {
            GameSdkInitializer.initialize(context);
            HostEnvironment.getInstance(context).initServices();
            Intent intent = new Intent(X5GamePlayerActivity.ACTION_START_GAME);
            intent.setPackage(context.getPackageName());
            intent.putExtra("GameAppid", gameId);
            intent.putExtra("GameCh", channel);
            intent.putExtra("GameX5Custom", x5Custom);
            intent.putExtra("GameSandbox", sandbox);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                result = RESULT_OK;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                result = RESULT_NO_PLAYER;
            }
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
