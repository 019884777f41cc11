/* Stand-in for the H5 game SDK file service (Tencent, not served). The callers' names (getCacheDir,
 * getCacheSize, openInput/openOutput, removeFile, readFileText) hand on to the implemented ones. */
package com.tencent.mtt.game.base.service;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface GameFileService {

    boolean copyFile(File srcFile, File destFile);

    File getStorageDir(Context context);

    long getStorageSize(Context context);

    boolean createDir(File directory);

    OutputStream openOutputStream(File file) throws IOException;

    InputStream openInputStream(File file) throws IOException;

    boolean forceDelete(File file) throws IllegalArgumentException, IOException;

    String readFileAsString(File file);

    default File getCacheDir(Context context) {
        return getStorageDir(context);
    }

    default long getCacheSize(Context context) {
        return getStorageSize(context);
    }

    default OutputStream openOutput(File file) throws IOException {
        return openOutputStream(file);
    }

    default InputStream openInput(File file) throws IOException {
        return openInputStream(file);
    }

    default boolean removeFile(File file) throws IllegalArgumentException, IOException {
        return forceDelete(file);
    }

    default String readFileText(File file) {
        return readFileAsString(file);
    }

    default boolean fileExists(File file) {
        return file != null && file.exists();
    }
}
