/* Stand-in for the H5 game SDK player view client (Tencent, not served): what the player view asks
 * of the host activity. */
package com.tencent.mtt.game.export;

import android.content.Intent;
import android.graphics.Bitmap;

import org.json.JSONObject;

public interface IGamePlayerViewClient {

    void doCloseGamePlayer(JSONObject params, boolean restart);

    void doCreateGameShortcut(String gameId, Bitmap icon, String name);

    boolean doOpenUrl(String url);

    void doRebootGameActivity(Intent intent, boolean restartProcess);

    void doVisitUserCenter(int from, String params);
}
