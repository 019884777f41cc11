/*
 * Connects the H5 game SDK's login and share requests to the QQ Connect SDK through one shared
 * instance, built by createInstance only when a QQ app id is configured and the host app declares
 * both bridge activities. Login and share each store an IQqConnectUiListener in a map under an
 * increasing integer id. They then start a bridge activity in the host's own package with that id
 * as an extra, so the listener can be fetched and removed later through getAndRemoveCallback.
 * Session fields inherited from the base manager are loaded at construction, pushed into the
 * Tencent object, refreshed on login and saved once the nickname and avatar are known.
 */
package com.tencent.h5game.sdk.qcsupply;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.tencent.connect.UserInfo;
import com.tencent.h5game.sdk.H5GameHostAccount;
import com.tencent.h5game.sdk.H5GameShareResult;
import com.tencent.h5game.sdk.interfaces.IHostShareCenter;
import com.tencent.h5game.sdk.priv.BaseQCAccountManager;
import com.tencent.h5game.sdk.priv.IAccountConfigProvider;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Also acts as the host share center, so one object serves both account and share requests.
 */
public class BuiltinQCAPIProxy extends BaseQCAccountManager implements IHostShareCenter {
    private static final String TAG = "BuiltinQCAccountManager";

    /**
     * Stays null until a createInstance call gets a non-empty app id and registers successfully.
     */
    private static BuiltinQCAPIProxy sInstance = null;
    private Tencent mTencent;
    private String mAppId;
    /**
     * Ids start at 0 and are only advanced inside the synchronized addCallback, so two concurrent
     * registrations cannot get the same id.
     */
    private volatile int mNextCallbackId = 0;
    /**
     * Listeners waiting for a bridge activity to report back, keyed by the id passed in the intent
     * extra.
     */
    private HashMap<Integer, IQqConnectUiListener> mCallbacks;

