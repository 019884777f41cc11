/*
 * Wraps a ResultStatus as a query result: code 0 becomes GameResultCode.RET_SUCCESS, any other
 * code becomes RET_FAILED, and the unmapped code is kept in rawCode.
 */
package com.tencent.mtt.game.internal.login.model;

import com.tencent.mtt.game.export.utils.info.GameResultCode;

public class QueryResult {
    public int resultCode = -1;
    public int rawCode = -1;
    public String message = "";
    public String requestId = "";
    public int initialIndex;
    public int index;
    public String extra = "";

    public QueryResult(ResultStatus result, String requestId, int index, String extra) {
        if(result.code == 0) {
            this.resultCode = GameResultCode.RET_SUCCESS;
        } else {
            this.resultCode = GameResultCode.RET_FAILED;
        }
        this.rawCode = result.code;
        this.requestId = requestId;
        // Both fields start at the given index, so initialIndex still holds the starting value if
        // the public index field is reassigned.
        this.initialIndex = this.index = index;
        this.extra = extra;
    }
}
