/* Stand-in for the H5 game SDK optional-menu answer (Tencent, not served). */
package com.tencent.mtt.game.base.model;

import java.util.ArrayList;

public class OptnMenuResult {
    public int code;
    public String message;
    public ArrayList menuItems;
}
