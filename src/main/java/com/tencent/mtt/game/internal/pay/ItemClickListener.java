/*
 * Handles taps on the voucher list so the tapped row becomes the only checked one, or is unchecked
 * if it was already checked. The chosen coupon number, or an empty string for none, is wrapped in
 * a DelayedSelectRunnable that is posted on the main looper 200 ms later, but only when the owner
 * has a listener.
 */
package com.tencent.mtt.game.internal.pay;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final VoucherListView owner;

    ItemClickListener(VoucherListView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int pos, long id) {
        Log.d("VouchersManagerView", "onItemClick:" + pos);
        // Taps are ignored while clickEnabled is false, when there are no items, or when pos lies
        // past the end of the list.
        if(this.owner.clickEnabled && this.owner.items != null && this.owner.items.size() > 0 && pos < owner.items.size()) {
            String couponNo = "";
            if(pos < owner.items.size()) {
                try {
                    boolean selected = ((VoucherItemView)this.owner.items.get(pos)).isChecked();
                    if(!selected) {
                        couponNo = ((VoucherItemView)this.owner.items.get(pos)).coupon.couponNo;
                        ((VoucherItemView)this.owner.items.get(pos)).setSelected(true);
                        for(int i = 0; i < owner.items.size(); ++i) {
                            VoucherItemView itemView = (VoucherItemView)this.owner.items.get(i);
                            if(itemView != null && i != pos) {
                                if(itemView.isChecked()) {
                                    itemView.setSelected(false);
                                }
                            }
                        }
                    } else {
                        ((VoucherItemView)owner.items.get(pos)).setSelected(false);
                        couponNo = "";
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                couponNo = "";
            }
            if(this.owner.listener != null) {
                // clickEnabled is cleared before posting, so later taps are ignored until it is
                // set again; VoucherListView.showCoupons does this on each rebuild.
                this.owner.clickEnabled = false;
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedSelectRunnable(this, couponNo), 200);
            }
        }
    }
}
