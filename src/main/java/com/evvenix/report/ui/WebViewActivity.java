/*
 * Shows a web page in a WebView. It reads the address and title from the launching Intent, adds
 * login parameters to the address, configures the WebView, and wires up a chrome client, a page
 * client, a download listener and a JavaScript bridge named "androidInterface". Addresses that
 * contain a key from one of two remote-config maps get special handling: the first kind is fetched
 * by a background task, rewritten with a regex and loaded as HTML; the second kind has a script
 * injected once it finishes loading. Calls from the page post to the shared handler to change the
 * title or show the failure layout, and request codes route recharge, login and file-picker
 * results back into the page. Shared fields such as mCurrURL, isOpenUrlError and isEmptyPage link
 * the callbacks, so onCreate must load the config, read the extras and set up the view in that
 * order.
 */
package com.evvenix.report.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.model.PlatformDetailBean;
import com.evvenix.model.ShareContentModel;
import com.evvenix.report.R;
import com.evvenix.share.ShareHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.share.ShareUtils;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareDefineCallback;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.JSCallFeature;
import com.evvenix.ui.JSCallHelper;
import com.evvenix.ui.JSCallHelper_new;
import com.tencent.h5game.sdk.H5GameBooter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * H5页面
 *
 * @ClassName: WebViewActivity
 */
