/*
 * Extracts the archive named sname, found in GlobalDefine.DATA_DIR_ROM, into that same directory
 * via XZip.unZip, returning true unless that call throws.
 */
package com.evvenix.plug.lib.utils;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.util.XZip;

public class ZipUtils {

    public static boolean extractDataFile(final String sname) {
        int retCode;
        String filename = GlobalDefine.DATA_DIR_ROM + sname;
        try {
            XZip.unZip(filename, GlobalDefine.DATA_DIR_ROM);
            retCode = 0;
        } catch (Exception e) {
            e.printStackTrace();
            retCode = -1;
        }

        return (0 == retCode) ? true : false;
    }
}
