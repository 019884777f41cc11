/*
 * Checks VideoParserManager end to end against a real Lua script, written before each test to
 * where the parser reads it. One listener records the latest answer or error. The parse helper
 * clears both, starts a parse, and waits until either is set. Deleting the script between parses
 * shows whether an answer came from the cache or from a fresh parse.
 */
package com.evvenix.parser.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.androlua.LuaHelper;
import com.evvenix.backend.BackendStub;
import com.evvenix.bean.VideoQualityModel;
import com.evvenix.jdqs.StartSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The page parsing job 77's in-page playback rests on: VideoParserManager asks the app's video
 * parser (the Lua parser in files/luaparser) for a page's play addresses and answers on the main
 * thread with one quality per address; a recorded video's answer is kept (not a live room's)
 * until the cache is cleared; a page the parser can't read is an error; destroy drops answers
 * still under way.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoParserManagerTest {

    /**
     * The URL contains "700", which the script recognises; the same URL comes back as the Referer
     * header in the script's answer.
     */
    private static final String PAGE = BackendStub.BASE_URL + "video/page/700";

    private File mScript;

    private VideoData mData;

    private String mError;

    /**
     * Shared by every parse in a test; the waits end on whichever callback comes first.
     */
    private final VideoParserStatusListener mListener = new VideoParserStatusListener() {
        @Override
        public void parserVideoData(VideoData videoData) {
            mData = videoData;
        }

        @Override
        public void error(int errorCode, String errorMsg) {
            mError = errorCode + ": " + errorMsg;
        }
    };

    @BeforeClass
    public static void backend() {
        // Started once, so the addresses the script returns point at a running backend.
        BackendStub.start();
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LuaHelper.getInstance().init(app);
        // The manager is a singleton, so a cached answer left from an earlier test would skip the
        // script; it is cleared first.
        VideoParserManager.getInstance().clearVideoLuaCache();
        // The script goes to files/luaparser/main.lua.
        mScript = new File(app.getFilesDir(), "luaparser/main.lua");
        mScript.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(mScript);
        // For URLs containing "700" or "room", parse returns JSON with sd_url, hd_url and a
        // Referer header; otherwise it returns an empty string.
        out.write(("function parse(url, id)\n"
                + "  if string.find(url, \"700\") or string.find(url, \"room\") then\n"
                + "    return '{\"sd_url\":\"" + BackendStub.BASE_URL + "video/clip.mp4\",\"hd_url\":\""
                + BackendStub.BASE_URL + "video/clip/index.m3u8\",\"header\":{\"Referer\":\"" + PAGE + "\"}}'\n"
                + "  end\n"
                + "  return ''\n"
                + "end\n").getBytes("UTF-8"));
        out.close();
    }

    private void parse(String page, String isLive) {
        // Both fields are reset before the call, so a result from the previous parse can't end the
        // wait.
        mData = null;
        mError = null;
        VideoParserManager.getInstance().parser(page, isLive, mListener);
        // The manager answers on the main thread, so waitFor has to let it run until a callback
        // sets either field.
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mData != null || mError != null;
            }
        });
    }

    @Test
    public void pageGivesOneQualityPerAddressAndIsKeptUntilCleared() {
        parse(PAGE, "0");
        assertEquals(2, mData.getList().size());
        VideoQualityModel sd = mData.getList().get(0);
        assertEquals("sd", sd.getQuality());
        assertEquals(BackendStub.BASE_URL + "video/clip.mp4", sd.getVideoLineUrls().get(0).getUrl());
        assertEquals(PAGE, sd.getVideoLineUrls().get(0).getHeader().get("Referer"));
        assertEquals("hd", mData.getList().get(1).getQuality());
        assertTrue(!VideoParserManager.isInvalid(mData));
        assertTrue(!VideoParserManager.getInstance().isParsing());

        // Kept: answered again without the parser.
        assertTrue(mScript.delete());
        // The script is gone, so two qualities again can only come from the kept answer.
        parse(PAGE, "0");
        assertEquals(2, mData.getList().size());

        // After clearing, the missing script makes the parse fail with an error starting with
        // ERROR_PARSE, and no data is given.
        VideoParserManager.getInstance().clearVideoLuaCache();
        parse(PAGE, "0");
        assertNull(mData);
        assertTrue(mError, mError.startsWith(VideoParserManager.ERROR_PARSE + ":"));
    }

    @Test
    public void liveRoomIsParsedEachTimeAndUnreadablePageIsAnError() {
        // isLive "1" marks a live room; the room URL takes the script's "room" branch.
        parse(BackendStub.BASE_URL + "live/room/61", "1");
        assertEquals(2, mData.getList().size());
        assertTrue(mScript.delete());
        // With the script deleted, the second live parse gets no data, so live answers were not
        // kept.
        parse(BackendStub.BASE_URL + "live/room/61", "1");
        assertNull(mData);

        // isInvalid is true both for null and for a VideoData with nothing filled in.
        assertTrue(VideoParserManager.isInvalid(null));
        assertTrue(VideoParserManager.isInvalid(new VideoData()));
    }

    @Test
    public void destroyDropsTheAnswerUnderWay() throws Exception {
        mData = null;
        mError = null;
        VideoParserManager.getInstance().parser(PAGE, "0", mListener);
        // destroy is called right after the parse starts, before any answer can be delivered.
        VideoParserManager.getInstance().destroy();
        // The loopers are drained, background work gets 300 ms, and they are drained again, so a
        // late callback would have run before the asserts.
        StartSupport.settle();
        Thread.sleep(300);
        StartSupport.settle();
        assertNull(mData);
        assertNull(mError);
    }
}
