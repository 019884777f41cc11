/*
 * A popup that lets the buyer of a goods item pick a red envelope (a discount) and confirm
 * payment. The constructor computes the total cost and inflates the layout. It then builds the
 * click, handler and request listeners, binds the views, and asks DiscoverShopDao for a usable
 * envelope. The result, or an envelope passed in through the static setRedEnvelope, is kept in the
 * static mRedEnvelope. The selection label and the discounted amount are then redrawn. Confirming
 * reports the envelope id, the undiscounted total and the type to the ISelectRedEnvelope listener,
 * then dismisses.
 */
package com.evvenix.wallet.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.toolbox.FontBuild;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsDetailBean;
import com.evvenix.wallet.bean.PreferentialBaseBean;
import com.evvenix.wallet.bean.RedEnvelopeBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.ui.activity.PayRedEnvelopeActivity;

public class RedEnvelopePopWindow extends PopupWindow {

    /**
     * When the type equals this value, the price comes from getBuy_price instead of getPrice, and
     * the title is a fixed prompt instead of the formatted buy-count title.
     */
    public static final String EXCHANGE = "exchange";

    public interface ISelectRedEnvelope {
        /**
         * red_id is an empty string when no envelope is held, cast is the undiscounted total as
         * text, and type is the value given to the constructor.
         */
        void selectedInfo(String red_id, String cast, String type);
    }

    /**
     * Static and replaced by each new window's createListener, so setRedEnvelope always posts to
     * the handler of the most recently constructed window.
     */
    private static Handler mHandler;
    private Activity mContext;
    private View mPopupView;

    private TextView mSelectInfoTv;
    private RelativeLayout mSelectLayout;
    private TextView mPayInfoTv;
    private TextView mPayBtn;
    private String mBuyCount;
    private int mAllCast;
    private GoodsDetailBean mGoodsDetail;
    private String mCurrencyName;
    private String type;

    /**
     * Static selection shared by all instances; the constructor resets it to an empty bean, and a
     * successful request overwrites it, possibly with null.
     */
    public static RedEnvelopeBean mRedEnvelope;

    private View.OnClickListener mClickListener;

    private IRequestStatusListener mRequestListener;
    private ISelectRedEnvelope mSelectedListener;

    /**
     * Passed to the DAO and matched in the request listener so that only this popup's envelope
     * query updates the views.
     */
    private static final int REQUEST_CODE_ONE = 10001;

    public RedEnvelopePopWindow(Activity context, String buyCount, GoodsDetailBean goodsDetail, String type) {
        super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.mContext = context;
        this.mBuyCount = buyCount;
        this.type = type;
        this.mGoodsDetail = goodsDetail;
        mRedEnvelope = new RedEnvelopeBean();
        if (mGoodsDetail != null) {
            mCurrencyName = mGoodsDetail.getUnit_name();
        }
        int price = mGoodsDetail.getPrice();
        if (EXCHANGE.equals(type)) {
            price = mGoodsDetail.getBuy_price();
        }

        try {
            // If mBuyCount is not a number the exception is caught and mAllCast stays 0; for
            // example, price 12 and count "3" give 36.
            mAllCast = price * Integer.valueOf(mBuyCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mPopupView = LayoutInflater.from(mContext).inflate(R.layout.pop_red_envelope, null);
        this.setContentView(mPopupView);
        // Must run before initView, which attaches mClickListener, and before getRedPackage, which
        // hands mRequestListener to the DAO.
        createListener();
        initView();
        getRedPackage();
    }

    private void initView() {
        mPopupView.findViewById(R.id.pop_pay_close).setOnClickListener(mClickListener);
        mSelectInfoTv = (TextView) mPopupView.findViewById(R.id.pop_pay_red_envelop_name);
        mSelectLayout = (RelativeLayout) mPopupView.findViewById(R.id.pop_pay_red_envelop_layout);
        mPayInfoTv = (TextView) mPopupView.findViewById(R.id.pop_pay_use_info);
        TextView title = (TextView) mPopupView.findViewById(R.id.pop_pay_title);
        if (EXCHANGE.equals(type)) {
            title.setText("请选择可用红包");
        } else {
            String buyCountStr = String.format(mContext.getResources().getString(R.string.wallet_cur_record_counts), mBuyCount);
            FontBuild builder = FontBuild
                    .build(String.format(mContext.getResources().getString(R.string.wallet_pop_red_pkg_tile),
                            buyCountStr)).setFontColor(mContext.getResources().getColor(R.color.t_7), buyCountStr);
            title.setText(builder.create());
        }
        mPayBtn = (TextView) mPopupView.findViewById(R.id.pop_pay_action_btn);
        mSelectLayout.setOnClickListener(mClickListener);
        mPayBtn.setOnClickListener(mClickListener);
        mPopupView.findViewById(R.id.pop_pay_root_bg).setOnClickListener(mClickListener);

        // Shows the full cost, since no envelope discount is known yet at this point.
        String payInfo = String.format(mContext.getResources().getString(R.string.wallet_pop_pay_lab), mAllCast, mCurrencyName);
        SpannableString payInfoText = new SpannableString(payInfo);

        int totalSize = payInfo.length();
        int defaultTextColor = ThemeUtil.getTextColorByTheme(R.attr.t_7, mContext);
        // Colours the characters from index 5 to the end; for a 12-character string, indices 5 to
        // 11 take the theme's t_7 colour.
        payInfoText.setSpan(new ForegroundColorSpan(defaultTextColor), 5, totalSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPayInfoTv.setText(payInfoText);
    }

    public void setRedEnvelopeListener(ISelectRedEnvelope listener) {
        this.mSelectedListener = listener;
    }

    /**
     * Queries envelopes matching the goods types, currency and total cost; nothing is requested
     * when there is no goods detail, leaving the label as inflated.
     */
    private void getRedPackage() {

        if (mGoodsDetail != null) {
            DiscoverShopDao shopDao = new DiscoverShopDao();
            shopDao.setListener(mRequestListener);
            shopDao.getUseRedEnvelope(REQUEST_CODE_ONE, "RedEnvelopePopWindow", mGoodsDetail.getTypes(),
                    mGoodsDetail.getCurrency_type(), String.valueOf(mAllCast), false);
        }
    }

    /**
     * Static entry for a selection made outside the popup; null is ignored. It must only be called
     * after some window has been constructed, because mHandler is assigned in createListener.
     */
    public static void setRedEnvelope(RedEnvelopeBean envelopeBean) {
        if (envelopeBean != null) {
            mRedEnvelope = envelopeBean;
            // The message code is not checked; any message makes the handler redraw from
            // mRedEnvelope.
            mHandler.sendEmptyMessage(3001);
        }
    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.pop_pay_close) {

                    dismiss();
                } else if (id == R.id.pop_pay_red_envelop_layout) {
                    // 红包
                    Bundle json = new Bundle();
                    if (mRedEnvelope != null) {
                        json.putString("red_id", mRedEnvelope.getId());
                    }

                    json.putString("red_type", mGoodsDetail.getTypes());
                    json.putInt("all_cast", mAllCast);
                    json.putString("currency", mGoodsDetail.getCurrency_type());
                    ActivityUtils.next(mContext, PayRedEnvelopeActivity.class, json);
                } else if (id == R.id.pop_pay_action_btn) {
                    // Normalised to an empty string, so the listener never receives null even when
                    // no envelope was found.
                    String redId = "";
                    if (mRedEnvelope != null) {
                        redId = mRedEnvelope.getId();
                        if (redId == null) {
                            redId = "";
                        }
                    }
                    if (mSelectedListener != null) {
                        // Reports mAllCast, the total before any envelope discount, not the
                        // reduced amount shown in the label.
                        mSelectedListener.selectedInfo(redId, String.valueOf(mAllCast), type);
                    }

                    dismiss();
                } else if (id == R.id.pop_pay_root_bg) {
                    // Tapping the background intentionally does nothing
                }
            }
        };
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Redraws the label and the amount after setRedEnvelope; it reads the static
                // mRedEnvelope, which setRedEnvelope has just made non-null.
                mSelectInfoTv.setText(mRedEnvelope.getName());
                int redOffValue = mAllCast - mRedEnvelope.getOff();
                // The discount never drives the amount below zero: a total of 30 with off 10 gives
                // 20, and with off 50 gives 0.
                if (redOffValue < 0) {
                    redOffValue = 0;
                }
                String payInfo = String.format(
                        mContext.getResources().getString(R.string.wallet_pop_pay_lab),
                        redOffValue, mCurrencyName);
                SpannableString payInfoText = new SpannableString(payInfo);

                int totalSize = payInfo.length();
                int defaultTextColor = ThemeUtil.getTextColorByTheme(R.attr.t_7, mContext);
                payInfoText.setSpan(new ForegroundColorSpan(defaultTextColor), 5, totalSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mPayInfoTv.setText(payInfoText);
            }

        };

