/* Stand-in for the Tencent H5 game SDK's menu callback (source not served): all items are back in, so the menu
   is folded. */
package com.tencent.mtt.game.internal.gameplayer.hover;

class FoldCallback implements MenuBtnsView.CompletionCounter.Callback {
    final MenuBtnsView menu;

    FoldCallback(MenuBtnsView menu) {
        this.menu = menu;
    }

    @Override
    public void onComplete() {
        menu.handler.sendEmptyMessage(MenuHandler.ANIM_FOLD_END);
    }
}
