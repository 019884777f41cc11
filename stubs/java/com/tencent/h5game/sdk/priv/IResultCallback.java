/* Stand-in for the Tencent H5 game SDK (not served): the callback through which the host service answers the game player, as a JSON string. */
package com.tencent.h5game.sdk.priv;

import android.os.RemoteException;

public interface IResultCallback {

    void onResult(String json) throws RemoteException;

    /** A callback that takes the answer as a reply body. */
    abstract class JsonReplyListener implements IResultCallback {

        @Override
        public void onResult(String json) throws RemoteException {
            onReply(json);
        }

        public abstract void onReply(String replyBody) throws RemoteException;
    }
}
