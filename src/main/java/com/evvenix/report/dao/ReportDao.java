package com.evvenix.report.dao;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts one report call and tells the listener under the caller's request code: onSuccess with
 * the answer bean when the server's code is "200", onError otherwise (no answer, or another code).
 */
abstract class ReportDao extends BaseDao {

    protected void post(String url, String api, Map<String, String> params, final int requestCode,
                        final Class<? extends BaseBean> beanClass, String tag) {
        HashMap<String, String> form = new HashMap<String, String>();
        if (params != null) {
            form.putAll(params);
        }
        form.put("api", api);
        GameApiClient.postReqWithUrl(form, tag, new Response.Listener<String>() {
            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }

            @Override
            public void onResponse(String response) {
                BaseBean bean = parseJsonObject(response, beanClass);
                if (mIRequestStatusListener == null) {
                    return;
                }
                if (bean != null && "200".equals(bean.getCode())) {
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                } else {
                    mIRequestStatusListener.onError(bean == null ? new VolleyError("bad answer")
                            : new VolleyError(bean.getCode(), bean.getMessage()), requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        }, false, url);
    }
}
