/* Stand-in for the H5 game SDK "tbsJs" JS object (Tencent, not served): lets a page read the
 * device GUID and QUA2. */
package com.tencent.mtt.game.base.impl.webview.jsapi;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tencent.x5gamesdk.tbs.common.guid.GuidFactory;
import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;

public class JsExtensions {

    private final Context mContext;

    public JsExtensions(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public String getGuid() {
        return GuidFactory.getInstance().getGuid();
    }

    @JavascriptInterface
    public String getQUA() {
        return TbsManager.getQua2();
    }
}
