/* Stand-in for the Tencent H5 game SDK's payment listener (source not served): told how a payment goes. The
   pay helpers call the first name of each chain; a listener overrides whichever name it uses. */
package com.tencent.mtt.game.internal.pay;

public interface PayListener {
    default void onRechargeStart() {
        onStart();
    }

    default void onStart() {
    }

    default void onLoginRequired() {
        onNeedRelogin();
    }

    default void onNeedRelogin() {
    }

    default void onPayDismissed() {
        onDismiss();
    }

    default void onDismiss() {
        dismissLoading();
    }

    default void dismissLoading() {
    }

    default void onPayCancelled() {
        onUserCancel();
    }

    default void onUserCancel() {
        onCancel();
    }

    default void onCancel() {
    }

    default void onPayResult(int saveNum) {
        onPaySuccess(saveNum);
    }

    default void onPaySuccess(int saveNum) {
        onSuccess(saveNum);
    }

    default void onSuccess(int saveNum) {
    }

    default void onPayError(int code, String message) {
        onError(code, message);
    }

    default void onError(int code, String message) {
        onFailed(code, message);
    }

    default void onFailed(int code, String message) {
    }

    /** True when the payment needs no more steps (cancelled or closed). */
    default boolean isPayFinished() {
        return isCanceled();
    }

    default boolean isCanceled() {
        return isPaying();
    }

    default boolean isPaying() {
        return false;
    }
}
