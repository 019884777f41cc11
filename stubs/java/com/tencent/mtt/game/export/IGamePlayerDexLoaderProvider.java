/* Stand-in for the H5 game SDK player code loader provider (Tencent, not served): the class loader
 * GamePlayerEngine loads the game player manager with. */
package com.tencent.mtt.game.export;

public interface IGamePlayerDexLoaderProvider {

    ClassLoader getDexClassLoader();
}
