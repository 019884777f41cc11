/* Stand-in for the Tencent H5 game SDK (not served): share, desktop shortcut, links and user centre of the host. */
package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public interface HostShareSupport {

    boolean canCreateShortcut();

    boolean hasShortcut(String gameId);

    void createShortcut(String gameId, Bitmap logo, String name, ValueCallback callback);

    boolean doOpenUrl(String url);

    void share(Context context, int flags, String url, String title, String summary, String photoUrl, int shareTo,
               ValueCallback callback);

    boolean supportUserCenter();

    void visitUserCenter(int code, String extra);
}
