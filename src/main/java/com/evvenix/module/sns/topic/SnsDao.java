package com.evvenix.module.sns.topic;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;
import java.util.Map;

/**
 * The request step the sns DAOs share: posts the params (their "api" set by the DAO or the
 * caller) and hands the answer, read as the bean class, to the listener under the request code.
 * answerParam (a list position, an action) is hung on the answer for the listener.
 */
abstract class SnsDao extends BaseDao {

    /**
     * @param url       the server, or null for the API server
     * @param withCache answer from the saved copy of the same call if there is one
     * @param notify    false: only refresh the saved copy, the listener hears nothing
     */
    protected void post(String url, Map<String, String> params, String tag, final int requestCode,
            final Class<? extends BaseBean> beanClass, boolean withCache, final boolean notify,
            final Object answerParam) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onStart() {
                if (notify && mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }

            @Override
            public void onResponse(String response) {
                if (!notify || mIRequestStatusListener == null) {
                    return;
                }
                BaseBean bean = parseJsonObject(response, beanClass);
                if (bean != null && answerParam != null) {
                    bean.setParams(answerParam);
                    if (answerParam instanceof String) {
                        bean.setArg1((String) answerParam);
                    }
                }
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (notify && mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        };
        if (url == null) {
            GameApiClient.post(params, tag, listener, errorListener, withCache);
        } else {
            GameApiClient.postReqWithUrl(params, tag, listener, errorListener, withCache, url);
        }
    }

    /** Posts to the API server and tells the listener. */
    protected void post(String api, Map<String, String> params, String tag, int requestCode,
            Class<? extends BaseBean> beanClass, boolean withCache) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("api", api);
        post(null, params, tag, requestCode, beanClass, withCache, true, null);
    }
}
