package com.evvenix.support.component.volley;

/**
 * Thrown while a request builds its headers or body when it can't be authorised.
 */
public class AuthFailureError extends VolleyError {

    /**
     * For failures that need no message.
     */
    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
