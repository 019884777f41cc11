package com.evvenix.module.user.dao;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * What the account DAOs share: a post of one api with the caller's parameters ("user.*" methods
 * at the user server, the others at the API server unless a URL is given), the answer parsed as
 * the bean of the request and handed to the listener with the caller's request code. An
 * "apiVersion" entry of the parameters is sent as the server method's version "v".
 */
abstract class UserApiDao extends BaseDao {

    private static final String TAG = "UserApiDao";

    /**
     * @param serverCodeIsError true: an answer whose code is not "200" goes to onError, as a
     *                          VolleyError carrying the server's code and message
     */
    protected void post(String api, String url, Map<String, String> params, String tag, int requestCode,
            final Type beanType, boolean withCache, boolean serverCodeIsError) {
        post(api, url, params, tag, requestCode, new AnswerParser() {
            @Override
            public BaseBean parse(String response) {
                return UserApiDao.parse(response, beanType);
            }
        }, withCache, serverCodeIsError);
    }

    /** As above, the answer read by the given parser. */
    protected void post(String api, String url, Map<String, String> params, String tag, final int requestCode,
            final AnswerParser parser, boolean withCache, final boolean serverCodeIsError) {
        // A copy, so the caller's map is never changed by the api, v and apiVersion edits below.
        HashMap<String, String> form = new HashMap<String, String>();
        if (params != null) {
            form.putAll(params);
        }
        // A non-null api overrides any "api" entry in params. A null api keeps that entry, which
        // is how several DAOs pass their method name.
        if (api != null) {
            form.put("api", api);
        }
        // Removed even when empty, so "apiVersion" itself is never sent; e.g. apiVersion=2 goes
        // out as v=2.
        String version = form.remove("apiVersion");
        if (!TextUtils.isEmpty(version)) {
            form.put("v", version);
        }
        if (url == null) {
            // Read from the form, so an api that came in params also chooses the server. A form
            // with no api at all goes to the API server.
            String name = form.get("api");
            url = name != null && name.startsWith("user.") ? URLHelper.USER_API_URL : URLHelper.SERVER_API_URL;
        }
        GameApiClient.postReqWithUrl(form, tag, new Response.Listener<String>() {
            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }

            @Override
            public void onResponse(String response) {
                // Parsed before the listener check; the parser may return null.
                BaseBean bean = parser.parse(response);
                // Without a listener the answer is dropped.
                if (mIRequestStatusListener == null) {
                    return;
                }
                // When serverCodeIsError is false, a null or non-"200" bean still reaches
                // onSuccess, so listeners must check the code themselves.
                if (serverCodeIsError && (bean == null || !"200".equals(bean.getCode()))) {
                    mIRequestStatusListener.onError(bean == null ? new VolleyError("bad answer")
                            : new VolleyError(bean.getCode(), bean.getMessage()), requestCode);
                } else {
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
        }, withCache, url);
    }

    protected void post(String api, Map<String, String> params, String tag, int requestCode, Type beanType,
            boolean withCache) {
        post(api, null, params, tag, requestCode, beanType, withCache, false);
    }

    /** The answer as the bean of the given type, or null when it does not parse. */
    protected static BaseBean parse(String response, Type beanType) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            return JSON.parseObject(response, beanType);
        } catch (Exception e) {
            LogTool.e(TAG, "parse " + beanType + " failed: " + e.getMessage());
            return null;
        }
    }

    /** Reads an answer into its bean (null when it does not parse). */
    protected interface AnswerParser {
        BaseBean parse(String response);
    }

    public void cancelRequest(String tag) {
        GameApiClient.cancelPost(tag);
    }
}
