/* Stand-in for the H5 game SDK request callback as the resource package implements it (Tencent, not
 * served): onDownloadComplete (result), onDownloadFailed with a code (request error),
 * onDownloadWarning (server error), onDownloadFailed (service not available). */
package com.tencent.mtt.game.base.net;

public interface GameCallback<T, R> extends com.tencent.mtt.game.base.callback.GameCallback<T, R> {

    default void onResult(T request, R result) {
        onDownloadComplete(request, result);
    }

    default void onDownloadComplete(T request, R result) {
    }

    default void onRequestError(T request, int code, String msg) {
        onDownloadFailed(request, code, msg);
    }

    default void onDownloadFailed(T request, int code, String msg) {
    }

    default void onServerError(T request, int code, String msg) {
        onDownloadWarning(request, code, msg);
    }

    default void onDownloadWarning(T request, int code, String msg) {
    }

    default void onServiceUnavailable(T request) {
        onDownloadFailed(request);
    }

    default void onDownloadFailed(T request) {
    }
}
