package com.evvenix.support.component.volley;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.AppEngine;
import com.evvenix.base.URLHelper;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.database.NetCacheDBTask;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.volley.toolbox.StringRequest;
import com.evvenix.support.component.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The client of the app's own API server. Every call posts the caller's form parameters (the
 * "api" parameter names the server method) to a service URL from URLHelper, off the main thread,
 * and hands onStart, onResponse (the body as text, whatever the server's code) and
 * onErrorResponse (no answer, or an HTTP status outside 2xx) back on the main thread. The tag
 * groups requests for {@link #cancelPost(String)}. With withCache the last answer saved for the
 * same URL and parameters is handed back instead of asking the server; every answer is saved.
 */
public class GameApiClient {

    private static final String TAG = "GameApiClient";

    private static RequestQueue sRequestQueue;

    /**
     * Made on first use with the application context. Synchronized so that two threads can't
     * create two queues.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(getContext());
        }
        return sRequestQueue;
    }

    private static Context getContext() {
        return AppEngine.getInstance().getApp();
    }

    public static void post(Map<String, String> params, String tag, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        postReq(URLHelper.SERVER_API_URL, params, tag, listener, errorListener, false);
    }

    /**
     * @param apiVersion optional version of the server method, sent as "v"
     */
    public static void post(Map<String, String> params, String tag, Response.Listener<String> listener,
            Response.ErrorListener errorListener, String... apiVersion) {
        post(params, tag, listener, errorListener, false, apiVersion);
    }

    public static void post(Map<String, String> params, String tag, Response.Listener<String> listener,
            Response.ErrorListener errorListener, boolean withCache, String... apiVersion) {
        // Only the first version string counts, and a "v" the caller already set wins.
        if (apiVersion != null && apiVersion.length > 0 && !TextUtils.isEmpty(apiVersion[0])) {
            if (params == null) {
                // A map is made when none is passed. Otherwise the caller's own map gains the "v"
                // entry.
                params = new HashMap<String, String>();
            }
            if (!params.containsKey("v")) {
                params.put("v", apiVersion[0]);
            }
        }
        postReq(URLHelper.SERVER_API_URL, params, tag, listener, errorListener, withCache);
    }

    public static void postReqWithUrl(Map<String, String> params, String tag, Response.Listener<String> listener,
            Response.ErrorListener errorListener, boolean withCache, String url) {
        postReq(url, params, tag, listener, errorListener, withCache);
    }

    /** Posts to the user server (account, wallet, IM sign-up). */
    public static void postUserServer(Map<String, String> params, String tag, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        postReq(URLHelper.USER_API_URL, params, tag, listener, errorListener, false);
    }

    /** Cancels the queued and running requests posted with this tag: they call back no more. */
    public static void cancelPost(String tag) {
        getRequestQueue().cancelAll(tag);
    }

    private static void postReq(final String url, Map<String, String> params, String tag,
            final Response.Listener<String> listener, Response.ErrorListener errorListener, boolean withCache) {
        // Built from the caller's parameters only. The userid, token and deviceid added later are
        // not part of the key.
        final String cacheKey = getCacheKey(url, params);
        final Context context = getContext();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onResponse(final String response) {
                // Empty answers are not saved. Saving runs on a thread of its own, so it may not
                // have finished when the listener runs.
                if (context != null && !TextUtils.isEmpty(response)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NetCacheDBTask.saveCache(cacheKey, response, context);
                        }
                    }).start();
                }
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, errorListener, getAuthorizeParam(params), context);
        request.setTag(tag);
        // The cache is read on the calling thread. A cached answer is delivered instead of a
        // request, and the server is not asked at all.
        if (withCache && context != null) {
            String cached = NetCacheDBTask.getCache(cacheKey, context);
            if (!TextUtils.isEmpty(cached)) {
                LogTool.d(TAG + " cache " + cacheKey);
                getRequestQueue().deliver(request, cached);
                return;
            }
        }
        getRequestQueue().add(request);
    }

    /** The URL and the caller's parameters sorted by name, e.g. "http://h/server/?api=a.b&params[id]=1". */
    private static String getCacheKey(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url).append('?');
        if (params != null) {
            boolean first = true;
            // The TreeMap sorts the parameters by name, so the same parameters give the same key
            // whatever the map's order. A null name throws here.
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * The caller's parameters plus who asks: "userid" and "token" of the signed-in user and the
     * "deviceid", each only where the caller has not set it.
     */
    public static Map<String, String> getAuthorizeParam(Map<String, String> params) {
        // Starts from a copy so the caller's map stays as it was.
        Map<String, String> result = new HashMap<String, String>();
        if (params != null) {
            result.putAll(params);
        }
        UserInfoHelper userInfo = AppEngine.getInstance().getUserInfoHelper();
        if (userInfo != null) {
            try {
                if (userInfo.isLogin()) {
                    putIfAbsent(result, "userid", userInfo.getUserId());
                    putIfAbsent(result, "token", userInfo.getToken());
                }
                putIfAbsent(result, "deviceid", userInfo.getDeviceId());
            } catch (Exception e) {
                LogTool.e(TAG, "no user info: " + e);
            }
        }
        return result;
    }

    private static void putIfAbsent(Map<String, String> map, String key, String value) {
        // Empty values are never sent, and a value the caller set is never overwritten.
        if (!TextUtils.isEmpty(value) && !map.containsKey(key)) {
            map.put(key, value);
        }
    }

    /** The bean of the given class read from the JSON body, or null when the body doesn't parse. */
    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Any parse failure gives null, so callers can't tell bad JSON from an empty body.
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogTool.e(TAG, "parse " + clazz.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    /** "a=1&b=2" as a map (split at the first "=" of each pair); an entry without "=" maps to "". */
    public static HashMap<String, String> getURLMap(String query) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        // Values are not URL-decoded. "a=1=2" maps a to "1=2", and a later duplicate name replaces
        // the earlier one.
        for (String pair : query.split("&")) {
            // Skips the empty pieces of input such as "a=1&&b=2".
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
