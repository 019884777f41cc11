/*
 * Prepares a clean download environment for each Robolectric test and holds the polling and file
 * helpers the download tests share. setUpApp points the app paths at the test application's files
 * directory, clears the download singletons and shared collections by reflection so that later
 * calls rebuild them on this app, and selects Wi-Fi. Tests start a download and then call waitFor
 * or waitForState, which keep running the main looper while the background download threads work.
 * FileServer is a local HTTP server on a free port; hold and release let a test stop a transfer
 * part-way and then inspect the Range of the resumed request.
 */
package com.evvenix.dowaload.multiplex;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvenix.GlobalDefine;
import com.evvenix.component.ComponentContext;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.controler.VideoDownloadInfoDataManager;
import com.evvenix.component.controler.VideoDownloadManager;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.SqlAdapter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the download tests share: the app (started on the back-end stand-in) with its video folder
 * under the app's files, the download singletons (engine, records, receivers) started afresh on
 * this test's app, the network as Wi-Fi or mobile, the bytes the stand-in serves, and a file
 * server that records the Range of each request and can hold a transfer half-way.
 */
public final class DownloadTestSupport {
    private DownloadTestSupport() {
    }

    public static Application setUpApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentContext.setContext(app);
        // The video folder is built from APP_PATH, so APP_PATH must be set first. Both end in a
        // slash, so names can be appended to them directly.
        GlobalDefine.APP_PATH = app.getFilesDir().getPath() + "/";
        GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR = GlobalDefine.APP_PATH + "Video/";
        // The download singletons of an earlier test hold that test's app and databases.
        setStatic(SqlAdapter.class, "mInstance", null);
        setStatic(FileDownload.class, "sDownloadManager", null);
        clearStatic(FileDownload.class, "sObservers");
        setStatic(VideoDownloadManager.class, "mInstance", null);
        setStatic(DownLoadLogicCtrl.class, "sManagerInited", false);
        // The data manager is reached through getInstance and not reset, so its instance-level
        // lists and maps are emptied in place.
        clearCollections(VideoDownloadInfoDataManager.getInstance());
        // Every test starts on a connected Wi-Fi network; a test that needs mobile data switches
        // to it later.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        return app;
    }

    /** The active network: Wi-Fi or mobile data, connected. */
    public static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, network type, subtype 0, available, and state. All are
        // set to connected, so Wi-Fi and mobile differ only in the type.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** Pumps the main looper until the condition holds (downloads run on their own threads). */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) {
        // The deadline is 15 seconds; the condition is checked after every idle pass, with a 20 ms
        // sleep between checks.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs everything queued on the main looper, so work that background threads
                // posted there happens before the condition is checked.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition fails the test at once instead of being
            // retried.
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the video's record to reach the state; a finished one also until it stands in the finished list. */
    public static void waitForState(final String videoId, final int state) {
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                VideoDownloadInfo info = VideoDownloadInfoDataManager.getInstance().getDownloadInfoByVideoId(videoId);
                // A finished record is marked before the download thread moves it to the finished list.
                return info != null && info.mState == state && (state != VideoDownloadInfo.STATE_COMPLE
                        || VideoDownloadInfoDataManager.getInstance().getDownloaded().contains(info));
            }
        });
    }

    /** A file the back-end stand-in serves (stubs/backend/data/files/...). */
    public static byte[] served(String path) throws IOException {
        // Resources are looked up on the test classpath under backend/files/, so the path is
        // relative to that folder, for example video/clip.mp4.
        InputStream in = DownloadTestSupport.class.getClassLoader().getResourceAsStream("backend/files/" + path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream and, with a non-empty buffer, never returns 0,
        // so the loop stops only at the end.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * The same copy loop as served, here for a file that a download wrote.
     */
    public static byte[] read(File file) throws IOException {
        java.io.FileInputStream in = new java.io.FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Empties the existing map rather than replacing it, so the field keeps the same object.
     */
    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    /**
     * Only instance fields are touched and static ones are skipped. Any field holding a Collection
     * or a Map is emptied; other values are left as they are.
     */
    private static void clearCollections(Object owner) throws Exception {
        for (Field field : owner.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(owner);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            }
        }
    }

    /**
     * Serves one file (the stand-in's bytes) with Range support, keeping the Range header of each
     * request; while held, a transfer sends its first holdAfter bytes and then waits for release().
     */
    public static final class FileServer {
        private final HttpServer mServer;
        private final byte[] mData;
        /**
         * Synchronized because handlers running on several server threads add to it at the same
         * time.
         */
        private final List<String> mRanges = Collections.synchronizedList(new ArrayList<String>());
        /**
         * -1 means no hold; any value above zero holds transfers that start at byte 0.
         */
        private volatile int mHoldAfter = -1;
        /**
         * This latch starts at zero, so await returns at once unless hold has installed a new one.
         */
        private volatile CountDownLatch mRelease = new CountDownLatch(0);

        public FileServer(final String path) throws IOException {
            mData = served(path);
            // Port 0 lets the system pick a free port, which url reads back.
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A thread pool rather than a single thread, so a held transfer waiting on the latch
            // does not block the resumed request.
            mServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            mServer.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String range = exchange.getRequestHeaders().getFirst("Range");
                    // String.valueOf turns a missing header into the text "null", so requests
                    // without a Range are still recorded, in order.
                    mRanges.add(String.valueOf(range));
                    int from = 0;
                    if (range != null && range.startsWith("bytes=")) {
                        // Takes the number between "bytes=" and the dash, so "bytes=8192-" gives
                        // 8192. Any end value after the dash is ignored, and the rest of the file
                        // is sent.
                        from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                        exchange.getResponseHeaders().set("Content-Range",
                                "bytes " + from + "-" + (mData.length - 1) + "/" + mData.length);
                    }
                    // For a 20480-byte file starting at 8192, the reply is 206 with 12288 bytes. A
                    // request from 0, with or without a Range, gets 200 and the whole length.
                    exchange.sendResponseHeaders(from > 0 ? 206 : 200, mData.length - from);
                    OutputStream out = exchange.getResponseBody();
                    try {
                        int hold = mHoldAfter;
                        // Only fresh transfers are held; a resumed one, starting above 0, always
                        // gets its bytes at once.
                        if (hold > 0 && from == 0) {
                            out.write(mData, 0, hold);
                            out.flush();
                            // After the wait the handler returns without writing the rest, so the
                            // client receives fewer bytes than the declared length when the
                            // exchange closes.
                            mRelease.await(20, TimeUnit.SECONDS);
                            return;
                        }
                        out.write(mData, from, mData.length - from);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    } finally {
                        exchange.close();
                    }
                }
            });
            mServer.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/" + path;
        }

        /** The next transfers from byte 0 stop after this many bytes until release(). */
        public void hold(int bytes) {
            // The new latch is stored before the hold size, so a handler that reads the new size
            // waits on this latch and not on the old, already open one.
            mRelease = new CountDownLatch(1);
            mHoldAfter = bytes;
        }

        public void release() {
            // The hold is cleared before the latch opens, so requests that arrive after release
            // are served in full.
            mHoldAfter = -1;
            mRelease.countDown();
        }

        public byte[] data() {
            return mData;
        }

        public List<String> ranges() {
            // Iterating a synchronized list needs its lock, so the copy is made under the lock and
            // callers get a snapshot.
            synchronized (mRanges) {
                return new ArrayList<String>(mRanges);
            }
        }

        public void stop() {
            // Releasing first lets held handlers finish before the server stops.
            release();
            mServer.stop(0);
        }
    }
}
