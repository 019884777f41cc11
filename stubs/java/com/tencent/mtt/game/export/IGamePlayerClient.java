/* Stand-in for the H5 game SDK player client (Tencent, not served): what a game player asks of the
 * view that hosts it. */
package com.tencent.mtt.game.export;

import android.view.View;

import org.json.JSONObject;

public interface IGamePlayerClient {

    /** Controls a game engine download. */
    interface GameEngineLoaderDelegate {
        void retry();

        void pauseDownload();

        void resumeDownload();

        void stopDownload();
    }

    void doAttachGameView(View view, JSONObject params);

    void doDetachGameView(View view, JSONObject params);

    void doCloseGamePlayer(JSONObject params);

    boolean doOpenUrl(String url, JSONObject params);

    void doShowAd(int type);

    void onGamePrepareProgress(int status, int param, String msg, GameEngineLoaderDelegate delegate, JSONObject extra);
}