        mRequestListener = new IRequestStatusListener() {

            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {

                // Responses that arrive while the popup is not showing, whether before show or
                // after dismiss, are discarded and the views keep their initial state.
                if (!isShowing())
                    return;

                switch (requestCode) {
                    case REQUEST_CODE_ONE:
                        // 请求红包列表结果
                        if (baseBean == null) {
                            mSelectInfoTv.setText("没有可用红包");
                            // Disabled so the picker cannot be opened when there is nothing to
                            // choose.
                            mSelectLayout.setClickable(false);
                        } else {
                            // Assumes the DAO returns a PreferentialBaseBean; a null data field
                            // falls into the same no-envelope branch and also leaves mRedEnvelope
                            // null.
                            mRedEnvelope = ((PreferentialBaseBean) baseBean).getData();
                            if (mRedEnvelope == null) {
                                mSelectInfoTv.setText("没有可用红包");
                                mSelectLayout.setClickable(false);
                            } else {
                                mSelectInfoTv.setText(mRedEnvelope.getName());
                                TypedValue value = new TypedValue();
                                ThemeUtil.setTextColor(R.attr.t_19_2, value, mSelectInfoTv);
                                int redOffValue = mAllCast - mRedEnvelope.getOff();
                                if (redOffValue < 0) {
                                    redOffValue = 0;
                                }
                                String payInfo = String.format(mContext
                                                .getResources().getString(R.string.wallet_pop_pay_lab),
                                        redOffValue, mCurrencyName);
                                SpannableString payInfoText = new SpannableString(payInfo);

                                int totalSize = payInfo.length();
                                int defaultTextColor = ThemeUtil.getTextColorByTheme(R.attr.t_7, mContext);
                                payInfoText.setSpan(
                                        new ForegroundColorSpan(defaultTextColor), 5, totalSize,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mPayInfoTv.setText(payInfoText);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                switch (requestCode) {
                    case REQUEST_CODE_ONE:
                        // On failure the label shows a selection prompt in the t_2 colour, and the
                        // layout stays clickable so the user can still open the picker.
                        mSelectInfoTv.setText("请选择红包");
                        TypedValue value = new TypedValue();
                        ThemeUtil.setTextColor(
                                R.attr.t_2, value,
                                mSelectInfoTv);
                        break;
                    default:
                        break;

                }
            }
        };
    }

    /**
     * Only delegates to PopupWindow.dismiss; the static handler and envelope are left as they are.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
