/*
 * Sends the video list requests through GameApiClient.post. All four public calls go through the
 * private post helper and differ only in api name and in the bean class the response is parsed
 * into. post builds a new request map from the caller's params and the api name, then sends start,
 * success and error back to mIRequestStatusListener from BaseDao, each tagged with the caller's
 * request code. The listener field is read when a callback fires, not when the request is sent, so
 * it can be set or changed while a request is in flight.
 */
package com.evvenix.video.dao;

import android.content.Context;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.video.bean.VideoInfoDataBean;
import com.evvenix.video.bean.VideoListDataBean;
import com.evvenix.video.bean.VideoSubTagDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Data access of the video lists: each call posts its api name with the caller's params[...]
 * fields and answers the listener under the caller's request code (the bean, or null when the
 * answer does not parse).
 */
public class VideoDao extends BaseDao {

    /** The screens pass their activity; requests go through the app's client, so it is not kept. */
    public VideoDao(Context context) {
    }

    /** The sub-tag a list shows (params[subId]): its name, picture and description. */
    public void getVideoInfo(int requestCode, HashMap<String, String> params, String tag, boolean isReadCache) {
        post("video.getvideoinfo", requestCode, params, tag, VideoInfoDataBean.class, isReadCache);
    }

    /** A page of a sub-tag's videos (params[subId], after params[lastId]). */
    public void getVideoList(int requestCode, HashMap<String, String> params, String tag, boolean isReadCache) {
        post("video.getvideolist", requestCode, params, tag, VideoListDataBean.class, isReadCache);
    }

    /** A page of the videos matching params[keyword], after params[lastId]. */
    public void getVideoSearch(int requestCode, HashMap<String, String> params, String tag, boolean isReadCache) {
        post("video.getvideosearch", requestCode, params, tag, VideoListDataBean.class, isReadCache);
    }

    /** The sub-tags (collections) of params[parentId]. */
    public void getVideoSubtag(int requestCode, HashMap<String, String> params, String tag, boolean isReadCache) {
        post("video.getvideosubtag", requestCode, params, tag, VideoSubTagDataBean.class, isReadCache);
    }

    private void post(String api, final int requestCode, Map<String, String> params, String tag,
                      final Class<?> beanClass, boolean isReadCache) {
        // Copying into a new map leaves the caller's params untouched; null params send only the
        // api name.
        HashMap<String, String> map = new HashMap<String, String>();
        if (params != null) {
            map.putAll(params);
        }
        // Put after the copy, so an "api" key in params is overwritten by the api name.
        map.put("api", api);
        // tag and isReadCache are passed to the client unchanged.
        GameApiClient.post(map, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Every callback checks the listener for null, so without a listener the request's
                // answer is dropped silently.
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onSuccess(requestCode,
                            parseJsonObject(response, beanClass));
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
        }, isReadCache);
    }
}
