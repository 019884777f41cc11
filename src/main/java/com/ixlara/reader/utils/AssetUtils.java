package com.ixlara.reader.utils;

import com.ixlara.reader.PluginUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers with no state, for files and JSON handed to the reader plug-in.
 */
public class AssetUtils {

    /**
     * Copies the stream to the file (creating its folder) and closes both; false when anything failed,
     * in which case a partly written file is removed.
     */
    public static boolean copyAsset(InputStream in, String path) {
        File file = new File(path);
        OutputStream out = null;
        boolean ok = false;
        try {
            File dir = file.getParentFile();
            // The result of mkdirs is not checked. A folder that could not be made shows up when
            // FileOutputStream throws.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.flush();
            ok = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The input is closed even after a failed copy. Its close errors are ignored because
            // they cannot spoil the written file.
            try {
                in.close();
            } catch (IOException e) {
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close may have lost buffered bytes, so the copy counts as failed
                    // and the file is removed below.
                    ok = false;
                }
            }
        }
        // Deleted only after both streams are closed, so the file is no longer held open.
        if (!ok) {
            file.delete();
        }
        return ok;
    }

    /**
     * The host's look for the plug-in: its main colour and which tab icons the host replaced.
     */
    public static JSONObject loadIconInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("mainColor", PluginUtils.iMainColor);
            // True only when both states of the icon pair are set. A single replaced state counts
            // as not replaced.
            info.put("shelfIcons", PluginUtils.iOutShelfDefault != null && PluginUtils.iOutShelfChecked != null);
            info.put("storeIcons", PluginUtils.iOutStoreDefault != null && PluginUtils.iOutStoreChecked != null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
