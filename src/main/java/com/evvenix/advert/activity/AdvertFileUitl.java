/*
 * Maps each ad image URL to a downloaded file path in the advert_pic SharedPreferences file and
 * manages those files. FileDownloadTask downloads missing images on a background AsyncTask,
 * records each decodable file's path, and only when every URL is present hands the ad payload to
 * AdvertCacheUitl.saveData in onPostExecute. getAdvertPic and getLocalAdvertUri read the mapping
 * back, and clearAdvertPicData deletes a file and blanks its entry.
 */
package com.evvenix.advert.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertFileUitl {
    public static final String ADVERT_PATH_TAG = "advert_pic";
    public static final String ADVERT_PATH = GlobalDefine.APP_PATH + "advert/pic/";
    private static Context mContext = AppEngine.getInstance().getApp();

    /**
     * Returns the stored path only if that file exists and is readable, otherwise an empty string,
     * so a deleted or never-downloaded image looks the same to callers.
     */
    public static String getAdvertPic(String url) {
        SharedPreferences sp = mContext.getSharedPreferences(ADVERT_PATH_TAG, Context.MODE_PRIVATE);
        String defaultpath = "";
        defaultpath = sp.getString(url, defaultpath);
        File file = new File(defaultpath);
        if (file == null || !file.exists() || !file.canRead()) {
            defaultpath = "";
        }
        return defaultpath;
    }

    public static void clearAdvertPicData(String url) {
        SharedPreferences sp = mContext.getSharedPreferences(ADVERT_PATH_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String defaultpath = "";
        defaultpath = sp.getString(url, defaultpath);
        File file = new File(defaultpath);
        if (file != null) {
            if (file.exists() && file.canRead()) {
                file.delete();
            }
        }
        // The entry is set to an empty string rather than removed; getAdvertPic treats that the
        // same as a missing entry.
        editor.putString(url, "");
        editor.apply();
    }

    @Nullable
    public static String getLocalAdvertUri(final String url) {
        String localUri = null;
        if (url != null && url.startsWith("file://")) {
            LogTool.e("This url is already starts with local path!");
            localUri = url;
        } else {
            String defaultpath = getAdvertPic(url);
            if (!TextUtils.isEmpty(defaultpath)) {
                localUri = "file://" + defaultpath;
            }
        }
        return localUri;
    }

    public static void FileDownloadTask(final List<String> urlList, final String alias, final String dataJson, final String sha1) {

        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                int successtime = 0;
                Map map = new HashMap();
                for (String url : urlList
                        ) {
                    String localPath = AdvertFileUitl.getAdvertPic(url);
                    File file = new File(localPath);
                    // An image already on disk counts as a success without being downloaded again.
                    if (file != null && file.exists()) {
                        map.put(successtime + "", url);
                        successtime++;
                    } else {
                        // New downloads are named by AdvertManager.getSHA of the URL under
                        // ADVERT_PATH, and the mapping is written only after the file decodes as a
                        // picture.
                        localPath = AdvertFileUitl.ADVERT_PATH + AdvertManager.getSHA(url);
                        boolean isSuccess = NetworkUtils.GetFileFromNet(url, new File(localPath));
                        if (isSuccess && isValidPic(localPath)) {
                            map.put(successtime + "", url);
                            successtime++;
                            SharedPreferences sp = mContext.getSharedPreferences(ADVERT_PATH_TAG, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString(url, localPath);
                            editor.apply();
                        }
                    }

                }
                // Example: with 3 URLs of which 2 succeed, 2 != 3 so nothing is cached, though the
                // 2 recorded files are reused next time; an empty URL list gives 0 == 0 and saves
                // the payload.
                if (successtime == urlList.size()) { // 等于全部成功
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                if (isSuccess) {
                    AdvertCacheUitl.saveData(alias, dataJson, sha1);
                }
            }
        };
        task.execute();
    }

    public static boolean isValidPic(String localPath) {
        boolean isOk;
        try {
            // 能解码说明下载 OK.
            isOk = BitmapFactory.decodeFile(localPath) != null;
        } catch (OutOfMemoryError e) {
            isOk = false;
        }
        return isOk;
    }
}
