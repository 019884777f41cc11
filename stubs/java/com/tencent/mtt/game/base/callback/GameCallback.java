/* Stand-in for the H5 game SDK request callback (Tencent, not served). A request ends in one of four
 * ways: a result, a request (network) error, a server error, or "service not available" (no
 * dispatch service). The SDK's callers and implementers give each way several names; every name is
 * a default that hands on to the next name of the same way, so a caller may use any name and an
 * implementer overrides the one it uses. */
package com.tencent.mtt.game.base.callback;

public interface GameCallback<T, R> {

    // --- result
    default void onSuccess(T request, R result) {
        onResult(request, result);
    }

    default void onResult(T request, R result) {
        onResponse(request, result);
    }

    default void onResponse(T request, R result) {
        onRequestSuccess(request, result);
    }

    default void onRequestSuccess(T request, R result) {
        onWupTaskSuccess(request, result);
    }

    default void onWupTaskSuccess(T request, R result) {
        onEngineInfo(request, result);
    }

    default void onEngineInfo(T request, R result) {
    }

    // --- request (network) error
    default void onFailure(T request, int code, String msg) {
        onRequestError(request, code, msg);
    }

    default void onRequestError(T request, int code, String msg) {
        onWupTaskError(request, code, msg);
    }

    default void onWupTaskError(T request, int code, String msg) {
        onRequestErrorWithCode(request, code, msg);
    }

    default void onRequestErrorWithCode(T request, int code, String msg) {
        onWupFail(request, code, msg);
    }

    default void onWupFail(T request, int code, String msg) {
        onEnginePrepareError(request, code, msg);
    }

    default void onEnginePrepareError(T request, int code, String msg) {
    }

    // --- server error
    default void onError(T request, int code, String msg) {
        onServerError(request, code, msg);
    }

    default void onServerError(T request, int code, String msg) {
        onWupResponseError(request, code, msg);
    }

    default void onWupResponseError(T request, int code, String msg) {
        handleLoginError(request, code, msg);
    }

    default void handleLoginError(T request, int code, String msg) {
        onResultError(request, code, msg);
    }

    default void onResultError(T request, int code, String msg) {
        onRequestFail(request, code, msg);
    }

    default void onRequestFail(T request, int code, String msg) {
        onRequestFailed(request, code, msg);
    }

    default void onRequestFailed(T request, int code, String msg) {
        onEngineLoadError(request, code, msg);
    }

    default void onEngineLoadError(T request, int code, String msg) {
    }

    // --- service not available (GameSdkDispatcher without a dispatch service)
    default void onCallbackEvent(T request) {
        onServiceUnavailable(request);
    }

    default void onEvent(T request) {
        onServiceUnavailable(request);
    }

    default void onEventData(T request) {
        onServiceUnavailable(request);
    }

    default void onEventError(T request) {
        onServiceUnavailable(request);
    }

    default void onEventInfo(T request) {
        onServiceUnavailable(request);
    }

    default void onEventRequest(T request) {
        onServiceUnavailable(request);
    }

    default void onEventResult(T request) {
        onServiceUnavailable(request);
    }

    default void onEventStatus(T request) {
        onServiceUnavailable(request);
    }

    default void onEventUpdate(T request) {
        onServiceUnavailable(request);
    }

    default void onServiceUnavailable(T request) {
        onWupTaskFail(request);
    }

    default void onWupTaskFail(T request) {
        onRequestError(request);
    }

    default void onRequestError(T request) {
        onRequestFailed(request);
    }

    default void onRequestFailed(T request) {
        onRequestCancelled(request);
    }

    default void onRequestCancelled(T request) {
        onEngineFailed(request);
    }

    default void onEngineFailed(T request) {
    }
}
