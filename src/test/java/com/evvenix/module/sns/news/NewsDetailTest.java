/*
 * Exercises the article page opened through TopicHelper.gotoPage on the INTERNAL_PAGE_NEWS_DETAIL
 * slot. It covers the article's content and view count, posting and deleting a comment, and, on a
 * mobile network, the video cover, the web bridge's request to keep the video, and playback. Each
 * test starts MainActivity first, then points SnsTestSupport at a fresh Recorder and signs in, so
 * the article's requests land in the recorder and can be checked by method name. Text checks reuse
 * NewsFeedTest.texts and row counts reuse NewsCommentsTest.rows.
 */
package com.evvenix.module.sns.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.Params;
import com.evvenix.component.controler.VideoDownloadInfoDataManager;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.dowaload.multiplex.DownloadTestSupport;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.player.video.StandardVideoPlayer;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.JSCallHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Job 17: an article opened through topic slot 3 (as the feed, pushes and adverts open it) shows
 * its long title and author and counts the view; a signed-in user's comment is sent with the
 * article's id. Off Wi-Fi an article's video shows its cover and play button; the page's request to
 * keep the video downloads it (jobs 77, 79).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    /**
     * Built in recorder() before each test, but pointed at only after each test has started
     * MainActivity.
     */
    private SnsTestSupport.Recorder mServer;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void recorder() throws Exception {
        mServer = new SnsTestSupport.Recorder();
    }

    @After
    public void stopRecorder() {
        SnsTestSupport.closeAll();
        mServer.stop();
    }

    /** Article 101 opened through topic slot 3, as the feed opens it. */
    private static NewsDetailActivity openArticle(MainActivity main) {
        // The bundle carries topic_id 101 the way the feed passes it; gotoPage starts the slot's
        // activity from main, and next returns it.
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", "101");
        AppEngine.getInstance().getTopicHelper().gotoPage(main, TopicHelper.INTERNAL_PAGE_NEWS_DETAIL, bundle);
        return SnsTestSupport.next(main);
    }

    @Test
    public void anArticleShowsItsContentAndTakesAComment() {
        MainActivity main = SnsTestSupport.startMain();
        // Pointing at the recorder after startMain means the requests the article makes go to the
        // recorder.
        SnsTestSupport.pointAt(mServer.baseUrl());
        SnsTestSupport.signIn("600");
        final NewsDetailActivity article = openArticle(main);
        try {
            // waitShown polls until the article's long title appears among the decor view's
            // visible texts.
            SnsTestSupport.waitShown(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return NewsFeedTest.texts(article.getWindow().getDecorView()).contains("新版本平衡性调整全面解读");
                }
            });
        } catch (AssertionError e) {
            // On timeout, rethrows with the number of news.detail requests and the texts seen, so
            // the failure tells a missing request apart from a missing render.
            throw new AssertionError(mServer.count("news.detail") + " " + NewsFeedTest.texts(article.getWindow().getDecorView()));
        }
        assertTrue(NewsFeedTest.texts(article.getWindow().getDecorView()).contains("作者：编辑部"));
        assertEquals("101", mServer.last("news.detail").get("params[id]"));
        // The view-count request is separate from the detail fetch, so it is polled for instead of
        // being checked at once.
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.last("count.newsview") != null;
            }
        });

        // Types into the edit bar and presses send as a user would; the request must carry the
        // typed content and the article id 101 as topicId.
        article.mEditBar.getEditText().setText("说得好");
        article.mEditBar.getSendBtn().performClick();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.last("news.addcomment") != null;
            }
        });
        assertEquals("说得好", mServer.last("news.addcomment").get("params[content]"));
        assertEquals("101", mServer.last("news.addcomment").get("params[topicId]"));
    }

    @Test
    public void aDeletedCommentLeavesTheArticlesList() {
        MainActivity main = SnsTestSupport.startMain();
        SnsTestSupport.pointAt(mServer.baseUrl());
        SnsTestSupport.signIn("601");
        NewsDetailActivity article = openArticle(main);
        final ListView list = ((PullToRefreshListView) article.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for three comment rows, headers and footers excluded.
                return NewsCommentsTest.rows(list) == 3;
            }
        });
        // the user's own comment (the first row), its delete confirmed as the delete dialog does
        article.onPositiveButtonClicked(1001, new Params(0));
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NewsCommentsTest.rows(list) == 2;
            }
        });
        // The list dropping to two rows and a news.delcomment carrying id 301 show that the delete
        // went through.
        assertEquals("301", mServer.last("news.delcomment").get("params[id]"));
    }

    @Test
    public void offWifiTheVideoShowsItsCoverAndThePageKeepsIt() throws Exception {
        // The video's URL is served by the backend stub, so the download can finish inside the
        // test.
        final String mp4 = BackendStub.BASE_URL + "video/clip.mp4";
        MainActivity main = SnsTestSupport.startMain();
        DownloadTestSupport.setUpApp();
        // On a mobile network type, the page shows a cover with a play button instead of starting
        // the video.
        DownloadTestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
        SnsTestSupport.pointAt(mServer.baseUrl());
        // Rewrites the recorder's default news.detail answer. The regex replaces the empty video
        // block (has_video "0", videos []) with one video: id 900, sd URL mp4, sd size 20480. If
        // the default text did not match, replaceFirst would leave it unchanged and the cover
        // would never show.
        mServer.answer("news.detail", SnsTestSupport.Recorder.standInAnswer("news.detail").replaceFirst(
                "\"has_video\": \"0\",\\s*\"videos\": \\[\\]", "\"has_video\": \"1\", \"videos\": [{\"id\": \"900\", "
                + "\"use_backend_url\": 1, \"video_urls\": {\"sd\": \"" + mp4 + "\"}, \"video_sizes\": {\"sd\": \"20480\"}}]"));
        final NewsDetailActivity article = openArticle(main);
        SnsTestSupport.waitShown(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Also waits for the webView to exist, since the bridge is taken from it next.
                return article.findViewById(R.id.news_video_cover).isShown() && article.findViewById(R.id.webView) != null;
            }
        });
        assertTrue(article.findViewById(R.id.cover_play).isShown());

        // the page asks, through its bridge, to keep its video
        WebView web = (WebView) article.findViewById(R.id.webView);
        ((JSCallHelper) shadowOf(web).getJavascriptInterface("androidInterface")).onItemClick("{\"dataType\":\"video_download\"}");
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until video 900 is both in the complete state and in the downloaded list.
                VideoDownloadInfo info = VideoDownloadInfoDataManager.getInstance().getDownloadInfoByVideoId("900");
                // Marked finished first; the download thread then moves it to the finished list.
                return info != null && info.mState == VideoDownloadInfo.STATE_COMPLE
                        && VideoDownloadInfoDataManager.getInstance().getDownloaded().contains(info);
            }
        });
        // Once the download is kept, a toast shows, the page reloads with is_download 1 in its
        // URL, and the download manage button appears.
        assertEquals("已加入离线下载", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"is_download\":\"1\""));
        assertEquals(View.VISIBLE, article.findViewById(R.id.download_manage).getVisibility());
        article.findViewById(R.id.download_manage).performClick();
        // That button opens the downloaded-videos folder, which must list exactly this one video.
        VideoDownloadManagerFolderActivity myVideos = SnsTestSupport.next(article);
        assertEquals(1, ((ListView) myVideos.findViewById(R.id.listview)).getAdapter().getCount());

        // Pressing play hides the cover and hands the player the sd URL from the rewritten answer.
        article.findViewById(R.id.cover_play).performClick();
        assertEquals(View.GONE, article.findViewById(R.id.news_video_cover).getVisibility());
        assertEquals(mp4, ((StandardVideoPlayer) article.findViewById(R.id.web_player)).getPlayUrl());
    }
}
