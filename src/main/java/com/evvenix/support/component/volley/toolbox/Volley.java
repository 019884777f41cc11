package com.evvenix.support.component.volley.toolbox;

import android.content.Context;

import com.evvenix.support.component.volley.RequestQueue;

/**
 * Makes request queues.
 */
public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }

    public static RequestQueue newRequestQueue(Context context, HurlStack stack) {
        return new RequestQueue(stack != null ? stack : new HurlStack());
    }
}
