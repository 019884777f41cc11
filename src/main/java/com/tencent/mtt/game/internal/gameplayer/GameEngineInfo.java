/*
 * Describes one game engine as a set of jar and native libraries derived from an engine name. The
 * constructor maps a known name to its library layout through configure. Callers later fill in
 * each EngineLibrary's paths and sizes. The lookup methods scan the libraries in array order and
 * return the first match, which is why the cocos entries put their jar-only library before their
 * so-only one. A static key/value cache, shared by all instances, sits alongside and is not tied
 * to any one engine.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.text.TextUtils;

import com.tencent.mtt.game.base.util.GameImageUtils;

import java.util.HashMap;
import java.util.Map;

public class GameEngineInfo {

    /**
     * Appended to the given engine name to build the display name; both text values are fetched
     * once, when the class loads.
     */
    private static final String nameSuffix = GameImageUtils.getText("game_player_game_engine_name_suffix");

    private static final String defaultName = GameImageUtils.getText("game_player_default_game_engine_name");

    public String name;

    public String displayName;

    public EngineLibrary[] libraries;

    public boolean builtIn;

    public boolean hidden;

    public String remark = "";

    /**
     * Matching is case-insensitive, but name stores the lowercase literal while displayName keeps
     * the caller's spelling: "COCOS-V2" gives name "cocos-v2" and displayName "COCOS-V2" plus the
     * suffix. Unknown names get a single library of type 0 that carries the engine's own name.
     */
    public GameEngineInfo(String name) {
        if (name.equalsIgnoreCase("cocos-v2")) {
            configure("cocos-v2",
                    new EngineLibrary[]{new EngineLibrary("cocos", 1), new EngineLibrary("cocos-v2", 2)},
                    name + nameSuffix);
        } else if (name.equalsIgnoreCase("cocos-v3")) {
            configure("cocos-v3",
                    new EngineLibrary[]{new EngineLibrary("cocos", 1), new EngineLibrary("cocos-v3", 2)},
                    name + nameSuffix);
        } else if (name.equalsIgnoreCase("x5GamePlayer")) {
            configure("x5GamePlayer", null, defaultName);
        } else {
            configure(name, new EngineLibrary[]{new EngineLibrary(name, 0)}, name + nameSuffix);
        }
    }

    /**
     * Copies the given array into a fresh one, so later changes to the caller's array don't reach
     * this object. A null array becomes an empty one, so after construction libraries is never
     * null unless the public field is reassigned.
     */
    private void configure(final String name, final EngineLibrary[] libs, final String displayName) {
        this.name = name;
        if (libs != null) {
            libraries = new EngineLibrary[libs.length];
            System.arraycopy(libs, 0, libraries, 0, libs.length);
        } else {
            libraries = new EngineLibrary[0];
        }
        this.displayName = displayName;
    }

    /**
     * Returns -1 for an index outside the array; otherwise it returns the stored size, which is 0
     * until set.
     */
    public long getLibrarySize(int index) {
        long size = -1;
        if (index >= 0 && index < libraries.length) {
            size = libraries[index].size;
        }
        return size;
    }

    public String getName() {
        return name;
    }

    /**
     * Uses the first library that carries a jar (type 0 or 1). For "cocos-v3" that is the "cocos"
     * library, giving its jarPath followed by "cocos.jar". Returns "" when no library has a jar,
     * as for the x5 player.
     */
    public String getJarFileName() {
        for (int i = 0; i < libraries.length; ++i) {
            if (libraries[i].type == 0 || libraries[i].type == 1) {
                return libraries[i].jarPath + libraries[i].name + ".jar";
            }
        }
        return "";
    }

    /**
     * Returns a directory, not a name: the jarPath of the first jar-carrying library whose jarPath
     * is non-empty, or "" if there is none.
     */
    public String getEngineName() {
        for (int i = 0; i < libraries.length; ++i) {
            if ((libraries[i].type == 1 || libraries[i].type == 0) && !TextUtils.isEmpty(libraries[i].jarPath)) {
                return libraries[i].jarPath;
            }
        }
        return "";
    }

    /**
     * Likewise returns the soPath directory of the first so-carrying library (type 0 or 2) with a
     * non-empty path, or "" if there is none.
     */
    public String getSoFileName() {
        for (int i = 0; i < libraries.length; ++i) {
            if ((libraries[i].type == 2 || libraries[i].type == 0) && !TextUtils.isEmpty(libraries[i].soPath)) {
                return libraries[i].soPath;
            }
        }
        return "";
    }

    public EngineLibrary[] getLibraries() {
        return libraries;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Skips null entries; sizes not yet set count as 0.
     */
    public long getTotalSize() {
        long size = 0;
        if (libraries != null) {
            for (EngineLibrary lib : libraries) {
                if (lib != null) {
                    size += lib.size;
                }
            }
        }
        return size;
    }

    public boolean isX5Player() {
        return "x5GamePlayer".equalsIgnoreCase(name);
    }

    public boolean isLegacy() {
        return false;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Created lazily by putValue; before any put, or for a missing key, getValue returns "".
     */
    static Map valueCache;

    public static String getValue(String key) {
        return (valueCache != null && valueCache.containsKey(key)) ? (String) valueCache.get(key) : "";
    }

    public static void putValue(String key, String value) {
        if (valueCache == null) {
            valueCache = new HashMap();
        }
        valueCache.put(key, value);
    }

    @Override
    public String toString() {
        return displayName;
    }

    public static class EngineLibrary {
        public String name;

        public String jarPath; // directory that holds the jar

        public String soPath; // directory that holds the native library

        public long size;

        public int type; // 0: jar + so, 1: jar, 2: so

        public EngineLibrary(String name, int type) {
            this.name = name;
            this.type = type;
        }

        /**
         * Stores the path in whichever directory this type uses; any type other than 1 or 2 sets
         * both.
         */
        public void setPath(String path) {
            if (type == 1) {
                this.jarPath = path;
            } else if (type == 2) {
                soPath = path;
            } else {
                jarPath = path;
                soPath = path;
            }
        }
    }
}
