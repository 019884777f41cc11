/*
 * Opens the post page through the topic helper's detail slot, as other screens do, and checks it
 * against a recorder. The author's nickname must show among the page's texts, and dynamic.getbyid
 * must be sent for topic 401. A dynamic.getcommentslist request for the same id must follow.
 * Unlike its neighbours, this class starts the back-end stub and its own recorder itself, and
 * closes the opened screens after each test.
 */
package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.news.NewsFeedTest;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Job 26, reading a post: topic slot 0 (as the square, the feeds and the profile open it) shows
 * the post's author (dynamic.getbyid for its id) and asks for its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {
    /**
     * A new recorder per test, so first and last see only this test's requests.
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
        // Screens are closed before the recorder stops, so no open page is left pointing at a
        // stopped server.
        SnsTestSupport.closeAll();
        mServer.stop();
    }

    @Test
    public void aPostShowsItsAuthorAndAsksForItsComments() {
        MainActivity main = SnsTestSupport.startMain();
        // pointAt runs after startMain, so the detail page opened next sends its requests to this
        // test's recorder.
        SnsTestSupport.pointAt(mServer.baseUrl());
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", "401");
        // The bundle's topic_id becomes the params[id] of both dynamic.getbyid and
        // dynamic.getcommentslist.
        AppEngine.getInstance().getTopicHelper().gotoPage(main, TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL, bundle);
        TopicDetailActivity post = SnsTestSupport.next(main);
        final View root = post.getWindow().getDecorView();
        SnsTestSupport.waitShown(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NewsFeedTest.texts(root).contains("广场玩家1");
            }
        });
        // The message lists every text found, which helps when the match fails.
        assertTrue(NewsFeedTest.texts(root).toString(), NewsFeedTest.texts(root).contains("广场玩家1"));
        assertEquals("401", mServer.first("dynamic.getbyid").get("params[id]"));
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.last("dynamic.getcommentslist") != null;
            }
        });
        assertEquals("401", mServer.last("dynamic.getcommentslist").get("params[id]"));
    }
}
