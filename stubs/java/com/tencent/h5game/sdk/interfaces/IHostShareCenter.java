/* Stand-in for the Tencent H5 game SDK (not served): the host's share centre and user centre. */
package com.tencent.h5game.sdk.interfaces;

import android.content.Context;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameShareResult;

public interface IHostShareCenter {

    void share(Context context, int shareType, String url, String title, String summary, String picUrl,
               int shareTo, ValueCallback<H5GameShareResult> callback);

    boolean supportUserCenter();

    void visitUserCenter(int accountType, String openId);
}
