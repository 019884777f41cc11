/* Stand-in for AndroLua (com.androlua, not served): the Lua video-page parser. The app unzips assets/DEFAULT_LUA_PARSER into its files folder; parseVideo runs that parser's parse(url, videoId) through luaj. No parser update source exists here. */
package com.androlua;

import android.content.Context;
import android.util.Log;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;

import java.io.File;
import java.io.IOException;

public class LuaParserManage {
    private static final String TAG = "LuaParserManage";
    /** The folder the parser archive unzips to, and its script. */
    private static final String PARSER_DIR = "luaparser";
    private static final String PARSER_SCRIPT = "main.lua";
    private static final String PARSE_FUNCTION = "parse";

    private static LuaParserManage sInstance;

    /** The parser archive the app ships in its assets and unzips into its files folder. */
    public final String DEFAULT_LUA_PARSER = "luaparser.zip";

    public static synchronized LuaParserManage getInstance() {
        if (sInstance == null) {
            sInstance = new LuaParserManage();
        }
        return sInstance;
    }

    /** There is no parser update source here: the shipped parser stays in use. */
    public void checkLuaVideoParser(String tag) {
        Log.d(TAG, tag + ": lua video parser " + (parserScript() != null && parserScript().isFile() ? "present" : "absent"));
    }

    /** The parser's answer for a source page (JSON with the stream urls), or "" without a parser. */
    public String parseVideo(String url, String videoId) {
        File script = parserScript();
        if (script == null || !script.isFile()) {
            return "";
        }
        try {
            return LuaRunner.call(script, PARSE_FUNCTION, LuaValue.valueOf(url == null ? "" : url),
                    LuaValue.valueOf(videoId == null ? "" : videoId));
        } catch (IOException e) {
            Log.w(TAG, "parse failed: " + e.getMessage());
        } catch (LuaError e) {
            Log.w(TAG, "parse failed: " + e.getMessage());
        }
        return "";
    }

    private File parserScript() {
        Context context = LuaHelper.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return new File(new File(context.getFilesDir(), PARSER_DIR), PARSER_SCRIPT);
    }
}
