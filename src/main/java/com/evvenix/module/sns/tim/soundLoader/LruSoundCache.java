package com.evvenix.module.sns.tim.soundLoader;

import android.util.LruCache;

/**
 * Sound uuid to the path of its file on disk, holding at most maxSize entries; the least recently
 * used entry goes first.
 */
public class LruSoundCache extends LruCache<String, String> {

    /**
     * sizeOf is not overridden, so maxSize counts entries, not bytes.
     */
    public LruSoundCache(int maxSize) {
        super(maxSize);
    }
}
