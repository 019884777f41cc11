/* Stand-in for the H5 game SDK floating menu items (Tencent, not served): by item index its title,
 * type, icon and name. */
package com.tencent.mtt.game.export.utils.info;

import java.util.HashMap;
import java.util.Map;

public class GameMenuInfo {

    public Map titleMap = new HashMap();
    public Map typeMap = new HashMap();
    public Map bitmapMap = new HashMap();
    public Map nameMap = new HashMap();
}
