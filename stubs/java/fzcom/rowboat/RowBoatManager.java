/* Stand-in for the fzcom.rowboat quality library (not served): a plain host. Nothing is measured or sent. */
package fzcom.rowboat;

import android.content.Context;

public class RowBoatManager {
    public static void QualityInit(Context context) {
    }

    public static void QualityStart(Context context) {
    }
}
