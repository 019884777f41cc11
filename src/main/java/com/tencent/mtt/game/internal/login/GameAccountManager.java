/*
 * Keeps a per-process record of logged-in game accounts in three maps and mirrors each map to its
 * own file in the app's files directory. The first getInstance call builds the object, and the
 * constructor loads all three files into the maps. saveLoginInfo updates all three maps and
 * rewrites all three files, while logout changes one stored account and rewrites only the
 * user-info file. Every file is JSON run through GameSecurityUtils on write and read. The object
 * also holds an in-memory logged-in flag and a listener set, which GameAccountTokenRefreshManager
 * uses to announce an account change.
 */
package com.tencent.mtt.game.internal.login;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSecurityUtils;
import com.tencent.mtt.game.base.util.GameServerUtils;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GameAccountManager {
    /**
     * Created lazily under the class lock in getInstance, so the maps are loaded from disk only
     * once per process.
     */
    private static GameAccountManager instance;
    
    /**
     * Keyed by qbOpenId. Each value is written to GameUserInfo.dat as the string form of its
     * composeJSON output.
     */
    private Map userInfoByQbOpenId;
    
    /**
     * Keyed by the qbId argument of saveLoginInfo, with the qbOpenId as value. getUserInfoByGameId
     * resolves through this map first and then through userInfoByQbOpenId. It is persisted to
     * GameIdMap.dat.
     */
    private Map qbOpenIdByGameId;
    /**
     * Maps tencentUin to qbId. It is persisted to GameQBIdMap.dat and read by getCachedQBId.
     */
    private Map qbIdByTencentUin;
    
    /**
     * The insertion-ordered set makes notifyListeners call listeners in the order they were added.
     */
    private Set listeners;

    /**
     * Volatile, so a value set on one thread is seen by others. It is never written to disk, and
     * reset sets it back to false.
     */
    private volatile boolean loggedIn;
    
    private Context context;

    public static synchronized GameAccountManager getInstance() {
        if (instance == null) {
            instance = new GameAccountManager();
        }
        return instance;
    }

    private GameAccountManager() {
        // The synchronized wrappers make each single get or put atomic when callers run on
        // different threads.
        this.userInfoByQbOpenId = Collections.synchronizedMap(new HashMap());
        this.qbOpenIdByGameId = Collections.synchronizedMap(new HashMap());
        this.qbIdByTencentUin = Collections.synchronizedMap(new HashMap());
        this.listeners = Collections.synchronizedSet(new LinkedHashSet());
        // The context must be assigned before the loads below, because readFromFile resolves files
        // through getFilesDir on it.
        this.context = GameServerUtils.getContext();
        // Loaded entries are merged into maps that are still empty. A missing or unreadable file
        // leaves its map empty.
        loadUserInfo();
        loadIdMap();
        loadQBIdMap();
    }

    private void saveUserInfo() {
        GameLog.log("GameAccountManager", "writeGameUserInfoToFile: " + this.userInfoByQbOpenId);
        // getBytes uses the platform default charset, and the load side rebuilds text with new
        // String(bytes), which uses the same default.
        byte[] bytes = serializeUserInfos(this.userInfoByQbOpenId).getBytes();
        writeToFile(bytes, "GameUserInfo.dat");
    }

    private void loadUserInfo() {
        byte[] input = readFromFile("GameUserInfo.dat");
        if (input != null) {
            Map userInfoMap = parseUserInfos(new String(input));
            this.userInfoByQbOpenId.putAll(userInfoMap);
        }
        GameLog.log("GameAccountManager", "readGameUserInfoFromFile: "
                + this.userInfoByQbOpenId);
    }

    /**
     * Each value is stored as a JSON string nested inside the outer object, for example
     * {"o1":"{...}"}, not as a nested object. An entry whose conversion throws is left out, and
     * the remaining entries are still written.
     */
    private String serializeUserInfos(Map infos) {
        JSONObject json = new JSONObject();
        Iterator iterator = infos.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            try {
                json.put(key, ((GameUserInfo) infos.get(key)).composeJSON().toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * This reverses serializeUserInfos by parsing each value string into its own JSONObject.
     * Malformed outer JSON gives an empty map. A bad entry stops the loop, keeping only the
     * entries parsed before it.
     */
    private Map parseUserInfos(String s) {
        Map userInfoMap = new HashMap();
        try {
            JSONObject json = new JSONObject(s);
            GameUserInfo userInfo;
            String qbOpenId;
            // The put sits in the update clause, so it runs after the body, and a key is added
            // only once its GameUserInfo was built without throwing.
            for (Iterator iterator = json.keys(); iterator.hasNext(); userInfoMap.put(qbOpenId, userInfo)) {
                qbOpenId = (String) iterator.next();
                String userInfoString = json.optString(qbOpenId);
                userInfo = new GameUserInfo(new JSONObject(userInfoString));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return userInfoMap;
    }

    private void loadIdMap() {
        byte[] input = readFromFile("GameIdMap.dat");
        if (input != null) {
            Map idMap = parseIdMap(new String(input));
            this.qbOpenIdByGameId.putAll(idMap);
        }
        GameLog.log("GameAccountManager", "readIdMapFromFile: "
                + this.qbOpenIdByGameId);
    }

    /**
     * Shared by both id maps. Values are put as they are, so the JSON holds them as plain strings.
     */
    private String serializeIdMap(Map map) {
        JSONObject json = new JSONObject();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            try {
                json.put(key, map.get(key));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * Values are read with optString, so a non-string JSON value comes back as its string form. A
     * parse failure returns whatever was collected before it.
     */
    private Map parseIdMap(String s) {
        Map idMap = new HashMap();
        try {
            JSONObject json = new JSONObject(s);

            String key;
            for (Iterator iterator = json.keys(); iterator.hasNext(); idMap
                    .put(key, json.optString(key))) {
                key = (String) iterator.next();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return idMap;
    }

    /**
     * Rewrites the whole file from the current map, not just the changed entry.
     */
    private void saveIdMap() {
        GameLog.log("GameAccountManager", "writeIdMapToFile: "
                + this.qbOpenIdByGameId);
        byte[] bytes = serializeIdMap(this.qbOpenIdByGameId).getBytes();
        writeToFile(bytes, "GameIdMap.dat");
    }

    /**
     * Same whole-file rewrite as saveIdMap, but for the tencentUin-to-qbId map.
     */
    private void saveQBIdMap() {
        GameLog.log("GameAccountManager", "writeQBIdMapToFile: "
                + this.qbIdByTencentUin);
        byte[] bytes = serializeIdMap(this.qbIdByTencentUin).getBytes();
        writeToFile(bytes, "GameQBIdMap.dat");
    }

    private void loadQBIdMap() {
        byte[] input = readFromFile("GameQBIdMap.dat");
        if (input != null) {
            Map qbIdMap = parseIdMap(new String(input));
            this.qbIdByTencentUin.putAll(qbIdMap);
        }
        GameLog.log("GameAccountManager", "readQBIdMapFromFile: "
                + this.qbIdByTencentUin);
    }
    
    // File contents are stored encoded, never as plain JSON.
    private synchronized void writeToFile(byte[] src, String filename) {
        GameLog.log("GameAccountManager", "writeToFile file:" + filename);
        FileOutputStream fileOutputStream = null;
        try {
            // FileOutputStream is opened without append, so each write replaces the previous file.
            // Exceptions are only printed, and the in-memory maps keep their new values even when
            // the write fails.
            File outFile = new File(this.context.getFilesDir(), filename);
            fileOutputStream = new FileOutputStream(outFile);
            byte[] encrypted = GameSecurityUtils.encodeBytes(src);
            fileOutputStream.write(encrypted);
            fileOutputStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    /**
     * Synchronized on the manager like writeToFile, so a read and a write never overlap. Returns
     * null when the file does not exist or any step throws.
     */
    private synchronized byte[] readFromFile(String filename) {
        byte[] decrypted = null;
        GameLog.log("GameAccountManager", "readFromFile: " + filename);
        try {
            File inFile = new File(this.context.getFilesDir(), filename);
            if (inFile.exists()) {
                FileInputStream fileInputStream = new FileInputStream(inFile);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // Reads the whole file in 1024-byte chunks until read returns -1. The collected
                // bytes then go through GameSecurityUtils.digest before being returned.
                while ((len = fileInputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, len);
                }
                out.close();
                fileInputStream.close();
                decrypted = GameSecurityUtils
                        .digest(out.toByteArray());
            }
            return decrypted;
        }catch (Exception exception) {
            exception.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Adding a listener that is already registered leaves the set and its order unchanged.
     */
    public void addListener(LoginListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    /**
     * Calls each registered listener in registration order and skips null entries.
     */
    public void notifyListeners(String qbId, String newGameId, String newNickName) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            LoginListener listener = (LoginListener) iterator.next();
            if (listener != null) {
                listener.onAccountChanged(qbId, newGameId, newNickName);
            }
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
    
    public boolean isLoggedIn() {
        return loggedIn;
    }
    
    public void clearListeners() {
        listeners.clear();
    }
    
    /**
     * Clears only the logged-in flag and the listeners. Stored accounts and their files stay.
     */
    public void reset() {
        loggedIn = false;
        clearListeners();
    }
    
    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * Two-step lookup from id to qbOpenId to GameUserInfo. It returns null when either step has no
     * entry.
     */
    public GameUserInfo getUserInfoByGameId(String gameId) {
        String qbOpenId = (String) qbOpenIdByGameId.get(gameId);
        GameUserInfo userInfo = getUserInfoByQbOpenId(qbOpenId);
        GameLog.log("GameAccountManager", "getGameAuthInfo: " + gameId + " - "
                + userInfo);
        return userInfo;
    }

    public GameUserInfo getUserInfoByQbOpenId(String qbOpenId) {
        GameUserInfo userInfo = (GameUserInfo) userInfoByQbOpenId.get(qbOpenId);
        GameLog.log(
                "GameAccountManager",
                "getGameAccountByQbOpenId "
                        + String.format("qbOpenId:%s - GameUserInfo:%s",
                                new Object[] { qbOpenId, userInfo }));
        return userInfo;
    }

    /**
     * Does nothing unless qbId is non-empty, gameUserInfo is non-null and its qbOpenId is
     * non-empty. On success it updates all three maps and rewrites all three files.
     */
    public void saveLoginInfo(String qbId, GameUserInfo gameUserInfo) {
        GameLog.log("GameAccountManager", "setLoginInfo: " + qbId + " - "
                + gameUserInfo);
        if (!TextUtils.isEmpty(qbId) && gameUserInfo != null
                && !TextUtils.isEmpty(gameUserInfo.qbOpenId)) {
            // The token is not persisted.
            gameUserInfo.tencentToken = "";
            // The caller's own object is stored by reference, so the token blanked above is also
            // gone from the object the caller holds.
            qbOpenIdByGameId.put(qbId, gameUserInfo.qbOpenId);
            userInfoByQbOpenId.put(gameUserInfo.qbOpenId, gameUserInfo);
            // The value is the qbId field of gameUserInfo, not the qbId argument used as the key
            // one line above.
            qbIdByTencentUin.put(gameUserInfo.tencentUin, gameUserInfo.qbId);
            saveUserInfo();
            saveIdMap();
            saveQBIdMap();
        }
    }

    /**
     * Finds the account through the qbId-to-qbOpenId map, sets its valid field to VALID_LOGOUT and
     * rewrites only GameUserInfo.dat. The id maps keep their entries, so later lookups still
     * return this account.
     */
    public void logout(String qbId) {
        GameLog.log("GameAccountManager", "logout: " + qbId);
        GameUserInfo userInfo = getUserInfoByGameId(qbId);
        if (userInfo != null) {
            userInfo.valid = GameUserInfo.VALID_LOGOUT;
            saveUserInfo();
        }
    }

    public String getCachedQBId(String tencentId) {
        String qbId = (String) qbIdByTencentUin.get(tencentId);
        GameLog.log(
                "GameAccountManager",
                "getCachedQBId "
                        + String.format("tencentId:%s - qbId:%s",
                                new Object[] { tencentId, qbId }));
        return qbId;
    }
    
    /**
     * Implemented by callers and invoked through notifyListeners when a refresh confirms an
     * account.
     */
    public interface LoginListener {
        public void onAccountChanged(String qbId, String newGameId, String newNickName);
    }
}
