/*
 * Connects JavaScript calls from a WebView to native actions and sends late results back as
 * JavaScript. Each instance adds itself to a static list through a weak reference. jsCall maps the
 * type name to a JSCallType, parses params as JSON, dispatches the action and returns a result
 * code at once. For sign-in, the page's callback name and current URL are stored.
 * notifyJSCallListener later takes that type's pending callback from every live helper and runs
 * callbackJs, which loads a javascript: URL only while the same page is still shown.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.support.component.util.LogTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

/**
 * The JS bridge of the app's web pages ("androidInterface"), with one entry point:
 * jsCall(type, params, callback). The type picks the native action (JSCallType, by its js name);
 * its result code (JSCallHelper.RESULT_CODE_*) is returned, and an action that finishes later
 * (signing in) answers by calling the page's callback with the code, through
 * notifyJSCallListener.
 */
public class JSCallHelper_new extends JSCallHelper {
    private static final String TAG = "evvenix_jssdk";
    /**
     * Request code of the sign-in page that onNativeLogin starts.
     */
    public static final int REQUEST_CODE_LOGIN = 801;

    public enum JSCallType {
        NATIVE_LOGIN("login"),
        NATIVE_SHARE("share"),
        NATIVE_IMAGE_CLICK("imageClick"),
        NATIVE_OPEN_CHARGE("openCharge"),
        NATIVE_EXPRESSION_EXCHANGE("expressionExchange"),
        NATIVE_OPEN_TENCENT_GAME("openTencentGame"),
        NATIVE_MODIFY_PAGE_TITLE("modifyPageTitle");

        private final String mJsName;

        JSCallType(String jsName) {
            mJsName = jsName;
        }

        public String getJsName() {
            return mJsName;
        }

