/*
 * Shows one live channel as a web page inside a WebView, with a state layout that switches between
 * loading, page and no-network views as the page loads or fails. The parent tab fragment must call
 * setWebUrl and setGirlVideoListener before the view is created, because onViewCreated loads mUrl
 * at once and the chrome client calls the listener unconditionally. A WebViewClient and a
 * WebChromeClient share the mLoadError flag, which decides whether a finished load may leave the
 * error view. HTML5 video fullscreen is handled by moving the player's custom view into a separate
 * frame layout and rotating the activity. Lifecycle, visibility hint and hidden changes all funnel
 * into webPause and webResume.
 */
package com.evvenix.videoLive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evvenix.base.utils.StateViewEmptyBuilder;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseFragment;
import com.evvenix.videoLive.R;

/**
 * 女神直播子Fragment
 */
public class LiveGirlFragment extends BaseFragment {

    // 显示网页的WebView
    private WebView mWebView;

    // 全屏时视频加载view
    private FrameLayout mFullVideoLayout;


    // 视频view
    private View xCustomView;
    // 视频view的监听
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    // 加载视频相关的控件
    private FullRelativeLayout mFullLayout;


    /**
     * Taken from getActivity() in onCreate and reused for the user agent, the state views, toasts
     * and the orientation and fullscreen changes made for video.
     */
    private Activity mActivity;


    // webview是否onPause
    private boolean mIsOnPause;

    // 当前页面加载是否出错
    private boolean mLoadError;

    // 真正的url
    private String mUrl;

    // 视频全屏/退出全屏的监听
    private LiveGirlTabFragment.LiveGirlVideoBackListener mGirlVideoListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle bundle = getArguments();
        String title = null;
        if (bundle != null) {
            title = bundle.getString("VIEWTEMPLET_PARAM_TITLE");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in mView because onViewCreated looks up its child views through this field rather
        // than its parameter.
        mView = inflater.inflate(R.layout.fragment_live_girl, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView = (WebView) mView.findViewById(R.id.live_girl_webview);
        mFullVideoLayout = (FrameLayout) mView.findViewById(R.id.full_video_view);
        mFullLayout = (FullRelativeLayout) mView.findViewById(R.id.full_relative_layout);

        // Runs after mFullLayout is bound and before any load, because the loading, network and
        // empty views it registers are what the client callbacks and the offline branch below
        // switch to.
        initFullStateView();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 不使用缓存
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);
        WebSettings.PluginState state = WebSettings.PluginState.ON;
        webSettings.setPluginState(state);
        // 获取User-Agent
        String ua = webSettings.getUserAgentString();
        // The default agent string is passed through a helper and the result replaces it for every
        // request this WebView makes.
        ua = AndroidApiUtils.getAnzoUseAgentString(mActivity, ua);
        webSettings.setUserAgentString(ua);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        try {
            // The chrome client both takes over fullscreen video and ends the loading state when
            // progress reaches 100.
            LiveGirlChromeClient wvcc = new LiveGirlChromeClient();
            mWebView.setWebChromeClient(wvcc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWebView.setWebViewClient(new WebViewClient() {

            // 页面中如果有一些外部跳转的连接，重写者方法可以处理其中的一部分
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; only URLs with another
                // scheme are handed to the system.
                if (!TextUtils.isEmpty(url)) {
                    // For example a "tel:123" link fails all three prefix tests and is sent out as
                    // an intent carrying only that URI.
                    if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent();
                            intent.setData(uri);
                            startActivity(intent);
                            // True tells the WebView the link was handled; if startActivity throws
                            // because no app takes the intent, the catch falls through to false
                            // and the WebView tries the link itself.
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both this and onProgressChanged at 100 switch back to normal unless the load
                // failed, so either one ending the loading state is enough.
                if (!mLoadError) {
                    mFullLayout.normal();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared before showing the loading view so a reload after a failure can reach
                // the normal state again.
                mLoadError = false;
                mFullLayout.loading();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Set so that the later onPageFinished and progress 100 callbacks leave the
                // network view in place instead of showing the broken page.
                mLoadError = true;
                if (mFullLayout != null) {
                    mFullLayout.network();
                }
            }

        });

        mWebView.setDownloadListener(new MyWebViewDownLoadListener());

        if (NetworkUtils.isConnect(mActivity)) {
            // With no connection nothing is loaded; the network view shown instead retries on
            // click.
            mWebView.loadUrl(mUrl);
        } else {
            mFullLayout.network();
        }
    }

    /**
     * Read in onViewCreated and by the retry click, so it must be set before the fragment's view
     * is created.
     */
    public void setWebUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Called on every switch into or out of fullscreen video; the chrome client does not check it
     * for null.
     */
    public void setGirlVideoListener(LiveGirlTabFragment.LiveGirlVideoBackListener girlVideoListener) {
        mGirlVideoListener = girlVideoListener;
    }

    private void initFullStateView() {
        mFullLayout.setProgressView(R.layout.layout_view_loading);
        // 初始化无网络状态
        View networkView = LayoutInflater.from(mActivity).inflate(R.layout.layout_view_no_network, null);
        networkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnect(mActivity)) {
                    // Reloads the same URL; onPageStarted then clears the error flag and shows the
                    // loading view.
                    mWebView.loadUrl(mUrl);
                } else {
                    ToastUtil.showToast(mActivity, getResources().getString(R.string.network_error_tip));
                }
            }
        });
        mFullLayout.setNetWorkView(networkView);

