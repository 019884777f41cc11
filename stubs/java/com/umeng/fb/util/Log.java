/* Stand-in for the Umeng feedback SDK's log helper (not served): hands on to android.util.Log. */
package com.umeng.fb.util;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
