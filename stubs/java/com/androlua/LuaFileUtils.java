/* Stand-in for AndroLua (com.androlua, not served): copies the Lua script the app ships in its assets to where LuaDao runs it. */
package com.androlua;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LuaFileUtils {
    /** Copies assets/assetDir/fileName to LuaDao's script folder (files/luaupdate/fileName). */
    public static void coppyAssert(Context context, String assetDir, String fileName) throws IOException {
        File to = new File(LuaDao.getLuaDir(context), fileName);
        File dir = to.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File tmp = new File(dir, fileName + ".tmp");
        InputStream in = context.getAssets().open(assetDir + "/" + fileName);
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        if (!tmp.renameTo(to)) {
            tmp.delete();
            throw new IOException("cannot write " + to);
        }
    }
}
