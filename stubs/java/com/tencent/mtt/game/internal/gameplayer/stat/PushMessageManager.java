/* Stand-in for the Tencent H5 game SDK's push dispatcher (source not served): hands host push messages to the
   running players that registered for them. */
package com.tencent.mtt.game.internal.gameplayer.stat;

import com.tencent.mtt.game.base.push.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class PushMessageManager {
    public interface Receiver {
        boolean onPushMessage(PushMessage message);
    }

    private static PushMessageManager sInstance;
    private final List mReceivers = new ArrayList();

    public static synchronized PushMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushMessageManager();
        }
        return sInstance;
    }

    public synchronized void addReceiver(Receiver receiver) {
        if (!mReceivers.contains(receiver)) {
            mReceivers.add(receiver);
        }
    }

    public synchronized void removeReceiver(Receiver receiver) {
        mReceivers.remove(receiver);
    }

    /** Returns true when a receiver took the message. */
    public boolean dispatch(PushMessage message) {
        Object[] receivers;
        synchronized (this) {
            receivers = mReceivers.toArray();
        }
        boolean handled = false;
        for (int i = 0; i < receivers.length; i++) {
            handled |= ((Receiver) receivers[i]).onPushMessage(message);
        }
        return handled;
    }
}
