/* Stand-in for the Tencent H5 game SDK's hover-button handler (source not served): message 1 fades the button
   to the screen edge. */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class HoverButtonHandler extends Handler {
    final AbstractHoverButton button;

    HoverButtonHandler(AbstractHoverButton button, Looper looper) {
        super(looper);
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            button.fadeToEdge();
        }
    }
}
