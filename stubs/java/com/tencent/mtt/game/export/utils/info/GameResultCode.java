/* Stand-in for the H5 game SDK result codes (Tencent, not served); success, cancel and failure are
 * the host's answer codes (0, -1, -2). */
package com.tencent.mtt.game.export.utils.info;

public class GameResultCode {

    public static final int RET_SUCCESS = 0;
    public static final int RET_CANCEL = -1;
    public static final int RET_FAILED = -2;
    public static final int RET_NEED_RELOGIN = -3;
    public static final int RET_NEED_REFRESH_TOKEN = -4;
    public static final int RET_SERVICE_UNAVAILABLE = -5;
}
