/* Stand-in for the H5 game SDK game web view proxy (Tencent, not served): the host web view a game
 * page runs in. */
package com.tencent.mtt.game.export;

import android.view.View;

import com.tencent.mtt.game.export.utils.info.GameInfo;

import org.json.JSONObject;

public interface IGamePlayerWebViewProxy {

    View getView();

    boolean loadWebEngine();

    void loadGame(JSONObject info);

    void loadUrl(String url);

    void onPause();

    void onResume();

    void onStop();

    void reload();

    void setGameInfo(GameInfo info);
}
