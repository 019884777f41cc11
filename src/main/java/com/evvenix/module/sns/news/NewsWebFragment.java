/*
 * Shows a web page in a fragment with back and forward buttons, an optional overflow menu, a
 * load-failure placeholder and fullscreen video. Arguments from newInstance are read in onCreate,
 * and the WebView is set up and first loaded only once the view exists and the fragment is
 * visible, through onLazyLoad. The gameWebViewClient records the last good address in mCurrURL and
 * raises isOpenUrlError; onPageFinished turns that flag into the failure layout, and checkStatus
 * refreshes the button icons. Page file-chooser requests wait in two callback fields until
 * onActivityResult answers them with the picked image. The xWebChromeClient moves video views into
 * a black frame on the window decor.
 */
package com.evvenix.module.sns.news;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evvenix.base.ThemeUtil;
import com.evvenix.model.ShareContentModel;
import com.evvenix.module.sns.R;
import com.evvenix.share.ShareHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.JSCallHelper_new;

import java.io.File;

/**
 * 资讯网页显示
 */

public class NewsWebFragment extends BaseFragment implements PlatformCallBack,ShareContentListener {

    /**
     * url key
     */
    private static final String HOME_WEB_URL = "NewsWebFragment.urlkey";
    /**
     * Argument keys for the Bundle built by newInstance; onCreate reads the menu flag with a
     * default of true, so the one-argument factory always shows the menu.
     */
    private static final String IS_SHOW_MENU = "NewsWebFragment.showmenu";

    /**
     * Request code given to the picker activity; onActivityResult ignores results carrying any
     * other code.
     */
    protected int mRequestCodeFilePicker = 0xC8E2;
    //webview
    private WebView mWebView;
    private ImageView imageBack;
    private ImageView imageGo;
    //首页的url
    private String mUrl = "";
    //加载动画
    private ProgressBar mProgressBar;
    /**
     * Pending upload callbacks: the single-Uri form comes from the older openFileChooser overloads
     * and the array form from onShowFileChooser; openFileInput sets one of them and nulls the
     * other, and a non-null field means a page is still waiting for an answer.
     */
    private ValueCallback<Uri> mFileUploadCallbackFirst;
    private ValueCallback<Uri[]> mFileUploadCallbackSecond;

    /**
     * Fullscreen video state: xCustomView is non-null only while a video view is attached to
     * moiveParentView, which is what inCustomView reports.
     */
    private xWebChromeClient xwebchromeclient;
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private ViewGroup moiveParentView;
    //分享
    private ShareManager shareManager;

    private LinearLayout mFailedlayout;

    private NewsWebPopWindow homeWebPopWindow;
    private ImageView failedImage;
    private ImageView imageMore;
    private ShareHelper mShareHelper;


    /**
     * Set by reLoadWebView, handed to loadFinish on the next onPageFinished and then cleared, so
     * only the first finish after a reload reports true.
     */
    private boolean mIsReLaoded;
    // 是否显示菜单
    private boolean mIsShowMenu;

    /**
     * Last address that was navigated to or finished without error, skipping "openapp" addresses;
     * the menu refresh reloads this, while go-home, open-in-browser and sharing use mUrl.
     */
    private String mCurrURL = "";
    /**
     * Raised by onReceivedError for any error except unsupported schemes; cleared only by
     * doRetryLoad or the menu refresh, and while set it keeps mCurrURL from changing on page
     * finish.
     */
    private boolean isOpenUrlError = false;

    /**
     * Lazy-load flags: initWebView needs both visible and created, and mIsLoaded limits it to one
     * run per instance.
     */
    private boolean mIsVisible;
    private boolean mIsCreated;
    private boolean mIsLoaded;

    private static final String IS_APK = ".apk";


