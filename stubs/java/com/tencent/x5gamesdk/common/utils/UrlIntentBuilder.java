/* Stand-in for the x5gamesdk URL intent builder (Tencent, not served): a VIEW intent for the URL
 * (new task), or null for an empty URL. */
package com.tencent.x5gamesdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UrlIntentBuilder {

    public static Intent buildIntent(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
