package com.evvenix.module.sns.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evvenix.backend.BackendStub;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Job 18: the comment button of an article opens its comment list (news.comments for that
 * article), which shows the comments; a signed-in user's reply is sent with the article's id.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentsTest {
    private SnsTestSupport.Recorder mServer;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void recorder() throws Exception {
        mServer = new SnsTestSupport.Recorder();
        SnsTestSupport.pointAt(mServer.baseUrl());
    }

    @After
    public void stopRecorder() {
        mServer.stop();
    }

    @Test
    public void theArticlesCommentButtonListsItsComments() {
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                        .putExtra("topic_id", "101")).setup().get();
        article.findViewById(R.id.toolbar_topic_comment_iv).performClick();
        final NewsCommentsActivity comments = SnsTestSupport.next(article);
        final View root = comments.getWindow().getDecorView();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NewsFeedTest.texts(root).contains("分析得很到位");
            }
        });
        assertTrue(NewsFeedTest.texts(root).contains("希望下个版本继续优化"));
        assertEquals("101", mServer.first("news.comments").get("params[topicId]"));
    }
}
