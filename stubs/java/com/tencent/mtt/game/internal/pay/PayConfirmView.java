/* Stand-in for the Tencent H5 game SDK's order confirm view (source not served): shows what an order costs and
   brings, lets the user pick a coupon, and hands the answer to the confirm listener. */
package com.tencent.mtt.game.internal.pay;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.game.base.util.GameDisplayUtils;

class PayConfirmView extends FrameLayout implements VoucherListView.OnSelectListener {
    private final ConfirmListener mListener;
    private final LinearLayout mPanel;
    private final TextView mTitle;
    private final TextView mAmount;
    private final VoucherListView mCoupons;
    private RechargeOrder mOrder;
    private String mCouponNo = "";

    PayConfirmView(Activity activity, ConfirmListener listener) {
        super(activity);
        mListener = listener;
        setBackgroundColor(Color.parseColor("#7f000000"));
        setClickable(true);
        setFocusableInTouchMode(true);
        mPanel = new LinearLayout(activity);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(Color.WHITE);
        int padding = GameDisplayUtils.dpToPx(16);
        mPanel.setPadding(padding, padding, padding, padding);
        mTitle = new TextView(activity);
        mTitle.setTextColor(Color.BLACK);
        mPanel.addView(mTitle);
        mAmount = new TextView(activity);
        mAmount.setTextColor(Color.DKGRAY);
        mPanel.addView(mAmount);
        mCoupons = new VoucherListView(activity, this);
        mCoupons.setLayoutParams(new LinearLayout.LayoutParams(-1, GameDisplayUtils.dpToPx(150)));
        mPanel.addView(mCoupons);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.RIGHT);
        TextView cancel = button(activity, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        TextView confirm = button(activity, "确认支付");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.onConfirmed(mOrder.hasRecharge(), (Coupon) mOrder.coupons.get(mCouponNo));
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        mPanel.addView(buttons);
        LayoutParams params = new LayoutParams(GameDisplayUtils.dpToPx(300), -2);
        params.gravity = Gravity.CENTER;
        addView(mPanel, params);
    }

    private static TextView button(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.rgb(36, 139, 242));
        int padding = GameDisplayUtils.dpToPx(12);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    void setData(RechargeOrder order, String payInfo) {
        mOrder = order;
        mTitle.setText(payInfo);
        mAmount.setText(order.payAmount + " " + order.goodsDesc);
        mCoupons.setVisibility(order.coupons.isEmpty() ? View.GONE : View.VISIBLE);
    }

    void show(FrameLayout parent) {
        parent.addView(this, new FrameLayout.LayoutParams(-1, -1));
        mCoupons.showCoupons(mOrder.coupons, mCouponNo);
        requestFocus();
    }

    @Override
    public void onSelect(String couponNo) {
        mCouponNo = couponNo == null ? "" : couponNo;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            cancel();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void cancel() {
        dismiss();
        mListener.onCancel();
    }

    private void dismiss() {
        if (getParent() != null) {
            ((FrameLayout) getParent()).removeView(this);
        }
    }
}
