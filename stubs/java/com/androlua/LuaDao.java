/* Stand-in for AndroLua (com.androlua, not served): a working replacement that runs a method of the app's Lua script (files/luaupdate/lua_api.lua, copied from assets/luaupdate) through luaj and hands its result to the listener on the main thread. */
package com.androlua;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androlua.listener.ILuaScriptStateListener;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class LuaDao {
    public static final String LUA_ASSET_DIR = "luaupdate";
    private static final String LUA_FILE_NAME = "lua_api.lua";

    private final ILuaScriptStateListener mListener;
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public LuaDao(ILuaScriptStateListener listener, Context context) {
        mListener = listener;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static String getLuaFileName() {
        return LUA_FILE_NAME;
    }

    static File getLuaDir(Context context) {
        return new File(context.getFilesDir(), LUA_ASSET_DIR);
    }

    public static String getLuaPath(Context context) {
        return new File(getLuaDir(context), LUA_FILE_NAME).getAbsolutePath();
    }

    /**
     * Calls the script's global function luaMethod(json, params) where params is a table of the
     * request parameters; its returned string goes to resultLuaData(result, code). With async the
     * call runs on its own thread and the listener is called on the main thread.
     */
    public void reqLuaMethodForData(final String json, final HashMap<String, String> params, final String code,
                                    final String luaMethod, boolean async) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    File script = new File(getLuaPath(mContext));
                    if (!script.isFile()) {
                        LuaFileUtils.coppyAssert(mContext, LUA_ASSET_DIR, LUA_FILE_NAME);
                    }
                    result = LuaRunner.call(script, luaMethod, LuaValue.valueOf(json == null ? "" : json),
                            LuaRunner.toTable(params));
                } catch (IOException e) {
                    error = String.valueOf(e.getMessage());
                } catch (LuaError e) {
                    error = String.valueOf(e.getMessage());
                }
                deliver(result, error, code);
            }
        };
        if (async) {
            new Thread(task, "lua-" + luaMethod).start();
        } else {
            task.run();
        }
    }

    private void deliver(final String result, final String error, final String code) {
        if (mListener == null) {
            return;
        }
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    mListener.resultLuaData(result, code);
                } else {
                    mListener.runLuaDataError(error, code);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            answer.run();
        } else {
            mMainHandler.post(answer);
        }
    }
}
