/*
 * A plain holder with no logic. The callback side sets the platform, the action code, the result
 * map and any error from one share-platform call, and the handler reads them back from the same
 * object.
 */
package com.evvenix.model;

import cn.sharesdk.framework.Platform;
import java.util.HashMap;

/**
 * The result of a share-platform call, carried from its callback thread to the main thread.
 */
public class PlatformCallBackModel {
    private Platform platform;
    /**
     * The action is an int code that is stored and returned unchanged.
     */
    private int action;
    private HashMap<String, Object> hashMap;
    private Throwable throwable;

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public HashMap<String, Object> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<String, Object> hashMap) {
        this.hashMap = hashMap;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
