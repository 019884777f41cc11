package cynoza.infoz;

import android.content.Context;

/**
 * The module JsInCenter.Init starts: one per process, holding the application context.
 */
public class JsInModel {

    private static JsInModel sInstance;

    /**
     * The context from the first getInstance call. Contexts passed in later calls are ignored.
     */
    private final Context mContext;
    private boolean mInited;

    private JsInModel(Context context) {
        mContext = context;
    }

    public static synchronized JsInModel getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new JsInModel(context);
        }
        return sInstance;
    }

    /** Runs once; later calls do nothing. */
    public synchronized void Init() {
        // The flag is checked and set under the same lock, so concurrent callers pass this point
        // once.
        if (mInited) {
            return;
        }
        mInited = true;
    }
}
