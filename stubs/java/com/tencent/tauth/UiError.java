/* Stand-in for the QQ Open SDK (com.tencent.tauth / com.tencent.connect, not served): a plain host. No QQ client or server is here: sign-in is cancelled unless a test sets a user, a share fails. */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
