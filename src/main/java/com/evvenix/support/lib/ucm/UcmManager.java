package com.evvenix.support.lib.ucm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.InitHelper;
import com.evvenix.base.URLHelper;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The remote configuration (UCM): switches and values the app reads by key ("f_*", "g_*").
 * init() first takes the copy saved at the last start, then asks the UCM server (api
 * "ucm.getconfig" at URLHelper.UCM_API_URL) and, when it answers, keeps and saves the new copy and
 * tells the LoadUcmFinishListeners (main thread). A key the server doesn't give falls back to the
 * value of addDefaultMap.
 */
public class UcmManager {

    public interface LoadUcmFinishListener {
        void loadFinish();
    }

    private static final String TAG = "UcmManager";
    private static final String API = "ucm.getconfig";
    private static final String PREFS = "ucm_config";
    private static final String KEY_CONFIG = "config";

    private static UcmManager sInstance;

    /**
     * mConfig is also the lock for mDefaults, so a read sees a default and a server value from one
     * state.
     */
    private final HashMap<String, String> mConfig = new HashMap<String, String>();
    private final HashMap<String, String> mDefaults = new HashMap<String, String>();
    private final List<LoadUcmFinishListener> mListeners = new ArrayList<LoadUcmFinishListener>();
    private Context mContext;

    public static synchronized UcmManager getInstance() {
        if (sInstance == null) {
            sInstance = new UcmManager();
        }
        return sInstance;
    }

    public void addLoadUcmFinishListener(LoadUcmFinishListener listener) {
        synchronized (mListeners) {
            // Null and an already added listener are ignored, so each listener is told once per
            // load.
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /** The value used for the key while the server gives none. */
    public void addDefaultMap(String key, String value) {
        synchronized (mConfig) {
            mDefaults.put(key, value);
        }
    }

    public void init(Context context) {
        // The application context, as the singleton outlives any activity and still uses it when
        // the response comes.
        mContext = context.getApplicationContext();
        String saved = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CONFIG, null);
        // The saved copy answers getConfig until the server does; with none saved, only defaults
        // apply.
        if (!TextUtils.isEmpty(saved)) {
            setConfig(parseConfig(saved));
        }
        load();
    }

    private void load() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", API);
        GameApiClient.postReqWithUrl(params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                // A failed, non-200 or unreadable answer keeps the current and saved copy, and
                // listeners are not told.
                Map<String, String> config = parseEnvelope(response);
                if (config == null) {
                    LogTool.e(TAG, "no config in the answer");
                    return;
                }
                // The new copy replaces the old one whole: a key the server drops falls back to
                // its default.
                setConfig(config);
                if (mContext != null) {
                    // Saved as a flat JSON object, one of the two shapes parseConfig reads at the
                    // next init.
                    mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putString(KEY_CONFIG, JSON.toJSONString(config)).apply();
                }
                List<LoadUcmFinishListener> listeners;
                synchronized (mListeners) {
                    // A copy, so listeners are called outside the lock and may add listeners
                    // without disturbing the loop.
                    listeners = new ArrayList<LoadUcmFinishListener>(mListeners);
                }
                for (LoadUcmFinishListener listener : listeners) {
                    listener.loadFinish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogTool.e(TAG, "load failed: " + error);
            }
        }, false, URLHelper.UCM_API_URL);
    }

    /** The "data" of a {"code":"200",...} answer, or null for any other answer. */
    private static Map<String, String> parseEnvelope(String response) {
        try {
            JSONObject object = JSON.parseObject(response);
            if (object == null || !"200".equals(object.getString("code"))) {
                return null;
            }
            Object data = object.get("data");
            // data goes back to text so that parseConfig handles both of its shapes.
            return data == null ? null : parseConfig(JSON.toJSONString(data));
        } catch (Exception e) {
            return null;
        }
    }

    /** {"key":"value",...} or [{"key":...,"value":...},...]; values that are objects stay JSON text. */
    private static Map<String, String> parseConfig(String json) {
        Map<String, String> config = new HashMap<String, String>();
        try {
            Object parsed = JSON.parse(json);
            if (parsed instanceof JSONObject) {
                for (Map.Entry<String, Object> entry : ((JSONObject) parsed).entrySet()) {
                    config.put(entry.getKey(), toText(entry.getValue()));
                }
            } else if (parsed instanceof JSONArray) {
                for (Object item : (JSONArray) parsed) {
                    if (item instanceof JSONObject) {
                        JSONObject pair = (JSONObject) item;
                        // A later pair with the same key overwrites an earlier one.
                        config.put(pair.getString("key"), toText(pair.get("value")));
                    }
                }
            }
        } catch (Exception e) {
            // Unreadable text yields the pairs read so far, often none; setConfig then clears the
            // current copy.
            LogTool.e(TAG, "bad config: " + e.getMessage());
        }
        return config;
    }

    private static String toText(Object value) {
        if (value == null) {
            return null;
        }
        // Non-text values become JSON text, e.g. true as "true" and 1 as "1", which getBoolConfig
        // accepts.
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    private void setConfig(Map<String, String> config) {
        synchronized (mConfig) {
            mConfig.clear();
            mConfig.putAll(config);
        }
    }

    /** The value of the key, its default, or null. */
    public String getConfig(String key) {
        synchronized (mConfig) {
            String value = mConfig.get(key);
            // A key given as JSON null falls back to the default; an empty string does not.
            return value != null ? value : mDefaults.get(key);
        }
    }

    /** True for "1" or "true". */
    public boolean getBoolConfig(String key) {
        String value = getConfig(key);
        // A missing key with no default gives null, hence false.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** All keys the server gave (and defaults of the others). */
    public HashMap<String, String> getAllConfig() {
        synchronized (mConfig) {
            HashMap<String, String> all = new HashMap<String, String>(mDefaults);
            // Server values override defaults of the same key.
            all.putAll(mConfig);
            return all;
        }
    }

    /** Moves the app's web domain to the one in "f_config_service", when the server names one. */
    public void changeServiceDomain() {
        String service = getConfig("f_config_service");
        // A blank or missing value keeps the current domain.
        if (!TextUtils.isEmpty(service)) {
            InitHelper.DEFAULT_DOMAIN = service;
        }
    }
}
