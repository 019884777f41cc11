package com.evvenix.support.component.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.volley.AuthFailureError;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose answer is the body as text, posted with the given form parameters.
 */
public class StringRequest extends Request<String> {

    private static final String TAG = "StringRequest";

    private final Response.Listener<String> mListener;
    private final Map<String, String> mParams;
    protected Context mContext;

    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Map<String, String> params, Context context) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
        mContext = context;
    }

    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Context context) {
        this(method, url, listener, errorListener, null, context);
    }

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
            Context context) {
        this(Method.GET, url, listener, errorListener, null, context);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset = "UTF-8";
        String contentType = response.headers.get("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    charset = p.substring("charset=".length());
                }
            }
        }
        String parsed;
        try {
            parsed = new String(response.data, charset);
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed);
    }

    @Override
    protected void deliverStart() {
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    protected void deliverResponse(String response) {
        handleServerCodeMsg(response);
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /**
     * Looks at the server's own code and message before the body goes to the listener; the body
     * goes on whatever the code is (the callers check it). A code other than "200" is logged.
     */
    protected void handleServerCodeMsg(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            Object parsed = JSON.parse(response);
            if (parsed instanceof JSONObject) {
                JSONObject object = (JSONObject) parsed;
                String code = object.getString("code");
                if (code != null && !"200".equals(code)) {
                    LogTool.e(TAG, getUrl() + " code=" + code + " message=" + object.getString("message"));
                }
            }
        } catch (Exception e) {
            // not a JSON envelope: nothing to look at
        }
    }
}
