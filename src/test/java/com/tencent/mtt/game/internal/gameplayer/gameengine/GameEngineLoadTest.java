/*
 * Robolectric tests of GameEngineManager.loadGameEngine for three kinds of engine, named by string
 * and chosen by a flags value. The kinds are the web-view engine made through the player manager's
 * private resolver, an engine found in a folder registered with GameEngineInfo.putValue, and one
 * installed from a registered zip. A Recorder listener turns callbacks into an ordered list of
 * words, and each load idles the main looper so all callbacks have arrived before the list is
 * checked. The player manager is process-wide, so its resolver is put back after every test.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.priv.GamePlayerResolverFactory;
import com.tencent.h5game.sdk.priv.GameSdkInitializer;
import com.tencent.mtt.game.internal.gameplayer.GameEngineInfo;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerManager;
import com.tencent.smtt.gameengine.IGameEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** How a game engine is loaded: the web-view engine, engines from a local folder, one load per engine. */
@RunWith(RobolectricTestRunner.class)
public class GameEngineLoadTest {

    private Application mApp;

    /**
     * Records the prepare, download and install callbacks as text, ignores progress and download
     * success, and never asks a load to wait before downloading.
     */
    static class Recorder implements GameEngineListener {
        final List<String> events = new ArrayList<String>();

        @Override
        public void onPrepared(GameEngineInfo info) {
            events.add("prepared");
        }

        @Override
        public void onDownloadStart(GameEngineInfo info) {
            events.add("download");
        }

        @Override
        public void onDownloadProgress(GameEngineInfo info, int percent) {
        }

        @Override
        public void onDownloadSuccess(GameEngineInfo info) {
        }

        @Override
        public void onDownloadFail(GameEngineInfo info, int error, int errorCode) {
            events.add("download failed");
        }

        @Override
        public void onInstallStart(GameEngineInfo info) {
            events.add("install");
        }

        @Override
        public void onInstallFail(GameEngineInfo info, int errorCode) {
            events.add("install failed " + errorCode);
        }

        @Override
        public void onInstallSuccess(GameEngineInfo info, IGameEngine engine) {
            events.add("installed " + engine.getClass().getSimpleName());
        }

        @Override
        public boolean shouldWaitBeforeDownload(StatefulEngine.EngineInfo info, ValueCallback callback) {
            return false;
        }
    }

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        GameSdkInitializer.initialize(mApp);
    }

    @After
    public void tearDown() {
        // the player manager is process-wide: leave it with the host's web view, as the SDK sets it up
        GamePlayerManager.getInstance().setGamePlayerPrivateResolver(GamePlayerResolverFactory.getResolver());
    }

    /**
     * Starts a load and idles the main looper once, so the callbacks the load queued have run by
     * the time this returns.
     */
    private void load(String engine, Recorder recorder, int flags) {
        GameEngineManager.getInstance().loadGameEngine(mApp, engine, recorder, flags);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWebViewEngineIsMadeOverTheHostsWebViewAndFailsWithoutOne() {
        // With the SDK's resolver, the web-view engine installs as GameEngineImpl; with a null
        // resolver, the same load goes through the same first two steps and ends in install failed
        // -2.
        GamePlayerManager.getInstance().setGamePlayerPrivateResolver(GamePlayerResolverFactory.getResolver());
        Recorder recorder = new Recorder();
        load("x5GamePlayer", recorder, 0);
        assertEquals("[prepared, install, installed GameEngineImpl]", recorder.events.toString());

        GamePlayerManager.getInstance().setGamePlayerPrivateResolver(null);
        Recorder without = new Recorder();
        load("x5GamePlayer", without, 0);
        assertEquals("[prepared, install, install failed -2]", without.events.toString());
    }

    @Test
    public void aLoadIsSharedByItsListenersAndAnEndedLoadStartsAfresh() {
        GamePlayerManager.getInstance().setGamePlayerPrivateResolver(null);
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        // Three registrations happen before any idle: first twice and second once. The first
        // listener still hears each event exactly once, so registering it again adds nothing.
        GameEngineManager.getInstance().loadGameEngine(mApp, "x5GamePlayer", first, 0);
        GameEngineManager.getInstance().loadGameEngine(mApp, "x5GamePlayer", first, 0);
        GameEngineManager.getInstance().loadGameEngine(mApp, "x5GamePlayer", second, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[prepared, install, install failed -2]", first.events.toString());
        // the second joined a load already under way, so it hears only what came after
        assertEquals("[install failed -2]", second.events.toString());

        // Once the earlier load has ended, a new load starts afresh: first gains three more
        // events, six in all, while second, not registered again, stays at one.
        load("x5GamePlayer", first, 0);
        assertEquals(6, first.events.size());
        assertEquals(1, second.events.size());
    }

    @Test
    public void aHiddenEngineComesFromTheFolderTheHostNamed() {
        Recorder missing = new Recorder();
        // Flags 1 with no folder registered fails with -1; once a folder is registered, the engine
        // is found but fails with -2 because the folder holds no jar.
        load("hidden-engine", missing, 1);
        assertEquals("no folder named: nothing to install", "[prepared, install, install failed -1]",
                missing.events.toString());

        File dir = new File(mApp.getFilesDir(), "local-engine");
        dir.mkdirs();
        GameEngineInfo.putValue("hidden-engine", dir.getAbsolutePath());
        Recorder named = new Recorder();
        load("hidden-engine", named, 1);
        // the folder holds no engine jar, so it is found but cannot be made
        assertEquals("[prepared, install, install failed -2]", named.events.toString());
        // An anonymous GameEngineInfo whose initializer sets its first library path to the folder
        // plus '/' shows that the jar name is that path followed by the engine name and .jar.
        assertEquals(dir.getAbsolutePath() + "/hidden-engine.jar", new GameEngineInfo("hidden-engine") {
            {
                libraries[0].setPath(dir.getAbsolutePath() + "/");
            }
        }.getJarFileName());
    }

    /**
     * Writes a zip holding one UTF-8 text entry, overwriting any file already at that path.
     */
    private static void writeZip(File zip, String entry, String text) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry(entry));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void aBuiltInEngineInstalledAgainGetsTheNewFiles() throws Exception {
        // The zip path is registered for the engine name, and the engine is installed twice with
        // flags 2, with its single entry rewritten from 1.0 to 2.0 in between.
        File zip = new File(mApp.getFilesDir(), "builtin-engine.zip");
        GameEngineInfo.putValue("builtin-engine", zip.getAbsolutePath());
        writeZip(zip, "engine.txt", "1.0");
        load("builtin-engine", new Recorder(), 2);
        writeZip(zip, "engine.txt", "2.0");
        load("builtin-engine", new Recorder(), 2);
        GameEngineInfo.putValue("builtin-engine", "");

        // The installed copy in the plugin folder must read 2.0, so the second install replaced
        // the files from the first.
        File installed = new File(mApp.getFilesDir(), "plugins/com.tencent.qb.plugin.builtin-engine/engine.txt");
        Scanner in = new Scanner(installed, "UTF-8");
        assertEquals("2.0", in.nextLine());
        in.close();
    }
}
