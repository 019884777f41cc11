/*
 * Builds a string request whose headers merge the parent's headers with caller-supplied values and
 * add a User-Agent when none is given. The User-Agent is read lazily from AdvertManager.uaValue
 * and kept in the ua field for later header calls on the same request instance.
 */
package com.evvenix.advert;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.support.component.volley.AuthFailureError;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AdvertStringRequest extends StringRequest {
    /**
     * Extra headers from the caller; may be null, in which case only the User-Agent fallback is
     * applied.
     */
    private Map<String, String> headerValue;
    /**
     * Cached User-Agent for this request instance, filled on the first getHeaders call that needs
     * it; if AdvertManager.uaValue was empty it stays empty and is read again on the next call.
     */
    private String ua;
    private static final String UA = "User-Agent";
    private Context mContext;
    public AdvertStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Context context, Map<String, String> headerValue) {
        super(method, url, listener, errorListener, context);
        this.headerValue = headerValue;
        mContext = context;
    }
    public AdvertStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> params, Context context, Map<String, String> headerValue) {
        super(method, url, listener, errorListener, params, context);
        this.headerValue = headerValue;
        mContext = context;
    }
    public AdvertStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Context context, Map<String, String> headerValue) {
        super(url, listener, errorListener, context);
        this.headerValue = headerValue;
        mContext = context;
    }

    @Override
    public String getBodyContentType() {
        return super.getBodyContentType();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // A null or empty parent map is swapped for a new HashMap so the put calls below work even
        // when the parent returned an immutable empty map.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }
        // Any exception while merging is swallowed and the headers gathered so far are returned.
        try {
            if (headerValue != null) {
                Set<String> set = headerValue.keySet();
                // Caller values are put after the parent's, so on a duplicate key the caller's
                // value wins.
                for (String s : set) {
                    headers.put(s, headerValue.get(s));
                }
                String headerUa = headerValue.get(UA);
                // The fallback applies only when the caller's map has no non-empty User-Agent, so
                // a caller-supplied value is never overwritten.
                if (TextUtils.isEmpty(headerUa)) {
                    if (TextUtils.isEmpty(ua) && mContext != null) {
                        ua = AdvertManager.uaValue;
                    }
                    if (!TextUtils.isEmpty(ua)){
                        headers.put(UA, ua);
                    }
                }
            } else {
                if (TextUtils.isEmpty(ua) && mContext != null) {
                    ua = AdvertManager.uaValue;
                }
                if (!TextUtils.isEmpty(ua)){
                    headers.put(UA, ua);
                }
            }
        } catch (Exception e) {
        }
        return headers;
    }

    @Override
    protected void handleServerCodeMsg(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            String msg = object.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
