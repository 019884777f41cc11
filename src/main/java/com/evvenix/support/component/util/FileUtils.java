package com.evvenix.support.component.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Files of the app: its folders on the SD card, the downloaded data package
 * (GlobalDefine.DATA_DIR_ROM, which overrides the same path in the assets) and the assets.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";
    private static final String CHARSET = "UTF-8";

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(in);
        }
        return out.toByteArray();
    }

    private static boolean copy(InputStream in, File dest) {
        OutputStream out = null;
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogTool.e(TAG, "copy to " + dest + ": " + e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** The text of a file, or null when it can't be read. */
    public static String getStringFromSd(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(readAll(new FileInputStream(file)), CHARSET);
        } catch (IOException e) {
            LogTool.e(TAG, "read " + path + ": " + e);
            return null;
        }
    }

    /** The text of an asset, or null. */
    public static String getTextFromAssets(Context context, String assetPath) {
        try {
            return new String(readAll(context.getAssets().open(assetPath)), CHARSET);
        } catch (IOException e) {
            LogTool.e(TAG, "asset " + assetPath + ": " + e);
            return null;
        }
    }

    /** The file from the downloaded data package if there is one, else the asset of that path. */
    public static String getTextFromLocal(Context context, String path) {
        if (!TextUtils.isEmpty(GlobalDefine.DATA_DIR_ROM)) {
            String text = getStringFromSd(GlobalDefine.DATA_DIR_ROM + path);
            if (text != null) {
                return text;
            }
        }
        return getTextFromAssets(context, path);
    }

    /** The file at sdPath if it exists, else the asset. */
    public static String getStringFormSdcard(Context context, String sdPath, String assetPath) {
        String text = getStringFromSd(sdPath);
        return text != null ? text : getTextFromAssets(context, assetPath);
    }

    /** Shows an image of the data package (or of the assets) found under dir. */
    public static void loadImageFromAsset(Context context, String name, ImageView imageView, String dir) {
        if (TextUtils.isEmpty(name) || imageView == null) {
            return;
        }
        InputStream in = null;
        try {
            File local = new File(GlobalDefine.DATA_DIR_ROM + dir + name);
            in = local.isFile() ? new FileInputStream(local) : context.getAssets().open(dir + name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            LogTool.e(TAG, "image " + dir + name + ": " + e);
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean copyAssets(Context context, String assetPath, String destPath) {
        try {
            return copy(context.getAssets().open(assetPath), new File(destPath));
        } catch (IOException e) {
            LogTool.e(TAG, "asset " + assetPath + ": " + e);
            return false;
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        return copyFiles(new File(srcPath), new File(destPath));
    }

    public static boolean copyFiles(File src, File dest) {
        if (src == null || !src.isFile()) {
            return false;
        }
        try {
            return copy(new FileInputStream(src), dest);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies an image into the app's folder of the pictures (DCIM/&lt;app path name&gt;) and lets
     * the gallery know; the source is deleted afterwards when asked.
     */
    public static void copyFileToAlbums(Context context, File file, boolean deleteSource) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("no image: " + file);
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                GlobalDefine.APP_PATH_NAME);
        String name = file.getName();
        if (name.indexOf('.') < 0) {
            name = name + ".jpg";
        }
        File dest = new File(dir, name);
        if (!copyFiles(file, dest)) {
            throw new IOException("copy failed: " + dest);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        if (deleteSource) {
            file.delete();
        }
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /** Empties the app's image, json and cache folders and the app's cache dir. */
    public static void cleanCaches(Context context) {
        String[] dirs = {GlobalDefine.IMAGE_DIR, GlobalDefine.CACHE_DIR, GlobalDefine.JSON_DIR};
        for (String dir : dirs) {
            if (!TextUtils.isEmpty(dir)) {
                deleteChildren(new File(dir));
            }
        }
        deleteChildren(context.getCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    public static long getDirectorySize(String path) {
        return TextUtils.isEmpty(path) ? 0 : sizeOf(new File(path));
    }

    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** "0" for nothing, else e.g. "512B", "1.5K", "2.25M", "1.01G". */
    public static String formateFileSizeDesc(long size) {
        if (size <= 0) {
            return "0";
        }
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    /** The name to give a new file in the folder: the same name, or "name(1).ext", "name(2).ext"... */
    public static String renameFileIfExist(String folder, String fileName) {
        if (!new File(folder, fileName).exists()) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        int i = 1;
        while (new File(folder, base + "(" + i + ")" + ext).exists()) {
            i++;
        }
        return base + "(" + i + ")" + ext;
    }

    /** The last part of a URL's path (without its query), usable as a file name. */
    public static String urlToName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Writes the text as the file dir/fileName (replacing it); true when written. */
    public static boolean saveStringToFile(String content, String dir, String fileName) {
        if (content == null || TextUtils.isEmpty(dir)) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            out.write(content.getBytes(CHARSET));
            return true;
        } catch (IOException e) {
            LogTool.e(TAG, "write " + dir + fileName + ": " + e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean writeString2Sd(String content, String dir, String fileName) {
        return saveStringToFile(content, dir, fileName);
    }

    /**
     * Writes the parts of a multi-part video as a concat list ("ffconcat version 1.0", then one
     * "file '&lt;url&gt;'" line per part) under the video download folder and returns its path,
     * or "" when there are no parts.
     */
    public static String saveMultiVideoDownloadUrl(List<?> urls, String quality, String videoId, String fileName) {
        return saveConcat(urls, quality, videoId, fileName);
    }

    /** The same for parts given as a JSON array of URLs (or one URL). */
    public static String saveMultiVideoDownloadUrl(String urls, String quality, String videoId, String fileName) {
        if (TextUtils.isEmpty(urls)) {
            return "";
        }
        List<?> list;
        try {
            list = urls.trim().startsWith("[") ? JSON.parseArray(urls, String.class) : Collections.singletonList(urls);
        } catch (Exception e) {
            LogTool.e(TAG, "bad part list " + urls);
            return "";
        }
        return saveConcat(list, quality, videoId, fileName);
    }

    private static String saveConcat(List<?> urls, String quality, String videoId, String fileName) {
        if (urls == null || urls.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("ffconcat version 1.0\n");
        for (Object url : urls) {
            sb.append("file '").append(String.valueOf(url)).append("'\n");
        }
        String dir = GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR + videoId + "/" + quality + "/";
        return saveStringToFile(sb.toString(), dir, fileName) ? dir + fileName : "";
    }

    /** Appends a dated line to the download log of the video (&lt;app path&gt;log/&lt;video id&gt;.txt). */
    public static void saveDownloadLogToFile(String message, String videoId) {
        File dir = new File(GlobalDefine.APP_PATH + "log/");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, videoId + ".txt"), true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            writer.write(time + " " + message + "\n");
        } catch (IOException e) {
            LogTool.e(TAG, "download log: " + e);
        } finally {
            closeQuietly(writer);
        }
    }
}
