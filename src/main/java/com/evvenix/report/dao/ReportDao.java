/*
 * Each subclass call goes through post, which builds the form, adds the api name and hands it with
 * two listeners to GameApiClient. The answer listener parses the text into the caller's bean class
 * and chooses success or error by the code; the error listener forwards transport failures. Both
 * read the inherited mIRequestStatusListener only when they fire, so a listener set after post
 * still hears the result, and with none set results are dropped.
 */
package com.evvenix.report.dao;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the report and feedback DAOs: posts a call to the server that handles it and tells the
 * listener under the caller's request code: onSuccess with the answer bean when the server's code
 * is "200", onError otherwise (no answer, or another code).
 */
public abstract class ReportDao extends BaseDao {

    protected void post(String url, String api, Map<String, String> params, int requestCode,
                        Class<? extends BaseBean> beanClass, String tag, boolean withCache) {
        // A fresh map for each call, so the caller's params map is never changed; null params give
        // a form holding only api.
        HashMap<String, String> form = new HashMap<String, String>();
        if (params != null) {
            form.putAll(params);
        }
        // Put after putAll, so an "api" key passed in params is overwritten by the api argument.
        form.put("api", api);
        GameApiClient.postReqWithUrl(form, tag, answerListener(requestCode, beanClass), errorListener(requestCode),
                withCache, url);
    }

    protected Response.Listener<String> answerListener(final int requestCode, final Class<? extends BaseBean> beanClass) {
        return new Response.Listener<String>() {
            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }

            @Override
            public void onResponse(String response) {
                BaseBean bean = parseJsonObject(response, beanClass);
                // Parsing runs before the listener check; without a listener the parsed answer is
                // thrown away.
                if (mIRequestStatusListener == null) {
                    return;
                }
                // The code is compared as text, so a null code counts as an error; e.g. code "500"
                // leads to onError carrying "500" and the server's message.
                if (bean != null && "200".equals(bean.getCode())) {
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                } else {
                    // A null bean means the text could not be parsed into beanClass.
                    mIRequestStatusListener.onError(bean == null ? new VolleyError("bad answer")
                            : new VolleyError(bean.getCode(), bean.getMessage()), requestCode);
                }
            }
        };
    }

    protected Response.ErrorListener errorListener(final int requestCode) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        };
    }
}
