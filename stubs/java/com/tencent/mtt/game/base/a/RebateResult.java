/* Stand-in for the H5 game SDK grade rebate result (Tencent, not served). */
package com.tencent.mtt.game.base.a;

import java.util.ArrayList;

public class RebateResult extends com.tencent.mtt.game.base.protocol.RechargeInfo {
    /* One rebate. */
    public static class Item {
        public String id;
        public String name;
        public String desc;
        public int amount;
    }

    public int rate;
    public String expireDate;
    public long total;
    public ArrayList<Item> items;
}
