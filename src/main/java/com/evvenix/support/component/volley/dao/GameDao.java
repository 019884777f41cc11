/*
 * Requests advert lists for a page position through GameApiClient. It reports start, the parsed
 * AdvertDataBean or the error to the listener set on BaseDao, with the caller's request code on
 * each call.
 */
package com.evvenix.support.component.volley.dao;

import android.content.Context;

import com.evvenix.bean.AdvertDataBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;

/**
 * Requests shared by the game pages: the advert lists of a page position.
 */
public class GameDao extends BaseDao {

    /**
     * The context is not used.
     */
    public GameDao(Context context) {
    }

    /**
     * api "ad.list" for the position in params ("params[position]"), answered as AdvertDataBean.
     */
    public void getHeroAdvertList(HashMap<String, String> params, final int requestCode, boolean withCache, String tag) {
        // params must not be null. Any "api" the caller set is replaced.
        params.put("api", "ad.list");
        // No version argument is passed, so GameApiClient adds no "v" parameter.
        GameApiClient.post(params, tag, new Response.Listener<String>() {
            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }

            @Override
            public void onResponse(String response) {
                // A body that does not parse gives a null bean, and it is still passed on to
                // onSuccess.
                AdvertDataBean bean = parseJsonObject(response, AdvertDataBean.class);
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        }, withCache);
    }

    /** Cancels the requests the page posted under its tag. */
    public void onDestroy(String tag) {
        // Stops the requests posted under this tag; their listeners get no more callbacks.
        GameApiClient.cancelPost(tag);
    }
}
