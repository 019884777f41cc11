/* Stand-in for the x5gamesdk download database writer (Tencent, not served): copies the cache
 * database's changes to the file database on the background thread (0 insert, 1 delete by id,
 * 2 update by id, 3 begin a batch, 4 end it). */
package com.tencent.x5gamesdk.download;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

class DownloadDbCallback implements Handler.Callback {

    private final DownloadStore.DownloadDbHelper mHelper;

    DownloadDbCallback(DownloadStore.DownloadDbHelper helper) {
        mHelper = helper;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    mHelper.fileDb.insert("download", (ContentValues) msg.obj);
                    return true;
                case 1:
                    mHelper.fileDb.delete("download", "id=?", new String[] {String.valueOf(msg.arg1)});
                    return true;
                case 2:
                    mHelper.fileDb.update("download", (ContentValues) msg.obj, "id=?",
                            new String[] {String.valueOf(msg.arg1)});
                    return true;
                case 3:
                    mHelper.fileDb.beginTransaction();
                    return true;
                case 4:
                    mHelper.fileDb.endTransaction();
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
