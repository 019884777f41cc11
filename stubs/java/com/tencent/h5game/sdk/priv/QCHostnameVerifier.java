/* Stand-in for the Tencent H5 game SDK (not served): host name check of the QQ Connect HTTPS calls (the platform's own check). */
package com.tencent.h5game.sdk.priv;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class QCHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
