/* Stand-in for the H5 game SDK HTTPS request callback (Tencent, not served). A request ends in
 * success, failure or a TLS handshake failure; HttpsTaskProxy calls onSuccess, onFailure and
 * onSslHandshakeFailed, and each hands on to the other names the SDK's callbacks use for the same
 * outcome, so an implementer overrides the one it uses. */
package com.tencent.mtt.game.base.net;

public interface HttpsCallback {

    default void onSuccess(GameHttpsRequest request, GameHttpsResponse response) {
        onRequestSuccess(request, response);
    }

    default void onRequestSuccess(GameHttpsRequest request, GameHttpsResponse response) {
        onResponse(request, response);
    }

    default void onResponse(GameHttpsRequest request, GameHttpsResponse response) {
        onHttpsTaskSuccess(request, response);
    }

    default void onHttpsTaskSuccess(GameHttpsRequest request, GameHttpsResponse response) {
    }

    default void onFailure(GameHttpsRequest request) {
        onRequestFailed(request);
    }

    default void onRequestFailed(GameHttpsRequest request) {
        onError(request);
    }

    default void onError(GameHttpsRequest request) {
        onHttpsTaskFailed(request);
    }

    default void onHttpsTaskFailed(GameHttpsRequest request) {
    }

    /** The TLS handshake failed; the callbacks send the request again. */
    default void onSslHandshakeFailed(GameHttpsRequest request) {
        sendRequest(request);
    }

    default void sendRequest(GameHttpsRequest request) {
        onDispatch(request);
    }

    default void onDispatch(GameHttpsRequest request) {
        onHttpsRequestError(request);
    }

    default void onHttpsRequestError(GameHttpsRequest request) {
    }
}
