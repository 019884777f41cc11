/*
 * Gets the TLS service singleton and reads its last user identifier into static fields; each init
 * call fetches both again and overwrites the earlier values.
 */
package com.evvenix.module.sns.tim;

import android.content.Context;

import com.tencent.tls.service.TLSService;

public class TLSHelper {

    private static final String TAG = TLSHelper.class.getSimpleName();

    public static TLSService tlsService;

    // 上下文
    Context context;

    public static String userID = null;

    static int LANG = 2052;
    static int country = 86;
    public static final String PREFIX = "86-";
    static boolean NoPwdReg = false;

    public TLSHelper()
    {

    }

    /**
     * Always returns true; the context is kept on this instance, while the service and user id are
     * shared statics.
     */
    public synchronized boolean init(Context context)
    {
        this.context = context;
        InitTLSSDK();

        return true;
    }

    private void InitTLSSDK(){
        tlsService = TLSService.getInstance();

        userID = tlsService.getLastUserIdentifier();
    }

}
