/* Stand-in for the H5 game SDK player manager interface (Tencent, not served): what GamePlayerEngine
 * loads by name (internal.gameplayer.GamePlayerManager). */
package com.tencent.mtt.game.export;

import android.app.Activity;

import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;

public interface IGamePlayerManager {

    int getVersion();

    void setGamePlayerPrivateResolver(IGamePlayerPrivateResolver resolver);

    GamePlayerView createGamePlayerView(Activity activity);

    IGamePlayerDefaultService createGamePlayerDefaultService(Activity activity, IGamePlayerDefaultServiceClient client);
}
