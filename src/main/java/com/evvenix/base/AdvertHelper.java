package com.evvenix.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.evvenix.bean.BaseBean;

import java.util.HashMap;

/**
 * What the app asks of its advert engine (AdvertManager): the splash advert, the video advert,
 * opening an advert, and the touch positions that advert click reports carry.
 */
public abstract class AdvertHelper {
    protected Context mContext;
    protected AdvertCloseListener advertCloseListener;
    private boolean mShowingAd = false;
    /**
     * 0 until setSplashTime is called.
     */
    private int mSplashTime;
    /**
     * Guarded by this object's lock: both methods that touch it are synchronized.
     */
    private final HashMap<String, String> mSiteParams = new HashMap<String, String>();

    public Context getmContext() {
        return mContext;
    }

    public void setAdvertCloseListener(AdvertCloseListener advertCloseListener) {
        this.advertCloseListener = advertCloseListener;
    }

    public boolean isShowingAd() {
        return mShowingAd;
    }

    public void setShowingAd(boolean showingAd) {
        mShowingAd = showingAd;
    }

    /**
     * Seconds the splash advert stays up.
     */
    public int getSplashTime() {
        return mSplashTime;
    }

    public void setSplashTime(int splashTime) {
        mSplashTime = splashTime;
    }

    /**
     * Records where a touch went down and up, on the screen (down_x, up_x ...) and in the touched
     * view (ad_down_x, ad_up_x ...), for the advert click reports.
     */
    public synchronized void addClickPostion(MotionEvent event) {
        if (event == null) {
            return;
        }
        // Raw coordinates are relative to the screen, getX and getY to the touched view; both are
        // cut to whole pixels, so 12.7 becomes 12.
        String x = String.valueOf((int) event.getRawX());
        String y = String.valueOf((int) event.getRawY());
        String adX = String.valueOf((int) event.getX());
        String adY = String.valueOf((int) event.getY());
        // Only down and up are kept; a move or cancel changes nothing, and a new down keeps the
        // old up until the next up.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mSiteParams.put("down_x", x);
                mSiteParams.put("down_y", y);
                mSiteParams.put("ad_down_x", adX);
                mSiteParams.put("ad_down_y", adY);
                break;
            case MotionEvent.ACTION_UP:
                mSiteParams.put("up_x", x);
                mSiteParams.put("up_y", y);
                mSiteParams.put("ad_up_x", adX);
                mSiteParams.put("ad_up_y", adY);
                break;
            default:
                break;
        }
    }

    /**
     * The last touch positions; a position not touched yet is "-999".
     */
    public synchronized HashMap<String, String> getSiteParams() {
        // A fresh copy on each call, so callers may change it; all eight keys are always present.
        HashMap<String, String> params = new HashMap<String, String>();
        String[] keys = {"down_x", "down_y", "up_x", "up_y", "ad_down_x", "ad_down_y", "ad_up_x", "ad_up_y"};
        for (String key : keys) {
            String value = mSiteParams.get(key);
            // For example, up_x is "-999" before the first ACTION_UP.
            params.put(key, value == null ? "-999" : value);
        }
        return params;
    }

    /**
     * True when the URL names an APK file (its path, before any query, ends in ".apk").
     */
    public boolean isAPKURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url;
        // The query is cut off first, so "a.apk?v=2" counts and "a.php?f=x.apk" does not.
        int query = path.indexOf('?');
        if (query != -1) {
            path = path.substring(0, query);
        }
        // Case is ignored: "A.APK" counts too.
        return path.toLowerCase().endsWith(".apk");
    }

    public abstract boolean getSplashSwitch();

    public abstract void autoDeleteFile();

    public abstract void showSplashAdvert(Activity activity, boolean isGdt);

    public abstract View getVideoAdvertView(Activity activity, View.OnClickListener clickListener);

    public abstract void sendVideoAdvertReq();

    public abstract int getAdvertTime(String tag);

    public abstract void goToAdvertDetail(Activity activity, BaseBean bean);
}