public class WebViewActivity extends BaseActivity implements
        PlatformCallBack, ShareContentListener {

    /**
     * Intent extra keys read in getExtraInfo. When absent, IS_SHOW_MENU defaults to true, and
     * IS_LOCK_TITLE and IS_THIRD_URL default to false.
     */
    public static final String IS_SHOW_MENU = "IS_SHOW_MENU";
    public static final String IS_LOCK_TITLE = "IS_LOCK_TITLE";
    public static final String IS_THIRD_URL = "IS_THIRD_URL";
    private WebView mWebView;
    /**
     * Created in setUpView only for addresses that match neither special map. It also carries the
     * chosen platform and the page's share data between the share callbacks.
     */
    private JSCallback mJSCallback;
    private FrameLayout videoview;
    /**
     * Non-null exactly while a full-screen video view is attached to videoview; inCustomView and
     * the back key depend on it.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private xWebChromeClient xwebchromeclient;
    private LoadingProgressUtil mLoadingProgressUtil;
    /**
     * Address from the Intent with token, user id and app name appended. It is used for the first
     * load and as the default share link, while mCurrURL follows navigation.
     */
    private String mURL = "";
    private ShareManager shareManager;

    /*** 文件上传回调：openFileChooser ***/
    protected ValueCallback<Uri> mFileUploadCallbackFirst;

    /*** 文件上传回调：onShowFileChooser ***/
    protected ValueCallback<Uri[]> mFileUploadCallbackSecond;

    /*** 文件上传请求码. ***/
    protected int mRequestCodeFilePicker = 51426;

    /*** 文件上传类型. ***/
    protected String mUploadableFileTypes = "*/*";

    /**
     * current url
     **/
    private String mCurrURL = "";

    /**
     * right menu show or not
     **/
    private boolean isShowMenu = true;

    /**
     * close menu share data(only js share)
     **/
    private boolean isCloseMenuShare = true;
    /**
     * Created lazily on the first share result and reused afterwards.
     */
    private ShareHelper mShareHelper;

    /**
     * only url
     **/
    private boolean isOnlyShareUrl = true;
    /**
     * Set when a load fails. While set, page titles are ignored. onPageFinished clears it after it
     * shows the failure layout and records the failing address as mCurrURL.
     */
    private boolean isOpenUrlError = false;
    /**
     * When true, neither page titles nor the back logic may change the title view; only Intent
     * titles are shown.
     */
    private boolean isLockTitle = false;

    /**
     * originTitleStr keeps the Intent title unchanged, so canGoBack can restore it and
     * initDefineData can choose menu items. titleStr follows the page titles and is used for
     * sharing.
     */
    private String originTitleStr;
    private String titleStr;
    private TextView titleView;
    private TextView closeView;
    private View mBanner;

    /**
     * Set by the page's charge call. After a recharge returns, jsReloadName is run as script only
     * when isReload is "1".
     */
    private String isReload = "0";
    private String jsReloadName = "'";
    /**
     * Set to true in onCreate and set to false once showSource reports a non-empty body. The
     * download listener uses it to close an activity whose page never rendered anything.
     */
    private boolean isEmptyPage;
    private boolean isOpenReload;

    /**
     * Login request codes used when the user starts a charge while logged out. onActivityResult
     * maps diamond to page 16 and gold to page 17 after a successful login.
     */
    protected int mRequestCodeLoginForChargeGold = 10101;
    protected int mRequestCodeLoginForChargeDiamond = 10102;

    /**
     * Request codes for the recharge screens; both lead to reloadJsWhenRecharge when the screen
     * returns.
     */
    protected int mRequestCodeForChargeGold = 10103;
    protected int mRequestCodeForChargeDiamond = 10104;

    private ProgressBar progressBar;

    private static final String IS_APK = ".apk";

    /**
     * Keys are substrings matched against an address with contains. Each value is JSON text
     * holding that address's settings (the keys read are UA, encodeing, regStr, replaceStr and
     * script). A map stays null if the config fails to parse, and the matching checks then return
     * false.
     */
    private Map<String, String> specialOneMap;
    private Map<String, String> specialTwoMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters. The maps must exist before getExtraInfo checks them to decide
        // whether to append parameters. getExtraInfo sets mCurrURL, which setUpView inspects.
        // setUpView may turn isShowMenu off before setRightMenu reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mLoadingProgressUtil = new LoadingProgressUtil(this);
        shareManager = new ShareManager(this);
        mBanner = findViewById(R.id.game_banner);
        videoview = (FrameLayout) findViewById(R.id.video_view);
        mWebView = (WebView) findViewById(R.id.alb_detail);
        progressBar = (ProgressBar) findViewById(R.id.progress_webview);
        titleView = (TextView) findViewById(R.id.title);
        closeView = (TextView) findViewById(R.id.close);
        // Retry button on the failure layout: it shows the web layout again and reloads the last
        // recorded address, bypassing the cache.
        findViewById(R.id.web_failed_load).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.web_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.web_failed_load).setVisibility(View.GONE);
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        mWebView.loadUrl(mCurrURL);
                    }
                });

        closeView.setVisibility(View.GONE);
        getSpecialOneMap();
        getSpecialTwoMap();
        getExtraInfo();
        setUpView();
        hiddenAcitonBar();
        mBanner.setVisibility(View.VISIBLE);
        isEmptyPage = true;
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setRightMenu();

        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title acts as a back button. A negative step from canGoBack(true) moves back
                // that many history entries when online; with no usable history or no network the
                // activity finishes.
                int index = canGoBack(true);
                if (index < 0 && NetworkUtils.isConnect(WebViewActivity.this)) {
                    mWebView.goBackOrForward(index);
                } else {
                    finish();
                }
            }
        });

        // Special-one addresses are skipped here because setUpView has already started
        // DowloadUrlTask, which loads them as rewritten HTML.
        if (!isSpecialOneUrl(mCurrURL) && !TextUtils.isEmpty(mURL)) {
            mWebView.loadUrl(mURL);
        }

    }

    public void getSpecialOneMap() {
        try {
            // Reads the remote config and falls back to the built-in JSON when the config is
            // empty. Any parse failure is printed and leaves specialOneMap null.
            String jsonStr = UcmManager.getInstance().getConfig("f_webvc_configer");
            if (TextUtils.isEmpty(jsonStr)) {
                jsonStr = "{\n" +
                        "    \"http://dnf.qq.com/cp/a20170622loginm/page1.htm\": {\n" +
                        "        \"script\": \"javascript:$(\".nav1_spc\").hide();$(\".nine-cont\").hide();\"\n" +
                        "    }\n" +
                        "}";
            }
            specialOneMap = JSON.parseObject(jsonStr, new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSpecialTwoMap() {
        try {
            // Same as getSpecialOneMap, but for the map whose matching pages get a script injected
            // in onPageFinished.
            String jsonStr = UcmManager.getInstance().getConfig("f_config_web_finsh_js");
            if (TextUtils.isEmpty(jsonStr)) {
                jsonStr = "{\n" +
                        "    \"http://dnf.qq.com/cp/a20170622loginm/page1.htm\": {\n" +
                        "        \"script\": \"javascript\\\\:$(\\\".nav1_spc\\\").hide();$(\\\".nine-cont\\\").hide();\"\n" +
                        "    }\n" +
                        "}";
            }
            specialTwoMap = JSON.parseObject(jsonStr, new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Map<String, String> urlOneMap;
    private Map<String, String> urlTwoMap;

    public void getUrlSpecialMap() {
        // Computed once: while urlOneMap is non-null, later navigations keep the settings chosen
        // the first time. Every key is scanned and the last one found in mCurrURL wins. When no
        // key matches, the text stays empty, the parse yields no map, and the next call tries
        // again.
        if (urlOneMap == null) {
            try {
                String map = "";
                Set<String> keySet = specialOneMap.keySet();
                for (String key : keySet) {
                    if (!TextUtils.isEmpty(mCurrURL) && mCurrURL.contains(key)) {
                        map = specialOneMap.get(key);
                    }
                }
                urlOneMap = JSON.parseObject(map, new TypeReference<Map<String, String>>() {
                });
            } catch (Exception e) {
            }
        }
    }

    public void getUrlSpecialTwoMap() {
        // Works like getUrlSpecialMap but over specialTwoMap; the cached urlTwoMap is also reused
        // for every later page.
        if (urlTwoMap == null) {
            try {
                String map = "";
                Set<String> keySet = specialTwoMap.keySet();
                for (String key : keySet) {
                    if (!TextUtils.isEmpty(mCurrURL) && mCurrURL.contains(key)) {
                        map = specialTwoMap.get(key);
                    }
                }
                urlTwoMap = JSON.parseObject(map, new TypeReference<Map<String, String>>() {
                });
            } catch (Exception e) {
            }
        }
    }


    public boolean isSpecialOneUrl(String url) {
        if (specialOneMap != null) {
            Set<String> keySet = specialOneMap.keySet();
            for (String key : keySet) {
                if (!TextUtils.isEmpty(url) && url.contains(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSpecialTwoUrl(String url) {
        if (specialTwoMap != null) {
            Set<String> keySet = specialTwoMap.keySet();
            for (String key : keySet) {
                if (!TextUtils.isEmpty(url) && url.contains(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * set the right menu
     */
    private void setRightMenu() {
        // At this point the title view holds the Intent title, where the "title" extra overrides
        // VIEWTEMPLET_PARAM_TITLE. This one title hides the menu regardless of the extras.
        TextView view = (TextView) findViewById(R.id.title);
        if (view != null && "疯狂猜拳".equals(view.getText().toString())) {
            isShowMenu = false;
        }

        if (isShowMenu) {
            initDefineData();
            findViewById(R.id.right_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share listener has to be set before show(), so a platform tap made
                    // during this show already asks the page for its share data.
                    setShareUtils();
                    shareManager.show();
                }
            });
        } else {
            findViewById(R.id.right_menu).setVisibility(View.GONE);
        }
    }

    private void setShareUtils() {
        // Only after the page has shared through JavaScript (isOnlyShareUrl false) does a platform
        // tap store the platform and ask the page for share info. The answer arrives in
        // onSharePage, which removes this listener again.
        if (!isOnlyShareUrl) {
            shareManager.getShareUtils().setOnShareListener(new ShareUtils.OnShareListener() {
                @Override
                public void onShare(ShareEnum.PlatformType mPlatformType) {
                    mJSCallback.mPlatformType = mPlatformType;
                    JSCallHelper.fetchShareInfo(mWebView, mPlatformType.name());
                }
            });
        }
    }

    private void initDefineData() {
        List<PlatformDetailBean> data = new ArrayList<>();
        String titleString;
        // The Intent title takes priority over page titles, so the menu keeps the items for the
        // page that was opened.
        if (!TextUtils.isEmpty(originTitleStr)) {
            titleString = originTitleStr;
        } else {
            titleString = titleStr;
        }
        boolean isCloseShare = true;
        // Refresh is always added. The third-party item is added only when isCloseShare stays
        // true. For example, "商城" sets isCloseMenuShare and drops the third-party item, "占卜" only
        // drops it, and any title outside the list keeps both items.
        if ("商城".equals(titleString)
                || "兑换大厅".equals(titleString)
                || "占卜".equals(titleString)
                || "赛事".equals(titleString)
                || "我的兑换".equals(titleString)
                || "掌豆商城".equals(titleString)) {
            isCloseShare = true;
            if ("占卜".equals(titleString) || "赛事".equals(titleString)) {
                isCloseShare = false;
            }
            if ("商城".equals(titleString)
                    || "兑换大厅".equals(titleString)
                    || "我的兑换".equals(titleString)
                    || "掌豆商城".equals(titleString)) {
                isCloseMenuShare = true;
                isCloseShare = false;
            }
        }
        PlatformDetailBean mPlatformDetailBean = new PlatformDetailBean();
        mPlatformDetailBean.setPlatformIcon(R.drawable.share_shuaxin_ic);
        mPlatformDetailBean.setPlatform("刷新");
        mPlatformDetailBean.setNameCh("刷新");
        data.add(mPlatformDetailBean);

        if (isCloseShare) {
            PlatformDetailBean mPlatformDetailBeanTwo = new PlatformDetailBean();
            mPlatformDetailBeanTwo.setPlatformIcon(R.drawable.share_sanfang_ic);
            mPlatformDetailBeanTwo.setPlatform("第三方打开");
            mPlatformDetailBeanTwo.setNameCh("第三方打开");
            data.add(mPlatformDetailBeanTwo);
        }
        // With isCloseMenuShare the custom items replace the share manager's list; otherwise they
        // are added to it.
        if (isCloseMenuShare) {
            shareManager.setItemData(data);
        } else {
            shareManager.addItemData(data);
        }
        shareManager.setDefineCallback(new ShareDefineCallback() {
            @Override
            public void defineCallback(String name) {

                // The names compared here are the platform names given to the items above, so
                // renaming an item needs both places changed.
                switch (name) {
                    case "刷新":
                        findViewById(R.id.web_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.web_failed_load).setVisibility(View.GONE);
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        mWebView.loadUrl(mCurrURL);
                        break;
                    case "第三方打开":
                        try {
                            // Hands the current address to whatever app handles ACTION_VIEW. If
                            // starting the activity fails, the error is only printed.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri lotteryUri = Uri.parse(mCurrURL);
                            intent.setData(lotteryUri);
                            ActivityUtils.next(getCurrentActivity(),
                                    intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

    }

    /**
     * just validate the title of the differ
     */
    public boolean validTitle(String title) {
        if (("http://" + title).equals(mCurrURL)) {
            return false;
        }
        return true;
    }

    private void enableMixedContent() {
        // Mixed-content mode and third-party cookies exist only from API 21, so older devices skip
        // both calls.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public final void setAcceptThirdPartyCookies() {
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
    }


    /**
     * 设置网页相关信息
     */
    private void setUpView() {

        // Configures the WebView once in onCreate. Caching is off, and network images stay blocked
        // until onProgressChanged reaches 90 or onPageFinished unblocks them.
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setBlockNetworkImage(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);
        setAcceptThirdPartyCookies();
        enableMixedContent();

        xwebchromeclient = new xWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Ignored while a load error is shown or when the title only repeats the address.
                // Longer titles are cut to their first 10 characters; a 14-character title shows
                // only its first 10.
                if (!isOpenUrlError && validTitle(title)) {
                    if (!TextUtils.isEmpty(title)) {
                        titleStr = title;
                        String title1 = titleStr;
                        if (title1.length() > 10) {
                            title1 = titleStr.substring(0, 10);
                        }
                        if (titleView != null && !isLockTitle) {
                            titleView.setText(title1);
                        }
                    }
                }
            }

            // These openFileChooser overloads are not part of the public WebChromeClient API, so
            // they carry no @Override except the one below. They all end up in openFileInput with
            // a single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                openFileChooser(uploadFile, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                openFileChooser(uploadFile, acceptType, null);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                        String capture) {
                openFileInput(valueCallback, null, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Only the first accepted type is passed on. Returning true tells the WebView that
                // filePathCallback will be answered later, which onActivityResult does.
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                String acceptType = "";
                if (acceptTypes != null && acceptTypes.length > 0) {
                    acceptType = acceptTypes[0];
                    openFileInput(null, filePathCallback, acceptType);
                } else {
                    openFileInput(null, filePathCallback, acceptType);
                }

                return true;
            }

        };

        mWebView.setWebChromeClient(xwebchromeclient);
        mWebView.setWebViewClient(new gameWebViewClient());

        // Special addresses may carry their own user agent, and they always lose the right menu.
        // Special-one pages are fetched here rather than loaded directly.
        if (isSpecialOneUrl(mCurrURL)) {
            getUrlSpecialMap();
            if (urlOneMap != null) {
                String ua = urlOneMap.get("UA");
                if (!TextUtils.isEmpty(ua)) {
                    webSettings.setUserAgentString(ua);
                }
            }
            isShowMenu = false;
            new DowloadUrlTask().execute();
        } else if (isSpecialTwoUrl(mCurrURL)) {
            getUrlSpecialTwoMap();
            if (urlTwoMap != null) {
                String ua = urlTwoMap.get("UA");
                if (!TextUtils.isEmpty(ua)) {
                    webSettings.setUserAgentString(ua);
                }
            }
            isShowMenu = false;
        } else {
            // Ordinary addresses get the app's user agent and the androidInterface bridge.
            // Injected calls to androidInterface work only on these pages.
            String userAgentString = webSettings.getUserAgentString();
            webSettings.setUserAgentString(AndroidApiUtils
                    .getAnzoUseAgentString(WebViewActivity.this, userAgentString));
            mJSCallback = new JSCallback(this, mWebView);
            mWebView.addJavascriptInterface(mJSCallback, "androidInterface");
        }

        // JavaScript is enabled after the clients and the bridge are attached, before any page is
        // loaded in onCreate.
        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);

        mWebView.setDownloadListener(new MyWebViewDownLoadListener());

    }

    public String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            // Text is decoded with the charset from the address's "encodeing" setting, defaulting
            // to gbk. Each line gets its "\n" back because readLine strips it.
            getUrlSpecialMap();
            String encodeing = "gbk";
            if (urlOneMap != null) {
                String encodeingStr = urlOneMap.get("encodeing");
                if (!TextUtils.isEmpty(encodeingStr)) {
                    encodeing = encodeingStr;
                }
            }
            inputStreamReader = new InputStreamReader(inputStream, encodeing);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public String GetFileFromNet(String strPath) {
        // Runs on DowloadUrlTask's background thread. Any failure is printed and gives an empty
        // string.
        String result = "";
        try {
            URL url = new URL(strPath);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            result = getString(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * ask the page for its share info
     */
    private void checkIsEvvenixWeb() {
        // Asks the loaded page for share info, passing WX_FRIEND as the platform name.
        JSCallHelper.fetchShareInfo(mWebView, "WX_FRIEND");
    }

    /**
     * 解决兼容新版本文件上传
     */
    @SuppressLint("NewApi")
    protected void openFileInput(ValueCallback<Uri> uploadMsgFirst, ValueCallback<Uri[]> uploadMsgSecond, String acceptType) {
        try {
            // A callback that is still waiting is answered with null before being replaced, so the
            // WebView's earlier request is settled. Only one of the two fields is set per call;
            // the other becomes null.
            if (null != mFileUploadCallbackFirst) {
                mFileUploadCallbackFirst.onReceiveValue(null);
            }
            mFileUploadCallbackFirst = uploadMsgFirst;

            if (null != mFileUploadCallbackSecond) {
                mFileUploadCallbackSecond.onReceiveValue(null);
            }
            mFileUploadCallbackSecond = uploadMsgSecond;
            // The picker screen returns a path in CROP_IMAGE_URL, which onActivityResult handles
            // under mRequestCodeFilePicker.
            ActivityUtils.next(this, "com.evvenix.module.user.ui.activity.SelectPicPopupWindow", new Bundle(),
                    mRequestCodeFilePicker);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Bundle extras get url and title.
     */
    private void getExtraInfo() {
        TextView titleTextView = (TextView) findViewById(R.id.title);
        // Without extras, mURL stays empty and onCreate loads nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            mURL = extras.getString("url");
            boolean isThirdUrl = extras.getBoolean(IS_THIRD_URL, false);
            // The "url" extra is preferred, with VIEWTEMPLET_PARAM_WEBURL as the fallback.
            if (TextUtils.isEmpty(mURL)) {
                mURL = extras.getString("VIEWTEMPLET_PARAM_WEBURL");
            }
            // Login parameters are added only to addresses that are neither special nor marked as
            // third-party.
            if (!isSpecialOneUrl(mURL) && !isSpecialTwoUrl(mURL) && !isThirdUrl) {
                addInfoInUrl();
            }

            titleStr = extras.getString("VIEWTEMPLET_PARAM_TITLE");
            originTitleStr = titleStr;

            if (!TextUtils.isEmpty(titleStr)) {
                titleView.setText(titleStr);
            }

            isCloseMenuShare = extras.getBoolean("isCloseMenuShare");

            String webTitle = extras.getString("title");

            // The "title" extra replaces the shown text, but titleStr and originTitleStr keep
            // VIEWTEMPLET_PARAM_TITLE.
            if (!TextUtils.isEmpty(webTitle)) {
                titleTextView.setText(webTitle);
            }

            isShowMenu = extras.getBoolean(IS_SHOW_MENU, true);
            isLockTitle = extras.getBoolean(IS_LOCK_TITLE, false);
            // Copied after the parameters were appended, so mCurrURL starts as the full address
            // including the token.
            mCurrURL = mURL;
        }
    }

    private void addInfoInUrl() {
        if (!TextUtils.isEmpty(AppEngine.getInstance().getUserInfoHelper()
                .getToken()) && !TextUtils.isEmpty(mURL)) {
            if (mURL.contains("?")) {
                mURL = mURL + "&token="
                        + AppEngine.getInstance().getUserInfoHelper().getToken();
            } else {
                mURL = mURL + "?token="
                        + AppEngine.getInstance().getUserInfoHelper().getToken();
            }
        }
        if (!TextUtils.isEmpty(AppEngine.getInstance().getUserInfoHelper()
                .getUserId()) && !TextUtils.isEmpty(mURL)) {
            if (mURL.contains("?")) {
                mURL = mURL + "&user_id="
                        + AppEngine.getInstance().getUserInfoHelper().getUserId();
            } else {
                mURL = mURL + "?user_id="
                        + AppEngine.getInstance().getUserInfoHelper().getUserId();
            }
        }

        if (!TextUtils.isEmpty(mURL)) {
            if (mURL.contains("?")) {
                mURL = mURL + "&appName=" + GlobalDefine.APP_NAME;
            } else {
                mURL = mURL + "?appName=" + GlobalDefine.APP_NAME;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle so the WebView pauses and resumes its own work along with the
        // activity.
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == mRequestCodeFilePicker) {
            if (null == data) {
                if (null != mFileUploadCallbackFirst) {
                    mFileUploadCallbackFirst.onReceiveValue(null);
                    mFileUploadCallbackFirst = null;
                } else if (null != mFileUploadCallbackSecond) {
                    mFileUploadCallbackSecond.onReceiveValue(null);
                    mFileUploadCallbackSecond = null;
                }
            } else {
                Uri[] result = null;
                String filePathUri = data.getStringExtra("CROP_IMAGE_URL");

                try {
                    File file = new File(filePathUri);
                    String name = filePathUri + ".jpg";
                    File file1 = new File(name);

                    file.renameTo(file1);

                    Uri uri = Uri.parse("file://" + name);
                    result = new Uri[]{uri};
                } catch (Exception e) {
                }

                if (null != result) {
                    if (null != mFileUploadCallbackFirst) {
                        mFileUploadCallbackFirst.onReceiveValue(result[0]);
                        mFileUploadCallbackFirst = null;
                    } else if (null != mFileUploadCallbackSecond) {
                        mFileUploadCallbackSecond.onReceiveValue(result);
                        mFileUploadCallbackSecond = null;
                    }
                }
            }
        } else if (requestCode == 801) {
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                mWebView.loadUrl("javascript:jsLoginCallback()");
            }

            int code;
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                code = 0;
            } else {
                code = -1;
            }

            JSCallHelper_new.notifyJSCallListener(
                    JSCallHelper_new.JSCallType.NATIVE_LOGIN, null, code);
        } else if (requestCode == mRequestCodeLoginForChargeDiamond) {
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                AppEngine.getInstance().getTopicHelper()
                        .gotoExternalPage(this, 16, null);
            }
        } else if (requestCode == mRequestCodeLoginForChargeGold) {
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                AppEngine.getInstance().getTopicHelper()
                        .gotoExternalPage(this, 17, null);
            }
        } else if (requestCode == mRequestCodeForChargeGold) {
            reloadJsWhenRecharge();
        } else if (requestCode == mRequestCodeForChargeDiamond) {
            reloadJsWhenRecharge();
        }
    }

    private void reloadJsWhenRecharge() {
        if ("1".equals(isReload)) {
            mWebView.loadUrl("javascript:" + jsReloadName);
        }
    }


    /**
     * Lines are concatenated with no separator between them. Any failure returns null instead of
     * partial text.
     */
    public String getFromAssets(String fileName) {
        String Result = "";
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(getResources().getAssets()
                    .open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            if (bufReader != null) {
                bufReader.close();
            }

            if (inputReader != null) {
                inputReader.close();
            }
        } catch (Exception e) {
            Result = null;
            e.printStackTrace();
        }
        return Result;
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    /**
     * Delegates to the chrome client so the same teardown runs as when the WebView itself closes
     * the video.
     */
    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the banner and goes full screen; portrait restores both. Other
        // orientations change nothing.
        Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview", "   现在是横屏1");
            mBanner.setVisibility(View.GONE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", "   现在是竖屏1");
            mBanner.setVisibility(View.VISIBLE);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onDestroy() {

        // The WebView is destroyed and nulled before the handler is cleared, so queued failure or
        // title messages cannot run after teardown.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open video view takes the key first and is closed whatever the key was.
        if (inCustomView()) {
            hideCustomView();
            return true;
        }
        // canGoBack runs for every key, so it may reset the title even when the key is not Back.
        int index = canGoBack(true);
        if (keyCode == KeyEvent.KEYCODE_BACK && index < 0 && NetworkUtils.isConnect(this)) {
            mWebView.goBackOrForward(index);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * steps to go back in the history, 0 if it can't go back
     */
    private int canGoBack(boolean resetTitle) {
        // Returns 0, -1 or -2. For example, at index 3 where entry 2 is the network-error page,
        // the step is -2 and lands on entry 1; at index 0 it is 0. A step the WebView refuses
        // becomes 0.
        WebBackForwardList backForwardList = mWebView.copyBackForwardList();
        int preIndex = backForwardList.getCurrentIndex() - 1;
        int step;
        if (preIndex < 0) {
            step = 0;
        } else {
            // Going back from index 1 reaches the first page, so the Intent title is put back
            // unless titles are locked.
            if (resetTitle && 1 == backForwardList.getCurrentIndex()
                    && !TextUtils.isEmpty(originTitleStr) && !isLockTitle) {
                titleView.setText(originTitleStr);
            }
            // step over the previous entry when it is the network error page
            if (backForwardList.getItemAtIndex(preIndex).getUrl()
                    .contains(URLEncoder.encode("您的网络有问题"))) {
                step = -2;
            } else {
                step = -1;
            }
            if (!mWebView.canGoBackOrForward(step)) {
                step = 0;
            }
        }
        return step;
    }

    public class xWebChromeClient extends WebChromeClient {
        /**
         * Holds the lazily inflated loading view, reused for every video.
         */
        private Bitmap xdefaltvideo;
        private View xprogressvideo;


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Orientation, full-screen mode and visibility change before the duplicate check, so a
            // rejected second view still leaves the WebView hidden.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mWebView.setVisibility(View.GONE);
            mBanner.setVisibility(View.GONE);
            // if a view already exists then immediately terminate the new one
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);

        }

        @Override
        public void onHideCustomView() {

            // Nothing is showing, so there is nothing to undo and the WebView is not told
            // anything.
            if (xCustomView == null)

                return;

            // Hide the custom view.

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);

            // Remove the custom view from its container.

            videoview.removeView(xCustomView);

            xCustomView = null;

            videoview.setVisibility(View.GONE);

            // Tells the WebView the custom view is gone before the page and banner are shown
            // again.
            xCustomViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }


        @Override

        public View getVideoLoadingProgressView() {

            // Inflated once and reused for later videos.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(WebViewActivity.this);
                xprogressvideo = inflater.inflate(R.layout.loading, null);
            }
            return xprogressvideo;

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogTool.e("newProgress", newProgress + "");

            // At 90 or above, the bar hides after 200 ms, the body HTML is reported to showSource
            // and images are unblocked. This can run on several progress updates for the same
            // page.
            progressBar.setProgress(newProgress);

            if (newProgress >= 90) {

                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 200);
                view.loadUrl(
                        "javascript:window.androidInterface.showSource(document.getElementsByTagName('body')[0].innerHTML);");
                if (mWebView != null && mWebView.getSettings() != null) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                }


            }
        }
    }

    /**
     * handler
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Message 1 swaps to the failure layout; message 3 sets the title from msg.obj unless
            // titles are locked. The bridge posts here so that views change on the main thread.
            switch (msg.what) {
                case 1:
                    findViewById(R.id.web_layout).setVisibility(View.GONE);
                    findViewById(R.id.web_failed_load).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    TextView view = (TextView) findViewById(R.id.title);
                    if (view != null && !isLockTitle) {
                        view.setText((CharSequence) msg.obj);
                    }
                    break;
            }
        }

    };

    class gameWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The load is stopped and the page cleared. For reported errors, the failure layout is
            // shown through the handler and isOpenUrlError is set for onPageFinished and
            // onReceivedTitle.
            view.stopLoading();
            view.clearView();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            // -10: unsupported scheme, not shown as a failed load
            if (-10 != errorCode) {
                handler.sendMessage(msg);
                isOpenUrlError = true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Mixed-content mode is applied again before each navigation.
            enableMixedContent();
            if (isFinishing()) {
                return true;
            }
            // Any scheme other than http, https or ftp goes to an implicit Intent. Returning true
            // keeps the WebView from loading it, even when no app takes the Intent.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent();
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {

                // Addresses starting with "openapp" are not recorded, so refresh, retry and
                // sharing keep the previous page.
                if (!url.startsWith("openapp")) {
                    mCurrURL = url;
                }
                // Special-one addresses are fetched and loaded as data by DowloadUrlTask;
                // returning false lets the WebView load every other address itself.
                if (isSpecialOneUrl(mCurrURL)) {
                    new DowloadUrlTask().execute();
                } else {
                    return false;
                }

                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (isFinishing()) {
                return;
            }
            // Runs on every finished page, including the failure page.
            checkIsEvvenixWeb();

            // The close button appears only while there is history to go back to.
            int index = canGoBack(false);
            if (index < 0) {
                closeView.setVisibility(View.VISIBLE);
            } else {
                closeView.setVisibility(View.GONE);
            }

            // The flag is copied before being cleared, so this finish still shows the failure
            // layout while the next page starts clean.
            boolean openUrlError = isOpenUrlError;
            if (isOpenUrlError && !url.startsWith("openapp")) {
                mCurrURL = url;
                isOpenUrlError = false;
            }
            mWebView.requestFocus();
            mWebView.postInvalidate();
            mWebView.getSettings().setBlockNetworkImage(false);
            if (openUrlError) {
                findViewById(R.id.web_failed_load).setVisibility(View.VISIBLE);
                if(ThemeUtil.isNight()){
                    ((ImageView) findViewById(R.id.web_failed_iamge)).setBackgroundDrawable(getResources().getDrawable(R.drawable.no_network_night));
                }else {
                    ((ImageView) findViewById(R.id.web_failed_iamge)).setBackgroundDrawable(getResources().getDrawable(R.drawable.no_network));
                }

                findViewById(R.id.web_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.web_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.web_failed_load).setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
            // Reports the body HTML to showSource again, covering pages whose progress never
            // reached 90.
            view.loadUrl(
                    "javascript:window.androidInterface.showSource(document.getElementsByTagName('body')[0].innerHTML);");
            if (isSpecialTwoUrl(url)) {
                // Uses urlTwoMap, which is filled only by getUrlSpecialTwoMap, so the injected
                // script comes from the first special-two address that was resolved.
                if (urlTwoMap != null && !TextUtils.isEmpty(urlTwoMap.get("script"))) {
                    view.loadUrl("javascript:" + urlTwoMap.get("script"));
                }
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the request instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown on each page start; onProgressChanged hides it again.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public class DowloadUrlTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Takes the regex, replacement and charset from the current address's settings. Only
            // the first regex match is replaced. The page is loaded with mCurrURL as its base, so
            // relative links resolve against the fetched address.
            getUrlSpecialMap();
            if (urlOneMap != null && mWebView != null) {
                String regStr = urlOneMap.get("regStr");
                String replaceStr = urlOneMap.get("replaceStr");
                String encodeing = urlOneMap.get("encodeing");
                String page = result.replaceFirst(regStr, replaceStr);
                mWebView.loadDataWithBaseURL(mCurrURL, page, "text/html", encodeing, null);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Fetches whatever mCurrURL holds when the task runs, on a background thread.
            return GetFileFromNet(mCurrURL);
        }
    }

    /**
     * web call the java js
     */
    private class JSCallback extends JSCallHelper_new {
        ShareEnum.PlatformType mPlatformType;
        ShareBaseBean mShareBaseBean = null;

        public JSCallback(Context context, WebView webview) {
            super(context, webview);
            // Marks this bridge with the web-play feature type before the page can call it.
            mJsCallFeatureType = JSCallFeature.FeatureType.TYPE_WEB_PLAY;
        }

        @Override
        protected int onModifyPageTitle(String title) {
            // Posts the title as message 3 because bridge calls do not run on the main thread.
            Message msg = handler.obtainMessage(3, title);
            msg.sendToTarget();
            return 0;
        }

        @Override
        protected int onOpenTencetGame(JSONObject jobj) {
            super.onOpenTencetGame(jobj);
            // A missing gameId returns -2; otherwise the game is launched through H5GameBooter and
            // 0 is returned right away.
            String gameId = jobj.getString("gameId");
            if (TextUtils.isEmpty(gameId)) {
                return -2;
            }

            H5GameBooter.startH5Game(WebViewActivity.this, gameId, "YOUR_H5GAME_CHANNEL_ID", "", false, new H5GameBooter.IResultListener() {
                @Override
                public void onResult(int i) {

                }
            });

            return 0;
        }

        @JavascriptInterface
        public void showSource(String html) { //html为HTML代码
            // Any non-empty body marks the page as not empty; an empty body leaves the flag
            // unchanged.
            if (!TextUtils.isEmpty(html)) {
                isEmptyPage = false;
            }
        }

        /**
         * web set the activity title
         *
         * @param title
         */
        @JavascriptInterface
        public void pagetitle(String title) {
            // Same as onModifyPageTitle, for pages that call the bridge method directly.
            Message msg = handler.obtainMessage(3, title);
            msg.sendToTarget();
        }

        @Override
        protected int onSharePage(ShareBaseBean shareBaseBean) {
            // The flag changes even when the bean is null, so later platform taps keep asking the
            // page. The stored bean then overrides the default share content in getShareContent.
            isOnlyShareUrl = false;
            if (shareBaseBean == null) {
                return -2;
            }
            mShareBaseBean = shareBaseBean;
            //if had defined share,set it false
            shareManager.getShareUtils().setOnShareListener(null);
            shareManager.share(mPlatformType);

            return 0;
        }

        @Override
        protected int onImageClick(JSONObject jobj) {
            // Opens external page 7 with a one-item URL list starting at position 0. A missing url
            // returns -2.
            String url = jobj.getString("url");
            if (TextUtils.isEmpty(url)) {
                return -2;
            }

            ArrayList<UrlsBean> urLs = new ArrayList<>();
            UrlsBean bean = new UrlsBean();
            bean.setUrl(url);
            urLs.add(bean);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("key_urls", urLs);
            bundle.putInt("key_current_pos", 0);
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(WebViewActivity.this,
                    7,
                    bundle);
            return 0;
        }

        @Override
        protected int onExpressionExchange(JSONObject jobj) {
            // Clears the cached face-package list held by AppEngine.
            AppEngine.mFacePackageListBean = null;
            return 0;
        }

        @Override
        protected int onOpenChargeClick(JSONObject jobj) {
            if (jobj == null) {
                return -2;
            }

            // The reload settings are stored before the type check, so they apply to either
            // recharge. An unknown chargeType opens nothing but still returns 0.
            String chargeType = jobj.getString("chargeType");
            isReload = jobj.getString("isReload");
            jsReloadName = jobj.getString("jsReloadName");

            if ("diamond".equals(chargeType)) {
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    ActivityUtils.next(WebViewActivity.this,
                            "com.evvenix.wallet.wallet.diamond.DiamondRechargeActivity",
                            new Bundle(), mRequestCodeForChargeDiamond);
                } else {
                    AppEngine.getInstance().getTopicHelper().
                            gotoExternalPageForResult(WebViewActivity.this, 0, null, mRequestCodeLoginForChargeDiamond);
                }

            } else if ("gold".equals(chargeType)) {
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    ActivityUtils.next(WebViewActivity.this, "com.evvenix.wallet.wallet.gold.GoldRechargeActivity", new Bundle(),
                            mRequestCodeForChargeGold);
                } else {
                    AppEngine.getInstance().getTopicHelper().
                            gotoExternalPageForResult(WebViewActivity.this, 0, null, mRequestCodeLoginForChargeGold);
                }
            }

            return 0;
        }
    }

    /**
     * share action result
     **/
    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // The outcome is pushed back to the page only for shares that the page supplied. The
        // platform is cleared so the next tap asks again.
        if (!isOnlyShareUrl) {
            JSCallHelper.pushShareInfo(mWebView, platformType.name(), actionType.name());
        }
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper();
        }
        mJSCallback.mPlatformType = null;
        mShareHelper.onPlatformAction(this, actionType, platformType);
    }

    /**
     * set the share content
     */
    @Override
    public ShareContentModel getShareContent(ShareEnum.PlatformType platformType) {
        // Without page data, the share uses the page title (or a string resource), the Intent
        // address and the app icon. With page data, its title, description, link and image are
        // used, and the icon is the fallback when there is no image link. Weibo text is replaced
        // by the title plus an app-name tag.
        ShareContentModel shareModel = new ShareContentModel();
        Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        if (mJSCallback.mShareBaseBean == null) {
            if (!TextUtils.isEmpty(titleStr)) {
                shareModel.setTitle(titleStr);
            } else {
                shareModel.setTitle(getResources().getString(R.string.share_title));
            }
            shareModel.setText(getResources().getString(R.string.share_text));
            shareModel.setTitleUrl(mURL);
            shareModel.setUrl(mURL);
            shareModel.setShareBitmap(shareBitmap);
        } else {
            shareModel.setTitle(mJSCallback.mShareBaseBean.getTitle());
            shareModel.setText(mJSCallback.mShareBaseBean.getDesc());
            shareModel.setTitleUrl(mJSCallback.mShareBaseBean.getUrl());
            shareModel.setUrl(mJSCallback.mShareBaseBean.getUrl());
            if (TextUtils.isEmpty(mJSCallback.mShareBaseBean.getImgLink())) {
                shareModel.setShareBitmap(shareBitmap);
            } else {
                shareModel.setImageUrl(mJSCallback.mShareBaseBean.getImgLink());
            }
            if (platformType == ShareEnum.PlatformType.SINA_WEIBO) {
                String appName = getResources().getString(R.string.app_name);
                shareModel.setText(mJSCallback.mShareBaseBean.getTitle() + ("（#分享自" + appName + "#）"));
            }
        }
        shareModel.setSite("掌游宝");
        shareModel.setSiteUrl("http://www.portal.example");

        return shareModel;
    }

    @Override
    public AssetManager getAssets() {
        // Resolves assets through the activity's current resources.
        return getResources().getAssets();
    }

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {


            // An APK is recognised either by the ".apk" suffix or by the package-archive MIME
            // type, and is passed to the app's download helper together with isEmptyPage.
            if (!TextUtils.isEmpty(url) && (url.endsWith(IS_APK) || "application/vnd.android.package-archive".equals(mimetype))) {
                AppEngine.getInstance().getNotificationDownloadHelper().download(
                        WebViewActivity.this, url, "", isEmptyPage);
            } else {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri lotteryUri = Uri.parse(url);
                    intent.setData(lotteryUri);
                    startActivity(intent);

                    // After 200 ms, an activity whose page never rendered any content closes,
                    // leaving only the app that opened the link. If no app can open it, a toast is
                    // shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isEmptyPage) {
                                finish();
                            }
                        }
                    }, 200);

                } catch (Exception e) {
                    ToastUtil.showToast(WebViewActivity.this, "无可用浏览器，请下载后重试");
                    e.printStackTrace();
                }
            }


        }
    }

}
