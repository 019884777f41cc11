/* Stand-in for the Tencent H5 game SDK (not served): gives the game player its web view (GamePlayerWebViewProxy). */
package com.tencent.h5game.sdk.priv;

import android.content.Context;

import com.tencent.mtt.game.export.IGamePlayerPrivateResolver;
import com.tencent.mtt.game.export.IGamePlayerWebViewClient;
import com.tencent.mtt.game.export.IGamePlayerWebViewProxy;

public class GamePlayerResolverFactory {

    public static IGamePlayerPrivateResolver getResolver() {
        return new IGamePlayerPrivateResolver() {
            @Override
            public IGamePlayerWebViewProxy getGamePlayerWebViewProxy(Context context, IGamePlayerWebViewClient client) {
                return new GamePlayerWebViewProxy(context, client);
            }
        };
    }
}
