/*
 * Sends the template pages' API requests through GameApiClient and reports each one to the status
 * listener held by BaseDao, tagging onStart, onSuccess and onError with the caller's request code
 * so one listener can serve several requests. The public get methods differ only in the bean class
 * the answer is parsed into, and all go through post. Callbacks check the listener when they fire,
 * so with none set the answer is dropped.
 */
package com.evvenix.viewtemplet.ui;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;
import com.evvenix.viewtemplet.bean.AListViewThreeItemHeaderBean;
import com.evvenix.viewtemplet.bean.ApiModuleRelationBean;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.viewtemplet.bean.TopicListBean;
import com.evvenix.viewtemplet.parser.TemplateParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The requests of the template pages. The caller puts the api name and its parameters in the map;
 * the answer goes to the listener parsed as the page's bean (useCache answers from the saved copy
 * of the same request when there is one). getModuleRelationList saves the server's module
 * relations where TemplateParser reads them.
 */
public class ViewTempletDao extends BaseDao {
    private static final String TAG = "ViewTempletDao";
    /**
     * Api name of the module-relation request; getModuleRelationList always reports it under
     * request code 0.
     */
    public static final String API_MODULE_RELATION = "guide.modulerelationlist";

    private Context mContext;

    /**
     * The context is used only to reach the preferences where module relations are saved.
     */
    public ViewTempletDao(Context context) {
        mContext = context;
    }

    /**
     * The same post serves each get method below; the caller picks the bean by the method it calls
     * and supplies the api and its parameters in params.
     */
    public void getAListViewOneBean(Map<String, String> params, int requestCode, boolean useCache) {
        post(params, requestCode, useCache, AListViewOneBean.class);
    }

    public void getAListViewThreeBean(Map<String, String> params, int requestCode, boolean useCache) {
        post(params, requestCode, useCache, AListViewThreeBean.class);
    }

    public void getAListViewThreeHeader(Map<String, String> params, int requestCode, boolean useCache) {
        post(params, requestCode, useCache, AListViewThreeItemHeaderBean.class);
    }

    public void getTopicDaoList(Map<String, String> params, int requestCode, boolean useCache) {
        post(params, requestCode, useCache, TopicListBean.class);
    }

    public void getRingOrImageWallList(Map<String, String> params, int requestCode, boolean useCache) {
        post(params, requestCode, useCache, RingListBean.class);
    }

    /**
     * Fetches the module relations the server changed and keeps the answer for TemplateParser
     * (preferences TemplateParser.RELATION_KEY); a failed or unparsable answer keeps the old one.
     */
    public void getModuleRelationList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", API_MODULE_RELATION);
        // The last argument, false, sends this request without the cache, so a saved answer never
        // stands in for fresh relations.
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                ApiModuleRelationBean bean = parseJsonObject(result, ApiModuleRelationBean.class);
                // The raw answer string is saved, not the bean, and only when it parses, carries
                // code "200" and has data; anything else leaves the saved copy as it was.
                if (bean != null && "200".equals(bean.getCode()) && bean.getData() != null && mContext != null) {
                    mContext.getSharedPreferences(TemplateParser.RELATION_KEY, Context.MODE_PRIVATE).edit()
                            .putString(TemplateParser.RELATION_KEY, result).apply();
                }
                // The listener hears onSuccess even for an unparsed or non-200 answer, with the
                // bean possibly null, under request code 0.
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onSuccess(0, bean);
                }
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, 0);
                }
            }
        }, false);
    }

    private void post(Map<String, String> params, final int requestCode, boolean useCache, final Class<?> beanClass) {
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (mIRequestStatusListener != null) {
                    // An empty answer yields a null bean without parsing, and parsing happens only
                    // when a listener is there to receive it; listeners must accept a null bean.
                    BaseBean bean = TextUtils.isEmpty(result) ? null : parseJsonObject(result, beanClass);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        }, useCache);
    }
}
