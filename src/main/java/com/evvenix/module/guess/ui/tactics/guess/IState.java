package com.evvenix.module.guess.ui.tactics.guess;

import android.content.Context;

/** A state of the guess reward view, told the total point count when it takes over. */
public interface IState {
    /**
     * Runs each time this state takes over, with the total at that moment.
     */
    void onHandler(Context context, int count);
}
