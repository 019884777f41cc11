/* Stand-in for the Tencent H5 game SDK's result status (source not served): a server code and message. */
package com.tencent.mtt.game.internal.login.model;

public class ResultStatus {
    public int code;
    public String msg;

    public ResultStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
