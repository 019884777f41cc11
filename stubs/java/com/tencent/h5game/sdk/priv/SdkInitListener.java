/* Stand-in for the Tencent H5 game SDK (not served): the game player's classes are part of this app, so the
 * engine loads them with the app's own class loader. */
package com.tencent.h5game.sdk.priv;

import com.tencent.mtt.game.export.IGamePlayerDexLoaderProvider;

class SdkInitListener implements IGamePlayerDexLoaderProvider {

    @Override
    public ClassLoader getDexClassLoader() {
        return SdkInitListener.class.getClassLoader();
    }
}
