/* Stand-in for the H5 game SDK "download" JS interface (Tencent, not served): a page asks for a
 * file download (action "startDownload", data {url, taskId}) or for a finished one
 * ("queryDownload"); progress and the result come back to the page through callbackToJs. */
package com.tencent.mtt.game.base.impl.jsimpl;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.impl.DownloadTaskManager;
import com.tencent.mtt.game.base.impl.webview.BaseWebView;
import com.tencent.mtt.game.base.impl.webview.jsapi.MockX5JsBridge;
import com.tencent.mtt.game.base.service.DownloadCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class jsDownload implements MockX5JsBridge.IJsImpl {

    private final BaseWebView mWebView;

    public jsDownload(BaseWebView webView) {
        mWebView = webView;
    }

    @Override
    public String exec(String action, final String callbackId, JSONObject data) {
        if (data == null) {
            return null;
        }
        final String url = data.optString("url");
        String taskId = data.optString("taskId", url);
        if ("startDownload".equals(action) && !TextUtils.isEmpty(url)) {
            File dir = mWebView.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = mWebView.getContext().getFilesDir();
            }
            boolean ok = DownloadTaskManager.getInstance().startDownload(taskId, dir.getAbsolutePath(), url,
                    new DownloadCallback() {
                        @Override
                        public void onStarted(String id) {
                            notifyJs(callbackId, "started", id, 0, null);
                        }

                        @Override
                        public void onProgress(String id, int progress) {
                            notifyJs(callbackId, "progress", id, progress, null);
                        }

                        @Override
                        public void onCompleted(String id, String folder, String fileName) {
                            notifyJs(callbackId, "completed", id, 100, new File(folder, fileName).getAbsolutePath());
                        }

                        @Override
                        public void onFailed(String id) {
                            notifyJs(callbackId, "failed", id, 0, null);
                        }
                    });
            return ok ? "1" : "0";
        } else if ("queryDownload".equals(action)) {
            DownloadTaskManager.getInstance().queryDownloadedFile(taskId, new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    notifyJs(callbackId, value != null ? "completed" : "none", url, value != null ? 100 : 0,
                            value != null ? ((File) value).getAbsolutePath() : null);
                }
            });
        }
        return null;
    }

    private void notifyJs(String callbackId, String state, String taskId, int progress, String path) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            json.put("taskId", taskId);
            json.put("progress", progress);
            if (path != null) {
                json.put("path", path);
            }
        } catch (JSONException e) {
            return;
        }
        mWebView.callbackToJs(callbackId, json, true, !"completed".equals(state) && !"failed".equals(state));
    }

    @Override
    public void destroy() {
    }
}
