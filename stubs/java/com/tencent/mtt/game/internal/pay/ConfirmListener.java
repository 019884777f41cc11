/* Stand-in for the Tencent H5 game SDK's order-confirm listener (source not served): the user's answer to the
   order confirm view. */
package com.tencent.mtt.game.internal.pay;

interface ConfirmListener {
    void onCancel();

    void onConfirmed(boolean hasRecharge, Coupon coupon);
}
