/*
 * Runnable that starts the animator set of the dialog reached through the given
 * LoopAnimatorListener, printing any exception from start instead of propagating it.
 */
package com.tencent.mtt.game.internal.login;

class AnimatorStartRunnable implements Runnable
{
    final LoopAnimatorListener listener;

    AnimatorStartRunnable(LoopAnimatorListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        try
        {
            listener.loadingDialog.animatorSet.start();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
