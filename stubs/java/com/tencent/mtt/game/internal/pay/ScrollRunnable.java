/* Stand-in for the Tencent H5 game SDK's coupon-list task (source not served): scrolls to the preselected
   coupon. */
package com.tencent.mtt.game.internal.pay;

class ScrollRunnable implements Runnable {
    final VoucherListView list;
    final int position;

    ScrollRunnable(VoucherListView list, int position) {
        this.list = list;
        this.position = position;
    }

    @Override
    public void run() {
        list.setSelection(position);
    }
}