        // 该页面不会出现无数据状态
        View emptyView = StateViewEmptyBuilder.build(mActivity, R.layout.layout_view_empty).emptyText("还没有直播").create();
        mFullLayout.setEmptyView(emptyView);
    }

    /**
     * Pause can be requested by onPause, setUserVisibleHint and onHiddenChanged; the flag makes
     * the WebView pause only once, e.g. onPause followed by a false visibility hint pauses it a
     * single time.
     */
    private void webPause() {
        if (mWebView != null && !mIsOnPause) {
            mWebView.onPause();
            // 暂停视频播放
            mIsOnPause = true;
        }
    }

    private void webResume() {
        // Resumes only a WebView that was paused through webPause, so an unpaused one is not
        // resumed twice.
        if (mWebView != null && mIsOnPause) {
            mWebView.onResume();
            mIsOnPause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onViewCreated, while mWebView is still null, in which case
        // nothing happens.
        if (mWebView != null) {
            if (isVisibleToUser) {
                webResume();
            } else {
                webPause();
            }
        }
    }

    /**
     * The argument is true when the fragment is being hidden: the WebView is paused when hidden and
     * resumed when shown again.
     */
    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        if (isVisibleToUser) {
            webPause();
        } else {
            webResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Releases the WebView when the fragment is destroyed.
            mWebView.destroy();
        }

    }

    // 视频播放相关的方法
    class LiveGirlChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is held at a time; a second request is refused at once by
            // reporting it hidden to its own callback.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                // The listener is told first so the tab fragment can hide its tab bar before the
                // video takes the screen.
                mGirlVideoListener.onVideoFull();
                mFullVideoLayout.addView(view);
                xCustomView = view;
                // View and callback are kept for onHideCustomView, which treats a non-null
                // xCustomView as being in fullscreen.
                xCustomViewCallback = callback;
                mFullVideoLayout.setVisibility(View.VISIBLE);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
                mActivity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏

                // Hiding the WebView leaves only the full-video frame visible.
                mWebView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onHideCustomView() {
            if (xCustomView != null) {
                mGirlVideoListener.onVideoWindow();
                xCustomView.setVisibility(View.GONE);
                mFullVideoLayout.removeView(xCustomView);
                // Clearing the field lets the next onShowCustomView be accepted.
                xCustomView = null;
                mFullVideoLayout.setVisibility(View.GONE);
                // Tells the WebView its custom view is gone so the page can go back to inline
                // display.
                xCustomViewCallback.onCustomViewHidden();
                mWebView.setVisibility(View.VISIBLE);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//清除全屏
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress also reaches 100 after a failed load, so the error flag is checked before
            // leaving the network view.
            if (newProgress == 100 && !mLoadError) {
                mFullLayout.normal();
            }
        }

    }

    // 监听下载按钮
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                // Downloads are not handled in-app; the URL is handed to whatever app accepts
                // ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                // startActivity throws when no app can take the intent; the user gets a toast
                // instead of a crash.
                ToastUtil.showToast(mActivity, "无可用浏览器，请下载后重试");
                e.printStackTrace();
            }
        }
    }
}
