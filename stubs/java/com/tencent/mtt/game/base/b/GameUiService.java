/* Stand-in for the H5 game SDK storage paths as the sandbox reads them (Tencent, not served). */
package com.tencent.mtt.game.base.b;

public interface GameUiService {

    /** The SDK's internal data folder, ending with "/". */
    String getDataRoot();
}
