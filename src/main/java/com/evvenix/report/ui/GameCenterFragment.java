/*
 * Shows a web page inside a fragment. It loads the URL from the fragment's arguments into a
 * WebView and wires in a JavaScript bridge, file picking for page uploads, downloads and a retry
 * screen for failed loads. onCreateView must run first to find the views. onActivityCreated then
 * reads the arguments and configures the WebView, since initWebView needs both the views and mUrl.
 * The WebViewClient records the last page that loaded without error in mCurrURL, which the retry
 * screen reloads. It also adds or removes the "androidInterface" bridge depending on whether each
 * page's host matches the start URL's host. The host activity drives back navigation through
 * onKeyDown or goBack.
 */
package com.evvenix.report.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UrlsBean;
import com.evvenix.report.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.JSCallFeature;
import com.evvenix.ui.JSCallHelper_new;
import com.tencent.h5game.sdk.H5GameBooter;
import com.tencent.h5game.sdk.H5GameJsInterface;

import java.io.File;
import java.util.ArrayList;

public class GameCenterFragment extends BaseFragment {

    /**
     * Argument keys read by getExtrInfo: the start URL, and whether web links open in a new
     * WebViewActivity instead of this WebView.
     */
    public static final String URL = "url";
    public static final String REJUMP = "rejump";

    /**
     * Request codes used by onOpenChargeClick: the login pair is used when the user is not logged
     * in, the charge pair when they are.
     */
    protected int mRequestCodeLoginForChargeGold = 10101;
    protected int mRequestCodeLoginForChargeDiamond = 10102;

    protected int mRequestCodeForChargeGold = 10103;
    protected int mRequestCodeForChargeDiamond = 10104;
    /**
     * Request code for the picture picker started in openFileInput and matched in
     * onActivityResult.
     */
    protected int mRequestCodeFilePicker = 51426;

    private WebView mWebView;
    private ProgressBar mProgressBar;

    private String mUrl;
    /**
     * Pending upload callbacks: First serves the single-Uri openFileChooser path, Second serves
     * onShowFileChooser. At most one of each is held, and a held one is answered with null when a
     * new chooser request replaces it.
     */
    private ValueCallback<Uri> mFileUploadCallbackFirst;
    private ValueCallback<Uri[]> mFileUploadCallbackSecond;
    private JSCallback mJSCallback;
    private LinearLayout failedlayout;
    private ImageView failedImage;
    /**
     * Set from the REJUMP argument; when true, shouldOverrideUrlLoading sends empty and
     * http/https/ftp links to WebViewActivity.
     */
    private boolean isReJump;
    /**
     * Last URL reached without a load error, never an "openapp" URL; the retry click reloads it.
     */
    private String mCurrURL = "";
    /**
     * Told after each finished page whether the WebView can go back.
     */
    private GameCenterActvity.ShowCloseListen listen;

    private final static String IS_APK = ".apk";
    private xWebChromeClient xwebchromeclient;

    /**
     * Filled from the "isReload" and "jsReloadName" fields of a charge request in
     * onOpenChargeClick.
     */
    private String isReload = "0";
    private String jsReloadName = "'";

    public void setListen(GameCenterActvity.ShowCloseListen listen) {
        this.listen = listen;
    }

