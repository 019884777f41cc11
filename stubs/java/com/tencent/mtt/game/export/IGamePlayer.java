/* Stand-in for the H5 game SDK game player (Tencent, not served): runs one game and controls its
 * engine download. */
package com.tencent.mtt.game.export;

import android.os.Bundle;

import com.tencent.mtt.game.export.utils.info.GameInfo;

import org.json.JSONObject;

public interface IGamePlayer extends IGamePlayerClient.GameEngineLoaderDelegate {

    void run(JSONObject params);

    GameInfo getGameInfo();

    void setGamePlayerService(IGamePlayerService service);

    IGamePlayerService getGamePlayerService();

    void setGamePlayerClient(IGamePlayerClient client);

    IGamePlayerClient getGamePlayerClient();

    void setGamePlayerClientExtension(IGamePlayerClientExtension extension);

    IGamePlayerClientExtension getGamePlayerClientExtension();

    void reset();

    void resume();

    void pause();

    void exit();

    void useLocalEngine(String dexPath, String libPath);

    Object invokeMiscMethod(String name, Bundle args);

    void doShare();

    void onHoverMenuStateChanged(boolean shown);

    JSONObject getRunningGame();

    void openGameTopicCircle();
}
