package com.evvenix.module.sns.topic.widget;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.AppEngine;
import com.evvenix.base.DownloadHelper;
import com.evvenix.base.SettingUtils;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.QualityContast;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.helper.SaveNetworkEnableHelper;
import com.evvenix.model.ShareContentModel;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.IContentDetailListener;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.JSCallHelper;
import com.evvenix.ui.JSCallHelper_new;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The body of a detail page (article, post, live room) above its comment list. The body text is
 * HTML shown in the web view R.id.webView of mRootView; taps on its pictures, videos and bet
 * buttons come back through the page bridge ("androidInterface") and go to the screen
 * (mTopicContentListener) or the image viewer.
 */
public class ContentDetail {
    protected BaseActivity mActivity;
    protected ViewGroup mRootView;
    protected IContentDetailListener mTopicContentListener;
    protected ShareManager mShareManager;
    protected TopicContentBean mTopicContentBean;
    protected TopicDao mTopicDao;
    protected TextView mVideoSrc;
    protected LinearLayout mCommentEmptyLayout;
    protected VideoBean mVideoBean;
    protected WebView mWebView;

    public View getContentView() {
        return mRootView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /** The video of the body: the one set up for play, else the first video of the content. */
    public VideoBean getVideoBean() {
        // The first video found is kept in mVideoBean. A later refreshView does not replace it.
        if (mVideoBean == null && mTopicContentBean != null && mTopicContentBean.getData() != null) {
            ArrayList<VideoBean> videos = mTopicContentBean.getData().getVideos();
            if (videos != null && !videos.isEmpty()) {
                mVideoBean = videos.get(0);
            }
        }
        return mVideoBean;
    }

    public void refreshView(TopicContentBean topicContentBean) {
        // This only stores the bean; the page shows the new body after initWebView runs again.
        mTopicContentBean = topicContentBean;
    }

    public void onThemeChange() {
        if (mWebView != null) {
            ThemeUtil.setBackGroundColor(R.attr.b_2, mWebView);
        }
    }

    /** Counts a finished share of this content at the server. */
    protected void doShareReport() {
    }

    /**
     * Shows the "video from" line when the body has a video taken from the aipai site.
     */
    protected void addAipaiTag() {
        if (mVideoSrc == null) {
            return;
        }
        VideoBean video = getVideoBean();
        // This is a plain substring test on the source URL; a missing URL counts as not from that
        // site.
        boolean aipai = video != null && video.getSource_url() != null
                && video.getSource_url().contains("aipai");
        mVideoSrc.setVisibility(aipai ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the body HTML into R.id.webView with the page bridge. Pictures are held back while the
     * user saves data on a mobile network.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initWebView() {
        // With no body there is nothing to load, and the web view is left as it is.
        if (mRootView == null || mTopicContentBean == null || mTopicContentBean.getData() == null) {
            return;
        }
        // The bridge and settings are set up only once. Later calls just reload the HTML.
        if (mWebView == null) {
            mWebView = (WebView) mRootView.findViewById(R.id.webView);
            if (mWebView == null) {
                return;
            }
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            mWebView.setWebViewClient(new WebViewClient());
            // mWebView is assigned above before this runs, because ContentJsCall hands mWebView to
            // its super constructor.
            mWebView.addJavascriptInterface(new ContentJsCall(), "androidInterface");
        }
        // Image blocking is set before loading, so a data-saving user never fetches the body's
        // pictures.
        hotChangeSaveNetwork();
        String html = mTopicContentBean.getData().getContent();
        // With no base URL the page loads as about:blank. A null body shows an empty page.
        mWebView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }

    /** The data-saving setting changed: pictures in the page load or are held back. */
    public void hotChangeSaveNetwork() {
        if (mWebView != null) {
            mWebView.getSettings().setBlockNetworkImage(SaveNetworkEnableHelper.getSaveNetworkEnable(true));
        }
    }

    /** Asks the page where the picture of this url is (the answer resumes the image transition). */
    public void queryJsImageInfo(String url) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            JSCallHelper.queryImageInfoByUrl(mWebView, url);
        }
    }

    /**
     * Tells the page whether the body's video is kept on this device, the way the page hears of a
     * bet: wq.onPushInfo({"dataType":"video_download","dataInfo":{"id":..,"is_download":"1"|"0"}}).
     */
    public void changeDownloadIcon() {
        VideoBean video = getVideoBean();
        if (mWebView == null || video == null) {
            return;
        }
        // Any answer other than Boolean TRUE, null included, is sent as "0".
        Object kept = AppEngine.getInstance().getDownloadHelper().invokeMethod("isDownloadedByVideoId",
                DownloadHelper.EXTERNAL_PAGE_DOWNLOAD_INFO_DATA_MANAGE, new Object[] { video.getId() },
                new Class[] { String.class });
        JSONObject info = new JSONObject();
        info.put("id", video.getId());
        info.put("is_download", Boolean.TRUE.equals(kept) ? "1" : "0");
        JSONObject push = new JSONObject();
        push.put(JSCallHelper.DATA_TYPE, "video_download");
        push.put(JSCallHelper.DATA_INFO, info);
        JSCallHelper.onPushInfo(mWebView, push.toJSONString());
    }

    public void releaseWebView() {
        if (mWebView != null) {
            // The view is taken out of its parent before destroy, so the layout holds no destroyed
            // view.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            // After this, every method that needs the web view returns early.
            mWebView = null;
        }
    }

    /** Makes the share panel share this content and report back to the screen. */
    public void setShareUtils() {
        if (mShareManager == null) {
            return;
        }
        // Only an activity that implements these interfaces gets them. Otherwise the share panel
        // keeps whatever it had.
        if (mActivity instanceof ShareContentListener) {
            mShareManager.setShareContentListener((ShareContentListener) mActivity);
        }
        if (mActivity instanceof PlatformCallBack) {
            mShareManager.setPlatformCallBack((PlatformCallBack) mActivity);
        }
    }

    /** Title, text, link and first picture of the content for the share panel. */
    public ShareContentModel getShareContent(ShareEnum.PlatformType platform) {
        ShareContentModel model = new ShareContentModel();
        if (mTopicContentBean == null || mTopicContentBean.getData() == null) {
            // Without content, an empty model is returned, not null.
            return model;
        }
        TopicBean data = mTopicContentBean.getData();
        // The long title is preferred. The short one is used when the long one is empty.
        String title = TextUtils.isEmpty(data.getTitle_long()) ? data.getTitle() : data.getTitle_long();
        model.setTitle(title);
        model.setText(title);
        model.setUrl(data.getShare_url());
        model.setTitleUrl(data.getShare_url());
        if (data.getImage_urls() != null && !data.getImage_urls().isEmpty()) {
            model.setImageUrl(data.getImage_urls().get(0));
        }
        return model;
    }

    /** A share finished: it is counted, and the screen hears of it. */
    public void onPlatformAction(ShareEnum.ActionType action, ShareEnum.PlatformType platform) {
        // Only a finished share is counted; cancelled or failed ones are ignored.
        if (action == ShareEnum.ActionType.COMPLETE) {
            doShareReport();
            if (mTopicContentListener != null) {
                mTopicContentListener.onShare(platform);
            }
        }
    }

    /**
     * A picture of the page was tapped: the viewer opens on the content's pictures at that one.
     */
    protected void onJsImageClick(String url, JSONObject parameter) {
        if (mTopicContentBean == null || mTopicContentBean.getData() == null || url == null) {
            return;
        }
        ArrayList<String> images = mTopicContentBean.getData().getImage_urls();
        if (images == null || images.isEmpty()) {
            return;
        }
        ArrayList<UrlsBean> urls = new ArrayList<UrlsBean>();
        int index = -1;
        // With repeated URLs the last match wins, e.g. [a, b, a] with a gives index 2. No match
        // leaves -1.
        for (int i = 0; i < images.size(); i++) {
            UrlsBean bean = new UrlsBean();
            bean.setUrl(images.get(i));
            urls.add(bean);
            if (url.equals(images.get(i))) {
                index = i;
            }
        }
        postStartImagePagerActivity(urls, index, parameter);
    }

    /** Opens the image viewer on the main thread (the page bridge calls on its own thread). */
    protected void postStartImagePagerActivity(final ArrayList<UrlsBean> urls, final int index,
            final JSONObject parameter) {
        if (mActivity == null || urls == null || urls.isEmpty()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These are 0 when the page sent no parameter or no size.
                int width = parameter == null ? 0 : parameter.getIntValue("width");
                int height = parameter == null ? 0 : parameter.getIntValue("height");
                ActivityUtils.next(mActivity, ImagePagerActivity.createIntent(mActivity, urls, null, null,
                        Math.max(index, 0), width, height, false));
            }
        });
    }

    /** The page bridge of the body. */
    private class ContentJsCall extends JSCallHelper_new {
        ContentJsCall() {
            // This needs mWebView already set; initWebView assigns it before creating the bridge.
            super(mActivity, mWebView);
        }

        @Override
        protected int onImageClick(JSONObject json) {
            // A missing URL is ignored by onJsImageClick, but the page still gets success.
            onJsImageClick(json.getString(DATA_URL), json);
            return RESULT_CODE_SUCCESS;
        }

        @Override
        protected int onVideoClick(JSONObject json) {
            if (mTopicContentListener == null) {
                return RESULT_CODE_UNSUPPORT;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTopicContentListener.onPlayClick(1);
                }
            });
            return RESULT_CODE_SUCCESS;
        }

        /**
         * The page asks to keep its video: it is downloaded at the address and quality the player
         * takes (the chosen quality, else the next lower one, else the first there is), and the
         * screen is told.
         */
        @Override
        protected int onVideoDownloadClick(JSONObject json) {
            VideoBean video = getVideoBean();
            if (video == null || mTopicContentListener == null) {
                return RESULT_CODE_UNSUPPORT;
            }
            String[] qualitys = { QualityContast.QUALITY_SD, QualityContast.QUALITY_HD, QualityContast.QUALITY_SHD };
            UrlsBean urls = video.getVideo_urls();
            String[] urlList = { urls.getSd(), urls.getHd(), urls.getShd() };
            // These are indices 0..2 for SD, HD, SHD; a quality that is not in the list gives -1.
            int i = Arrays.asList(qualitys).indexOf(SettingUtils.getDefaultQuality());
            // Step down to the nearest lower quality that has a URL.
            while (i > 0 && TextUtils.isEmpty(urlList[i])) {
                i--;
            }
            // If nothing lower has a URL, the first non-empty one upward from SD is taken.
            // Example: HD chosen, SD and HD empty, SHD set gives i = 2 (SHD). If every URL is
            // empty, i ends at 2.
            for (int k = 0; (i < 0 || TextUtils.isEmpty(urlList[i])) && k < urlList.length; k++) {
                i = k;
            }
            String title = mTopicContentBean.getData().getTitle();
            AppEngine.getInstance().getDownloadHelper().offlineVideo(mActivity, urlList[i], title, "", qualitys[i],
                    title, video, new HashMap<String, String>());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTopicContentListener.onVideoDownloadBarChanged();
                }
            });
            return RESULT_CODE_SUCCESS;
        }

        @Override
        protected int onGuessBetClick(JSONObject json) {
            if (mTopicContentListener == null) {
                return RESULT_CODE_UNSUPPORT;
            }
            // This is called on the bridge's thread, unlike the video taps, which are posted to
            // the main thread.
            mTopicContentListener.onGuessBetClick(json.toJSONString());
            return RESULT_CODE_SUCCESS;
        }

        @Override
        protected int onModifyPageTitle(String title) {
            if (mTopicContentListener == null) {
                return RESULT_CODE_UNSUPPORT;
            }
            // This is called on the bridge's thread, not posted.
            mTopicContentListener.onModifyPageTitle(title);
            return RESULT_CODE_SUCCESS;
        }
    }
}