    /**
     * Set by onReceivedError, read by onPageFinished to choose between the WebView and the failure
     * layout, and cleared by the retry click.
     */
    private boolean isOpenUrlError = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_center, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getExtrInfo must run before initWebView, which loads mUrl, and before updateJsBridge
        // compares hosts against it.
        getExtrInfo();
        initWebView();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // The analytics event is sent only when the fragment becomes visible, chosen by the
        // "VIEWTEMPLET_TYPE_UMENG" argument; any other type sends nothing.
        if (isVisibleToUser) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                String type = bundle.getString("VIEWTEMPLET_TYPE_UMENG");
                if (EntranceEnum.NEWS.name().equals(type)) {
                    UMengAgent.onEventSecond(getActivity(), getResources().getString(R.string.f_gamecenter_a), getResources().getString(R.string.umeng_gamecenter_a));
                } else if (EntranceEnum.STRATEGY.name().equals(type))
                    UMengAgent.onEventSecond(getActivity(), getResources().getString(R.string.f_gamecenter_b), getResources().getString(R.string.umeng_gamecenter_b));

            }
        }

    }


    public void getExtrInfo() {
        // Needs non-null arguments. A missing URL leaves mUrl null, so initWebView loads nothing.
        // mCurrURL starts equal to the start URL so a retry before any page finishes reloads it.
        mUrl = getArguments().getString(URL);
        isReJump = getArguments().getBoolean(REJUMP);
        mCurrURL = mUrl;
    }

    public void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.webView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_webview);
        failedlayout = (LinearLayout) view.findViewById(R.id.web_failed_load);
        failedImage = (ImageView) view.findViewById(R.id.web_failed_iamge);
        failedlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Retry: clear the error flag, show the WebView and reload mCurrURL without cache.
                // If the load fails again, onPageFinished brings the failure layout back.
                isOpenUrlError = false;
                mWebView.setVisibility(View.VISIBLE);
                failedlayout.setVisibility(View.GONE);
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebView.loadUrl(mCurrURL);
            }


        });
    }

    public void initWebView() {
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Network images stay blocked so text renders first. xWebChromeClient unblocks them at 90%
        // progress and onPageFinished unblocks them when the page finishes.
        mWebView.getSettings().setBlockNetworkImage(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);    // 设置显示缩放按钮
        webSettings.setSupportZoom(true);            // 支持缩放
        webSettings.setDisplayZoomControls(false);   //隐藏原生的缩放控件
        webSettings.setUseWideViewPort(true);        // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        setAcceptThirdPartyCookies();
        enableMixedContent();
        xwebchromeclient = new xWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            // These openFileChooser overloads carry no @Override; all three funnel to
            // openFileInput with the single-Uri callback, dropping capture.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileInput(uploadMsg, null, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Only the first accept type is passed on, or "" when the page gives none.
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0)
                    openFileInput(null, filePathCallback, acceptTypes[0]);
                else
                    openFileInput(null, filePathCallback, "");
                // Returning true tells the WebView this code will answer filePathCallback, which
                // onActivityResult or a later chooser request does.
                return true;
            }
        };
        mWebView.setWebChromeClient(xwebchromeclient);
        mWebView.setWebViewClient(new gameWebViewClient());

        String useAgentString = mWebView.getSettings().getUserAgentString();
        // The user agent is derived from the WebView's own default string by AndroidApiUtils.
        mWebView.getSettings().setUserAgentString(AndroidApiUtils.getAnzoUseAgentString(getActivity(), useAgentString));
        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mJSCallback = new JSCallback(getActivity(), mWebView);
        // The bridge starts registered for the start page; updateJsBridge removes or re-adds it as
        // navigation changes host, while "h5gamesdk" stays for every page.
        mWebView.addJavascriptInterface(mJSCallback, "androidInterface");
        mWebView.addJavascriptInterface(new H5GameJsInterface(getContext()), "h5gamesdk");
        // An empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(mUrl))
            mWebView.loadUrl(mUrl);
    }


    public final void setAcceptThirdPartyCookies() {
        // Third-party cookies and mixed content mode need API 21; older versions keep the WebView
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
    }


    private void enableMixedContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Keeps the bridge only for pages on the start URL's host, compared case-insensitively. If
     * mUrl's host is "Games", a page on "games" keeps it; any other host removes it. A URL without
     * a host, or an empty mUrl, also removes it. Interface changes apply only to pages loaded
     * afterwards, so callers run this before the navigation happens.
     */
    private void updateJsBridge(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        String startHost = TextUtils.isEmpty(mUrl) ? null : Uri.parse(mUrl).getHost();
        if (host != null && host.equalsIgnoreCase(startHost)) {
            view.addJavascriptInterface(mJSCallback, "androidInterface");
        } else {
            view.removeJavascriptInterface("androidInterface");
        }
    }

    private void goBackInPage() {
        // Going back skips shouldOverrideUrlLoading, so the bridge is set for the page gone back to.
        WebBackForwardList history = mWebView.copyBackForwardList();
        // At index 0 there is no earlier entry, so the bridge is left as it is.
        if (history.getCurrentIndex() > 0)
            updateJsBridge(mWebView, history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
        mWebView.goBack();
    }

    protected void openFileInput(ValueCallback<Uri> uploadMsgFirst, ValueCallback<Uri[]> uploadMsgSecond, String acceptType) {
        try {
            // A callback still pending from an earlier chooser is answered with null first, so the
            // page's earlier request is completed before the new one is stored.
            if (mFileUploadCallbackFirst != null) {
                mFileUploadCallbackFirst.onReceiveValue(null);
            }
            mFileUploadCallbackFirst = uploadMsgFirst;

            if (this.mFileUploadCallbackSecond != null) {
                this.mFileUploadCallbackSecond.onReceiveValue(null);
            }
            this.mFileUploadCallbackSecond = uploadMsgSecond;

            // Started from the fragment so that the result comes back to onActivityResult here.
            startActivityForResult(new Intent().setClassName(getActivity(), "com.evvenix.module.user.ui.activity.SelectPicPopupWindow"), mRequestCodeFilePicker);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Back key: steps back in page history only when there is history and the device is online;
     * otherwise finishes the host activity. Always returns true, so the key counts as handled.
     */
    public boolean onKeyDown() {
        if (canGoBack() && NetworkUtils.isConnect(getActivity())) {
            goBackInPage();
        } else {
            getActivity().finish();
        }
        return true;
    }

    public void goBack() {
        // Offline, this does nothing.
        if (NetworkUtils.isConnect(getActivity())) {
            goBackInPage();
        }
    }

    public boolean canGoBack() {
        // Also false after onDestroy has nulled mWebView.
        return mWebView == null ? false : mWebView.canGoBack();
    }

    @Override
    public void onDestroy() {
        // After destroy the field is nulled so canGoBack, onPause and onResume skip the dead
        // WebView.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null)
            mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null)
            mWebView.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 登录页返回
        if (requestCode == 801) {
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                mWebView.loadUrl("javascript:jsLoginCallback()");
            }
            int resultNum = AppEngine.getInstance().getUserInfoHelper().isLogin() ? 0 : -1;
            JSCallHelper_new.notifyJSCallListener(JSCallHelper_new.JSCallType.NATIVE_LOGIN, null, resultNum);
        }

        if (requestCode == mRequestCodeFilePicker) {
            // The picker hands back a file path in "CROP_IMAGE_URL"; cancelling gives no data.
            String picPath = data == null ? null : data.getStringExtra("CROP_IMAGE_URL");
            // A returned path becomes a file Uri. A cancel gives no data and an empty path gives
            // null, so the page is told no file was chosen.
            Uri result = TextUtils.isEmpty(picPath) ? null : Uri.fromFile(new File(picPath));
            if (mFileUploadCallbackFirst != null) {
                mFileUploadCallbackFirst.onReceiveValue(result);
                mFileUploadCallbackFirst = null;
            }
            if (mFileUploadCallbackSecond != null) {
                // The array callback gets a one-element array, or null when nothing was picked;
                // both callbacks are cleared so each is answered once.
                mFileUploadCallbackSecond.onReceiveValue(result == null ? null : new Uri[]{result});
                mFileUploadCallbackSecond = null;
            }
        }

    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Treated as an APK when the URL ends in ".apk" or the MIME type is the
            // package-archive type, and handed to the app's notification downloader. Anything else
            // opens through ACTION_VIEW, and if no app handles it a toast is shown.
            if (!TextUtils.isEmpty(url) && (url.endsWith(IS_APK) || "application/vnd.android.package-archive".equals(mimetype))) {// 判断如果是apk则下载,
                AppEngine.getInstance().getNotificationDownloadHelper().download(getActivity(), url, "", false);
            } else {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), "无可用浏览器，请下载后重试");
                    e.printStackTrace();
                }
            }
        }
    }

    //WebViewClient主要方法：
    //shouldOverrideUrlLoading：拦截 url 跳转,在里边添加点击链接跳转或者操作
    //onPageStarted：开始载入页面调用的，我们可以设定一个loading的页面，告诉用户程序在等待网络响应
    //onPageFinished：在页面加载结束时调用。我们可以关闭loading 条，切换程序动作
    //onReceivedError：在加载页面资源时会调用，每一个资源（比如图片）的加载都会调用一次
    //onReceivedSslError：加载https请求时有证书错误时会回调此函数
    class gameWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            view.stopLoading();
            view.clearView();
            // Every error stops and clears the page, but code -10 does not set the error flag, so
            // it never brings up the failure layout.
            if (-10 != errorCode) {
                isOpenUrlError = true;
            }
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean resultFlag = true;
            // With isReJump, empty or http/https/ftp URLs open in WebViewActivity, and resultFlag
            // stays true so this WebView does not navigate.
            if (isReJump && (TextUtils.isEmpty(url) || url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp"))) {
                Bundle bundle = new Bundle();
                bundle.putString("VIEWTEMPLET_PARAM_WEBURL", url);
                bundle.putBoolean("IS_SHOW_MENU", false);
                ActivityUtils.next(getActivity(), WebViewActivity.class, bundle);
            } else {
                enableMixedContent();
                // When the fragment is detached, resultFlag stays true and the navigation is
                // dropped.
                if (isAdded()) {
                    // Other schemes go to an implicit VIEW-data intent, and true is returned so
                    // the WebView never tries to load them. A missing handler is only logged.
                    if (!TextUtils.isEmpty(url) && !url.startsWith("http")
                            && !url.startsWith("https") && !url.startsWith("ftp")) {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent();
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // "openapp" URLs are never stored as the retry target.
                        if (!url.startsWith("openapp"))
                            mCurrURL = url;
                        if (!TextUtils.isEmpty(url))
                            updateJsBridge(view, url);
                        // Returning false lets the WebView load the web URL itself, after the
                        // bridge has been set for its host.
                        resultFlag = false;
                    }
                }
            }
            return resultFlag;
        }

        public void onPageFinished(WebView view, String url) {
            if (isAdded()) {
                if (listen != null) {
                    // Lets the host activity show or hide its close control based on the back
                    // history.
                    listen.showClose(canGoBack(), GameCenterFragment.this);
                }
                // Only pages that finished without an error flag, and are not "openapp" URLs,
                // update mCurrURL.
                if (!isOpenUrlError && !url.startsWith("openapp")) {
                    mCurrURL = url;
                    isOpenUrlError = false;
                }
                mWebView.requestFocus();
                mWebView.postInvalidate();
                // Unblocks images in case progress never reported 90 or more.
                mWebView.getSettings().setBlockNetworkImage(false);

                // On error the failure layout replaces the WebView, using the night or day image
                // to match the theme.
                if (isOpenUrlError) {
                    failedlayout.setVisibility(View.VISIBLE);
                    if (ThemeUtil.isNight()) {
                        failedImage.setImageResource(R.drawable.no_network_night);
                    } else {
                        failedImage.setImageResource(R.drawable.no_network);
                    }
                    mWebView.setVisibility(View.GONE);
                } else {
                    mWebView.setVisibility(View.VISIBLE);
                    failedlayout.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load; the page cannot proceed.
            handler.cancel(); // 证书错误时不继续加载
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at every page start and hidden by xWebChromeClient once progress reaches 90.
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page-to-native bridge. Each handler returns 0 when handled and -2 when a required field is
     * missing.
     */
    private class JSCallback extends JSCallHelper_new {


        public JSCallback(Context ctx, WebView webView) {
            super(ctx, webView);
            mJsCallFeatureType = JSCallFeature.FeatureType.TYPE_WEB_PLAY;
        }

        @Override
        protected int onOpenTencetGame(JSONObject data) {
            int resultCode = 0;
            // The base handler runs first; the game starts only when "gameId" is present.
            super.onOpenTencetGame(data);
            String gameId = data.getString("gameId");
            if (TextUtils.isEmpty(gameId)) {
                resultCode = -2;
            } else {
                // The result listener ignores its value, so 0 means the launch was requested, not
                // that the game started.
                H5GameBooter.startH5Game(GameCenterFragment.this.getContext(), gameId, "210701", "", false, new H5GameBooter.IResultListener() {
                    @Override
                    public void onResult(int i) {
                    }
                });
            }
            return resultCode;
        }

        /**
         * 点击图片时的JS回调
         */
        @Override
        protected int onImageClick(JSONObject data) {
            int resultCode = 0;
            // A single image opens the viewer with a one-item "key_urls" list at position 0,
            // passing page code 7 to gotoExternalPage.
            String url = data.getString("url");
            if (TextUtils.isEmpty(url)) {
                resultCode = -2;
            } else {
                ArrayList<UrlsBean> arrayList = new ArrayList<UrlsBean>();
                UrlsBean bean = new UrlsBean();
                bean.setUrl(url);
                arrayList.add(bean);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("key_urls", arrayList);
                bundle.putInt("key_current_pos", 0);
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(GameCenterFragment.this.getActivity(), 7, bundle);
            }
            return resultCode;
        }

        /**
         * 动态表情交换时的JS回调
         */
        @Override
        protected int onExpressionExchange(JSONObject data) {
            // Clears the cached face-package list so the next reader finds nothing cached.
            AppEngine.mFacePackageListBean = null;
            return 0;
        }

        /**
         * 打开钻石或金币充值页面
         */
        @Override
        protected int onOpenChargeClick(JSONObject data) {
            // Null data returns -2. "diamond" or "gold" opens the matching recharge screen when
            // logged in, or else a login screen with the matching login request code. Any other
            // chargeType does nothing but still returns 0.
            int resultCode = 0;
            if (data == null) {
                resultCode = -2;
            } else {
                String chargeType = data.getString("chargeType");
                GameCenterFragment.this.isReload = data.getString("isReload");
                GameCenterFragment.this.jsReloadName = data.getString("jsReloadName");
                if ("diamond".equals(chargeType)) {
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        ActivityUtils.next(GameCenterFragment.this.getActivity(), "com.evvenix.wallet.wallet.diamond.DiamondRechargeActivity", new Bundle(), mRequestCodeForChargeDiamond);
                    } else {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(GameCenterFragment.this.getActivity(), 0, null, mRequestCodeLoginForChargeDiamond);
                    }
                } else if ("gold".equals(chargeType)) {
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        ActivityUtils.next(GameCenterFragment.this.getActivity(), "com.evvenix.wallet.wallet.gold.GoldRechargeActivity", new Bundle(), mRequestCodeForChargeGold);
                    } else {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(GameCenterFragment.this.getActivity(), 0, null, mRequestCodeLoginForChargeGold);
                    }
                }
            }
            return resultCode;
        }


    }

    public class xWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar tracks progress. At 90 or more a hide is posted 200 ms later, possibly
            // several times as progress climbs to 100, and network images are unblocked.
            mProgressBar.setProgress(newProgress);
            if (newProgress >= 90) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }, 200);
                // mWebView is null after onDestroy, so it is checked before use.
                if (mWebView != null && mWebView.getSettings() != null) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                }
            }
        }
    }
}
