/*
 * Turns a ResultStatus and a list of recharge items into a result. Code 0 maps to RET_SUCCESS,
 * codes 10, 6 and 7 are passed through unchanged, and every other code maps to RET_FAILED.
 */
package com.tencent.mtt.game.internal.login.model;

import com.tencent.mtt.game.export.utils.info.GameResultCode;

import java.util.ArrayList;
import java.util.List;

public class RechargeResult {
    public int resultCode = -1;
    public int rawCode = -1;
    public String message = "";
    public List items = new ArrayList();
    public String requestId = "";

    public RechargeResult(ResultStatus result, String requestId, List rechargeItems) {
        if(result.code == 0) {
            this.resultCode = GameResultCode.RET_SUCCESS;
        } else if(result.code == 10 || result.code == 6 || result.code == 7) {
            // these codes are passed on to the caller unchanged
            this.resultCode = result.code;
        } else {
            this.resultCode = GameResultCode.RET_FAILED;
        }
        // rawCode always holds the unmapped code. For example, 6 gives resultCode 6 and rawCode 6,
        // while 3 gives RET_FAILED and rawCode 3.
        this.rawCode = result.code;
        this.message = result.msg;
        this.requestId = requestId;
        // A null list leaves items empty rather than null, and the entries are added into this
        // object's own ArrayList.
        if(rechargeItems != null) {
            items.addAll(rechargeItems);
        }
    }
}
