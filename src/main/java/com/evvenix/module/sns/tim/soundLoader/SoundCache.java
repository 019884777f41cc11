/*
 * Stores downloaded sound data as files named by the MD5 hex of a key, and keeps key-to-path pairs
 * in an LruSoundCache built with MAX_FILE_SIZE. The constructor picks the directory, switching to
 * the app's internal files directory when the first one cannot be created. saveFile writes the
 * bytes and then records the path. getFile returns a path only when the key has an entry and that
 * file still exists on disk.
 */
package com.evvenix.module.sns.tim.soundLoader;

import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class SoundCache {

    private String mDir = GlobalDefine.APP_PATH + "sound_cache/";

    private LruSoundCache mCache;

    public static final int MAX_FILE_SIZE = 1024;

    public SoundCache() {

        try {
            File file = new File(mDir);
            if (!file.exists()) {
                file.mkdirs();
                // mkdirs can fail without throwing, so existence is checked again before falling
                // back.
                if (!file.exists()) {
                    //创建文件失败，使用内置目录
                    mDir = AppEngine.getInstance().getApp().getFilesDir().getAbsolutePath() + "/sound_cache/";
                }
            }
        } catch (Exception e) {

        }
        mCache = new LruSoundCache(MAX_FILE_SIZE);
    }

    public String getFile(String uuid) {

        String path = null;

        if (!TextUtils.isEmpty(uuid)) {
            String filePath = mCache.get(uuid);
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                // An entry can outlive its file if the file is removed, so the disk is checked
                // before the path is returned.
                if (file.exists() && file.isFile()) {
                    path = filePath;
                }
            }
        }

        return path;
    }

    //保存二进制资源
    public void saveFile(String uuid, byte[] data) {

        try {
            String filePath = generateFileName(uuid);
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // Writing replaces any earlier file for the same key; the entry is recorded only after
            // the write, so a failed write adds no entry.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            fileOutputStream.flush();
            fileOutputStream.close();
            mCache.put(uuid, filePath);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    //清除缓存
    public void clear() {
        // Only the entries held by mCache are dropped here; this method deletes no files itself.
        mCache.evictAll();
    }

    //生成文件路径
    private String generateFileName(String keyForCaching) {
        String filePath = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] cacheKeyBytes = digest.digest((keyForCaching.getBytes("UTF-8")));
            StringBuilder str = new StringBuilder(2 * cacheKeyBytes.length);
            for (byte h : cacheKeyBytes) {
                // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255, written as
                // "ff".
                int value = h & 0xFF;
                // Values under 16 get a leading zero, e.g. 10 becomes "0a", so each byte gives two
                // characters and the name is always 32 characters.
                if (value < 16) {
                    str.append('0');
                }
                str.append(Integer.toHexString(value));
            }
            filePath = mDir + str.toString();

        } catch (Exception e) {

            e.printStackTrace();
        }

        return filePath;
    }
}
