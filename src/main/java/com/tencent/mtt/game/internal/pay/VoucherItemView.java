/*
 * Shows one coupon as a list row. A TicketView fills the row between top and bottom padding, and
 * bindCoupon adds a title with the coin value and unit, a description with the deadline, and a
 * check icon on the right. The checked flag is the row's selection state: setSelected updates it
 * together with the icon and the ticket colors, and bindCoupon applies whatever value it holds at
 * bind time. ItemClickListener reads isChecked and the public coupon and calls setSelected.
 */
package com.tencent.mtt.game.internal.pay;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mtt.game.base.util.GameImageUtils;
import com.tencent.mtt.game.internal.pay.resource.Res;

public class VoucherItemView extends RelativeLayout {
    private final String tag;
    public Coupon coupon;
    private int itemHeight;
    private TextView titleView;
    private TextView detailView;
    private ImageView checkIcon;
    private Context context;
    private boolean checked;
    private TicketView ticketView;
    /**
     * density is static, so each new row overwrites the value that every row shares, and
     * bindCoupon reads it when computing sizes.
     */
    private static float density;
    private int padding;

    public VoucherItemView(Context context, int width, int height, float screenDensity) {
        super(context);
        tag = "VouchersItem";
        padding = GameImageUtils.getImageHeight(Res.Dimens.ITEM_PADDING);
        this.context = context;
        itemHeight = height;
        density = screenDensity;
        ticketView = new TicketView(context);
        LayoutParams ticketParams = new LayoutParams(-1, -1);
        ticketParams.bottomMargin = padding;
        ticketParams.topMargin = padding;
        this.addView(ticketView, ticketParams);
    }

    @SuppressWarnings("deprecation")
    public void bindCoupon(Coupon boundCoupon){
        coupon = boundCoupon;
        if(coupon != null) {
            // The ticket kind follows appIdCount: 0 gives type 0, 1 gives type 1 and anything
            // larger gives type 2, the same split Coupon.getDescription uses.
            int type = 0;
            if(coupon.appIdCount == 0) {
                type = 0;
            } else if(coupon.appIdCount == 1) {
                type = 1;
            } else{ 
                type = 2;
            }
            ticketView.setType(type);
            // This uses checked as set by any earlier setSelected call, which is how
            // VoucherListView preselects a row before binding.
            ticketView.setChecked(checked);
            titleView = new TextView(context);
            LayoutParams titleParams = new LayoutParams(-2, itemHeight);
            titleParams.leftMargin = (int)(35 * density);
            titleParams.addRule(CENTER_VERTICAL);
            titleParams.addRule(ALIGN_PARENT_LEFT);
            titleView.setLayoutParams(titleParams);
            // The number and unit share one string and s_end splits them; for example, coinValue
            // 50 with a five-letter unit gives a seven-character string and s_end 2.
            SpannableString tx = new SpannableString(coupon.coinValue + coupon.unit);
            int s_end = tx.length() - coupon.unit.length(); 
            tx.setSpan(new ForegroundColorSpan(Color.rgb(51, 51, 51)), 0, s_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tx.setSpan(new ForegroundColorSpan(Color.rgb(51, 51, 51)), s_end, tx.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Values above 999 get the smaller size: at density 2, a value of 1000 is drawn at 36
            // pixels and 500 at 48, while the unit stays at 9 times density.
            int size = coupon.coinValue > 999 ? 36 : 48; 
            tx.setSpan(new AbsoluteSizeSpan((int)((size/2) * density)), 0, s_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tx.setSpan(new AbsoluteSizeSpan((int)(9 * density)), s_end, tx.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(tx);
            titleView.setTextColor(Color.rgb(51, 51, 51));
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            this.addView(titleView);
            detailView = new TextView(context);
            LayoutParams detailParams = new LayoutParams(-2, itemHeight);
            detailParams.addRule(ALIGN_PARENT_LEFT);
            // The title's width field holds the -2 passed to its LayoutParams, so at density 2
            // this margin is 210 - 2 = 208 pixels.
            detailParams.leftMargin = (int)(105 * density) + titleView.getLayoutParams().width;
            detailView.setLayoutParams(detailParams);
            detailView.setText(coupon.getDescription() + "\n" + coupon.getDeadlineText());
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(10 * density));
            detailView.setTextColor(Color.rgb(179, 179, 179));
            detailView.setSingleLine(false);
            detailView.setGravity(Gravity.CENTER_VERTICAL);
            this.addView(detailView);
            checkIcon = new ImageView(context);
            LayoutParams checkParams = new LayoutParams(-2, -2);
            checkParams.addRule(ALIGN_PARENT_RIGHT);
            checkParams.addRule(CENTER_VERTICAL);
            checkParams.rightMargin = (int)(20 * density);
            checkIcon.setLayoutParams(checkParams);
            checkIcon.setImageDrawable(GameImageUtils.getDrawable(Res.Drawables.CHECK_ICON));
            if(checked) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
            this.addView(checkIcon);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setSelected(boolean selected) {
        checked = selected;
        // Before bindCoupon has run, checkIcon is null, so only the flag is stored and bindCoupon
        // applies it later.
        if(coupon != null && checkIcon != null) {
            if(checked) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
            // Recomputing the type picks the border color again; setType clears the cached bitmap,
            // and setChecked clears it once more.
            int type = 0;
            if(coupon.appIdCount == 0) {
                type = 0;
            } else if(coupon.appIdCount == 1) {
                type = 1;
            } else {
                type = 2;
            }
            ticketView.setType(type);
            ticketView.setChecked(checked);
        }
    }
}
