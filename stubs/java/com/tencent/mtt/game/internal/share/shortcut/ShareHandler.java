/* Stand-in for the Tencent H5 game SDK's share handler (source not served): hands a game's share to the host's
   share panel; type 1 shares a picture, anything else a link. */
package com.tencent.mtt.game.internal.share.shortcut;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;

class ShareHandler {
    final Activity activity;
    final IGamePlayerDefaultServiceClient client;

    ShareHandler(Activity activity, IGamePlayerDefaultServiceClient client) {
        this.activity = activity;
        this.client = client;
    }

    void doShare(int type, String title, String content, String imagePath, String url, String platform,
            String backUrl, int fwdType, ValueCallback callback) {
        GameLog.log(ShareHandler.class.getSimpleName(), "doShare type:" + type + " url:" + url + " to:" + platform);
        ShareResultCallback resultCallback = new ShareResultCallback(this, callback);
        if (type == 1) {
            client.doSharePicture(url, imagePath, title, content, fwdType, resultCallback);
        } else {
            client.doShare(url, imagePath, title, content, fwdType, resultCallback);
        }
    }
}
