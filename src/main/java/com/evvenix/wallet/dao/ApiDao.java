package com.evvenix.wallet.dao;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;
import java.util.Map;

/**
 * The request step the wallet, shop, task and guess DAOs share: posts the params with the api
 * name to a service and hands the answer, read as the bean class (null when it doesn't parse), to
 * the screen's listener under the request code.
 */
public class ApiDao extends BaseDao {

    /**
     * @param url the service (URLHelper), or null for the API server
     */
    protected void post(String url, String api, Map<String, String> params, String tag,
            final int requestCode, final Class<? extends BaseBean> beanClass, boolean withCache) {
        // A copy, so the caller's map is never altered and a null params is allowed.
        Map<String, String> all = new HashMap<String, String>();
        if (params != null) {
            all.putAll(params);
        }
        // Put after putAll, so this value overrides any "api" key the caller passed in params.
        all.put("api", api);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }

            @Override
            public void onResponse(String response) {
                // Checked when the answer arrives, so a listener cleared after posting gets no
                // callback.
                if (mIRequestStatusListener != null) {
                    BaseBean bean = parseJsonObject(response, beanClass);
                    // The bean may be null when the answer doesn't parse, so listeners must handle
                    // null in onSuccess.
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        };
        // A null url goes to the API server; any other url goes to that service.
        if (url == null) {
            GameApiClient.post(all, tag, listener, errorListener, withCache);
        } else {
            GameApiClient.postReqWithUrl(all, tag, listener, errorListener, withCache, url);
        }
    }

    /** Cancels the requests the screen posted under its tag: they call back no more. */
    public void onDestroy(String tag) {
        // The tag must equal the one the requests were posted with, or they are not cancelled.
        GameApiClient.cancelPost(tag);
    }
}
