/*
 * Holds a context, a total node count and the current IState, and changeState passes the context
 * and count to that state's onHandler. Set the state and count before calling changeState; with no
 * state set, it does nothing.
 */
package com.evvenix.module.guess.ui.tactics.guess;

import android.content.Context;

public class GuessContextHandler {

    private Context mContext;
    private IState mState;
    private int mCount;

    public GuessContextHandler(Context context, IState state, int totalCount) {
        this.mState = state;
        this.mContext = context;
        this.mCount = totalCount;
    }

    public GuessContextHandler(Context context, int totalCount) {
        this(context, null, totalCount);
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public void setState(IState state) {
        this.mState = state;
    }

    public void changeState() {
        if (mState != null) {
            mState.onHandler(mContext, mCount);
        }
    }



}
