/* Stand-in for the TBS GUID store (Tencent, not served): keeps the device GUID (a GuidRsp, JCE) in a
 * file of the app; its WUP reports of a reset GUID are only logged. */
package com.tencent.x5gamesdk.tbs.common.guid;

import android.content.Context;
import android.os.IBinder;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.x5gamesdk.common.utils.FileUtils2;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WUPResponseBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;
import com.tencent.x5gamesdk.tbs.common.MTT.GuidRsp;

import java.io.File;
import java.io.OutputStream;

public class GuidLoader implements WupCallback {

    final Context context;
    private GuidRsp mCached;

    public GuidLoader(Context context) {
        this.context = context;
    }

    private File getFile() {
        return new File(context.getFilesDir(), "mgame_guid.dat");
    }

    public synchronized void clear() {
        mCached = null;
    }

    /** The stored GUID, or null when there is none or it cannot be read. */
    public synchronized GuidRsp fetch() {
        if (mCached == null && context != null) {
            File file = getFile();
            if (file.isFile()) {
                try {
                    GuidRsp rsp = new GuidRsp();
                    rsp.readFrom(new JceInputStream(FileUtils2.readToBuffer(file).array()));
                    mCached = rsp;
                } catch (RuntimeException e) {
                    mCached = null;
                }
            }
        }
        return mCached;
    }

    public synchronized void save(GuidRsp rsp) {
        mCached = rsp;
        OutputStream out = null;
        try {
            JceOutputStream jce = new JceOutputStream();
            rsp.writeTo(jce);
            out = FileUtils2.openOutputStream(getFile());
            out.write(jce.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // closing
                }
            }
        }
    }

    @Override
    public void onWUPTaskFail(WUPRequestBase request) {
        LogUtils.logDebug("GuidLoader", "guid report failed: " + request.getErrorCode());
    }

    @Override
    public void onWUPTaskSucc(WUPRequestBase request, WUPResponseBase response) {
        LogUtils.logDebug("GuidLoader", "guid report sent");
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
