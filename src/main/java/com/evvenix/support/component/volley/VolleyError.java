package com.evvenix.support.component.volley;

/**
 * A failed request: no answer (the cause is set), an HTTP status outside 2xx (networkResponse is
 * set and the error code is the status), or an error a DAO builds from the server's own code.
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;
    private String mErrorCode;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(String errorCode, String message) {
        super(message);
        networkResponse = null;
        mErrorCode = errorCode;
    }

    public VolleyError(NetworkResponse response) {
        super(response != null ? "HTTP " + response.statusCode : null);
        networkResponse = response;
        if (response != null) {
            mErrorCode = String.valueOf(response.statusCode);
        }
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
