/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): grade rebate request. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PaymentQueryGradeRebateReq extends JceStruct {

    public String userId = "";
    public String platform = "";
    public int grade = 0;

    @Override
    public void readFrom(JceInputStream in) {
        userId = in.readString(0, true);
        platform = in.readString(1, true);
        grade = in.read(grade, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (userId != null) {
            out.write(userId, 0);
        }
        if (platform != null) {
            out.write(platform, 1);
        }
        out.write(grade, 2);
    }
}
