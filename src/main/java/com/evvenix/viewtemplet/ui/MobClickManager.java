/*
 * Reads a UCM config string holding a JSON object whose values are JSON objects, and flattens the
 * entry for a key into a map. mobclick caches the "discovery" and "album" maps in static fields,
 * filling each only while it is null or empty. getmap returns null when the config, the top-level
 * map or the key's entry is missing.
 */
package com.evvenix.viewtemplet.ui;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.support.lib.ucm.UcmManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class MobClickManager {
    public static HashMap<String, String> discovermap = new HashMap<String, String>();
    public static HashMap<String, String> albummap = new HashMap<String, String>();
    private static MobClickManager sInstance = null;

    /**
     * Get the singleton instance
     *
     * @return the singleton instance
     */
    public static MobClickManager getInstance() {
        // The second check inside the lock stops two threads that both saw null from each creating
        // an instance.
        if (sInstance == null) {
            synchronized (MobClickManager.class) {
                if (sInstance == null) {
                    sInstance = new MobClickManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 把字符串大value 解析成扁平状的map
     */
    public static HashMap<String, String> getMobMap(String value) {
        // Values are stored as strings, so nested objects stay as JSON text for a second pass;
        // invalid JSON yields an empty map rather than null.
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(value);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;

    }

    /**
     * 获取UCM 自定义参数
     */

    public HashMap<String, String> getmap(String key) {
        HashMap<String, String> map = null;

        String umeng = UcmManager.getInstance().getConfig("f_config_template_mobclick");
        if (TextUtils.isEmpty(umeng)) {
            return map;
        }

        map = getMobMap(umeng);
        if (map == null || map.size() == 0) {
            return null;
        }

        // For a config of {"discovery":"{\"a\":\"b\"}"} and key "discovery", the second parse
        // gives {a=b}.
        String keyConfig = map.get(key);
        if (TextUtils.isEmpty(keyConfig)) {
            return null;
        }

        map = getMobMap(keyConfig);
        return map;
    }

    /**
     * 友盟统计
     */
    public void mobclick(Context context, String key, String name) {
        if ("discovery".equals(key)) {
            // A null from getmap leaves the cache null, so the next call tries again.
            if (discovermap == null || discovermap.size() == 0) {
                discovermap = getmap(key);
            }
        }
        else if ("album".equals(key)) {
            if (albummap == null || albummap.size() == 0) {
                albummap = getmap(key);
            }
        }

    }


}
