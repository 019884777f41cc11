/* Stand-in for the QQ Open SDK (com.tencent.tauth / com.tencent.connect, not served): a plain host. No QQ client or server is here: sign-in is cancelled unless a test sets a user, a share fails. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