        /**
         * Linear search by js name; an unknown or null name gives null, which jsCall answers with
         * RESULT_CODE_UNSUPPORT.
         */
        public static JSCallType fromJsName(String jsName) {
            for (JSCallType type : values()) {
                if (type.mJsName.equals(jsName)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Weak references let a helper be collected along with its page; cleared entries are removed
     * on each notify.
     */
    private static final List<WeakReference<JSCallHelper_new>> sListeners = new ArrayList<WeakReference<JSCallHelper_new>>();

    /**
     * What the page may ask for: a game page (TYPE_WEB_PLAY) may also open Tencent games.
     */
    protected JSCallFeature.FeatureType mJsCallFeatureType = JSCallFeature.FeatureType.TYPE_NORMAL;
    /**
     * Holds one callback name per action type; a second sign-in call made before the result
     * arrives replaces the first name.
     */
    private final EnumMap<JSCallType, String> mPendingCallbacks = new EnumMap<JSCallType, String>(JSCallType.class);
    /**
     * Accepts only dotted JavaScript identifiers such as "app.onLogin", so the name can be put
     * into a javascript: URL with no parentheses or quotes.
     */
    private static final String CALLBACK_NAME_REGEX = "[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*";
    /**
     * URL of the page when the callback was stored. It is written in a task posted to the
     * WebView's thread and read by callbackJs on the caller's thread, hence volatile.
     */
    private volatile String mCallbackPageUrl;

    public JSCallHelper_new(Context context, WebView webView) {
        super();
        mContext = context;
        mJsWebView = webView;
        synchronized (sListeners) {
            sListeners.add(new WeakReference<JSCallHelper_new>(this));
        }
    }

    /**
     * Hands the late result of an action to every bridge whose page waits for it: the page's
     * callback is called with (resultCode, data as JSON).
     */
    public static void notifyJSCallListener(JSCallType type, Object data, int resultCode) {
        // Live helpers are copied while the lock is held and called after it is released, so no
        // callback runs while sListeners is locked.
        List<JSCallHelper_new> helpers = new ArrayList<JSCallHelper_new>();
        synchronized (sListeners) {
            Iterator<WeakReference<JSCallHelper_new>> it = sListeners.iterator();
            while (it.hasNext()) {
                JSCallHelper_new helper = it.next().get();
                if (helper == null) {
                    it.remove();
                } else {
                    helpers.add(helper);
                }
            }
        }
        for (JSCallHelper_new helper : helpers) {
            String callback;
            synchronized (helper.mPendingCallbacks) {
                // remove makes each stored callback fire at most once per helper; helpers with
                // nothing pending for this type are skipped.
                callback = helper.mPendingCallbacks.remove(type);
            }
            if (!TextUtils.isEmpty(callback)) {
                helper.callbackJs(callback, resultCode, data);
            }
        }
    }

    @JavascriptInterface
    public int jsCall(String type, String params, String callback) {
        LogTool.e(TAG, "jsCall:" + type + " " + params);
        JSCallType callType = JSCallType.fromJsName(type);
        if (callType == null) {
            return RESULT_CODE_UNSUPPORT;
        }
        JSONObject json = null;
        // Empty params leave json null; malformed JSON returns RESULT_CODE_INVALID_PARAM before
        // any action runs.
        if (!TextUtils.isEmpty(params)) {
            try {
                json = JSON.parseObject(params);
            } catch (Exception e) {
                return RESULT_CODE_INVALID_PARAM;
            }
        }
        switch (callType) {
            case NATIVE_LOGIN:
                return onNativeLogin(callback);
            case NATIVE_SHARE:
                // Sharing also runs without params and then passes null on.
                return onSharePage(json == null ? null : JSON.toJavaObject(json, ShareBaseBean.class));
            case NATIVE_IMAGE_CLICK:
                return json == null ? RESULT_CODE_INVALID_PARAM : onImageClick(json);
            case NATIVE_OPEN_CHARGE:
                return onOpenChargeClick(json);
            case NATIVE_EXPRESSION_EXCHANGE:
                return onExpressionExchange(json);
            case NATIVE_OPEN_TENCENT_GAME:
                // Tencent games open only for pages with the TYPE_WEB_PLAY feature; any other page
                // gets RESULT_CODE_UNSUPPORT even with valid params.
                if (mJsCallFeatureType != JSCallFeature.FeatureType.TYPE_WEB_PLAY) {
                    return RESULT_CODE_UNSUPPORT;
                }
                return json == null ? RESULT_CODE_INVALID_PARAM : onOpenTencetGame(json);
            case NATIVE_MODIFY_PAGE_TITLE:
                // The title is read from the "title" key and is null when that key is missing.
                return json == null ? RESULT_CODE_INVALID_PARAM : onModifyPageTitle(json.getString("title"));
            default:
                return RESULT_CODE_UNSUPPORT;
        }
    }

    /**
     * Signed in already: RESULT_CODE_USER_LOGINED. Else the sign-in page opens (for result
     * REQUEST_CODE_LOGIN) and the page's callback waits for notifyJSCallListener(NATIVE_LOGIN).
     */
    protected int onNativeLogin(String callback) {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            return RESULT_CODE_USER_LOGINED;
        }
        // Starting a page for a result needs an Activity, so any other context reports
        // unsupported.
        if (!(mContext instanceof Activity)) {
            return RESULT_CODE_UNSUPPORT;
        }
        if (!TextUtils.isEmpty(callback)) {
            synchronized (mPendingCallbacks) {
                mPendingCallbacks.put(JSCallType.NATIVE_LOGIN, callback);
            }
            final WebView webView = mJsWebView;
            if (webView != null) {
                // jsCall runs on the JavaScript bridge thread, and WebView.getUrl must be called
                // on the WebView's thread, so the URL is read in a posted task.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallbackPageUrl = webView.getUrl();
                    }
                });
            }
        }
        // The sign-in page opens even when no callback was given; such a page then gets only the
        // immediate RESULT_CODE_SUCCESS.
        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult((Activity) mContext,
                TopicHelper.EXTERNAL_PAGE_LOGIN, null, REQUEST_CODE_LOGIN);
        return RESULT_CODE_SUCCESS;
    }

    protected void callbackJs(final String callback, int resultCode, Object data) {
        // Nothing is sent when there is no WebView, the callback is null, or its name fails
        // CALLBACK_NAME_REGEX.
        if (mJsWebView == null || callback == null || !callback.matches(CALLBACK_NAME_REGEX)) {
            return;
        }
        final String pageUrl = mCallbackPageUrl;
        // data is turned into JSON by fastjson; e.g. callback "cb", result code 1 and null data
        // give "javascript:cb(1,null)".
        final String js = "javascript:" + callback + "(" + resultCode + "," + JSON.toJSONString(data) + ")";
        mJsWebView.post(new Runnable() {
            @Override
            public void run() {
                // The call is skipped when the WebView has moved to another page since the
                // callback was stored; when no URL was recorded, it goes ahead.
                if (pageUrl != null && !pageUrl.equals(mJsWebView.getUrl())) {
                    return;
                }
                mJsWebView.loadUrl(js);
            }
        });
    }
}