    public NewsWebFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no menu flag, so the fragment shows the overflow menu by default.
     */
    public static NewsWebFragment newInstance(String newsUrl) {
        Bundle args = new Bundle();
        args.putString(HOME_WEB_URL, newsUrl);
        NewsWebFragment fragment = new NewsWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a GuessWebFragment carrying both the address and the menu flag.
     */
    public static NewsWebFragment newInstance(String webUrl, boolean isShowMenu) {
        Bundle args = new Bundle();
        args.putString(HOME_WEB_URL, webUrl);
        args.putBoolean(IS_SHOW_MENU, isShowMenu);
        NewsWebFragment fragment = new GuessWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through a newInstance factory; with no arguments Bundle getArguments
        // returns null and this line throws.
        mUrl = getArguments().getString(HOME_WEB_URL);
        mIsShowMenu = getArguments().getBoolean(IS_SHOW_MENU, true);
        // Starts the current address at the home address so a refresh before any navigation
        // reloads the home page.
        mCurrURL = mUrl;
        shareManager = new ShareManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_web, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where the visibility hint arrived before the view existed, which left
        // onLazyLoad waiting for mIsCreated.
        mIsCreated = true;
        onLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before onCreateView, in which case onLazyLoad does nothing yet and
        // setFragmentVisible skips the null WebView.
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible =isVisibleToUser;
        onLazyLoad();
        setFragmentVisible(mIsVisible);
    }

    /**
     * 再次call Load
     */
    protected void reLoadWebView(){
        // Always reloads the home address, not mCurrURL.
        mWebView.loadUrl(mUrl);
        mIsReLaoded = true;
    }

    /**
     * Hook for subclasses, called from onPageFinished with the reload flag; the default does
     * nothing.
     */
    protected void loadFinish(WebView view, String url, boolean isReLoad) {
    }

    /**
     * Called when the failure layout is tapped; the default does nothing, so a retry happens only
     * where a subclass calls doRetryLoad here.
     */
    protected void retryLoad() {

    }

    protected String getHomeWebUrl() {
        return mUrl;
    }

    protected WebView getWebView() {
        return mWebView;
    }

    /**
     * Clears the error flag and shows the WebView before reloading, and disables the cache so the
     * retry goes to the network.
     */
    protected void doRetryLoad() {
        if (mWebView != null) {
            isOpenUrlError = false;
            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (mFailedlayout != null) {
                mFailedlayout.setVisibility(View.GONE);
            }
            reLoadWebView();
        }
    }

    private class gameWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Unsupported-scheme errors do not mark the page as failed; every other error makes
            // the next onPageFinished show the failure layout.
            view.stopLoading();
            view.clearView();
            if (ERROR_UNSUPPORTED_SCHEME != errorCode) {
                isOpenUrlError = true;
            }
            checkStatus();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            // Cancels navigation when the fragment is detached, since startActivity below needs an
            // attached fragment.
            if (!isAdded()) {
                return true;
            }
            enableMixedContent();
            // Addresses not starting with http or ftp are handed to the system and never loaded:
            // tel: opens the dialer, anything else starts an Intent holding only the parsed URI,
            // with any failure caught and logged. An empty address skips this branch and loads in
            // the WebView.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {

                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                } else {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return true;
            } else {
                // "openapp" addresses still load but are not recorded, so a refresh does not
                // return to them.
                if (!url.startsWith("openapp")) {
                    mCurrURL = url;
                }
                return false;
            }
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            // Ignores finishes arriving after the fragment was detached.
            if (!isAdded()) {
                return;
            }

            loadFinish(view, url, mIsReLaoded);
            mIsReLaoded = false;

            // Records the address only when no error was flagged for this load.
            if (!isOpenUrlError && !url.startsWith("openapp")) {
                mCurrURL = url;
                isOpenUrlError = false;
            }

