/*
 * Requests emoji face-package data and currency names from the game API and reports each result to
 * the inherited status listener, tagged with the caller's request code. The general face-package
 * list and the currency names are cached in static fields on AppEngine. When a cached value
 * exists, success is reported at once and no request is sent. init clears only the face-package
 * cache, so the package list is refetched while currency names stay cached after their first load.
 * The VIP list, exchange and download-count calls are never cached. Each method adds its "api" key
 * to the caller's params map, so that map is changed.
 */
package com.evvenix.module.sns.topic;

import com.evvenix.base.AppEngine;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.CurrencyNameBean;
import com.evvenix.bean.FacePackageExchangeBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class EmojiDao extends BaseDao {
    /**
     * Passed to GameApiClient.post as the tag for every request this DAO sends.
     */
    private String TAG = "EmojiDao";

    /**
     * Clearing the cache first forces a fresh package list. Request codes 1 and 2 let one listener
     * tell the two answers apart.
     */
    public void init() {
        AppEngine.mFacePackageListBean = null;
        getFacePackageList(new HashMap<String,String>(),1, false);
        getCoinsName(new HashMap<String,String>(), 2);
    }

    // API stageproperty.facepackagelist    表情包列表
    public void getFacePackageList(HashMap<String, String> params, final int requestCode, boolean showDialog) {
        // On a cache hit onSuccess runs synchronously inside this call, and onStart is never
        // reported for it.
        if(AppEngine.mFacePackageListBean != null) {
            if(mIRequestStatusListener != null){
                mIRequestStatusListener.onSuccess(requestCode, AppEngine.mFacePackageListBean);
            }
            return;
        }
        params.put("api", "stageproperty.facepackagelist");
        // The package list is always requested with filter set to 1.
        params.put("params[filter]", "1");
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // The parsed bean becomes the shared cache. If parsing gives null, the cache stays
                // empty and the next call sends the request again.
                AppEngine.mFacePackageListBean =  (FacePackageListBean) parseJsonObject(result, FacePackageListBean.class);
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onSuccess(requestCode, AppEngine.mFacePackageListBean);
                }
            }

            @Override
            public void onStart() {
                // Each callback checks the listener for null, so a DAO with no listener still
                // sends the request but drops every result.
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }

        }, showDialog);
    }

    // API vip.facepackagelist    表情包vip列表
    public void getVipFacePackageList(HashMap<String, String> params, final int requestCode, boolean showDialog) {
        // The VIP list goes to a local bean and never touches the AppEngine cache, so each call
        // hits the network.
        params.put("api", "vip.facepackagelist");
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                FacePackageListBean tempBean = (FacePackageListBean) parseJsonObject(result, FacePackageListBean.class);
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onSuccess(requestCode, tempBean);
                }
            }

            @Override
            public void onStart() {
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }

        }, showDialog);
    }

    // API stageproperty.facepackageexchange    表情包兑换
    public void facePackageExchange(HashMap<String, String> params, final int requestCode, boolean showDialog) {
        params.put("api", "stageproperty.facepackageexchange");
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // The exchange answer is passed to the listener unchanged; any cache update after
                // an exchange is left to the listener.
                FacePackageExchangeBean tempBean = (FacePackageExchangeBean) parseJsonObject(result, FacePackageExchangeBean.class);
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onSuccess(requestCode, tempBean);
                }
            }

            @Override
            public void onStart() {
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }

        }, showDialog);
    }

    // API stageproperty.facepackagedownloadcount    表情包下载计数

    public void facePackageDownloadCount(HashMap<String, String> params, final int requestCode, boolean showDialog) {
        params.put("api", "stageproperty.facepackagedownloadcount");
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // Only the base fields are parsed, because the caller needs just the success
                // status of the count call.
                BaseBean tempBean = parseJsonObject(result, BaseBean.class);
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onSuccess(requestCode, tempBean);
                }
            }

            @Override
            public void onStart() {
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }

        }, showDialog);
    }

    /**
     * Unlike the other calls, this one takes no showDialog flag, never shows a progress dialog and
     * reports no onStart.
     */
    public void getCoinsName(HashMap<String, String> params, final int requestCode){
        if(AppEngine.mCurrencyNameBean != null) {
            if(mIRequestStatusListener != null){
                mIRequestStatusListener.onSuccess(requestCode, AppEngine.mCurrencyNameBean);
            }
            return;
        }
        params.put("api", "coins.nametype");
        // Sent to URLHelper.USER_API_URL rather than the default endpoint, with the api name
        // reused as the request tag.
        GameApiClient.postReqWithUrl(params, "coins.nametype", new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String result) {
                AppEngine.mCurrencyNameBean =  (CurrencyNameBean) parseJsonObject(result, CurrencyNameBean.class);
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onSuccess(requestCode, AppEngine.mCurrencyNameBean);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(mIRequestStatusListener != null){
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }

        }, false, URLHelper.USER_API_URL);
    }
}
