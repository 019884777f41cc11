/*
 * Checks that a recommend label with redirect type 1 becomes a web page inside the news pager
 * rather than a feed. The recorder answers topic.labellist with one ordinary label and one web
 * label before the app starts, and the test then opens the main screen. Once the tab shows "官网",
 * the test selects it and reads the URL loaded by that page's web view.
 */
package com.evvenix.module.sns.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.evvenix.backend.BackendStub;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Job 16: a recommend label of redirect type 1 is a web tab; choosing it loads the label's page
 * in the tab's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsWebTabTest {
    /**
     * This URL is the web label's redirect_data, and the assertion compares the loaded URL against
     * it.
     */
    private static final String PAGE = "http://127.0.0.1:18800/live/girls.html";
    private SnsTestSupport.Recorder mServer;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void recorder() throws Exception {
        mServer = new SnsTestSupport.Recorder();
        // The canned answer must be registered before startMain, because the label list is fetched
        // when the main screen opens. Its order fixes the pager: "推荐" at 0 and "官网" at 1.
        mServer.answer("topic.labellist", "{\"code\":\"200\",\"message\":\"success\",\"data\":["
                + "{\"id\":\"1\",\"name\":\"推荐\",\"redirect_type\":\"0\",\"redirect_data\":\"\"},"
                + "{\"id\":\"9\",\"name\":\"官网\",\"redirect_type\":\"1\",\"redirect_data\":\"" + PAGE + "\"}]}");
        SnsTestSupport.pointAt(mServer.baseUrl());
    }

    @After
    public void stopRecorder() {
        SnsTestSupport.closeAll();
        mServer.stop();
    }

    @Test
    public void aWebLabelLoadsItsPage() {
        MainActivity main = SnsTestSupport.startMain();
        final View tab = NewsFeedTest.recommendTab(main).getView();
        final ViewPager pager = (ViewPager) tab.findViewById(R.id.view_pager);
        SnsTestSupport.waitShown(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs both the adapter and the "官网" tab; the pager may get its adapter
                // before the labels arrive.
                return pager.getAdapter() != null && NewsFeedTest.withText(tab, "官网") != null;
            }
        });
        // One page per label: a count of 2 means the type 1 label was given a page too.
        assertEquals(2, pager.getAdapter().getCount());
        // The page is taken from the adapter before the click, so the assertion below reads the
        // web view of the fragment that the click selects.
        NewsWebFragment web = (NewsWebFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);

        NewsFeedTest.withText(tab, "官网").performClick();
        // Lets the tab click's posted work switch the page and start the load.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        WebView view = web.getWebView();
        // startsWith lets the page add a query or fragment to the URL. The actual URL is the
        // failure message.
        assertTrue(String.valueOf(shadowOf(view).getLastLoadedUrl()),
                String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith(PAGE));
    }
}
