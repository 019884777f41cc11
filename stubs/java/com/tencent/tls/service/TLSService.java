/* Stand-in for the Tencent TLS account SDK (not served): a plain host. No TLS account is stored here, so there is no last user. */
package com.tencent.tls.service;

public class TLSService {
    private static TLSService sInstance;

    public static synchronized TLSService getInstance() {
        if (sInstance == null) {
            sInstance = new TLSService();
        }
        return sInstance;
    }

    public String getLastUserIdentifier() {
        return null;
    }
}
