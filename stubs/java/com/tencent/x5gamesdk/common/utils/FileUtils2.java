/* Stand-in for the x5gamesdk file helpers (Tencent, not served): the SDK's folders (base, data,
 * files, SD card, logs), copying, deleting, streams and sizes. */
package com.tencent.x5gamesdk.common.utils;

import android.content.Context;
import android.os.Environment;

import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class FileUtils2 {

    /** The SDK's base folder: the app's private "mgame" folder. */
    public static File getBaseDir(Context context) {
        return context.getDir("mgame", Context.MODE_PRIVATE);
    }

    public static File getDataDir(Context context) {
        return context.getFilesDir().getParentFile();
    }

    public static File getFileDir(Context context) {
        return context.getFilesDir();
    }

    public static File getStorageDir(Context context) {
        return getSubDir(getBaseDir(context), "storage");
    }

    /** Bytes used under the storage folder. */
    public static long getStorageSize(Context context) {
        return sizeOf(getStorageDir(context));
    }

    public static File getSdCardDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static File getLogDir() {
        Context context = TbsManager.getAppContext();
        return context == null ? null : getSubDir(getBaseDir(context), "logs");
    }

    public static File getArchiveDir() {
        File logs = getLogDir();
        return logs == null ? null : getSubDir(logs, "archive");
    }

    /** File logging is on when the log folder holds a "log_enable" file. */
    public static boolean isLogEnabled() {
        File logs = getLogDir();
        return logs != null && new File(logs, "log_enable").exists();
    }

    /** The named sub-folder, created when missing; null when it cannot be made. */
    public static File getSubDir(File parent, String name) {
        if (parent == null || name == null) {
            return null;
        }
        File dir = new File(parent, name);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.isDirectory() ? dir : null;
    }

    public static String getParentPath(String path) {
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getAbsolutePath();
    }

    public static boolean createDir(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static void touch(File file) throws IOException {
        if (file.isDirectory()) {
            file.setLastModified(System.currentTimeMillis());
        } else if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            if (!file.createNewFile()) {
                throw new IOException("cannot create " + file);
            }
        } else {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    public static boolean copyFile(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = dst.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean copyFile(String src, String dst) {
        return copyFile(new File(src), new File(dst));
    }

    /** Deletes a file or a folder with everything in it; quietly. */
    public static void deleteFile(File file) {
        delete(file);
    }

    /** Deletes a file or a folder with everything in it; IOException when something stays. */
    public static void deleteRecursive(File file) throws IOException {
        if (!delete(file)) {
            throw new IOException("Unable to delete " + file);
        }
    }

    private static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                delete(children[i]);
            }
        }
        return file.delete();
    }

    /** Empties a folder (or deletes a file), keeping the folder itself. */
    public static void clearDir(File file) {
        if (file == null) {
            return;
        }
        if (!file.isDirectory()) {
            file.delete();
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                delete(children[i]);
            }
        }
    }

    public static void forceDelete(File file) throws IOException {
        deleteRecursive(file);
    }

    public static InputStream openInputStream(File file) throws IOException {
        return new FileInputStream(file);
    }

    public static OutputStream openOutputStream(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }

    /** The file's bytes, position at their end; an empty buffer when it cannot be read. */
    public static ByteBuffer readToBuffer(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteBuffer buffer = ByteBuffer.allocate((int) file.length());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                buffer.put(buf, 0, n);
            }
            return buffer;
        } catch (Exception e) {
            return ByteBuffer.allocate(0);
        } finally {
            close(in);
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                size += sizeOf(children[i]);
            }
        }
        return size;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // closing
            }
        }
    }
}
