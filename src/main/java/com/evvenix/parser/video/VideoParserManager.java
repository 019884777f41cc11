package com.evvenix.parser.video;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androlua.LuaParserManage;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.parser.VideoLuaBaseParser;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.lib.ucm.UcmManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the play addresses of a video page (a source URL) with the app's video parser (the Lua
 * parser the app ships, see LuaParserManage), on a thread of its own; the answer comes back on the
 * main thread. Answers of recorded (not live) videos are kept until they expire.
 */
public class VideoParserManager {

    private static final String TAG = "VideoParserManager";

    /** The parser gave no answer, or one without a play address. */
    public static final int ERROR_PARSE = 1;

    private static VideoParserManager sInstance;

    private final Map<String, VideoData> mCache = new ConcurrentHashMap<String, VideoData>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean mParsing;

    /** Bumped by destroy: answers of parses started before it are dropped. */
    private volatile int mGeneration;

    public static synchronized VideoParserManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoParserManager();
        }
        return sInstance;
    }

    /** true when the data can't be played: none, no quality, or expired. */
    public static boolean isInvalid(VideoData videoData) {
        return videoData == null || videoData.getList() == null || videoData.getList().isEmpty()
                || videoData.isExpired();
    }

    /** Parses the page (isLive "1" for a live room, whose answer is not kept). */
    public void parser(final String sourceUrl, final String isLive, final VideoParserStatusListener listener) {
        VideoData cached = sourceUrl == null ? null : mCache.get(sourceUrl);
        final int generation = mGeneration;
        if (!isInvalid(cached)) {
            deliver(generation, listener, cached, null);
            return;
        }
        mParsing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoData data = null;
                String error = null;
                try {
                    String answer = LuaParserManage.getInstance().parseVideo(sourceUrl, "");
                    data = VideoData.fromLuaModel((VideoLuaParserModel) new VideoLuaBaseParser().parse(answer));
                    if (!"1".equals(isLive) && sourceUrl != null) {
                        mCache.put(sourceUrl, data);
                    }
                } catch (ParseException e) {
                    error = e.getMessage();
                    LogTool.e(TAG, "parse " + sourceUrl + ": " + error);
                } catch (RuntimeException e) {
                    error = String.valueOf(e);
                    LogTool.e(TAG, "parse " + sourceUrl + ": " + error);
                }
                if (generation == mGeneration) {
                    mParsing = false;
                }
                deliver(generation, listener, data, error);
            }
        }, "video-parser").start();
    }

    public boolean isParsing() {
        return mParsing;
    }

    /** Drops the answers of the parses under way (the page playing them is gone). */
    public void destroy() {
        mGeneration++;
        mParsing = false;
    }

    /** Forgets the kept answers, so the next play parses the page again. */
    public void clearVideoLuaCache() {
        mCache.clear();
    }

    /**
     * A parser setting reported with play errors ("parser_model", "parser_type"), from the UCM
     * video parser config; 0 when it has none.
     */
    public int getParserType(String sourceUrl, String key) {
        try {
            JSONObject config = JSON.parseObject(UcmManager.getInstance().getConfig(DolitScriptManager.UCM_VIDEO_KEY));
            return config == null ? 0 : config.getIntValue(key);
        } catch (Exception e) {
            return 0;
        }
    }

    private void deliver(final int generation, final VideoParserStatusListener listener, final VideoData data,
                         final String error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || generation != mGeneration) {
                    return;
                }
                if (data != null) {
                    listener.parserVideoData(data);
                } else {
                    listener.error(ERROR_PARSE, error);
                }
            }
        });
    }
}
