/* Stand-in for the Tencent H5 game SDK (not served): the game player's side of the host service's answers. */
package com.tencent.h5game.sdk.priv;

public interface HostCallbackAidl {

    /** A host-service callback that takes the answer as JSON text. */
    abstract class JsonReplyListener implements IResultCallback {
    }
}
