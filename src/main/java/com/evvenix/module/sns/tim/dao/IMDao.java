/*
 * Sends IM-related POST requests and passes the outcome to the status listener inherited from
 * BaseDao. Each method tags its request with ChatNewActivity.TAG and parses a non-empty response
 * body into its own bean type. It then reports onStart, onSuccess with that bean (or null for an
 * empty body) or onError, each carrying the caller's requestCode so one listener can tell calls
 * apart. sendMsgReport and resetMsgNum write the "api" entry into the caller's map themselves; the
 * other two send the map as given. Only resetMsgNum checks the listener for null before calling
 * it.
 */
package com.evvenix.module.sns.tim.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.sns.topic.bean.BooleanBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class IMDao extends BaseDao{
    private Context mContext;

    public IMDao(Context context) {
        mContext = context;
    }

     /**
      * Unlike the other methods, this goes through postUserServer. pos is attached to the parsed
      * bean, so a caller passing row 4 gets a bean whose params are 4 and can update that row.
      * When parsing gives null, nothing is attached and onSuccess receives null.
      */
     public void sendAttentionOperate(final int requestCode, Map<String, String> map, final int pos) {
        GameApiClient.postUserServer(map, ChatNewActivity.TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    BooleanBean bean = parseJsonObject(s, BooleanBean.class);
                    if(bean != null){
                        bean.setParams(pos);
                    }
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, null);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mIRequestStatusListener.onError(volleyError, requestCode);
            }
        });
    }

        /**
     * 获取其他用户信息
     *
     * @param requestCode
     * @param map
     * @param isCache
     */
    public void getOtherUserInfo(final int requestCode, Map<String, String> map, boolean isCache) {
        // isCache is passed straight to the client, together with an empty string array as the
        // last argument.
        GameApiClient.post(map, ChatNewActivity.TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    UserBean bean = parseJsonObject(s, UserBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, null);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mIRequestStatusListener.onError(volleyError, requestCode);
            }
        }, isCache, new String[0]);
    }

    public void sendMsgReport(final int requestCode, Map<String, String> map) {
        // Overwrites any "api" value already in the map, so the map must be mutable; an
        // unmodifiable map makes put throw UnsupportedOperationException.
        map.put("api", "im.sendmsgreport");
        GameApiClient.post(map, ChatNewActivity.TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    BaseBean bean = parseJsonObject(s, BaseBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, null);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mIRequestStatusListener.onError(volleyError, requestCode);
            }
        }, false, new String[0]);
    }

    public void resetMsgNum(final int requestCode, Map<String, String> map) {
            // Sets the api name on the caller's map the same way sendMsgReport does, replacing any
            // earlier value.
            map.put("api", "im.resetmsgnum");
            GameApiClient.post(map, com.evvenix.module.sns.tim.Activity.ChatNewActivity.TAG, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (!TextUtils.isEmpty(s)) {
                        BaseBean bean = parseJsonObject(s, BaseBean.class);
                        // This method null-checks the listener in every callback, so it can run
                        // with no listener registered without throwing a NullPointerException.
                        if(mIRequestStatusListener != null){
                            mIRequestStatusListener.onSuccess(requestCode, bean);
                        }
                    } else {
                        if(mIRequestStatusListener != null){
                            mIRequestStatusListener.onSuccess(requestCode, null);
                        }
                    }
                }

                @Override
                public void onStart() {
                    if(mIRequestStatusListener != null){
                        mIRequestStatusListener.onStart(requestCode);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if(mIRequestStatusListener != null){
                        mIRequestStatusListener.onError(volleyError, requestCode);
                    }
                }
            }, false, new String[0]);
        }
}
