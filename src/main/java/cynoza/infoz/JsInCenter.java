/*
 * Static entry point that initializes the JsInModel singleton with the application context,
 * ignoring a null Context.
 */
package cynoza.infoz;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public class JsInCenter {
    private static final String REPORT_MODULE = "JsInCenter";

    public static void Init(Context context) {
        if (context != null) {
            JsInModel.getInstance(context.getApplicationContext()).Init();
        }
    }
}
