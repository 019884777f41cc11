package com.evvenix.player.listener;

import android.view.View;

/**
 * The full-screen lock button was tapped; lock is the new state (true = locked).
 */
public interface LockClickListener {
    /**
     * Called after the view has already hidden or shown its top and bottom bars for the new state.
     */
    void onClick(View view, boolean lock);
}
