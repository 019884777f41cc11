/*
 * Wraps the live-show backend calls: each method fills a string map whose "api" entry names the
 * remote operation and whose params[...] entries carry the arguments. It hands that map to
 * GameApiClient.post with the caller's context string and cache flag, and routes the start,
 * success and error callbacks to the mIRequestStatusListener inherited from BaseDao. The caller's
 * requestCode is echoed on every callback, so one listener can tell several requests apart.
 * Response bodies are parsed with parseJsonObject into a bean specific to the request, and some
 * methods report null for an empty body instead of parsing. The listener has to be set before any
 * call, because only setRoomRemind checks it for null.
 */
package com.evvenix.videoLive.dao;

import android.text.TextUtils;

import com.evvenix.bean.AdvertDataBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.videoLive.bean.FocusRoomsListBean;
import com.evvenix.videoLive.bean.FocusStateBean;
import com.evvenix.module.sns.topic.bean.FocusedRoomBean;
import com.evvenix.videoLive.bean.GirlsTabBaseBean;
import com.evvenix.videoLive.bean.LiveListBean;
import com.evvenix.videoLive.bean.LiveTabsBean;
import com.evvenix.videoLive.bean.MyAnchorsBaseBean;
import com.evvenix.videoLive.bean.RecommAnchorBean;
import com.evvenix.videoLive.bean.RoomBaseBean;

import java.util.HashMap;

public class LiveDao extends BaseDao {

