/*
 * Provides a lazily created singleton with an init entry point that takes a Context; getInstance
 * builds the instance once under a class lock.
 */
package com.evvenix.report;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 热修复
 */
public class RocooFixkManager {

    private Map<String, String> map = new HashMap<>();
    private static RocooFixkManager sInstance;
    /**
     * Checks again inside the lock so concurrent first calls create only one instance.
     */
    public static RocooFixkManager getInstance() {
        if (sInstance == null) {
            synchronized (RocooFixkManager.class) {
                if (sInstance == null) {
                    sInstance = new RocooFixkManager();
                }
            }
        }
        return sInstance;
    }

    public void init(final Context context){
    }

    private  void checkPatchUpdate() {
    }

}
