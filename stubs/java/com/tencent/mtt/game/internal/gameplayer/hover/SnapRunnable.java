/* Stand-in for the Tencent H5 game SDK's hover-button task (source not served): delivers the tap once the snap
   animation has settled. */
package com.tencent.mtt.game.internal.gameplayer.hover;

class SnapRunnable implements Runnable {
    final AbstractHoverButton button;
    final AbstractHoverButton.SnapPosition position;

    SnapRunnable(AbstractHoverButton button, AbstractHoverButton.SnapPosition position) {
        this.button = button;
        this.position = position;
    }

    @Override
    public void run() {
        button.onClicked(position.left, position.top);
    }
}
