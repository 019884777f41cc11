/*
 * Detects the soft keyboard showing or hiding by watching the global layouts of a view. On each
 * layout it measures the window's visible frame. When the view's height exceeds the visible height
 * by more than 200 pixels, the keyboard counts as shown. Only changes of state are posted, through
 * a main-looper handler, as message 1 for shown or 2 for hidden. The constructor registers the
 * layout listener.
 */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tencent.mtt.game.base.util.GameLog;

public class InputMethodMonitor implements Handler.Callback, ViewTreeObserver.OnGlobalLayoutListener {
    private Handler handler;
    private InputMethodListener listener;
    private boolean keyboardShown;
    /**
     * Starting at -1 makes the first non-negative measurement count as a change.
     */
    private int lastVisibleHeight = -1;
    private int keyboardThreshold = 200;
    private View view;
    private Rect visibleFrame = new Rect();

    public interface InputMethodListener {
        void onKeyboardHidden();

        void onKeyboardShown();
    }

    public InputMethodMonitor(View view, InputMethodListener keyboardListener) {
        this.view = view;
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.listener = keyboardListener;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for hidden and false for shown. With false, the plain Handler's own
        // handleMessage also runs, and it does nothing.
        if (msg.what == 2) {
            if (this.listener != null) {
                this.listener.onKeyboardHidden();
            }
            return true;
        } else if (msg.what != 1) {
            return false;
        } else {
            if (this.listener != null) {
                this.listener.onKeyboardShown();
            }
            return false;
        }
    }

    @Override
    public void onGlobalLayout() {
        GameLog.log("QBGameInputMethodMonitor", "onGlobalLayout");
        try {
            // If this throws, visibleFrame keeps its earlier values, which are all zero before the
            // first success.
            this.view.getWindowVisibleDisplayFrame(this.visibleFrame);
        } catch (SecurityException e) {
            Log.d("InputMethodStatusMonitor:", "getWindowVisibleDisplayFrame failed !");
            e.printStackTrace();
        }
        int visibleHeight = this.visibleFrame.bottom - this.visibleFrame.top;
        // Example: a view of 1800 with a visible height of 1100 differs by 700, more than 200, so
        // the keyboard is shown. A visible height of 1700 differs by 100, so it is hidden. The
        // last height is saved only when the view has a height, so layouts before measurement are
        // checked again.
        if (visibleHeight >= 0 && this.lastVisibleHeight != visibleHeight) {
            int viewHeight = this.view.getHeight();
            if (viewHeight > 0) {
                if (viewHeight - visibleHeight > this.keyboardThreshold) {
                    if (!this.keyboardShown) {
                        this.keyboardShown = true;
                        this.handler.removeMessages(1);
                        this.handler.sendEmptyMessage(1);
                    }
                } else if (this.keyboardShown) {
                    this.keyboardShown = false;
                    this.handler.removeMessages(2);
                    this.handler.sendEmptyMessage(2);
                }
                this.lastVisibleHeight = visibleHeight;
            }
        }
    }
}
