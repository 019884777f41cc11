package com.evvenix.base;

/**
 * The locally installed data whose version is kept by DataVersionManager.
 */
public enum VersionEnum {
    /**
     * name() is the preference key, so renaming a constant loses its saved version.
     */
    DATA_VERSION, LUA_VERSION, DOLIT_SCRIPT_VERSION
}
