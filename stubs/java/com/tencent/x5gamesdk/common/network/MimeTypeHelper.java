/* Stand-in for the x5gamesdk MIME type helper (Tencent, not served): a file's extension and the MIME
 * type for it (the platform map, with the web types games use). */
package com.tencent.x5gamesdk.common.network;

import android.webkit.MimeTypeMap;

public class MimeTypeHelper {

    private static MimeTypeHelper sInstance;

    public static synchronized MimeTypeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MimeTypeHelper();
        }
        return sInstance;
    }

    /** The lower-case extension of a path or URL (no query), "" when none. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int q = path.indexOf('?');
        String p = q >= 0 ? path.substring(0, q) : path;
        int slash = p.lastIndexOf('/');
        int dot = p.lastIndexOf('.');
        return dot > slash ? p.substring(dot + 1).toLowerCase() : "";
    }

    public String getMimeType(String extension) {
        if ("js".equals(extension)) {
            return "application/javascript";
        } else if ("json".equals(extension)) {
            return "application/json";
        } else if ("html".equals(extension) || "htm".equals(extension)) {
            return "text/html";
        } else if ("css".equals(extension)) {
            return "text/css";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "application/octet-stream" : type;
    }
}
