/* Stand-in for the X5 web resource request (Tencent, not served). */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {

    Uri getUrl();
}
