/*
 * A Runnable posted to the main thread that builds a PayConfirmView for one order and shows it
 * over the activity window. The view's callbacks go through ConfirmListenerImpl back to the same
 * controller and order.
 */
package com.tencent.mtt.game.internal.pay;

import android.widget.FrameLayout;

import com.tencent.mtt.game.base.util.GameLog;

class ConfirmViewTask implements Runnable{
	final PayController controller;
	final RechargeOrder order;
	
	ConfirmViewTask(PayController controller, RechargeOrder order) {
		this.controller = controller;
		this.order = order;
	}
	
	@Override
	public void run() {
		// The view is attached to the decor view so it covers the whole window, and the cast
		// requires that root to be a FrameLayout.
		FrameLayout frameLayout = (FrameLayout) controller.activity.getWindow().getDecorView();
		PayConfirmView view = new PayConfirmView(controller.activity, new 
				ConfirmListenerImpl(this));
		view.setData(order, controller.payInfo);
		view.show(frameLayout);
		GameLog.log("GamePayController", "showConfirmPayView Timestamp: " + System.currentTimeMillis());
	}

}
