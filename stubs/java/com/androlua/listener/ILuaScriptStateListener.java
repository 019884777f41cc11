/* Stand-in for AndroLua (com.androlua, not served): the callbacks of a Lua method run by LuaDao. */
package com.androlua.listener;

public interface ILuaScriptStateListener {
    /** The string the Lua method returned, with the request code the caller passed. */
    void resultLuaData(String result, String code);

    void updateLuaResult(String result);

    void checkLuaUpdateResult(String result, String code);

    /** The script or the method is missing, or the method failed. */
    void runLuaDataError(String error, String code);
}
