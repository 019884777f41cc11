/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): one grade rebate. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PaymentGradeRebateInfo extends JceStruct {

    public String id = "";
    public String name = "";
    public String desc = "";
    public long amount = 0L;

    @Override
    public void readFrom(JceInputStream in) {
        id = in.readString(0, true);
        name = in.readString(1, false);
        desc = in.readString(2, false);
        amount = in.read(amount, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (id != null) {
            out.write(id, 0);
        }
        if (name != null) {
            out.write(name, 1);
        }
        if (desc != null) {
            out.write(desc, 2);
        }
        out.write(amount, 3);
    }
}
