/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): grade rebate answer. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public final class PaymentQueryGradeRebateRsp extends JceStruct {

    static ArrayList<PaymentGradeRebateInfo> cache_items = new ArrayList<PaymentGradeRebateInfo>();

    static {
        cache_items.add(new PaymentGradeRebateInfo());
    }

    public int resultCode = 0;
    public String resultMsg = "";
    public int rate = 0;
    public String expireDate = "";
    public long total = 0L;
    public ArrayList<PaymentGradeRebateInfo> items = null;

    @Override
    public void readFrom(JceInputStream in) {
        resultCode = in.read(resultCode, 0, true);
        resultMsg = in.readString(1, false);
        rate = in.read(rate, 2, false);
        expireDate = in.readString(3, false);
        total = in.read(total, 4, false);
        items = (ArrayList<PaymentGradeRebateInfo>) in.read((Object) cache_items, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(resultCode, 0);
        if (resultMsg != null) {
            out.write(resultMsg, 1);
        }
        out.write(rate, 2);
        if (expireDate != null) {
            out.write(expireDate, 3);
        }
        out.write(total, 4);
        if (items != null) {
            out.write(items, 5);
        }
    }
}
