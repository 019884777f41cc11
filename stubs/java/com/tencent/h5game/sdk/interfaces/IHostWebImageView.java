/* Stand-in for the Tencent H5 game SDK (not served): a host view that shows an image from a URL. */
package com.tencent.h5game.sdk.interfaces;

import android.view.View;

public interface IHostWebImageView {

    View getView();

    void setUrl(String url);
}
