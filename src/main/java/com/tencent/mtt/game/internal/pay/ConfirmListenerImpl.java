/*
 * Relays the user's choice in the payment confirmation view to the PayController held by its
 * ConfirmViewTask, always acting on that task's order: cancelling sends a cancel request and
 * records statistics, and confirming passes the chosen coupon on.
 */
package com.tencent.mtt.game.internal.pay;

import com.tencent.mtt.game.export.stat.GamePlayerStatistics;

class ConfirmListenerImpl implements ConfirmListener {

	final ConfirmViewTask task;
	
	ConfirmListenerImpl(ConfirmViewTask task) {
		this.task = task;
	}
	
	@Override
	public void onCancel() {
		task.controller.cancelOrder(task.order);
		if (task.order.hasRecharge()) {
	        GamePlayerStatistics.getInstance().statEvent(7, 2, -1, 0, "");
	        GamePlayerStatistics.getInstance().statEvent(7, 1, 0, 0, "");
		} else {
	        GamePlayerStatistics.getInstance().statEvent(5, 2, -1, 0, "");
	        GamePlayerStatistics.getInstance().statEvent(5, 1, 0, 0, "");
		}
	}
	
	@Override
	public void onConfirmed(boolean hasRecharge, Coupon coupon) {
		// hasRecharge comes from the view: true starts the recharge flow, and false confirms the
		// deduction directly with the server.
		if (hasRecharge) {
			task.controller.confirmOrder(task.order, coupon);
		} else {
			task.controller.confirmWithCoupon(task.order, coupon);
		}
	}
}
