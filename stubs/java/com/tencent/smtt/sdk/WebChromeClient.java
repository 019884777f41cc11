/* Stand-in for the X5 chrome client (Tencent, not served): the default chrome behaviour, handed on
 * to android.webkit.WebChromeClient. */
package com.tencent.smtt.sdk;

public class WebChromeClient {

    android.webkit.WebChromeClient toPlatform() {
        return new android.webkit.WebChromeClient();
    }
}
