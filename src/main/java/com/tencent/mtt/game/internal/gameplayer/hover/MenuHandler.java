/*
 * Runs the menu's expand and fold on the looper it is given, and moves the owner's view state with
 * each step. EXPAND and FOLD set the transitional state and start the animation. The two end
 * messages only set the final state, EXPANDED or NONE.
 */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MenuHandler extends Handler {
	static final int EXPAND = 0x0001;
	static final int FOLD = 0x0002;

	static final int ANIM_EXPAND_END = 0x000b;
	static final int ANIM_FOLD_END = 0x000c;

	final MenuBtnsView owner;

	MenuHandler(MenuBtnsView owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case EXPAND:
			owner.setState(HoverManager.ViewState.EXPANDING);
			owner.expandMenu();
			break;
		case ANIM_EXPAND_END:
			owner.setState(HoverManager.ViewState.EXPANDED);
			break;
		case FOLD:
			owner.setState(HoverManager.ViewState.FOLDING);
			owner.foldMenu();
			break;
		case ANIM_FOLD_END:
			owner.setState(HoverManager.ViewState.NONE);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
