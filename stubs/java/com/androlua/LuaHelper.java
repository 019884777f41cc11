/* Stand-in for AndroLua (com.androlua, not served): sets up the Lua environment, i.e. makes sure the app's Lua script is in place for LuaDao. */
package com.androlua;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class LuaHelper {
    private static final String TAG = "LuaHelper";
    private static LuaHelper sInstance;

    private Context mContext;

    public static synchronized LuaHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LuaHelper();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!new File(LuaDao.getLuaPath(mContext)).isFile()) {
            try {
                LuaFileUtils.coppyAssert(mContext, LuaDao.LUA_ASSET_DIR, LuaDao.getLuaFileName());
            } catch (IOException e) {
                Log.w(TAG, "no lua script: " + e.getMessage());
            }
        }
    }

    public Context getContext() {
        return mContext;
    }
}
