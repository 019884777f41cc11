/* Stand-in for the Tencent H5 game SDK's game player manager (source not served): the entry that
   GamePlayerEngine loads by name; it makes the player views and the player services. */
package com.tencent.mtt.game.internal.gameplayer;

import android.app.Activity;

import com.tencent.mtt.game.export.GamePlayerView;
import com.tencent.mtt.game.export.IGamePlayerDefaultService;
import com.tencent.mtt.game.export.IGamePlayerManager;
import com.tencent.mtt.game.export.IGamePlayerPrivateResolver;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.internal.gameplayer.controller.GamePlayerViewImpl;
import com.tencent.mtt.game.internal.session.GamePlayerServiceImpl;

public class GamePlayerManager implements IGamePlayerManager {
    private static GamePlayerManager sInstance;
    private IGamePlayerPrivateResolver mResolver;

    public static synchronized GamePlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new GamePlayerManager();
        }
        return sInstance;
    }

    @Override
    public int getVersion() {
        return 64;
    }

    @Override
    public void setGamePlayerPrivateResolver(IGamePlayerPrivateResolver resolver) {
        mResolver = resolver;
    }

    public IGamePlayerPrivateResolver getGamePlayerPrivateResolver() {
        return mResolver;
    }

    @Override
    public GamePlayerView createGamePlayerView(Activity activity) {
        return new GamePlayerViewImpl(activity);
    }

    @Override
    public IGamePlayerDefaultService createGamePlayerDefaultService(Activity activity,
            IGamePlayerDefaultServiceClient client) {
        return new GamePlayerServiceImpl(activity, client);
    }
}
