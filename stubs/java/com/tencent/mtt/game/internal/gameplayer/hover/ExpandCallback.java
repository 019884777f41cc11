/* Stand-in for the Tencent H5 game SDK's menu callback (source not served): all items are out, so the menu is
   expanded. */
package com.tencent.mtt.game.internal.gameplayer.hover;

class ExpandCallback implements MenuBtnsView.CompletionCounter.Callback {
    final MenuBtnsView menu;

    ExpandCallback(MenuBtnsView menu) {
        this.menu = menu;
    }

    @Override
    public void onComplete() {
        menu.handler.sendEmptyMessage(MenuHandler.ANIM_EXPAND_END);
    }
}
