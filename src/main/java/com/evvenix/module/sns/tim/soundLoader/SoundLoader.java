/*
 * Resolves a sound message element to a local file path. It serves the path from SoundCache when
 * present; otherwise it downloads the bytes through TIMSoundElem.getSound, saves them, and reads
 * the path back. Results reach the caller through OnLoadListener, at once for cached sounds or
 * later from the download callback. The loader from getInstance owns one SoundCache, so all
 * callers using it share the same cache.
 */
package com.evvenix.module.sns.tim.soundLoader;

import android.text.TextUtils;

import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;

import java.io.File;

public class SoundLoader {

    private static SoundLoader ourInstance = null;

    private SoundCache mCache = new SoundCache();

    public interface OnLoadListener {

        void onLoadSucc(String uuid, String path);

        void onLoadFail(String uuid);
    }

    static synchronized public SoundLoader getInstance() {

        if (null == ourInstance) {
            ourInstance = new SoundLoader();
        }

        return ourInstance;
    }

    private SoundLoader() {

    }

    public void loadSound(final TIMSoundElem sound, final OnLoadListener listener) {

        // A null sound or listener returns without any callback at all.
        if (null == sound || listener == null) {

            return;
        }

        final String uuid = sound.getUuid();

        if (null == uuid) {

            // Without a uuid there is no cache key, so the failure is reported with an empty id.
            listener.onLoadFail("");
        } else {

            String path = mCache.getFile(uuid);
            if (TextUtils.isEmpty(path)) {

                sound.getSound(new TIMValueCallBack<byte[]>() {

                    @Override
                    public void onError(int i, String s) {

                        listener.onLoadFail(uuid);
                    }

                    @Override
                    public void onSuccess(byte[] bytes) {

                        mCache.saveFile(uuid, bytes);
                        // The path is read back rather than computed, so a save that failed
                        // (saveFile only logs errors) ends in onLoadFail.
                        String path = mCache.getFile(uuid);
                        if (TextUtils.isEmpty(path)) {
                            listener.onLoadFail(uuid);
                        } else {
                            listener.onLoadSucc(uuid, path);
                        }
                    }
                });
            } else {
                listener.onLoadSucc(sound.getUuid(), path);
            }
        }
    }

    /**
     * Answers from the cache alone and never starts a download.
     */
    public boolean isExist(TIMSoundElem sound) {

        boolean res = false;
        if (null != sound) {
            String uuid = sound.getUuid();
            if (null != uuid) {
                String path = mCache.getFile(uuid);
                if (!TextUtils.isEmpty(path)) {

                    File file = new File(path);
                    if (file.exists() && file.isFile()) {

                        res = true;
                    }
                }
            }
        }

        return res;
    }
}
