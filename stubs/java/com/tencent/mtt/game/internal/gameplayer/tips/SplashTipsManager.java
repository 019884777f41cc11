/* Stand-in for the Tencent H5 game SDK's loading-tips store (source not served): keeps the tips the game
   server sends with the game info, in a file of the app, and tells the loading screens when they change. */
package com.tencent.mtt.game.internal.gameplayer.tips;

import android.content.Context;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameServerUtils;
import com.tencent.mtt.game.internal.gameplayer.setting.SettingManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class SplashTipsManager {
    public interface TipsListener {
        void onTipsLoaded();

        void onTipsUnloaded();
    }

    private static final String FILE_NAME = "game_splash_tips.json";
    private static SplashTipsManager sInstance;
    private final List mListeners = new ArrayList();
    private final List mTips = new ArrayList();
    private boolean mLoaded;

    public static synchronized SplashTipsManager getInstance() {
        if (sInstance == null) {
            sInstance = new SplashTipsManager();
        }
        return sInstance;
    }

    public synchronized void addListener(TipsListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeListener(TipsListener listener) {
        mListeners.remove(listener);
    }

    /** A fresh shuffled copy, so each loading screen shows the tips in its own order. */
    public synchronized ArrayList getShuffledTips() {
        ArrayList tips = new ArrayList(mTips);
        Collections.shuffle(tips);
        return tips;
    }

    /** Reads the stored tips once; listeners hear onTipsLoaded when there are any. */
    public void load() {
        synchronized (this) {
            if (mLoaded) {
                return;
            }
            mLoaded = true;
            mTips.clear();
            mTips.addAll(readTips());
        }
        notifyListeners(true);
    }

    /**
     * Tips are replaced only when the server's timestamp differs from the stored one; an empty list
     * unloads them.
     */
    public void updateTips(List tips, long timestamp) {
        if (timestamp == SettingManager.getInstance().getSplashTipsTimeStamp()) {
            return;
        }
        synchronized (this) {
            mTips.clear();
            if (tips != null) {
                mTips.addAll(tips);
            }
            mLoaded = true;
            writeTips(mTips);
        }
        SettingManager.getInstance().setSplashTipsTimeStamp(timestamp);
        notifyListeners(tips != null && !tips.isEmpty());
    }

    private void notifyListeners(boolean loaded) {
        Object[] listeners;
        synchronized (this) {
            listeners = mListeners.toArray();
        }
        for (int i = 0; i < listeners.length; i++) {
            if (loaded) {
                ((TipsListener) listeners[i]).onTipsLoaded();
            } else {
                ((TipsListener) listeners[i]).onTipsUnloaded();
            }
        }
    }

    private static File tipsFile() {
        Context context = GameServerUtils.getContext();
        return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
    }

    private static List readTips() {
        List tips = new ArrayList();
        File file = tipsFile();
        if (file == null || !file.exists()) {
            return tips;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONArray array = new JSONArray(new String(data, 0, read, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                tips.add(array.optString(i));
            }
        } catch (Exception e) {
            GameLog.log("SplashTipsManager", "readTips " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return tips;
    }

    private static void writeTips(List tips) {
        File file = tipsFile();
        if (file == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(new JSONArray(tips).toString().getBytes("UTF-8"));
        } catch (Exception e) {
            GameLog.log("SplashTipsManager", "writeTips " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