            mWebView.requestFocus();
            mWebView.postInvalidate();
            // Re-enables network images that initWebView blocked at setup.
            mWebView.getSettings().setBlockNetworkImage(false);
            // Swaps the WebView for the failure layout, with a night or day image chosen by the
            // theme.
            if (isOpenUrlError) {
                mFailedlayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                if (ThemeUtil.isNight()) {
                    failedImage.setImageResource(com.evvenix.report.R.drawable.no_network_night);
                } else {
                    failedImage.setImageResource(com.evvenix.report.R.drawable.no_network);
                }
            } else {
                mWebView.setVisibility(View.VISIBLE);
                mFailedlayout.setVisibility(View.GONE);
            }
            // History may have changed with this page, so the button icons are recomputed.
            checkStatus();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the progress bar; onProgressChanged hides it again.
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads are not handled in the WebView: the address is sent out as ACTION_VIEW, and when
     * no app can take it a toast is shown instead.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), "无可用浏览器，请下载后重试");
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before initWebView and checkStatus, which use the views found here. The menu popup
     * is built on first tap and then toggled open or closed on each tap.
     */
    public void initView(View root) {
        mWebView = root.findViewById(R.id.webView);
        mProgressBar = root.findViewById(R.id.progress_webview);
        imageGo = root.findViewById(R.id.image_go);
        imageBack = root.findViewById(R.id.image_back);
        imageMore = root.findViewById(R.id.image_more);
        if (mIsShowMenu) {
            imageMore.setVisibility(View.VISIBLE);
            imageMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeWebPopWindow == null) {
                        homeWebPopWindow = new NewsWebPopWindow(getContext());
                        homeWebPopWindow.setPopClickListener(new NewsWebPopWindow.PopClickListener() {
                            @Override
                            public void onRefresh() {
                                // Same reset as doRetryLoad, but reloads the current page instead
                                // of the home page.
                                isOpenUrlError = false;
                                mFailedlayout.setVisibility(View.GONE);
                                mWebView.setVisibility(View.VISIBLE);
                                mWebView.getSettings()
                                        .setCacheMode(WebSettings.LOAD_NO_CACHE);

                                mWebView.loadUrl(mCurrURL);
                            }

                            @Override
                            public void onGoHome() {
                                mWebView.loadUrl(mUrl);
                            }

                            @Override
                            public void onShare() {
                                shareManager.show();
                            }

                            @Override
                            public void onOpen() {
                                // Opens the home address, not the current page, through a chooser
                                // of outside apps.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(mUrl));
                                startActivity(Intent.createChooser(intent,
                                        "三方浏览器打开"));
                            }
                        });
                    }
                    if (homeWebPopWindow.isShowing()) {
                        homeWebPopWindow.dismiss();
                    } else {
                        homeWebPopWindow.showPopWindow(imageMore);
                    }

                }
            });
        } else {
            imageMore.setVisibility(View.GONE);
        }
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons act only when history exists, and goBack and goForward also require a
                // network connection.
                if (canGoBack()) {
                    goBack();
                }
            }
        });
        imageGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canGoForward()) {
                    goForward();
                }
            }
        });
        // The failure layout and its image come from another module's resources.
        mFailedlayout = root.findViewById(com.evvenix.report.R.id.web_failed_load);
        failedImage = root.findViewById(com.evvenix.report.R.id.web_failed_iamge);
        mFailedlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    /**
     * Runs at most once, and only after both the view exists and the fragment is visible.
     */
    private void onLazyLoad() {
        if (mIsVisible && mIsCreated && !mIsLoaded) {
            initWebView();
            mIsLoaded = true;
        }
    }

    /**
     * Network images start blocked and are unblocked when progress reaches 90 or a page finishes.
     * Does nothing when called before initView has set mWebView, and loads nothing when the home
     * address is empty.
     */
    public void initWebView() {
        if (mWebView != null) {
            mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.getSettings().setBlockNetworkImage(true);
            final WebSettings settings = mWebView.getSettings();
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            settings.setDisplayZoomControls(false);
            // 双击界面, 对于没有提供viewport信息的网页将会做出适合屏幕的缩放也就是大图页面将会缩小至fit to screen
            settings.setUseWideViewPort(true);
            // 设置WebView加载页面是否概览模式
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
            //设置支持js
            settings.setJavaScriptEnabled(true);
            // Exposes a JSCallHelper_new object to page scripts under the name "androidInterface".
            mWebView.addJavascriptInterface(new JSCallHelper_new(getActivity(), mWebView), "androidInterface");

            // The new user agent comes from passing the WebView's current default string through
            // AndroidApiUtils.
            String useragent = mWebView.getSettings().getUserAgentString();
            String append = AndroidApiUtils.getAnzoUseAgentString(getActivity(), useragent);
            mWebView.getSettings().setUserAgentString(append);

            setAcceptThirdPartyCookies();
            enableMixedContent();

            xwebchromeclient = new xWebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }


                // The three older chooser overloads chain into this one, which passes the
                // single-Uri callback on and drops the capture value.
                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    openFileInput(valueCallback, null, acceptType);
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                    openFileChooser(valueCallback, acceptType, null);
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback) {
                    openFileChooser(valueCallback, null);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                    // Only the first accept type is taken, with an empty string when none are
                    // given, though openFileInput does not use it when starting the picker.
                    // Returning true tells the WebView the callback will be answered.
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    if (acceptTypes != null && acceptTypes.length > 0) {
                        String acceptType = acceptTypes[0];
                        openFileInput(null, valueCallback, acceptType);
                    } else {
                        openFileInput(null, valueCallback, "");
                    }
                    return true;
                }

            };
            mWebView.setWebChromeClient(xwebchromeclient);
            mWebView.setWebViewClient(new gameWebViewClient());
            settings.setJavaScriptEnabled(true);

            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            mWebView.setDownloadListener(new MyWebViewDownLoadListener());

            if (!TextUtils.isEmpty(mUrl)) {
                mWebView.loadUrl(mUrl);
            }
        }
    }

    /**
     * Third-party cookie acceptance is set only on API 21 and above.
     */
    public final void setAcceptThirdPartyCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
    }

    /**
     * 允许Android5以上的
     */
    private void enableMixedContent() {
        // Also called on every navigation; below API 21 nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 检测前进后退按钮状态
     */
    private void checkStatus() {
        // Each button gets its _n icon when that direction has history and its _y icon otherwise.
        if (canGoBack()) {
            imageBack.setImageResource(R.drawable.llq_back_n);
        } else {
            imageBack.setImageResource(R.drawable.llq_back_y);
        }

        if (canGoForward()) {
            imageGo.setImageResource(R.drawable.llq_go_n);
        } else {
            imageGo.setImageResource(R.drawable.llq_go_y);
        }
    }


    /**
     * Any request still pending is answered with null first, so an earlier page call is never left
     * waiting when a new one replaces it. The picker is started from the fragment by class name;
     * if starting it throws, the error is logged and the new callback stays stored with no answer.
     */
    protected void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst, ValueCallback<Uri[]> fileUploadCallbackSecond, String acceptType) {
        try {
            if (mFileUploadCallbackFirst != null) {
                mFileUploadCallbackFirst.onReceiveValue(null);
            }
            mFileUploadCallbackFirst = fileUploadCallbackFirst;

            if (mFileUploadCallbackSecond != null) {
                mFileUploadCallbackSecond.onReceiveValue(null);
            }
            mFileUploadCallbackSecond = fileUploadCallbackSecond;
            // Started from the fragment so that the result comes back to onActivityResult here.
            startActivityForResult(new Intent().setClassName(getActivity(), "com.evvenix.module.user.ui.activity.SelectPicPopupWindow"), mRequestCodeFilePicker);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == mRequestCodeFilePicker) {
            // The picker hands back a file path in "CROP_IMAGE_URL"; cancelling gives no data.
            String picPath = data == null ? null : data.getStringExtra("CROP_IMAGE_URL");
            Uri result = TextUtils.isEmpty(picPath) ? null : Uri.fromFile(new File(picPath));
            if (mFileUploadCallbackFirst != null) {
                mFileUploadCallbackFirst.onReceiveValue(result);
                mFileUploadCallbackFirst = null;
            }
            if (mFileUploadCallbackSecond != null) {
                mFileUploadCallbackSecond.onReceiveValue(result == null ? null : new Uri[]{result});
                mFileUploadCallbackSecond = null;
            }
        }
    }




    /**
     * Steps back in history when there is history and a network connection; otherwise it finishes
     * the activity. It always reports the key as handled.
     */
    private boolean onKeyDown() {
        if (canGoBack() && NetworkUtils.isConnect(getActivity())) {
            mWebView.goBack();
        } else {
            getActivity().finish();
        }
        return true;
    }

    /**
     * Returns false once onDestroy has nulled the WebView.
     */
    private boolean canGoBack() {
        return mWebView == null ? false : mWebView.canGoBack();
    }

    /**
     * Does nothing while offline, so the back button can look enabled yet do nothing.
     */
    protected void goBack() {
        if (NetworkUtils.isConnect(getActivity())) {
            mWebView.goBack();
        }
    }

    private boolean canGoForward() {
        return mWebView == null ? false : mWebView.canGoForward();
    }

    private void goForward() {
        if (NetworkUtils.isConnect(getActivity())) {
            mWebView.goForward();
        }
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    /**
     * Requires initWebView to have run, since the chrome client is created there.
     */
    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        public xWebChromeClient() {
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置横屏

            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
            mWebView.setVisibility(View.GONE);
            // A second video request while one is showing is refused at once through its own
            // callback.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }


            xCustomView = view;
            xCustomViewCallback = callback;
            // The black container is created once, added to the window decor, and reused for later
            // videos.
            if (moiveParentView == null) {
                FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
                moiveParentView = new FrameLayout(getActivity());
                moiveParentView.setBackgroundColor(0xff000000);
                decor.addView(moiveParentView);
            }
            moiveParentView.addView(xCustomView);
            moiveParentView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Does nothing when no video view is shown, so repeated calls are harmless.
            if (xCustomView == null) {
                return;
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏

            // Hide the custom view.
            xCustomView.setVisibility(View.GONE);

            // Removing and nulling the view makes inCustomView false again; the stored callback
            // then tells the WebView the video was closed.
            if (moiveParentView != null && xCustomView != null) {
                moiveParentView.removeView(xCustomView);
                xCustomView = null;
            }
            if (moiveParentView != null) {
                moiveParentView.setVisibility(View.GONE);
            }
            if (xCustomViewCallback != null) {
                xCustomViewCallback.onCustomViewHidden();
            }
            mWebView.setVisibility(View.VISIBLE);
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The loading view is inflated on first request and reused after that.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                xprogressvideo = inflater.inflate(R.layout.loading, null);
            }
            return xprogressvideo;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            mProgressBar.setProgress(newProgress);
            // Example: progress 95 sets the bar to 95 and hides it 200 ms later; each later report
            // at or above 90 posts another hide and unblocks network images again.
            if (newProgress >= 90) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }, 200);
                if (mWebView != null && mWebView.getSettings() != null) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        // Destroys and nulls the WebView so canGoBack and canGoForward return false afterwards and
        // setFragmentVisible skips it.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroy();
    }

    @Override
    public ShareContentModel getShareContent(ShareEnum.PlatformType type) {
        // Shares the home address, not the current page, with the launcher icon as the image.
        ShareContentModel model = new ShareContentModel();
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        model.setTitle(getResources().getString(R.string.share_title));
        model.setText("我在这里发现了一个好玩的东西，来看看");
        model.setTitleUrl(mUrl);
        model.setUrl(mUrl);
        model.setShareBitmap(bmp);
        model.setSite("掌游宝");
        model.setSiteUrl("http://www.portal.example");
        return model;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // One ShareHelper is created on first use and reused for later actions.
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper();
        }
        mShareHelper.onPlatformAction(getActivity(), actionType, platformType);
    }

    /**
     * Pauses or resumes the WebView with the fragment's visibility, and skips this when the view
     * is not created yet or has been destroyed.
     */
    public void setFragmentVisible(boolean isVisible) {
        if (isVisible) {
            if (mWebView != null) {
                mWebView.onResume();
            }
        } else {
            if (mWebView != null) {
                mWebView.onPause();
            }
        }
    }
}
