/* Stand-in for the H5 game SDK player client extension (Tencent, not served): asked before a game
 * engine is downloaded. */
package com.tencent.mtt.game.export;

import android.webkit.ValueCallback;

public interface IGamePlayerClientExtension {

    void onNeedDownloadEngine(int flags, boolean forced, IGamePlayerClient.GameEngineLoaderDelegate delegate,
                              ValueCallback callback);
}
