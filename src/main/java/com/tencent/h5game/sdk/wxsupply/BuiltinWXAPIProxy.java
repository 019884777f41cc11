/*
 * Builds the host account and share interfaces on the WeChat SDK as one process-wide instance.
 * login and doWxShare send a request tagged with a timestamp-based state or transaction string and
 * store the caller's callback in a map under that string. WeChat's reply enters through
 * handleIntent into onResp, which finds the callback by the same string, answers it and removes
 * it. For a login reply, a worker thread exchanges the returned code for tokens and user info and
 * writes them to the identity fields and the "WX_ACCOUNT" preferences. getExistAccount, getToken
 * and refreshToken read those fields. getInstance returns null until createInstance has succeeded.
 */
package com.tencent.h5game.sdk.wxsupply;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameHostAccount;
import com.tencent.h5game.sdk.H5GameRefreshTokenResult;
import com.tencent.h5game.sdk.H5GameShareResult;
import com.tencent.h5game.sdk.interfaces.IHostAccountManager;
import com.tencent.h5game.sdk.interfaces.IHostShareCenter;
import com.tencent.h5game.sdk.priv.BaseQCAccountManager;
import com.tencent.h5game.sdk.priv.IAccountConfigProvider;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mtt.game.export.utils.GameUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BuiltinWXAPIProxy implements IHostAccountManager, IHostShareCenter, IWXAPIEventHandler {

    public static final String WX_GET_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String WX_REFRESH_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
    public static final String WX_GET_USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    /**
     * Assigned only by createInstance, and only after registerApp returns true.
     */
    private static BuiltinWXAPIProxy sInstance = null;
    private IWXAPI api;

    /**
     * Keyed by the login request's state string; an entry is removed once its callback has been
     * answered.
     */
    private HashMap<String, ValueCallback<H5GameHostAccount>> mAuthCallbacks;
    /**
     * Keyed by the share request's transaction string, whose prefix also records whether the share
     * went to the timeline.
     */
    private HashMap<String, ValueCallback<H5GameShareResult>> mShareCallbacks;
    /**
     * Bound to the main looper so that dialog work and the posted onResp results run on the UI
     * thread.
     */
    private Handler mHandler;
    private String mWxAppId = "";
    private String mWxAppSecret = "";
    private Context mApp = null;
    private ProgressDialog mProgressDialog;

    /**
     * These five fields start from the stored preferences, are overwritten by the login and
     * refresh worker threads, and are always saved together by doSaveIdentification.
     */
    protected String mOpenId;
    protected String mAccessToken;
    protected String mRefreshToken;
    protected String mNickName;
    protected String mAvatar;

    /**
     * The application context is kept, and the saved identity is loaded before any request can be
     * made.
     */
    private BuiltinWXAPIProxy(Context app, String wxAppId , String wxAppSecret) {
        mApp = app.getApplicationContext();
        mWxAppId = wxAppId;
        mWxAppSecret = wxAppSecret;
        doLoadIdentification();
        mHandler = new Handler(Looper.getMainLooper());
        mAuthCallbacks = new HashMap<String, ValueCallback<H5GameHostAccount>>();
        mShareCallbacks = new HashMap<String, ValueCallback<H5GameShareResult>>();
    }

    /**
     * An existing instance is returned and the arguments are ignored. The result is null for a
     * null context or config, an empty app id or secret, or a failed registration. A failed
     * attempt caches nothing, so a later call tries again.
     */
    public static synchronized BuiltinWXAPIProxy createInstance(Context app, IAccountConfigProvider config){
        if(sInstance != null){
            return  sInstance;
        }
        if(app == null || config == null){
            return  null;
        }
        String wxAppId = config.getWxAppId();
        String wxAppSecret = config.getWxAppSecret();
        if(TextUtils.isEmpty(wxAppId) || TextUtils.isEmpty(wxAppSecret)){
            return null;
        }
        final BuiltinWXAPIProxy wxAPI = new BuiltinWXAPIProxy( app, wxAppId, wxAppSecret);
        if(wxAPI.registerApp(app)){
            sInstance = wxAPI;
            return wxAPI;
        }
        return null;
    }

    public static BuiltinWXAPIProxy getInstance(){
        return sInstance;
    }

    /**
     * Called from the share worker thread; because show and hide are posted to the same queue in
     * order, the dialog is always shown before hide dismisses it.
     */
    protected void showProgressDialog(final Context context){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(context, "正在准备", "");
            }
        });
    }
    protected void hideProgressDialog(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
                mProgressDialog = null;
            }
        });
    }

    /**
     * The boolean returned here decides whether createInstance keeps the instance.
     */
    private boolean registerApp(Context inst) {
        api = WXAPIFactory.createWXAPI(inst, mWxAppId);
        return api == null ? false : api.registerApp(mWxAppId);
    }

    /**
     * The intent delivered back from WeChat must be passed here for onResp to be called.
     */
    public void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(final BaseResp baseResp) {
        // The network calls run on a new thread; success is posted to the main thread, while
        // failure is reported from the worker thread.
        if (baseResp instanceof SendAuth.Resp) {
            final SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            final String code = authResp.code;
            final String state = authResp.state;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The params map is filled once for the token exchange and then cleared and
                    // reused for the user-info request.
                    final HashMap<String, String> params = new HashMap<String, String>();
                    params.put("appid", mWxAppId);
                    params.put("secret", mWxAppSecret);
                    params.put("code", code);
                    params.put("grant_type", "authorization_code");
                    String resp = BaseQCAccountManager.getRespFromUrl(WX_GET_TOKEN_URL, params);
                    try {
                        JSONObject obj = new JSONObject(resp);
                        // getString throws JSONException when a key is missing, which leads to the
                        // failure path; optString gives an empty refresh token instead.
                        mAccessToken = obj.getString("access_token");
                        mOpenId = obj.getString("openid");
                        mRefreshToken= obj.optString("refresh_token");
                        if(TextUtils.isEmpty(mAccessToken) || TextUtils.isEmpty(mOpenId)){
                            onAuthFailed(state);
                            return;
                        }
                        params.clear();
                        params.put("access_token", mAccessToken);
                        params.put("openid", mOpenId);
                        params.put("lang", "zh_CN");
                        resp = BaseQCAccountManager.getRespFromUrl(WX_GET_USERINFO_URL, params);
                        obj = new JSONObject(resp);
                        mNickName = obj.getString("nickname");
                        mAvatar = obj.getString("headimgurl");
                        // Saved before success is posted, so makeHostAccount in onAuthSucc sees
                        // the new values.
                        doSaveIdentification();
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                onAuthSucc(state);
                            }

                        });
                    } catch (JSONException e) {
                        // A response that is not JSON, or lacks one of the required keys, ends
                        // here, and the login callback receives null.
                        onAuthFailed(state);
                        e.printStackTrace();
                    }

                }
            }).start();

        } else if (baseResp instanceof SendMessageToWX.Resp) {
            final SendMessageToWX.Resp shareResp = (SendMessageToWX.Resp) baseResp;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The response code is passed both as the result and as the failure code. 0
                    // means shared, -2 means cancelled, and anything else is a failure carrying
                    // that code.
                    onShareResult(shareResp.errCode, shareResp.transaction, shareResp.errCode);
                }

            });
        }
    }

    /**
     * Keys that are missing from the preferences read as empty strings.
     */
    protected void doLoadIdentification() {
        SharedPreferences perf =mApp.getSharedPreferences("WX_ACCOUNT", Context.MODE_PRIVATE);
        mOpenId = perf.getString("openId", "");
        mAccessToken = perf.getString("accessToken", "");
        mRefreshToken = perf.getString("refreshToken", "");
        mNickName = perf.getString("nickName", "");
        mAvatar = perf.getString("avatar", "");
    }

    protected void doSaveIdentification() {
        SharedPreferences perf =mApp.getSharedPreferences("WX_ACCOUNT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = perf.edit();
        editor.putString("openId", mOpenId);
        editor.putString("accessToken", mAccessToken);
        editor.putString("refreshToken", mRefreshToken);
        editor.putString("nickName", mNickName);
        editor.putString("avatar", mAvatar);
        // commit writes synchronously on the calling thread, here the login or refresh worker.
        editor.commit();
    }

    /**
     * Replies whose transaction is not in the map are ignored. For example, transaction
     * "tbs_game_share_timeline_" plus a timestamp with result 0 gives createShareResult(8). A
     * stored null callback is neither answered nor removed.
     */
    private void onShareResult(int result, String txt, int errCode) {
        if (mShareCallbacks.containsKey(txt)) {
            ValueCallback<H5GameShareResult> callback = mShareCallbacks.get(txt);
            if (callback != null) {
                // 8: 朋友圈, 1: 会话
                int toApp = txt.startsWith("tbs_game_share_timeline_") ? 8 : 1;
                H5GameShareResult shareResult = null;
                if(result == 0){
                    shareResult = H5GameShareResult.createShareResult(toApp);
                }else if(result == -2){
                    shareResult = H5GameShareResult.createCancelResult();
                }else{
                    shareResult = H5GameShareResult.createFailedResult(errCode);
                }
                callback.onReceiveValue(shareResult);
                mShareCallbacks.remove(txt);
            }
        }
    }

    /**
     * The login callback receives null to signal failure; as in onAuthSucc, the entry is removed
     * only when the stored callback is non-null.
     */
    private void onAuthFailed(String txt) {
        if (mAuthCallbacks.containsKey(txt)) {
            ValueCallback<H5GameHostAccount> callback = mAuthCallbacks.get(txt);
            if (callback != null) {
                callback.onReceiveValue(null);
                mAuthCallbacks.remove(txt);
            }
        }
    }

    private void onAuthSucc(String txt) {
        if (mAuthCallbacks.containsKey(txt)) {
            ValueCallback<H5GameHostAccount> callback = mAuthCallbacks.get(txt);
            if (callback != null) {
                callback.onReceiveValue(makeHostAccount());
                mAuthCallbacks.remove(txt);
            }
        }
    }

    /**
     * The bitmap is compressed to PNG before any recycle, and the bytes are taken before the
     * stream is closed. An error on close is only printed.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null unless the nickname, openId and access token are all non-empty; an empty avatar
     * is allowed.
     */
    private H5GameHostAccount makeHostAccount(){
        H5GameHostAccount account = null;
        if(!TextUtils.isEmpty(mNickName) && !TextUtils.isEmpty(mOpenId) && !TextUtils.isEmpty(mAccessToken)){
            account = H5GameHostAccount.createWechatAccount(mOpenId, mAccessToken, mNickName, mAvatar);
        }
        return account;
    }

    /**
     * Reporting false here pairs with visitUserCenter doing nothing.
     */
    @Override
    public boolean supportUserCenter(){
        return false;
    }

    @Override
    public void visitUserCenter(int accountType, String openId){
        //do nothing
    }


    /**
     * bitmap may be null, in which case no thumbnail is set. The callback is stored only when
     * sendReq returns true; otherwise it is answered at once with a failed result using code 0.
     */
    public void doWxShare(String url, Bitmap bitmap, String title, String description, boolean timeLine, ValueCallback<H5GameShareResult> callback){

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        mediaMessage.description = description;
        if(bitmap!=null){
            mediaMessage.setThumbImage(bitmap);
        }

        // Keys differ only across milliseconds; a second request of the same kind in the same
        // millisecond replaces the earlier map entry.
        long timestamp = System.currentTimeMillis();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix chosen here is what onShareResult reads back to report 8 for the timeline or
        // 1 for a chat.
        req.transaction = (timeLine? "tbs_game_share_timeline_" : "tbs_game_share_session_") + timestamp;
        req.message = mediaMessage;
        req.scene = timeLine? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        boolean errCode = api.sendReq(req);

        if (errCode) {
            mShareCallbacks.put(req.transaction, callback);
        }else{
            callback.onReceiveValue(H5GameShareResult.createFailedResult(0));
        }
    }

    @Override
    public void login(final Context activity, int accountType, final ValueCallback<H5GameHostAccount> callback){

        long timestamp = System.currentTimeMillis();

        SendAuth.Req req = new SendAuth.Req();
        // Both scopes are requested in one comma-separated string.
        req.scope = "snsapi_userinfo"+ ","+"snsapi_friend";
        req.state = "tbs_game_login_req_"+timestamp;
        // The callback is only kept when sendReq succeeds. Otherwise it is answered at once with
        // null.
        if (api.sendReq(req)) {
            mAuthCallbacks.put(req.state, callback);
        } else {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public void share(final Context activity,int accountType, final String url, final String picUrl, final String title, final String msg,
                      final int toApp, final ValueCallback<H5GameShareResult> callback){

        // A worker thread is used because the icon download is synchronous. Only
        // SHARE_TO_APP_TIMELINE selects the timeline; every other toApp value shares to a chat.
        new Thread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(activity);
                Bitmap map = GameUtils.downloadIconSync(activity, picUrl);
                hideProgressDialog();

                doWxShare(url, map, title, msg, toApp==H5GameShareResult.SHARE_TO_APP_TIMELINE, callback);
            }
        }).start();
    }

    @Override
    public void refreshToken(int accountType, final String openId, final ValueCallback<H5GameRefreshTokenResult> refreshToken) {
        // Fails at once with code 0 when openId is null, differs from the stored one, or no
        // refresh token is stored; otherwise the callback is answered from the worker thread.
        if(openId == null || !openId.equals(mOpenId) || TextUtils.isEmpty(mRefreshToken)){
            refreshToken.onReceiveValue(H5GameRefreshTokenResult.createOtherFailedResult(0));
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("appid", mWxAppId);
                params.put("refresh_token", mRefreshToken);
                params.put("grant_type", "refresh_token");
                String resp = BaseQCAccountManager.getRespFromUrl(WX_REFRESH_TOKEN_URL, params);
                JSONObject jsResp = null;
                try {
                    jsResp = new JSONObject(resp);
                    mAccessToken = jsResp.getString("access_token");
                    mOpenId = jsResp.getString("openid");
                    mRefreshToken = jsResp.optString("refresh_token");
                    doSaveIdentification();
                    refreshToken.onReceiveValue(H5GameRefreshTokenResult.createTokenResult(mAccessToken));
                } catch (JSONException e) {
                    // jsResp stays null when the response is not JSON, giving other-failure code
                    // 0. If it parsed but lacks access_token or openid, its errcode decides the
                    // result. For example, {"errcode":42002} gives createAuthExpiredResult(42002),
                    // and an absent errcode gives createOtherFailedResult(0).
                    if(jsResp == null){
                        refreshToken.onReceiveValue(H5GameRefreshTokenResult.createOtherFailedResult(0));
                    }else{
                        int code = jsResp.optInt("errcode", 0);
                        if( code == 40030 || code == 42002){
                            refreshToken.onReceiveValue(H5GameRefreshTokenResult.createAuthExpiredResult(code));
                        }else{
                            refreshToken.onReceiveValue(H5GameRefreshTokenResult.createOtherFailedResult(code));
                        }
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public void getToken(int accountType, String openId, ValueCallback<String> callback) {
        // A null or mismatched openId gets an empty string; a matching one gets the stored token,
        // which may itself be empty.
        if(openId == null || !openId.equals(mOpenId)){
            callback.onReceiveValue("");
            return;
        }
        callback.onReceiveValue(mAccessToken);
    }


    @Override
    public String getOtherToken(int accountType, String openId, int type) {
        return "";
    }

    @Override
    public void getExistAccount(int accountType, ValueCallback<H5GameHostAccount> callback) {
        // Built only from the stored fields, with no network call, so the result is null until a
        // login has filled all required values.
        H5GameHostAccount account = makeHostAccount();
        callback.onReceiveValue(account);
    }
}
