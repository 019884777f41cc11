/*
 * Robolectric tests of plug-in prepare and of the download task manager, run against a
 * WupTestServer that serves both the plug-in list and the plug-in file. The server and its
 * two-item list are made once for the class, and setUp initializes the SDK and points it at the
 * server before every test. The prepare tests gather listener callbacks in an Events object whose
 * await pumps the main looper until the plug-in loads or fails. The last tests drive
 * DownloadTaskManager and a PluginLogTags work handler directly.
 */
package com.tencent.x5gamesdk.common.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.h5game.sdk.priv.GameSdkInitializer;
import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.request.GameRequestListener;
import com.tencent.mtt.game.base.request.GameRequestService;
import com.tencent.x5gamesdk.common.utils.HashUtils;
import com.tencent.x5gamesdk.common.utils.HexUtils;
import com.tencent.x5gamesdk.common.wup.WupTestServer;
import com.tencent.x5gamesdk.engine.download.task.impl.DownloadTask2;
import com.tencent.x5gamesdk.engine.download.task.impl.TaskRequest;
import com.tencent.x5gamesdk.task.api.BaseTask;
import com.tencent.x5gamesdk.task.api.DownloadListener2;
import com.tencent.x5gamesdk.tbs.common.download.DownloadTaskManager;
import com.tencent.x5gamesdk.tbs.common.MTT.PluginItem;
import com.tencent.x5gamesdk.tbs.common.MTT.PluginListRsp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A game-engine plug-in prepared the way the engine downloader asks for it
 * (GameBaseFacade.getRequestService(...).prepare()): the plug-in list comes over WUP and the file
 * from 127.0.0.1; a download-only prepare then installs and loads the plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadTest {

    private static WupTestServer sServer;
    /**
     * Served at /plugins/gameengine.so, hashed for the listed MD5 and compared byte for byte with
     * the installed file.
     */
    private static final byte[] ENGINE = "engine library bytes".getBytes();

    @BeforeClass
    public static void startServer() throws Exception {
        // sServer must exist before list runs, because item reads its url.
        sServer = new WupTestServer();
        sServer.file("/plugins/gameengine.so", ENGINE);
        // The plug-in list the SDK fetches once: the engine with its MD5, and one listed with another MD5.
        list(item("gameengine", HexUtils.toHexString(MessageDigest.getInstance("MD5").digest(ENGINE))),
                item("badengine", HashUtils.hashString("something else")));
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    private Application mApp;

    @Before
    public void setUp() {
        // RuntimeEnvironment gives this test's application, so the SDK is initialized and pointed
        // at the server again for each test.
        mApp = RuntimeEnvironment.getApplication();
        GameSdkInitializer.initialize(mApp);
        sServer.pointSdkHere();
    }

    private static PluginItem item(String name, String md5) {
        PluginItem item = new PluginItem();
        item.packageName = "com.tencent.qb.plugin." + name;
        item.version = 3;
        // Every item points at the same file whatever its name. So badengine downloads ENGINE too
        // and differs only in its md5, which is a hash of other text.
        item.url = sServer.url() + "/plugins/gameengine.so";
        item.fileName = "gameengine.so";
        item.md5 = md5;
        item.size = ENGINE.length;
        return item;
    }

    private static void list(PluginItem... items) {
        PluginListRsp rsp = new PluginListRsp();
        rsp.items = new ArrayList<PluginItem>();
        for (PluginItem i : items) {
            rsp.items.add(i);
        }
        sServer.answer("getPluginList", "rsp", rsp);
    }

    /** What the engine downloader hears. */
    static class Events implements GameRequestListener {
        final List<String> seen = new ArrayList<String>();
        /**
         * volatile so the loop in await sees values set by whichever thread calls back.
         */
        volatile String loadedPath;
        volatile String failure;

        @Override
        public void onPrepareStart(GameRequestService plugin) {
            seen.add("start");
        }

        @Override
        public void onPrepareFailed(GameRequestService plugin, int error, int errorCode) {
            // Kept as error/errorCode, the form the failure test compares.
            failure = error + "/" + errorCode;
        }

        @Override
        public void onPrepareFinished(GameRequestService plugin) {
            seen.add("prepared");
        }

        @Override
        public void onDownloadStart(GameRequestService plugin, int size) {
            seen.add("download " + size);
        }

        @Override
        public void onDownloadProgress(GameRequestService plugin, int percent) {
        }

        @Override
        public void onDownloadSuccess(GameRequestService plugin, String path) {
            seen.add("downloaded");
        }

        @Override
        public void onDownloadFinished(GameRequestService plugin, String path) {
            // This path is a directory; the first test looks for gameengine.so inside it.
            loadedPath = path;
        }

        /**
         * Polls up to 300 rounds, each moving the main looper on by 200 ms and then sleeping 20
         * ms, so it gives up after 6 s of sleep and 60 s of looper time. It stops at the first
         * loadedPath or failure and asserts nothing itself, so a timeout shows up in the
         * assertions that follow.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 300 && loadedPath == null && failure == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void engineDownloadsFromTheListedUrlThenInstallsAndLoads() throws Exception {
        Events events = new Events();

        GameRequestService plugin = GameBaseFacade.getInstance().getRequestService(mApp, "gameengine", events);
        plugin.prepare();
        events.await();

        // failure is checked first, so a failed prepare reports its error/errorCode before any
        // check on the path.
        assertEquals(null, events.failure);
        assertTrue(events.seen.toString(), events.seen.contains("start"));
        assertTrue(events.seen.toString(), events.seen.contains("download " + ENGINE.length));
        assertTrue(events.seen.toString(), events.seen.contains("prepared"));
        File installed = new File(events.loadedPath, "gameengine.so");
        assertTrue(installed + " installed", installed.isFile());
        byte[] got = new byte[(int) installed.length()];
        RandomAccessFile f = new RandomAccessFile(installed, "r");
        f.readFully(got);
        f.close();
        assertArrayEquals(ENGINE, got);
        assertEquals(2, PluginManager.getInstance().getPluginState("com.tencent.qb.plugin.gameengine", 1));
    }

    @Test
    public void aFileWithAnotherMd5OrAPluginNotListedFailsThePrepare() throws Exception {
        // Each prepare gets its own Events so the two outcomes do not mix: first a listed plug-in
        // whose file fails its md5, then a name missing from the list.
        Events bad = new Events();
        GameBaseFacade.getInstance().getRequestService(mApp, "badengine", bad).prepare();
        bad.await();
        assertEquals("-2/3010", bad.failure);

        Events missing = new Events();
        GameBaseFacade.getInstance().getRequestService(mApp, "nosuchengine", missing).prepare();
        missing.await();
        assertEquals("-1/3016", missing.failure);
    }

    /** A download listener that notes the completions it hears; with once set it then stops listening. */
    static class Heard implements DownloadListener2 {
        final String name;
        final boolean once;
        final List<String> heard;

        Heard(String name, boolean once, List<String> heard) {
            this.name = name;
            this.once = once;
            this.heard = heard;
        }

        @Override
        public void onTaskCreated(BaseTask task) {
        }

        @Override
        public void onTaskStarted(BaseTask task) {
        }

        @Override
        public void onTaskProgress(BaseTask task) {
        }

        @Override
        public void onTaskCompleted(BaseTask task) {
            // A once listener passes itself to addObserverOld from inside its own completion
            // callback, while the manager is still going through its observers.
            heard.add(name);
            if (once) {
                DownloadTaskManager.getInstance().addObserverOld(this);
            }
        }

        @Override
        public void onTaskFailed(BaseTask task) {
        }
    }

    @Test
    public void aListenerThatStopsOnCompletionLeavesTheOthersTheirEvent() {
        // As the game page downloader does: it stops listening once its download has completed.
        List<String> heard = new ArrayList<String>();
        Heard other = new Heard("other", false, heard);
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        // once is added before other, and the expected [once, other] needs other to hear the same
        // event after once's call.
        manager.addObserver(new Heard("once", true, heard));
        manager.addObserver(other);
        // The task is only handed to onTaskCompleted here, as a completed task.
        manager.onTaskCompleted(new DownloadTask2(mApp, sServer.url() + "/files/page.bin", null,
                mApp.getCacheDir().getAbsolutePath()));
        // other leaves the singleton manager the way once did, so later tests do not notify it.
        manager.addObserverOld(other);
        assertEquals("[once, other]", heard.toString());
    }

    private TaskRequest request(String url) {
        TaskRequest request = new TaskRequest();
        request.url = url;
        request.saveDir = mApp.getCacheDir().getAbsolutePath();
        request.flags = 4;
        return request;
    }

    @Test
    public void aSecondRequestForADownloadStillWaitingGetsTheSameTask() throws Exception {
        // The two download threads wait on a server that never answers, so the third task waits its turn.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        try {
            DownloadTaskManager manager = DownloadTaskManager.getInstance();
            String base = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            manager.startDownloadTask(request(base + "a.bin"));
            manager.startDownloadTask(request(base + "b.bin"));
            // a.bin and b.bin hold the two download threads, so c.bin waits; asking for it again
            // must return the same value.
            int waiting = manager.startDownloadTask(request(base + "c.bin"));
            assertEquals(waiting, manager.startDownloadTask(request(base + "c.bin")));
        } finally {
            silent.close();
        }
    }

    @Test
    public void aLoadAndDownloadBeforeTheServiceIsBoundKeepsTheWorkThreadRunning() throws Exception {
        PluginLogTags manager = new PluginLogTags(mApp, PluginHost.getInstance());
        // Message 6 carries a package name no service is bound for.
        manager.workHandler.obtainMessage(6, "com.tencent.qb.plugin.notbound").sendToTarget();
        final CountDownLatch next = new CountDownLatch(1);
        // A handler runs its messages in the order sent, so this runnable comes only after message
        // 6 is handled and the thread moves on. If the thread stops there, the latch stays at 1
        // and the await gives up after 10 seconds.
        manager.workHandler.post(new Runnable() {
            @Override
            public void run() {
                next.countDown();
            }
        });
        assertTrue("the next message is handled", next.await(10, TimeUnit.SECONDS));
    }
}
