/* Stand-in for the Tencent H5 game SDK (not served): makes the host's web image views. */
package com.tencent.h5game.sdk.interfaces;

import android.content.Context;

public interface IHostWebImageViewFactory {

    IHostWebImageView createWebImageView(Context context);
}
