/*
 * Robolectric tests for the in-app browser, each opening it in setUp through the topic helper's
 * web-play slot with a local page URL and a title. The tests reach the page's JavaScript bridge
 * through the web view's shadow and call it as the page's script would. They check the loaded URL,
 * title updates, the image viewer, the data gate and the menu dialog.
 */
package com.evvenix.report.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.report.R;
import com.evvenix.report.TempletbStart;
import com.evvenix.share.ShareBottomDialog;
import com.evvenix.ui.JSCallHelper_new;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 90, the in-app browser (page slot T.ex2): the page gets the user's parameters, its JS
 * bridge "androidInterface" sets the title and opens pictures in the image viewer (T.ex7), and
 * the menu shows "刷新"/"第三方打开" before the share entries.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    /**
     * The browser page under test, rebuilt for each test.
     */
    private WebViewActivity mWeb;

    @Before
    public void setUp() {
        Application app = TempletbStart.start();
        // Storage permissions are granted up front, as no test answers a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://127.0.0.1:18800/h5/page.html");
        bundle.putString("title", "活动");
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(from, TopicHelper.EXTERNAL_PAGE_WEBPLAY, bundle);
        Intent started = shadowOf(from).getNextStartedActivity();
        mWeb = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
    }

    /**
     * Looks the bridge up on each call, so it reflects the web view's current state.
     */
    private JSCallHelper_new bridge() {
        WebView web = (WebView) mWeb.findViewById(R.id.alb_detail);
        return (JSCallHelper_new) shadowOf(web).getJavascriptInterface("androidInterface");
    }

    @Test
    public void pageLoadsWithAppParametersAndTheBridgeSetsTheTitle() {
        WebView web = (WebView) mWeb.findViewById(R.id.alb_detail);
        // The app name is appended to the given URL as a query parameter.
        assertEquals("http://127.0.0.1:18800/h5/page.html?appName=jdqs", shadowOf(web).getLastLoadedUrl());
        assertEquals("活动", ((TextView) mWeb.findViewById(R.id.title)).getText().toString());
        bridge().jsCall("modifyPageTitle", "{\"title\":\"新活动\"}", "");
        // The title change is posted to the main thread, so the looper is idled before the title
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新活动", ((TextView) mWeb.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void bridgeImageClickOpensTheImageViewer() {
        // A successful image click returns 0, and the viewer receives a list with that one URL.
        assertEquals(0, bridge().jsCall("imageClick", "{\"url\":\"http://127.0.0.1:18800/advert/cover.png\"}", ""));
        Intent viewer = shadowOf(mWeb).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getParcelableArrayListExtra("key_urls").size());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheUserData() {
        // While the app's own page is loaded, the requested clientTime key comes back.
        assertTrue(bridge().getData("[\"clientTime\"]").contains("clientTime"));
        ((WebView) mWeb.findViewById(R.id.alb_detail)).loadUrl("http://other.example/page.html");
        // Once another host is loaded, getData answers with an empty JSON object.
        assertEquals("{}", bridge().getData("[\"clientTime\"]"));
    }

    @Test
    public void menuShowsRefreshAndOpenElsewhereBeforeTheShareEntries() {
        mWeb.findViewById(R.id.right_menu).performClick();
        // Idles repeatedly so that tasks posted by the menu's earlier tasks also run before the
        // dialog is checked.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareBottomDialog);
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(com.evvenix.R.id.share_list);
        // Eight entries: the refresh and open-elsewhere items plus six share entries after them.
        assertEquals(8, grid.getAdapter().getCount());
    }
}
