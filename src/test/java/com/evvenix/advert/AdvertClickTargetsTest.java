/*
 * Drives the advert click path end to end under Robolectric. Each test builds an AdvertDetailBean
 * from JSON and passes it with a host activity to the start-up's AdvertManager. It then reads back
 * the next started intent, or the dialog fragment that appeared. The local back end is started
 * once before the class, and each test starts the templates and remote config again. Where work
 * ends asynchronously, TempletaStart.pumpUntil waits for a condition instead of asserting at once.
 */
package com.evvenix.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.activity.AdvertTargetActivity;
import com.evvenix.advert.activity.AdvertWebViewActivity;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.dialog.GdtDownloadDialog;
import com.evvenix.backend.BackendStub;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.videoLive.activity.VideoLiveRoomsActivity;
import com.evvenix.wallet.ui.activity.DiscoverShopActivity;
import com.evvenix.wallet.ui.activity.GoodsDetailActivity;
import com.evvenix.base.AppEngine;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.TempletaStart;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Job 88, the advert click targets: a tapped advert goes through AdvertManager.goToAdvertDetail,
 * which opens what its target type names (a news article, the in-app browser, the system
 * browser, a live room or the rooms, a goods page or the shop, an APK download or the download
 * advert's target page) with its placeholders filled, and reports the click.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertClickTargetsTest {
    /**
     * Held as a class-name string, and the started intents' getClassName is compared against it.
     */
    private static final String WEB_VIEW = "com.evvenix.report.ui.WebViewActivity";
    private AdvertManager mManager;
    private BaseActivity mHost;

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void setUp() {
        TempletaStart.start();
        TempletaStart.loadUcm();
        // the advert manager of the start-up (ApplicationInitHelper.initAdvertManager)
        mManager = (AdvertManager) AppEngine.getInstance().getAdvertHelper();
        // A fresh host for each test, so the started-activity queue of shadowOf(mHost) holds only
        // that test's intents.
        mHost = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Builds the JSON by string concatenation. targetType and targetContent are inserted
     * unescaped, so they must contain no quote or backslash. extra is spliced in just before the
     * closing brace and must begin with a comma or be empty. Every advert gets one url_get click
     * beacon to the local server.
     */
    private static AdvertDetailBean advert(String targetType, String targetContent, String extra) {
        return JSON.parseObject("{\"provider\":\"own\",\"target_type\":\"" + targetType + "\",\"target_content\":\""
                + targetContent + "\",\"beacons\":{\"click\":[{\"uri\":\"http://127.0.0.1:18800/advert/cover.png?ev=click\","
                + "\"type\":\"url_get\"}]}" + extra + "}", AdvertDetailBean.class);
    }

    /**
     * Returns the next intent the host started, or null when the tap started none, as with an APK
     * link that asks before it downloads.
     */
    private Intent tap(AdvertDetailBean advert) {
        mManager.goToAdvertDetail(mHost, advert);
        return shadowOf(mHost).getNextStartedActivity();
    }

    /**
     * Returns the first DialogFragment in the activity's fragment manager, or null when none is
     * showing.
     */
    private static Fragment dialog(BaseActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void eachTargetTypeOpensItsPageAndTheClickIsReported() {
        // Declared final so the anonymous Callable below can read it.
        final AdvertDetailBean topic = advert("topic", "1001", "");
        Intent news = tap(topic);
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("1001", news.getStringExtra("topic_id"));
        // The click report finishes asynchronously, so the test waits for the show status to
        // become REPORT_SUCCESS instead of checking it at once.
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdvertManager.REPORT_SUCCESS.equals(topic.getReportShowStatus());
            }
        });

        Intent inner = tap(advert("inner_url", "http://127.0.0.1:18800/web/event.html?t=${time}", ""));
        assertEquals(WEB_VIEW, inner.getComponent().getClassName());
        // ${time} in the target is replaced by digits, so the URL is matched by pattern; for
        // example, ...event.html?t=42 passes.
        assertTrue(inner.getStringExtra("VIEWTEMPLET_PARAM_WEBURL").matches("http://127.0.0.1:18800/web/event.html\\?t=\\d+"));
        // inner_url opens the page with isOnlyShareUrl true. x5_inner_url below opens the same
        // activity with it false, and the default of true there makes that check meaningful.
        assertTrue(inner.getBooleanExtra("isOnlyShareUrl", false));

        Intent x5 = tap(advert("x5_inner_url", "http://127.0.0.1:18800/web/event.html", ""));
        assertEquals(WEB_VIEW, x5.getComponent().getClassName());
        assertFalse(x5.getBooleanExtra("isOnlyShareUrl", true));

        Intent browser = tap(advert("outter_url", "http://127.0.0.1:18800/web/shop.html", ""));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18800/web/shop.html", browser.getDataString());

        // Room id 88 opens that room with room_id set; id 0 opens the room list instead.
        Intent room = tap(advert("liveshow", "88", ""));
        assertEquals(VideoLiveCommentsActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("88", room.getStringExtra("room_id"));
        assertEquals(VideoLiveRoomsActivity.class.getName(),
                tap(advert("liveshow", "0", "")).getComponent().getClassName());

        // Goods follow the same split: 5 opens the goods page with define_id, and 0 opens the
        // shop.
        Intent goods = tap(advert("raid", "5", ""));
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("5", goods.getStringExtra("define_id"));
        assertEquals(DiscoverShopActivity.class.getName(), tap(advert("raid", "0", "")).getComponent().getClassName());
    }

    @Test
    public void anApkAdvertAsksBeforeDownloadingAndADownloadAdvertOpensItsTargetPage() {
        // An .apk link starts no activity at once. A confirmation dialog appears later and must
        // show the expected warning text.
        assertNull(tap(advert("inner_url", "http://127.0.0.1:18800/advert/game.apk", "")));
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog(mHost) != null;
            }
        });
        assertTrue(TempletaStart.texts(dialog(mHost).getView()).contains("当前为非WiFi网络，下载将消耗流量，确定下载吗？"));

        // Extra JSON for the download target type: an app_req entry whose app name and description
        // the dialog must show.
        String info = ",\"download\":[{\"dst_type\":\"app_req\",\"app_info\":{\"app_name\":\"吃鸡助手\",\"app_desc\":\"好用的工具\"}}]";
        Intent target = tap(advert("download", "http://127.0.0.1:18800/advert/target.json?tagetid=77", info));
        assertEquals(AdvertTargetActivity.class.getName(), target.getComponent().getClassName());
        // The started intent is replayed into a real AdvertTargetActivity, so the page runs and
        // then shows a GdtDownloadDialog carrying the app info.
        final AdvertTargetActivity page = Robolectric.buildActivity(AdvertTargetActivity.class, target).setup().get();
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog(page) instanceof GdtDownloadDialog;
            }
        });
        assertTrue(TempletaStart.texts(dialog(page).getView()).containsAll(java.util.Arrays.asList("吃鸡助手", "好用的工具")));
    }

    @Test
    public void aDownloadAdvertsTargetThatFailsSaysSo() {
        String info = ",\"download\":[{\"dst_type\":\"app_req\",\"app_info\":{\"app_name\":\"吃鸡助手\"}}]";
        // This target is expected to fail. The page must put the load-failure text in statusView
        // and open no dialog.
        Intent target = tap(advert("download", "http://127.0.0.1:18800/advert/none.json", info));
        final AdvertTargetActivity page = Robolectric.buildActivity(AdvertTargetActivity.class, target).setup().get();
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "网络故障,加载失败".equals(page.statusView.getText().toString());
            }
        });
        assertNull(dialog(page));
    }

    @Test
    public void theAdvertPageSendsApkLinksToTheDownloaderAndOtherFilesToTheBrowser() {
        // Opens the advert web page directly with the URL extra, without going through the
        // manager.
        Intent intent = new Intent(mHost, AdvertWebViewActivity.class)
                .putExtra("VIEWTEMPLET_PARAM_WEBURL", "http://127.0.0.1:18800/web/event.html");
        AdvertWebViewActivity page = Robolectric.buildActivity(AdvertWebViewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:18800/web/event.html", shadowOf(web).getLastLoadedUrl());
        // A non-APK download goes to the browser: the next started intent carries that URL as its
        // data.
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:18800/files/video.mp4", "", "", "video/mp4", 10);
        assertEquals("http://127.0.0.1:18800/files/video.mp4", shadowOf(page).getNextStartedActivity().getDataString());
        // An .apk download starts no activity. Instead a DialogFragment appears, and pumpUntil
        // waits for it.
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:18800/advert/game.apk", "", "", "", 10);
        assertNull(shadowOf(page).getNextStartedActivity());
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof DialogFragment) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
