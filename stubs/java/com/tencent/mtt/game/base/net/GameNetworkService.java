/* Stand-in for the H5 game SDK download service as the resource package uses it (Tencent, not
 * served): look up an earlier download of a URL, or download a URL into a folder. */
package com.tencent.mtt.game.base.net;

import android.webkit.ValueCallback;

public interface GameNetworkService {

    /** Hands the callback the finished download of this URL, or null. */
    void download(String url, ValueCallback callback);

    /** Downloads the URL into the folder; the URL is the task id the listener hears. */
    boolean download(String url, String fileName, String folder, PackageDownloadListener listener);
}
