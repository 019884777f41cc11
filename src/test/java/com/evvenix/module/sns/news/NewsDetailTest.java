package com.evvenix.module.sns.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.SnsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Job 17: an article opened through topic slot 3 (as the feed, pushes and adverts open it) shows
 * its long title and author and counts the view; a signed-in user's comment is sent with the
 * article's id.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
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

    @Test
    public void anArticleShowsItsContentAndTakesAComment() {
        MainActivity main = SnsTestSupport.startMain();
        SnsTestSupport.pointAt(mServer.baseUrl());
        SnsTestSupport.signIn("600");
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", "101");
        AppEngine.getInstance().getTopicHelper().gotoPage(main, TopicHelper.INTERNAL_PAGE_NEWS_DETAIL, bundle);
        final NewsDetailActivity article = SnsTestSupport.next(main);
        try {
            SnsTestSupport.waitShown(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return NewsFeedTest.texts(article.getWindow().getDecorView()).contains("新版本平衡性调整全面解读");
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(mServer.count("news.detail") + " " + NewsFeedTest.texts(article.getWindow().getDecorView()));
        }
        assertTrue(NewsFeedTest.texts(article.getWindow().getDecorView()).contains("作者：编辑部"));
        assertEquals("101", mServer.last("news.detail").get("params[id]"));
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.last("count.newsview") != null;
            }
        });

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
}
