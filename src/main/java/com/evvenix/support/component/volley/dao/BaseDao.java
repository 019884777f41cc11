package com.evvenix.support.component.volley.dao;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;

/**
 * Base of the DAOs: holds the screen's listener that the request callbacks report to.
 */
public class BaseDao {

    protected IRequestStatusListener mIRequestStatusListener;

    public void setListener(IRequestStatusListener listener) {
        mIRequestStatusListener = listener;
    }

    /** The bean of the given class read from the JSON body (typed as the caller's variable), or null. */
    @SuppressWarnings("unchecked")
    public static <T> T parseJsonObject(String json, Class<?> clazz) {
        return (T) GameApiClient.parseJsonObject(json, clazz);
    }
}
