/* Stand-in for the Tencent H5 game SDK (not served): tells the player whether the game's desktop shortcut was made. */
package com.tencent.h5game.sdk.priv;

import android.webkit.ValueCallback;
import android.widget.Toast;

import org.json.JSONObject;

class ShortcutCreateCallback implements ValueCallback {

    final X5GamePlayerDelegate delegate;

    ShortcutCreateCallback(X5GamePlayerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceiveValue(Object value) {
        final boolean created = value instanceof JSONObject && ((JSONObject) value).optInt("result", -2) == 0;
        delegate.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(delegate.activity, created ? "已添加到桌面" : "添加到桌面失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
