/*
 * Holds process-wide state in one lazily created instance: the Application, a device id, user
 * token and id, an emoji string, a local data version and a map from String keys to Bitmaps.
 * getInstance creates the instance on its first call under the class lock and returns the same
 * object afterwards. resetContext attaches an Application only while none is stored, so the first
 * Application passed in stays. Token, user id and device id read null until set, while the emoji
 * and version strings start empty.
 */
package com.evvenix;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * AppContext context 里可以任意保存一些数据
 */
public class AppContext {
    private static AppContext sSelf = null;
    private Application mApp;
    private String deviceId;
    private String mUserToken;
    private String mUserId;
    private String mEmoji = "";
    private String mLocalDataVersion = "";
    private Map<String, Bitmap> mEmotionsPics= new HashMap<>();
    public void setApp(Application app) {
        this.mApp = app;
    }

    public void setmEmoji(String mEmoji) {
        this.mEmoji = mEmoji;
    }

    public String getmEmoji() {
        return mEmoji;
    }

    private AppContext() {
    }

    public void setmLocalDataVersion(String mLocalDataVersion) {
        // Null or empty input is ignored, so the version keeps its last non-empty value, or "" if
        // none was ever set.
        if(!TextUtils.isEmpty(mLocalDataVersion)){
            this.mLocalDataVersion = mLocalDataVersion;
        }
    }
    public String getmLocalDataVersion() {
        return mLocalDataVersion;
    }

    public void setmEmotionsPics(Map<String, Bitmap> mEmotionsPics) {
        this.mEmotionsPics = mEmotionsPics;
    }
    public Map<String, Bitmap> getmEmotionsPics() {
        return mEmotionsPics;
    }

    public String getmUserToken() {
        return mUserToken;
    }

    public void setmUserToken(String mUserToken) {
        this.mUserToken = mUserToken;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public synchronized static AppContext getInstance() {
        if (sSelf == null) {
            sSelf = new AppContext();
        }
        return sSelf;
    }

    public static void resetContext(Application application){
        AppContext context = AppContext.getInstance();
        if(context != null && context.getApp() == null){
            context.setApp(application);
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Context getApp() {
        return mApp;
    }
}
