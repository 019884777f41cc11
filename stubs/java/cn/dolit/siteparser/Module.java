/* Stand-in for the Dolit site parser (a native video-page parsing engine, not served): a plain host. The engine is not present, so init reports failure. */
package cn.dolit.siteparser;

import android.content.Context;

public class Module {
    /** The code init returns when the engine cannot start. */
    public static final int ERR_NO_ENGINE = -2;

    public int init(String scriptPath, String key, Context context) {
        return ERR_NO_ENGINE;
    }

    public void uninit() {
    }
}
