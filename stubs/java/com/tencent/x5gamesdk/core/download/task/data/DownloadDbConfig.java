/* Stand-in for the x5gamesdk download database name (Tencent, not served). */
package com.tencent.x5gamesdk.core.download.task.data;

import android.content.Context;

public class DownloadDbConfig {

    public static String getDbName(Context context) {
        return "mgame_download.db";
    }
}
