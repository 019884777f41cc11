/* Stand-in for the Tencent H5 game SDK's coupon-list task (source not served): reports the chosen coupon after
   the tap has been drawn, then takes taps again. */
package com.tencent.mtt.game.internal.pay;

class DelayedSelectRunnable implements Runnable {
    final ItemClickListener owner;
    final String couponNo;

    DelayedSelectRunnable(ItemClickListener owner, String couponNo) {
        this.owner = owner;
        this.couponNo = couponNo;
    }

    @Override
    public void run() {
        owner.owner.clickEnabled = true;
        owner.owner.listener.onSelect(couponNo);
    }
}
