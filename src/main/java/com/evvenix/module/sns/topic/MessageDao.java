/*
 * Sends the messaging and social requests to the game API, one method per API call. Each method
 * sets the "api" key in the caller's parameter map, replacing any value already there, and posts
 * the map through GameApiClient under a tag. It then parses the JSON response into a bean. Start,
 * success and error are forwarded to the listener inherited from BaseDao, together with the
 * caller's requestCode, so one listener can tell concurrent requests apart. The tag groups
 * requests for cancel, which drops only those posted under "MessageFragment".
 */
package com.evvenix.module.sns.topic;

import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.MessageListBean;
import com.evvenix.module.sns.topic.bean.CommentResultBean;
import com.evvenix.module.sns.topic.bean.FriendListBean;
import com.evvenix.module.sns.topic.bean.IMRegisterBean;
import com.evvenix.module.sns.topic.bean.IMSigBean;
import com.evvenix.module.sns.topic.bean.IMUserListBean;
import com.evvenix.module.sns.topic.bean.TopicTipListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;
import java.util.Map;

/**
 * The inherited listener is dereferenced in every callback without a null check, so it must be set
 * before any request is made.
 */
public class MessageDao extends BaseDao {
    /**
     * Unlike the other methods, this one builds its own parameter map, so the request carries only
     * the api name.
     */
    public void getIMSig(final int requestCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "im.getimsig");
        GameApiClient.post(params, "TIMHelper", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The parsed bean is passed to onSuccess as is; nothing here checks it for null.
                IMSigBean imsigBean = parseJsonObject(response, IMSigBean.class);
                mIRequestStatusListener.onSuccess(requestCode, imsigBean);
            }

            @Override
            public void onStart() {
                // onStart fires before the response arrives, letting the caller show progress
                // keyed by requestCode.
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors carry the same requestCode as success, so the caller can match a failure
                // to its request.
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    public void requestIMRegister(HashMap<String, String> params, final int requestCode) {
        // This writes into the caller's map, so reusing the same map for a later call carries
        // these entries along.
        params.put("api", "im.imregister");
        GameApiClient.post(params, "TIMHelper", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                IMRegisterBean imRegisterBean = parseJsonObject(response, IMRegisterBean.class);
                mIRequestStatusListener.onSuccess(requestCode, imRegisterBean);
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
        });
    }

    public void getMessageList(HashMap<String, String> params, final int requestCode, boolean withCache) {
        params.put("api", "messagegroup.list");
        // The trailing withCache flag is handed straight to GameApiClient.post; how caching
        // behaves is decided there.
        GameApiClient.post(params, "SessionFragment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MessageListBean messageListBean = parseJsonObject(response, MessageListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, messageListBean);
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
        }, withCache);
    }

    public void getFriendList(HashMap<String, String> params, final int requestCode) {
        params.put("api", "im.getfriendslist");
        // getFriendList and getBlackList share the ContactsFragment tag and both parse into
        // FriendListBean, so the caller can tell their results apart only by requestCode.
        GameApiClient.post(params, "ContactsFragment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                FriendListBean bean = parseJsonObject(response, FriendListBean.class);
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
        });
    }

    public void getBlackList(HashMap<String, String> params, final int requestCode) {
        params.put("api", "im.getblacklist");
        GameApiClient.post(params, "ContactsFragment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The blacklist response is read with the same bean type as the friend list.
                FriendListBean bean = parseJsonObject(response, FriendListBean.class);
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
        });
    }

    public void getIMUserInfo(HashMap<String, String> params, final int requestCode, boolean isRefresh) {
        params.put("api", "im.getuserinfo");
        // Posted under SessionFragment, so cancel leaves it running; isRefresh fills the same
        // argument slot that withCache fills in getMessageList.
        GameApiClient.post(params, "SessionFragment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                IMUserListBean imUserListBean = parseJsonObject(response, IMUserListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, imUserListBean);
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
        }, isRefresh);
    }

    public void getIgnoreMessages(HashMap<String, String> params, final int requestCode) {
        params.put("api", "messagegroup.ignore");
        // Posted under MessageFragment, so cancel drops it.
        GameApiClient.post(params, "MessageFragment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CommentResultBean messageListBean = parseJsonObject(response, CommentResultBean.class);
                mIRequestStatusListener.onSuccess(requestCode, messageListBean);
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
        });
    }

    public void delMessages(Map<String, String> params, final int requestCode, final int pos, final String tab) {
        // Only the exact string "notification" selects notification.truncate; any other tab, null
        // included, truncates announcements.
        if ("notification".equals(tab)) {
            params.put("api", "notification.truncate");
        } else {
            params.put("api", "announcement.truncate");
        }
        GameApiClient.post(params, "MessageFragment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CommentResultBean messageListBean = parseJsonObject(response, CommentResultBean.class);
                // pos is attached to the result so the success handler can recover the position
                // passed in; when parsing yields null this step is skipped and null still reaches
                // onSuccess.
                if (messageListBean != null) {
                    messageListBean.setParams(pos);
                }
                mIRequestStatusListener.onSuccess(requestCode, messageListBean);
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
        });
    }

    /**
     * Accepts any Map, whereas most sibling methods require a HashMap.
     */
    public void getAssistantMessages(Map<String, String> params, final int requestCode, boolean withCache) {
        params.put("api", "announcement.list");
        GameApiClient.post(params, "MessageFragment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MessageListBean messageListBean = parseJsonObject(response, MessageListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, messageListBean);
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
        }, withCache);
    }

    public void getTopicListTipMessages(HashMap<String, String> params, final int requestCode, boolean withCache) {
        params.put("api", "notification.list");
        GameApiClient.post(params, "MessageFragment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response is saved under TOPIC_TIP_CACHE_KEY before parsing, so it is
                // cached even if it later fails to parse; an empty response does not overwrite an
                // earlier cached value.
                if (!TextUtils.isEmpty(response)) {
                    AppEngine.getInstance().getUserInfoHelper().setExtraInfo(GlobalDefine.TOPIC_TIP_CACHE_KEY, response);
                }
                TopicTipListBean messageListBean = parseJsonObject(response, TopicTipListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, messageListBean);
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
        }, withCache);
    }

    public void cancel() {
        // Cancels only requests tagged "MessageFragment", which are the ignore, delete, assistant
        // list and tip list calls; requests tagged TIMHelper, SessionFragment or ContactsFragment
        // are unaffected.
        GameApiClient.cancelPost("MessageFragment");
    }
}
