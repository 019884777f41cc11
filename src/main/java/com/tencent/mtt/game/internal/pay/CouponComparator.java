/*
 * Orders coupons for the voucher list; the stored owner is not read by the comparison.
 */
package com.tencent.mtt.game.internal.pay;

import java.util.Comparator;

class CouponComparator implements Comparator {
    final VoucherListView owner;
    
    CouponComparator(VoucherListView owner) {
        this.owner = owner;
    }
    
    // usable coupons first, then by expiry day, then by coin value
    public int compareCoupons(Coupon o1, Coupon o2) {
        // A status-0 coupon sorts before one with any other status; two non-zero coupons fall
        // through to the date check like two zero ones.
        if(o1.status != 0 || o2.status != 0) {
            if(o1.status == 0) {
                return -1;
            }
            if(o2.status == 0) {
                return 1;
            }
        }
        // Times are cut to whole days, so 90000 and 100000 seconds are both day 1 and the tie is
        // decided by coin value, smaller first.
        long o1_date = o1.invalidTime / (long)(24 * 3600);
        long o2_date = o2.invalidTime / (long)(24 * 3600);
        if(o1_date < o2_date) {
            return -1;
        }
        if(o1_date > o2_date) {
            return 1;
        }
        if(o1.coinValue > o2.coinValue) {
            return 1;
        }
        if(o1.coinValue < o2.coinValue) {
            return -1;
        }
        return 0;
    }

    public int compare(Object o1, Object o2) {
        return compareCoupons((Coupon)o1, (Coupon)o2);
    }
}
