/* Stand-in for the H5 game SDK host-side resolver (Tencent, not served): makes the host's web view
 * proxy a game runs in. */
package com.tencent.mtt.game.export;

import android.content.Context;

public interface IGamePlayerPrivateResolver {

    IGamePlayerWebViewProxy getGamePlayerWebViewProxy(Context context, IGamePlayerWebViewClient client);
}
