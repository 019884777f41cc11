/* Stand-in for the Tencent H5 game SDK's player-view contract (source not served): the calls the player view
   answers for its loading screen, menu and host. A tap on the minimise button is a view click. */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.os.Bundle;
import android.view.View;

import com.tencent.mtt.game.export.IGamePlayerClientExtension;
import com.tencent.mtt.game.export.IGamePlayerMinButtonClickListener;
import com.tencent.mtt.game.export.IGamePlayerScreenChangeListener;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.IGamePlayerViewClient;
import com.tencent.mtt.game.export.utils.info.GameInfo;
import com.tencent.mtt.game.internal.gameplayer.hover.GameMinimizeContainer;

import org.json.JSONObject;

public interface GameViewListener extends GameMinimizeContainer.Listener {
    @Override
    default void onTapped(View view) {
        onViewClick(view);
    }

    @Override
    default void onMinimized() {
    }

    @Override
    default void onRestored() {
    }

    void onCustomEvent(int eventType, Object arg);

    void onViewClick(View v);

    void openUrl(String url);

    void openUrlInClient(String url);

    void doShare();

    boolean doShowGameMenu(JSONObject itemData);

    GameInfo getGameInfo();

    IGamePlayerService getGamePlayerService();

    IGamePlayerViewClient getGamePlayerViewClient();

    JSONObject getRunningGame();

    Object invokeMiscMethod(String name, Bundle args);

    void onCloseRequested();

    void openGameInfo();

    void onHoverMenuStateChanged(boolean expanded);

    void openGameTopicCircle();

    void run(JSONObject json);

    void setGamePlayerClientExtension(IGamePlayerClientExtension extension);

    void setMinButtonClickListener(IGamePlayerMinButtonClickListener listener);

    void setScreenChangedListener(IGamePlayerScreenChangeListener listener);

    void swichScreenMode(int mode);

    void useLocalEngine(String dexPath, String libPath);

    void hideAdBanner();

    void showAdBanner();
}
