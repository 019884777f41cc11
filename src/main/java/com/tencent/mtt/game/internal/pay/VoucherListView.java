/*
 * Lists the coupons of a map as selectable rows. showCoupons sorts the coupons with
 * CouponComparator, builds one VoucherItemView per coupon up front, preselects the row whose
 * number matches, and the adapter hands back those prebuilt views instead of recycling. The
 * ItemClickListener installed here reads items, clickEnabled and listener directly and changes
 * clickEnabled.
 */
package com.tencent.mtt.game.internal.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.tencent.mtt.game.base.util.GameDisplayUtils;

public class VoucherListView extends ListView {
    public static interface OnSelectListener {
        public void onSelect(String s);
    }

    final String tag;
    Context context;
    OnSelectListener listener;
    List items;
    boolean clickEnabled;
    /**
     * Static, so each new list's constructor overwrites the density shared by all instances.
     */
    private static float density;
    private CouponAdapter couponAdapter;

    public VoucherListView(Context context, OnSelectListener listener) {
        super(context);
        this.tag = "VouchersManagerView";
        this.clickEnabled = true;
        this.context = context;
        this.setBackgroundColor(Color.WHITE);
        this.setSelector(new ColorDrawable(0));
        this.listener = listener;
        density = GameDisplayUtils.getDensity();
        this.setDividerHeight(0);
        this.couponAdapter = new CouponAdapter(this.context);
        this.setAdapter(this.couponAdapter);
        this.setOnItemClickListener(new ItemClickListener(this));
    }

    public void showCoupons(Map coupons, String couponNo) {
        // Taps are enabled again on every rebuild, undoing the lock that ItemClickListener sets
        // after a tap.
        this.clickEnabled = true;
        // A new list replaces the old one so that earlier row views are no longer served; a null
        // or empty map leaves it empty.
        this.items = new ArrayList();
        this.items.clear();
        if(coupons != null && coupons.size() > 0) {
            List values = new ArrayList(coupons.values());
            Collections.sort(values, new CouponComparator(this));
            int selected = -1;
            for(int i = 0; i < values.size(); ++i) {
                Coupon coupon = (Coupon)values.get(i);
                // Rows are 50 times density tall, for example 100 pixels at density 2. The width
                // is read from this view's layout params, so they must be set before showCoupons.
                VoucherItemView item = new VoucherItemView(this.context, this.getLayoutParams().width, (int)(50 * density), density);
                if(!TextUtils.isEmpty(couponNo) && couponNo.equals(coupon.couponNo)) {
                    // The selection must be set before bindCoupon, which reads it to build the
                    // icon and ticket colors; selected keeps the index of the last match.
                    item.setSelected(true);
                    selected = i;
                }
                item.bindCoupon(coupon);
                item.setLayoutParams(new AbsListView.LayoutParams(-1, (int)(50 * density)));
                this.items.add(item);
            }
            if(selected >= 0) {
                // ScrollRunnable receives the preselected index and is posted 100 ms later, so it
                // runs after notifyDataSetChanged below has refreshed the list.
                new Handler(Looper.getMainLooper()).postDelayed(new ScrollRunnable(this, selected), 100);
            }
        }
        this.couponAdapter.notifyDataSetChanged();
    }

    private class CouponAdapter extends BaseAdapter {
        public CouponAdapter(Context context) {
            super();
        }

        @Override
        public int getCount() {
            Log.d("VouchersManagerView", "getCount");
            return items != null?items.size():0;
        }

        @Override
        public Object getItem(int arg0) {
            Log.d("VouchersManagerView", "getItem");
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int pos, View arg1, ViewGroup arg2) {
            Log.d("VouchersManagerView", "getView:" + pos);
            // Each position returns its own prebuilt VoucherItemView and convertView is ignored; a
            // position past the end gets an empty placeholder View instead of throwing.
            if(items != null && pos < items.size()) {
                return (View)VoucherListView.this.items.get(pos);
            }
            return new View(VoucherListView.this.context);
        }
    }
}
