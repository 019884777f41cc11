/* Stand-in for the H5 game SDK web image view (Tencent, not served): a view that shows an image
 * URL; loadData is the callers' name for setUrl. */
package com.tencent.mtt.game.base.service;

import android.view.View;

public interface GameDeviceService {

    View getView();

    void setUrl(String url);

    default void loadData(String url) {
        setUrl(url);
    }
}
