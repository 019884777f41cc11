/*
 * Serves JavaScript calls from a BaseWebView that ask whether an Android package is installed,
 * read its name, version and signature MD5, or launch it. exec picks one of three public handlers
 * by action name. Before doing any work, each handler checks that the current page's host is
 * qq.com or a sub-domain. If the check fails, the handler sends {"ret":"NO_PERMISSION"} to the
 * page under the callback id. Install checks return "1" or "-1", info requests return a JSON
 * string or "", and launches always return null.
 */
package com.tencent.mtt.game.base.impl.jsimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.mtt.game.base.impl.webview.BaseWebView;
import com.tencent.mtt.game.base.impl.webview.jsapi.MockX5JsBridge;
import com.tencent.smtt.sdk.WebView;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.common.utils.PackageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class jsPackages implements MockX5JsBridge.IJsImpl {

	/**
	 * Keys read from the page's data object. For the QQ browser package, these values are copied
	 * into the launch intent as extras under the same names.
	 */
	private static final String KEY_INTENT_DATA_URL = "url";
    private static final String KEY_INTENT_POSID = "PosID";
    private static final String KEY_INTENT_CHANNELID = "ChannelID";
	
	private static final String KEY_INTENT_WINDOW_TYPE = "windowType";
	private static final String KEY_INTENT_EXTRA = "extraInfo";
	
	private static final String TAG = "jsPackages";
    private static final String KEY_PKG_NAME = "packagename";   // 包名
    private static final String KEY_VER_NAME = "versionname";   // 版本名称
    private static final String KEY_VER_CODE = "versioncode";   // 版本号
    private static final String KEY_SIGN_MD5 = "signature";     // MD5签名
    
    /**
     * Also returned when the domain check fails or the lookup throws, so the page can tell those
     * cases apart only through the NO_PERMISSION callback.
     */
    public static final int PKG_CHECK_RSLT_UNINSTALLED = -1; // 未安装
    private static final int PKG_CHECK_RSLT_INSTALLED = 1;     // 已安装
    

    /**
     * Matched case-insensitively in jsCallRunApk to decide whether to add extras and suppress the
     * launch transition.
     */
    private static final String QB_PACKAGE_NAME = "com.tencent.mtt";
    private static final String SYSB_PACKAGE_NAME = "com.android.browser";
    private static final String NO_PERMISSION_RET = "NO_PERMISSION";    // 没有权限
    
    /**
     * Stays null when the bridge is built with a null web view.
     */
    private Context mContext;
    private BaseWebView mWebView;
    
    public jsPackages(BaseWebView webView) {
    	mWebView = webView;
    	if (mWebView != null) {
    		mContext = mWebView.getContext();
    	}
    }
    
	@Override
	public void destroy() {
	}

	@Override
	public String exec(String actionName, String callbackID, JSONObject data) {
		
		String result = null;
    	
    	if ("isApkInstalled".equals(actionName)) {
    		result = isApkInstalled(callbackID, data);
    	} else if ("getApkInfo".equals(actionName)) {
    		result = getApkInfo(callbackID, data);
    	} else if ("runApp".equals(actionName)) {
    		result = runApk(callbackID, data);
    	}
    	
    	return result;
	}
	
    /** Whether the page shown is on the QQ domain (qq.com or a sub-domain), read on the main thread. */
    protected boolean checkQQDomain() {
        // Any view that is not an X5 WebView, including a missing one, fails the check.
        final View view = mWebView == null ? null : mWebView.getView();
        if (!(view instanceof WebView)) {
            return false;
        }
        // The URL is read inside a FutureTask so that getUrl runs on the main thread. On the main
        // thread the task runs inline, because posting it and then blocking on get would wait on
        // the same looper forever.
        FutureTask<String> pageUrl = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                return ((WebView) view).getUrl();
            }
        });
        if (Looper.myLooper() == Looper.getMainLooper()) {
            pageUrl.run();
        } else {
            new Handler(Looper.getMainLooper()).post(pageUrl);
        }
        try {
            String host = Uri.parse(pageUrl.get()).getHost().toLowerCase(Locale.US);
            return host.equals("qq.com") || host.endsWith(".qq.com");
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * A missing packagename key throws JSONException, which is caught, so the result stays -1.
     */
    private int jsCallCheckPackageExist(JSONObject packageObj) {
        int rslt = PKG_CHECK_RSLT_UNINSTALLED;

        try {
            String pkgName = packageObj.getString(KEY_PKG_NAME);
            Log.d(TAG, "pkgName:" + pkgName);
            PackageInfo packageInfo = PackageUtils.getInstalledPackage(
 pkgName, mContext, 0);
            if (packageInfo != null) {
                rslt = PKG_CHECK_RSLT_INSTALLED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return rslt;
    }
    
    /**
     * Any lookup failure or JSON error yields "" instead of a partial object.
     */
    private String jsCallGetAppInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
        	return "";
        }
        
        String rslt = "";

        PackageInfo packageInfo = null;
        try {
        	// Signatures are requested here so that getSignatureMd5 has something to hash.
        	packageInfo = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        if (packageInfo != null) {
            JSONObject toReturn = new JSONObject();
            try {
                toReturn.put(KEY_PKG_NAME, packageInfo.packageName);
                toReturn.put(KEY_VER_NAME, packageInfo.versionName);
                toReturn.put(KEY_VER_CODE, packageInfo.versionCode);
                toReturn.put(KEY_SIGN_MD5, PackageUtils.getSignatureMd5(packageInfo));
                rslt = toReturn.toString();
            } catch (JSONException e) {
                // skip
            }
        }

        return rslt;
    }

    private void jsCallRunApk(JSONObject packageObj) {

    	// With a url, an ACTION_VIEW intent aimed at the named package opens that url. Without
    	// one, the package's launch intent is used instead.
    	String dataUrl = packageObj.optString("url");
    	// The application context supplies this app's own package name, which is sent as the
    	// ChannelID extra.
    	Context context=mContext.getApplicationContext();
        try {

            String pkgName = packageObj.optString(KEY_PKG_NAME);
            Intent intent;
            if (!TextUtils.isEmpty(dataUrl)) {
            	intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage(pkgName);
                intent.setData(Uri.parse(dataUrl));

                if (!TextUtils.isEmpty(pkgName)) {
					if (pkgName.equalsIgnoreCase(QB_PACKAGE_NAME)) {
						String channelId = null;
						if (context != null) {
							try {
								channelId = context.getApplicationInfo().packageName;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (packageObj != null) {
            		    	// This url is only logged; the intent data was already set from the
            		    	// same key above.
            		    	String url = packageObj.optString(KEY_INTENT_DATA_URL);
                		    String posID = packageObj.optString(KEY_INTENT_POSID);
                		    String windowType = packageObj.optString(KEY_INTENT_WINDOW_TYPE);
                		    String extraInfo = packageObj.optString(KEY_INTENT_EXTRA);
                		    // optString returns "" for absent keys, so each extra is added only
                		    // when the page actually supplied it.
                		    if (!TextUtils.isEmpty(posID)) {
                		    	intent.putExtra(KEY_INTENT_POSID, posID);
                		    }
            		    	if (!TextUtils.isEmpty(channelId)) {
            		    		intent.putExtra(KEY_INTENT_CHANNELID, channelId);
            		    	}
            		    	if (!TextUtils.isEmpty(windowType)){
            		    		intent.putExtra(KEY_INTENT_WINDOW_TYPE, windowType);
            		    	}
            		    	if(!TextUtils.isEmpty(extraInfo)){
            		    		intent.putExtra(KEY_INTENT_EXTRA, extraInfo);
            		    	}
            		    	LogUtils.logDebug("jsapi","intent params:url=" + url + ",posID=" + posID + ", channelID=" + channelId+",windowType="+windowType);
                		}
				}
            	}

            } else {
                PackageManager pm = mContext.getPackageManager();
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity.
                intent = pm.getLaunchIntentForPackage(pkgName);
            }

            // A null intent means nothing is launched, and the page is not told.
            if (null != intent) {

                mContext.startActivity(intent);
                // 去除QB启动Activity 过渡动画
				if (!TextUtils.isEmpty(pkgName)
						&& pkgName.equalsIgnoreCase(QB_PACKAGE_NAME)&&mContext instanceof Activity) {
					((Activity) mContext).overridePendingTransition(0, 0);
				}

            }
        } catch (Exception e) {
            // Launch failures such as a missing target activity are only printed.
            e.printStackTrace();
        }
        

    }

	/**
	 * The callback id is used only for the NO_PERMISSION notification. The info itself goes back
	 * as the return value.
	 */
	public String getApkInfo(String value, JSONObject downloadObj) {
		String result = "";
        if (!checkQQDomain()) {
            notifyJSInstallSucc(value, NO_PERMISSION_RET);
            return result;
        }

        String packageName = downloadObj.optString(KEY_PKG_NAME);
        if (TextUtils.isEmpty(packageName)) {
            return result;
        }

        result = jsCallGetAppInfo(packageName);
		return result;
	}

	public String isApkInstalled(String value, JSONObject downloadObj) {

        // A null data object is answered with -1 without a domain check or callback.
        if (downloadObj == null) {
            return Integer.toString(PKG_CHECK_RSLT_UNINSTALLED);
        }

        int isInstalled;
        if (!checkQQDomain()) {
            notifyJSInstallSucc(value, NO_PERMISSION_RET);
            isInstalled = PKG_CHECK_RSLT_UNINSTALLED;
        } else {
            isInstalled = jsCallCheckPackageExist(downloadObj);
        }
        return Integer.toString(isInstalled);
	}

	/**
	 * Wraps the value as {"ret": value} and hands it to the web view's callbackToJs under the
	 * given callback id. Nothing is sent when there is no web view.
	 */
	void notifyJSInstallSucc(String buttonId, String value) {

        JSONObject json = new JSONObject();
        try {
            json.put("ret", value);
        } catch (Exception e) {
            return;
        }
        
		if (mWebView != null) {
			mWebView.callbackToJs(buttonId, json, true, false);
		}

    }

	/**
	 * The return value is always null, so the page learns nothing about whether the launch
	 * succeeded.
	 */
	public String runApk(String value, JSONObject downloadObj) {
		String result = null;
        if (downloadObj == null) {
            return result;
        }

        if (!checkQQDomain()) {
            notifyJSInstallSucc(value, NO_PERMISSION_RET);
        } else {
            jsCallRunApk(downloadObj);
        }
        return result;
	}

}
