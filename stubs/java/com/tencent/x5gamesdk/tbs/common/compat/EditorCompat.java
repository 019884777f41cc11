/* Stand-in for the TBS preferences compat helper (Tencent, not served). */
package com.tencent.x5gamesdk.tbs.common.compat;

import android.content.SharedPreferences;

public class EditorCompat {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
