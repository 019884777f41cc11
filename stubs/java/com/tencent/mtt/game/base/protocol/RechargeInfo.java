/* Stand-in for the H5 game SDK recharge options answer as the recharge screen reads it (Tencent, not served). */
package com.tencent.mtt.game.base.protocol;

import java.util.ArrayList;

public class RechargeInfo {
    /* One recharge option. */
    public static class Option {
        public String title;
        public String subtitle;
        public String label;
        public int value;
    }

    public String title;
    public String subtitle;
    public String footer;
    public ArrayList options;
}
