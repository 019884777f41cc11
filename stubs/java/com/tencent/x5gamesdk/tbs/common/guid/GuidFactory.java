/* Stand-in for the TBS GUID factory (Tencent, not served): loads the device GUID in the background
 * (GuidLoadTask) and hands it out; a missing or invalid one (its check value is not the MD5 of its
 * bytes) is replaced by a new random GUID, stored, and reported once a day (GuidReportTask). */
package com.tencent.x5gamesdk.tbs.common.guid;

import com.tencent.x5gamesdk.common.utils.HashUtils;
import com.tencent.x5gamesdk.common.utils.HexUtils;
import com.tencent.x5gamesdk.tbs.common.MTT.GuidRsp;

import java.security.SecureRandom;
import java.util.concurrent.FutureTask;

public class GuidFactory {

    private static GuidFactory sInstance;

    final Object loadLock = new Object();
    final Object checkLock = new Object();
    boolean loaded = false;
    boolean guidValid = false;
    byte[] guidBytes;
    String guidAlt;
    int guidVersion;
    GuidLoader loader;

    public static synchronized GuidFactory getInstance() {
        if (sInstance == null) {
            sInstance = new GuidFactory();
        }
        return sInstance;
    }

    public static void init() {
        GuidFactory factory = getInstance();
        synchronized (factory) {
            if (factory.loader == null) {
                factory.loader = new GuidLoader(TbsManager.getAppContext());
                new Thread(new GuidLoadTask(factory), "GuidLoader").start();
            }
        }
    }

    boolean validateGuid(byte[] bytes, String alt, int version) {
        return bytes != null && bytes.length == 16 && alt != null
                && alt.equals(HashUtils.hashString(HexUtils.toHexString(bytes)));
    }

    /** The GUID's 16 bytes; an empty array before init. */
    public byte[] getGuidBytes() {
        if (loader == null) {
            return new byte[0];
        }
        boolean valid;
        try {
            FutureTask check = new FutureTask(new GuidCheckTask(this));
            check.run();
            valid = ((Boolean) check.get()).booleanValue();
        } catch (Exception e) {
            valid = false;
        }
        if (!valid) {
            synchronized (checkLock) {
                if (!guidValid) {
                    byte[] old = guidBytes;
                    byte[] bytes = new byte[16];
                    new SecureRandom().nextBytes(bytes);
                    GuidRsp rsp = new GuidRsp();
                    rsp.guid = bytes;
                    rsp.guidAlt = HashUtils.hashString(HexUtils.toHexString(bytes));
                    rsp.guidVersion = 1;
                    loader.save(rsp);
                    guidBytes = rsp.guid;
                    guidAlt = rsp.guidAlt;
                    guidVersion = rsp.guidVersion;
                    guidValid = true;
                    if (old != null) {
                        BackgroundExecutor.getInstance().execute(new GuidReportTask(loader, old, false));
                    }
                }
            }
        }
        return guidBytes;
    }

    public String getGuid() {
        byte[] bytes = getGuidBytes();
        return bytes.length == 0 ? "" : HexUtils.toHexString(bytes);
    }
}