    /**
     * Synchronized so that concurrent first calls cannot build two instances. Once an instance
     * exists, later arguments are ignored. A failed attempt (null context or provider, empty app
     * id, or a failed registerApp) leaves sInstance null, so a later call tries again.
     */
    public static synchronized BuiltinQCAPIProxy createInstance(Context context, IAccountConfigProvider qcProvider) {
        if (sInstance != null) {
            return sInstance;
        }
        if (context != null && qcProvider != null) {
            String appId = qcProvider.getQcAppId();
            if (TextUtils.isEmpty(appId)) {
                return null;
            } else {
                BuiltinQCAPIProxy instance = new BuiltinQCAPIProxy(context, appId);
                if (instance.registerApp(context)) {
                    sInstance = instance;
                    return sInstance;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns null until createInstance has succeeded.
     */
    public static BuiltinQCAPIProxy getInstance() {
        return sInstance;
    }

    private BuiltinQCAPIProxy(Context context, String qcAppId) {
        mAppId = qcAppId;
        // The application context is kept rather than the caller's, so the singleton holds no
        // reference to a short-lived activity.
        mApp = context.getApplicationContext();

        // Must run before registerApp, which reads the loaded open id, token and expiry to restore
        // the saved session into the Tencent object.
        doLoadIdentification();

        mCallbacks = new HashMap<>();
    }

    /**
     * For example, the first registration returns 0 and the map holds {0: callback}; the next one
     * returns 1.
     */
    private synchronized int addCallback(IQqConnectUiListener callback) {
        final int index = mNextCallbackId;
        mCallbacks.put(index, callback);
        mNextCallbackId++;
        return index;
    }

    /**
     * Returns null for an unknown id or for one already taken, so each stored listener can be
     * handed out through this method at most once.
     */
    public IQqConnectUiListener getAndRemoveCallback(int index) {
        IQqConnectUiListener cb = null;
        if (mCallbacks.containsKey(index)) {
            cb = mCallbacks.get(index);
            mCallbacks.remove(index);
        }
        return cb;
    }

    /**
     * Succeeds only when both bridge activities resolve and the Tencent object was created; a
     * saved session is restored only when an open id was loaded.
     */
    private boolean registerApp(Context context) {
        if(detectRequiredActivityDeclaration(context)) {
            mTencent = Tencent.createInstance(mAppId, context.getApplicationContext());
            if (mTencent != null && !TextUtils.isEmpty(mOpenId)) {
                mTencent.setOpenId(mOpenId);
                mTencent.setAccessToken(mAccessToken, mExpires);
            }
            return mTencent != null;
        }
        return false;
    }

    // Both the login and the share bridge activities must be declared in the host app
    private boolean detectRequiredActivityDeclaration(Context context) {
        // The package restriction means only activities declared by the host app itself count.
        Intent intent = new Intent();
        intent.setAction("com.x5gamesdk.QCBridgeActivity.ACTION_LOGIN");
        intent.setPackage(context.getApplicationInfo().packageName);
        PackageManager pm = context.getPackageManager();
        // With MATCH_DEFAULT_ONLY, only activities whose intent filter includes the default
        // category are matched, which is what a plain startActivity call with this intent needs.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if(activities == null || activities.isEmpty()) {
            return false;
        }

        // The same intent is reused with its package still set, so only the action changes for the
        // second query.
        intent.setAction("com.x5gamesdk.QCBridgeActivity.ACTION_SHARE");
        activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !(activities == null || activities.isEmpty());
    }

    /**
     * Needs both an open id and an access token, otherwise it reports -102 at once. With retry
     * true, a non-zero ret from the user-info call falls back to a full interactive login. doLogin
     * passes false, so a fresh login that still fails reports the ret code instead of looping.
     */
    protected void fillUserInfo(final Activity activity, final ValueCallback<H5GameHostAccount> callback, final boolean retry) {
        if (!TextUtils.isEmpty(mOpenId) && !TextUtils.isEmpty(mAccessToken)) {
            UserInfo info = new UserInfo(activity, mTencent.getQQToken());
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    Log.d(TAG, "userinfo: " + response);
                    if (response != null && (response instanceof JSONObject)) {
                        JSONObject json = (JSONObject) response;
                        // A response without a ret field gets -2 and is treated as a failure like
                        // any other non-zero value.
                        int rst = json.optInt("ret", -2);
                        if (rst == 0) {
                            mNickName = json.optString("nickname", "");
                            mAvatar = json.optString("figureurl_qq_1", "");
                            if (TextUtils.isEmpty(mAvatar)) {
                                // The second avatar field is used only when the first is missing
                                // or empty.
                                mAvatar = json.optString("figureurl_qq_2", "");
                            }
                            // Persisted only after a successful lookup, so stored nickname and
                            // avatar are never overwritten by a failed call.
                            doSaveIdentification();
                            if (callback != null) {
                                callback.onReceiveValue(H5GameHostAccount.createQQOpenAccount(mOpenId, mAccessToken, mNickName, mAvatar));
                            }
                        } else {
                            if (retry) {
                                doLogin(activity, callback);
                            } else {
                                if (callback != null) {
                                    callback.onReceiveValue(H5GameHostAccount.createFailResult(rst));
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // A response that is null or not a JSON object is reported as -105.
                            callback.onReceiveValue(H5GameHostAccount.createFailResult(-105));
                        }
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    if (callback != null) {
                        callback.onReceiveValue(H5GameHostAccount.createFailResult(uiError.errorCode));
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onReceiveValue(H5GameHostAccount.createCancelResult());
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onReceiveValue(H5GameHostAccount.createFailResult(-102));
            }
        }
    }

    // shareTo: 4 shares to QQ, 3 shares to Qzone
    public void startQQShare(Activity activity, int shareTo, Bundle bundle, IQqConnectUiListener listener) {
        // With a null listener nothing is started and no error is reported.
        if (listener != null) {
            if (mTencent == null) {
                listener.onError(-101, "sdk not initialed");
            } else {
                if (shareTo == H5GameShareResult.SHARE_TO_APP_QQ) {
                    mTencent.shareToQQ(activity, bundle, listener);
                } else if (shareTo == H5GameShareResult.SHARE_TO_APP_QZONE) {
                    mTencent.shareToQzone(activity, bundle, listener);
                } else {
                    listener.onError(-101, "invalid share type");
                }
            }
        }
    }

    public void startQQAuth(Activity activity, IQqConnectUiListener listener) {
        if (listener != null) {
            if (mTencent == null) {
                listener.onError(-101, "sdk not initialed");
            } else {
                // The permission scope requested covers basic and simple user info only.
                mTencent.login(activity, "get_user_info,get_simple_userinfo", listener);
            }
        }
    }

    public void doLogin(final Activity activity, final ValueCallback<H5GameHostAccount> callback) {
        // The listener is registered before the activity starts so its id can travel in the intent
        // extras.
        final int cbIndex = addCallback(new IQqConnectUiListener() {

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "failed: " + code + "-" + msg);
                if (callback != null) {
                    callback.onReceiveValue(H5GameHostAccount.createFailResult(code));
                }
            }

            @Override
            public void onError(UiError uiError) {
                Log.d(TAG, "failed: " + uiError.errorCode + "-" + uiError.errorMessage);
                if (callback != null) {
                    callback.onReceiveValue(H5GameHostAccount.createFailResult(uiError.errorCode));
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onReceiveValue(H5GameHostAccount.createCancelResult());
                }
            }

            @Override
            public void onComplete(Object result) {
                Log.d(TAG, "complete: " + result);
                if (result != null && (result instanceof JSONObject)) {
                    JSONObject obj = (JSONObject) result;
                    int ret = obj.optInt("ret", -2);
                    if (ret != 0) {
                        if (callback != null) {
                            callback.onReceiveValue(H5GameHostAccount.createFailResult(ret));
                        }
                    } else {
                        // Missing keys become empty strings; all of these inherited fields are
                        // overwritten together on each successful login.
                        mOpenId = obj.optString("openid", "");
                        mAccessToken = obj.optString("access_token", "");
                        mPayToken = obj.optString("pay_token", "");
                        mPf = obj.optString("pf", "");
                        mPfKey = obj.optString("pfkey", "");
                        mExpires = obj.optString("expires_in", "");
                        // The session must be set on the Tencent object first, because
                        // fillUserInfo builds its request from mTencent.getQQToken().
                        mTencent.setOpenId(mOpenId);
                        mTencent.setAccessToken(mAccessToken, mExpires);
                        fillUserInfo(activity, callback, false);
                    }
                } else {
                    if (callback != null) {
                        // A non-JSON login result is delivered as null rather than a fail result,
                        // so callers must handle a null account.
                        callback.onReceiveValue(null);
                    }
                }
            }
        });

        Intent intent = new Intent();
        intent.setAction("com.x5gamesdk.QCBridgeActivity.ACTION_LOGIN");
        intent.setPackage(activity.getApplicationInfo().packageName);
        // The bridge activity gets only this id, not the listener itself; the id is the link back
        // to the stored callback.
        intent.putExtra("com.x5gamesdk.QCBridgeActivity.EXTRA_CALLBACK_ID", cbIndex);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Removes the stored listener when the bridge cannot be launched, so no entry is left
            // waiting for a result that will never arrive.
            getAndRemoveCallback(cbIndex);
            if (callback != null) {
                callback.onReceiveValue(null);
            }
        }
    }

    @Override
    public boolean supportUserCenter() {
        return false;
    }

    @Override
    public void visitUserCenter(int who, String uin) {
    }

    @Override
    public void login(Context currentContext, int type, final ValueCallback<H5GameHostAccount> callback) {
        if (currentContext != null && (currentContext instanceof Activity)) {
            final Activity activity = (Activity) currentContext;
            // With a stored account and a valid session, only the profile is refreshed, with retry
            // set, so a rejected token still leads to an interactive login.
            if (accountValid() && mTencent.isSessionValid()) {
                fillUserInfo(activity, callback, true);
            } else {
                doLogin(activity, callback);
            }
        } else {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
        }
    }

    @Override
    public void share(Context currentContext, final int requestId, final String content, String imageUrl, final String title, final String desc, final int to, final ValueCallback<H5GameShareResult> callback) {
        if (currentContext != null && (currentContext instanceof Activity)) {
            final Activity activity = (Activity) currentContext;

            // Share results use the same id scheme as login; success returns a result built from
            // the target value, not from the response body.
            final int cbIndex = addCallback(new IQqConnectUiListener() {

                @Override
                public void onError(int code, String msg) {
                    Log.d(TAG, "failed: " + code + "-" + msg);
                    if (callback != null) {
                        callback.onReceiveValue(H5GameShareResult.createFailedResult(code));
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    Log.d(TAG, "failed: " + uiError.errorCode + "-" + uiError.errorMessage);
                    if (callback != null) {
                        callback.onReceiveValue(H5GameShareResult.createFailedResult(uiError.errorCode));
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onReceiveValue(H5GameShareResult.createCancelResult());
                    }
                }

                @Override
                public void onComplete(Object result) {
                    Log.d(TAG, "complete: " + result);
                    if (result != null && (result instanceof JSONObject)) {
                        JSONObject obj = (JSONObject) result;
                        int ret = obj.optInt("ret", -2);
                        // As in login, a missing ret becomes -2 and is reported as a failed share.
                        if (ret != 0) {
                            if (callback != null) {
                                callback.onReceiveValue(H5GameShareResult.createFailedResult(ret));
                            }
                        } else {
                            if (callback != null) {
                                callback.onReceiveValue(H5GameShareResult.createShareResult(to));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onReceiveValue(null);
                        }
                    }
                }
            });

            Intent intent = new Intent();
            intent.setAction("com.x5gamesdk.QCBridgeActivity.ACTION_SHARE");
            intent.setPackage(currentContext.getApplicationInfo().packageName);
            intent.putExtra("com.x5gamesdk.QCBridgeActivity.EXTRA_CALLBACK_ID", cbIndex);
            intent.putExtra("com.x5gamesdk.QCBridgeActivity.EXTRA_SHARE_TO_APP", to);
            // If the target is neither 4 nor 3, the bundle is sent empty.
            Bundle bundle = new Bundle();
            // 4 shares to QQ, 3 shares to Qzone (which takes a list of image URLs)
            if (to == 4) {
                bundle.putInt("req_type", 1);
                bundle.putString("title", title);
                bundle.putString("summary", desc);
                bundle.putString("targetUrl", content);
                bundle.putString("imageUrl", imageUrl);
            } else if (to == 3) {
                bundle.putInt("req_type", 1);
                bundle.putString("title", title);
                bundle.putString("summary", desc);
                bundle.putString("targetUrl", content);
                ArrayList<String> images = new ArrayList<>();
                images.add(imageUrl);
                // The single URL is wrapped in a list, so for example "a.png" is sent as ["a.png"]
                // under the same key used by the QQ branch.
                bundle.putStringArrayList("imageUrl", images);
            }
            intent.putExtra("com.x5gamesdk.QCBridgeActivity.EXTRA_SHARE_BUNDLE", bundle);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Same cleanup as in doLogin: the listener is dropped and the caller gets null
                // when no bridge activity can be started.
                getAndRemoveCallback(cbIndex);
                if (callback != null) {
                    callback.onReceiveValue(null);
                }
            }
        } else {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
        }
    }

    /**
     * Adds an error callback taking a plain code and message, used when startQQShare or
     * startQQAuth fail before reaching the Tencent object.
     */
    public interface IQqConnectUiListener extends IUiListener {
        void onError(int code, String msg);
    }
}
