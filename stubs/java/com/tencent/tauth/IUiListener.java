/* Stand-in for the QQ Open SDK (com.tencent.tauth, not served): the answer of a QQ sign-in, share or query. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
