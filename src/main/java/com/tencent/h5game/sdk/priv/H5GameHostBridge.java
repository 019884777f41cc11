/*
 * Host-side service reached through the HostAidl stub that sends login, token, share, shortcut,
 * user-center and payment requests to three optional host interfaces, all supplied through
 * initialize. Each request first checks that the interface it needs is set, and replies with
 * {"result":-100,"msg":"host no impl"} when it is not. Login requests then turn the "wx" or "qq"
 * string into a number and pass the call on with an adapter callback. That adapter turns the
 * provider's typed answer into JSON for the caller. The static builders give every error reply the
 * same result/msg shape.
 */
package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameHostBridge extends HostAidl.HostServiceStub implements H5GameHostService {

    /**
     * Empty by default, and getLoginType treats an empty id as meaning that channel can't be used.
     */
    private String wxAppId = "";
    private String qqAppId = "";

    private AccountTokenProvider loginApi = null;
    private HostShareSupport userCenterApi = null;
    private PayCenterInterface paymentApi = null;

    /**
     * Stays null until initialize is called with at least one non-empty app id, so getInstance
     * returns null before that.
     */
    private static H5GameHostBridge instance = null;

    public static H5GameHostBridge getInstance() {
        return instance;
    }

    public static JSONObject buildErrorResult(String msg) {
        return buildResult(msg, false);
    }

    /**
     * A retry value of true gives result -1 and false gives -2. For example,
     * buildErrorResult("invalid login type") yields {"result":-2,"msg":"invalid login type"}.
     */
    public static JSONObject buildResult(String msg, boolean retry) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", retry ? -1 : -2);
            result.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The throwable's message may be null, and JSONObject.put with a null value removes the key,
     * so msg can be absent from the reply.
     */
    public static JSONObject buildExceptionResult(Throwable err) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", -2);
            result.put("msg", err.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The -100 code is what each request method replies with when the host interface it needs was
     * not supplied.
     */
    private static JSONObject buildNoImplResult() {
        JSONObject result = new JSONObject();
        try {
            result.put("result", -100);
            result.put("msg", "host no impl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns without creating an instance when both app ids are empty. Otherwise it replaces any
     * earlier instance, so a second call drops the previous providers. A null provider leaves its
     * field null, and the matching requests then get the no-impl reply.
     */
    public static void initialize(Context ctx,
                                  String wxAppId, String qqAppId,
                                  AccountTokenProvider loginApi,
                                  HostShareSupport userCenterApi,
                                  PayCenterInterface paymentApi) {

        if (TextUtils.isEmpty(wxAppId) && TextUtils.isEmpty(qqAppId)) {
            return;
        }

        instance = new H5GameHostBridge();
        instance.wxAppId = wxAppId;
        instance.qqAppId = qqAppId;
        if (loginApi != null) {
            instance.loginApi = loginApi;
        }
        if (userCenterApi != null) {
            instance.userCenterApi = userCenterApi;
        }
        if (paymentApi != null) {
            instance.paymentApi = paymentApi;
        }
    }

    private H5GameHostBridge() {
    }

    /**
     * Maps "wx" to 2 and "qq" to 1, but only when that channel's app id is non-empty. Any other
     * string, including null or a case variant such as "WX", gives -1, and callers report -1 as
     * "invalid login type".
     */
    private int getLoginType(String loginType) {
        int type = -1;

        if ("wx".equals(loginType) && !TextUtils.isEmpty(wxAppId)) {
            type = 2;
        } else if ("qq".equals(loginType) && !TextUtils.isEmpty(qqAppId)) {
            type = 1;
        }

        return type;
    }

    /**
     * Without a HostShareSupport, each capability query here and below answers false instead of
     * failing.
     */
    @Override
    public boolean isShareSupported() throws RemoteException {
        return userCenterApi == null ? false : userCenterApi.canCreateShortcut();
    }

    @Override
    public boolean isShareSupported(String channel) throws RemoteException {
        return userCenterApi == null ? false : userCenterApi.hasShortcut(channel);
    }

    @Override
    public boolean supportUserCenter() throws RemoteException {
        return userCenterApi == null ? false : userCenterApi.supportUserCenter();
    }

    @Override
    public boolean doOpenUrl(String url) throws RemoteException {
        return userCenterApi == null ? false : userCenterApi.doOpenUrl(url);
    }

    @Override
    public void visitUserCenter(int type, String extra) throws RemoteException {
        if (userCenterApi != null) {
            userCenterApi.visitUserCenter(type, extra);
        }
    }

    /**
     * Missing providers and bad login types are reported at once through the callback. A valid
     * request gets its answer later through AccountCallback.
     */
    @Override
    public void getExistAccount(String loginType, IResultCallback callback) throws RemoteException {
        if (loginApi == null) {
            callback.onResult(buildNoImplResult().toString());
            return;
        }

        int type = getLoginType(loginType);
        if (type == -1) {
            callback.onResult(buildErrorResult("invalid login type").toString());
            return;
        }

        if (loginApi != null) {
            loginApi.getExistAccount(type, new AccountCallback(this, callback));
        }
    }

    /**
     * Unlike the IResultCallback methods, this one passes JSONObject instances, not strings, to
     * the ValueCallback. A successful login is adapted by AccountValueCallback.
     */
    @Override
    public void login(Context ctx, String loginType, ValueCallback callback) {
        if (loginApi == null) {
            callback.onReceiveValue(buildNoImplResult());
            return;
        }

        int type = getLoginType(loginType);
        if (type == -1) {
            callback.onReceiveValue(buildErrorResult("invalid login type"));
            return;
        }

        AccountValueCallback loginCallback = new AccountValueCallback(this, callback);
        if (loginApi != null) {
            loginApi.login(ctx, type, loginCallback);
        }
    }

    /**
     * Returns the app id for channel ch only when the provider's logged-in type is that channel's
     * number or -1. For example, with type 1, getAppId("wx") returns "" and getAppId("qq") returns
     * qqAppId.
     */
    @Override
    public String getAppId(String ch) throws RemoteException {
        if (loginApi == null) {
            return "";
        }

        String result = "";
        int type = loginApi.getLoggedInType();

        if ("wx".equals(ch)) {
            if (type == 2 || type == -1) {
                result = wxAppId;
            }
        } else if ("qq".equals(ch)) {
            if (type == 1 || type == -1) {
                result = qqAppId;
            }
        }

        return result;
    }

    /**
     * The token type is matched ignoring case: payToken is sent to the provider as 1, pfkey as 2
     * and pf as 3. An unknown token type or login type returns an empty string, not an error.
     */
    @Override
    public String getOtherToken(String loginType, String appId, String tokenType) throws RemoteException {
        if (loginApi == null) {
            return "";
        }

        int type = getLoginType(loginType);
        if (type == -1) {
            return "";
        }

        if ("payToken".equalsIgnoreCase(tokenType)) {
            return loginApi.getOtherToken(type, appId, 1);
        } else if ("pfkey".equalsIgnoreCase(tokenType)) {
            return loginApi.getOtherToken(type, appId, 2);
        } else if ("pf".equalsIgnoreCase(tokenType)) {
            return loginApi.getOtherToken(type, appId, 3);
        }

        return "";
    }

    /**
     * The provider's token string is turned into JSON by TokenCallback2.
     */
    @Override
    public void getToken(String loginType, String appId, IResultCallback callback) throws RemoteException {
        if (loginApi == null) {
            callback.onResult(buildNoImplResult().toString());
            return;
        }

        int type = getLoginType(loginType);

        if (type == -1) {
            callback.onResult(buildErrorResult("invalid login type").toString());
            return;
        }

        loginApi.getToken(type, appId, new TokenCallback2(this, callback));
    }

    /**
     * A missing HostShareSupport is reported to the callback with the no-impl JSON. Otherwise
     * ShareResultValueCallback wraps the caller's callback for the provider's reply.
     */
    @Override
    public void share(Context ctx, int type, String appId,
                      String title, String desc, String image, int tip, ValueCallback callback)
    {
        if (userCenterApi == null) {
            callback.onReceiveValue(buildNoImplResult());
        } else {
            if (userCenterApi != null) {
                userCenterApi.share(ctx, type, appId, title, desc, image, tip,
                        new ShareResultValueCallback(this, callback));
            }
        }
    }

    /**
     * Checks the request the same way as getToken, and the provider's H5GameRefreshTokenResult is
     * turned into JSON by RefreshTokenCallback2.
     */
    @Override
    public void refreshToken(String loginType, String appId, IResultCallback callback) throws RemoteException {
        if (loginApi == null) {
            callback.onResult(buildNoImplResult().toString());
            return;
        }

        int type = getLoginType(loginType);
        if (type == -1) {
            callback.onResult(buildErrorResult("invalid login type").toString());
            return;
        }

        loginApi.refreshToken(type, appId, new RefreshTokenCallback2(this, callback));
    }

    /**
     * Returns an empty string when no payment interface was supplied.
     */
    @Override
    public String getPf(String key) throws RemoteException {
        return paymentApi != null ? paymentApi.getPf(key) : "";
    }

    /**
     * Payment support depends only on whether initialize received a PayCenterInterface.
     */
    @Override
    public boolean isPaySupported() throws RemoteException {
        return paymentApi != null;
    }

    /**
     * The provider's reply reaches the caller through ShortcutValueCallback.
     */
    @Override
    public void createShortcut(String name, Bitmap logo, String gameUrl, IResultCallback callback) throws RemoteException {
        if (userCenterApi == null) {
            callback.onResult(buildNoImplResult().toString());
        } else {
            if (userCenterApi != null) {
                userCenterApi.createShortcut(name, logo, gameUrl, new ShortcutValueCallback(this, callback));
            }
        }
    }

    /**
     * The payment outcome reaches the caller through PayResultValueCallback.
     */
    @Override
    public void pay(Context ctx, String offerId, String openId,
                    String orderId, boolean sandbox, ValueCallback callback)
    {
        if (paymentApi == null) {
            callback.onReceiveValue(buildNoImplResult());
        } else {
            if (paymentApi != null) {
                paymentApi.pay(ctx, offerId, openId, orderId, sandbox, new PayResultValueCallback(this, callback));
            }
        }
    }

    @Override
    public String getHostMidasOfferId() throws RemoteException {
        return paymentApi != null ? paymentApi.getHostMidasOfferId() : "";
    }
}
