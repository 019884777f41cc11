/* Stand-in for the H5 game SDK request callback with the names onReceivedResult, onRequestFailed
 * (request error), onResponseFailed (server error) and onServiceNotAvailable (Tencent, not served). */
package com.tencent.mtt.game.base.service;

public interface GameCallback<T, R> extends com.tencent.mtt.game.base.callback.GameCallback<T, R> {

    default void onResult(T request, R result) {
        onReceivedResult(request, result);
    }

    default void onReceivedResult(T request, R result) {
    }

    default void onRequestError(T request, int code, String msg) {
        onRequestFailed(request, code, msg);
    }

    default void onRequestFailed(T request, int code, String msg) {
    }

    default void onServerError(T request, int code, String msg) {
        onResponseFailed(request, code, msg);
    }

    default void onResponseFailed(T request, int code, String msg) {
    }

    default void onServiceUnavailable(T request) {
        onServiceNotAvailable(request);
    }

    default void onServiceNotAvailable(T request) {
    }
}