    /**
     * 直播列表数据
     */
    public void getLiveTabs(final int requestCode, String context, boolean isReadCache) {
        // A fresh map is built per call, so no request state is shared between calls on the same
        // instance.
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "liveshowtogether.getheadtag");
        // isReadCache is forwarded unchanged as the last argument; deciding whether a cached body
        // may answer the request is left to GameApiClient.
        GameApiClient.post(map, context, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty or null body is not treated as an error: the listener gets onSuccess
                // with a null bean, so it must handle null as well as a parsed LiveTabsBean.
                if (!TextUtils.isEmpty(response)) {
                    LiveTabsBean bean = parseJsonObject(response, LiveTabsBean.class);
                    // requestCode is final so the anonymous listeners can capture it and hand it
                    // back unchanged.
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
            public void onErrorResponse(VolleyError error) {
                // Unlike onStart and onSuccess, onError takes the error first and the request code
                // second.
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isReadCache);
    }

    /**
     * tab男主播和推荐页面的推荐主播列表
     */
    public void getRecommendAnchors(final int requestCode, String context, boolean isDefault, boolean isReadCache) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "liveshowtogether.getrecommendanchors");
        // The flag is encoded as a string, for example isDefault true is sent as
        // params[isDefault]=1 and false as 0.
        if (isDefault) {
            map.put("params[isDefault]", "1");
        } else {
            map.put("params[isDefault]", "0");
        }
        GameApiClient.post(map, context, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    RecommAnchorBean bean = parseJsonObject(response, RecommAnchorBean.class);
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
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isReadCache);
    }


    /**
     * 房间内头部广告位
     */
    public void getRoomAdvertList(final int requestCode, String context, boolean isReadCache) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "ad.list");
        // The position is fixed, so this method always asks for the same slot and callers cannot
        // choose another.
        map.put("params[position]", "live_top");
        GameApiClient.post(map, context, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // No emptiness check here: the body goes straight to parseJsonObject, and whatever
                // it returns, including for an empty body, is passed to onSuccess.
                AdvertDataBean bean = parseJsonObject(response, AdvertDataBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isReadCache);
    }

    //获取来自各个平台的直播信息
    public void getLiveList(final int requestCode, String content, int lastId, int tagId, boolean isReadCache) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "liveshowtogether.getliveshowlist");
        // Both ints are sent as decimal strings, for example lastId 25 and tagId 3 become "25" and
        // "3".
        map.put("params[lastId]", String.valueOf(lastId));
        map.put("params[tagId]", String.valueOf(tagId));
        GameApiClient.post(map, content, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // As in getRoomAdvertList, the body is parsed without an emptiness check.
                LiveListBean bean = parseJsonObject(response, LiveListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isReadCache);
    }

    /**
     * 获取收藏的主播用户
     */
    public void getMyCollectedAnchors(final int requestCode, String content, boolean isReadCache) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "liveshowtogether.getliveshowuserfoucslist");
        // lastId is fixed at "0" here, so callers have no parameter to request any other value.
        map.put("params[lastId]", "0");
        GameApiClient.post(map, content, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The parsed MyAnchorsBaseBean is delivered as is, with no check on the body
                // first.
                MyAnchorsBaseBean bean = parseJsonObject(response, MyAnchorsBaseBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isReadCache);
    }

    /**
     * 关注指定用户
     */
    public void userFocusRoom(final int requestCode, String content, String roomId, String userId, boolean focus, boolean isReadCache) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "liveshow.focusroom");
        // HashMap accepts null values, so a null roomId or userId is put into the map as is; how
        // it is sent is up to GameApiClient.
        map.put("params[room_id]", roomId);
        map.put("params[user_id]", userId);
        // The same endpoint both sets and clears the focus: focus true sends status 1, false sends
        // status 0.
        if (focus) {
            map.put("params[status]", "1");
        } else {
            map.put("params[status]", "0");
        }
        GameApiClient.post(map, content, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // The result is parsed into FocusedRoomBean from the sns topic package, not a
                    // videoLive bean.
                    FocusedRoomBean bean = parseJsonObject(response, FocusedRoomBean.class);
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
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isReadCache);
    }


    /**
     * 获得该用户是否是被收藏的
     */
    public void getIsFocusRoom(final int requestCode, String content, String roomId, String userId, boolean isReadCache) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "liveshow.isfocusroom");
        map.put("params[room_id]", roomId);
        map.put("params[user_id]", userId);
        GameApiClient.post(map, content, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // Only a non-empty body is parsed into FocusStateBean; an empty one yields
                    // onSuccess with null.
                    FocusStateBean bean = parseJsonObject(response, FocusStateBean.class);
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
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isReadCache);
    }

    /**
     * 获得该房间的直播信息
     */
    public void getRoomDetails(final int requestCode, String content, String roomId, boolean isReadCache) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "liveshowtogether.getliveshowdetail");
        // The room id is the only parameter besides the api name.
        map.put("params[room_id]", roomId);

        GameApiClient.post(map, content, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    RoomBaseBean bean = parseJsonObject(response, RoomBaseBean.class);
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
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isReadCache);
    }

    //提醒接口
    public void setRoomRemind(final int requestCode, String content, int lastId, String userId, boolean isRemind, boolean isReadCache) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "liveshow.enableroomremind");
        map.put("params[user_id]", userId);
        // The int lastId is what is sent as the room id, for example lastId 1024 goes out as
        // params[room_id]=1024.
        map.put("params[room_id]", String.valueOf(lastId));
        // isRemind maps to status 1 to enable and 0 to disable, the same encoding as
        // userFocusRoom.
        if (isRemind) {
            map.put("params[status]", "1");
        } else {
            map.put("params[status]", "0");
        }
        GameApiClient.post(map, content, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This is the only method that checks the listener in all three callbacks; if it
                // is null the result is dropped without any callback.
                if (mIRequestStatusListener != null) {
                    if (!TextUtils.isEmpty(response)) {
                        // The reply is parsed into FocusRoomsListBean, the same type whether
                        // reminding was turned on or off.
                        FocusRoomsListBean bean = parseJsonObject(response, FocusRoomsListBean.class);
                        mIRequestStatusListener.onSuccess(requestCode, bean);
                    } else {
                        mIRequestStatusListener.onSuccess(requestCode, null);
                    }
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


    /**
     * 获取女主播tab下的小tabs
     */
    public void getGirlsLiveTab(final int requestCode, String content, boolean isReadCache) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "liveshowtogether.getthirdplatroomtaglist");
        GameApiClient.post(map, content, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is parsed without an emptiness check, so the listener receives whatever
                // parseJsonObject returns.
                GirlsTabBaseBean bean = parseJsonObject(response, GirlsTabBaseBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isReadCache);
    }
}
