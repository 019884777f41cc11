/*
 * Builds a full-screen popup where the user chooses a count, keeps that count in an EditText and
 * prints the cost as count times price in the given currency. Up to three preset options, the
 * minus and plus buttons and typing all end in setCount() or the text watcher. Both cap the count
 * at mRemain when that is positive, and setCount() also raises it to at least 1. The action button
 * passes the count to the listener from setBuyListener() and closes the popup.
 */
package com.evvenix.wallet.widget;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.wallet.R;

import java.util.List;

/**
 * The popup of a goods' detail where the user picks how many times to wish (or how many to buy):
 * preset counts, minus/plus, or typed, between 1 and what remains of the round; it shows the
 * cost in the goods' currency and hands the count to the buy listener.
 */
public class GoodsPayPopWindow extends PopupWindow {

    /** What the goods page does with the chosen count. */
    public interface IBuyCountInfo {
        /** @param payType "exchange" to buy at the exchange price, "" to wish */
        void buyICount(String buyCount, String payType);

        void monyLack(int need, int current);
    }

    private final Activity mContext;
    private final String mCurrencyName;
    private final int mPrice;
    private final int mRemain;
    private final EditText mCountInput;
    private final TextView mCostView;
    private IBuyCountInfo mBuyListener;

    public GoodsPayPopWindow(Activity context, String currencyType, String currencyName, int price, int remain,
            List<String> options) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        // A null or empty currency name becomes "", so the title and cost never print "null".
        mCurrencyName = TextUtils.isEmpty(currencyName) ? "" : currencyName;
        mPrice = price;
        mRemain = remain;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_goods_pay, null);
        setContentView(view);
        mCountInput = (EditText) view.findViewById(R.id.pop_pay_input);
        mCostView = (TextView) view.findViewById(R.id.pop_pay_use_info);
        ((TextView) view.findViewById(R.id.pop_pay_title)).setText(
                String.format(context.getResources().getString(R.string.wallet_pop_pay_price), price, mCurrencyName));
        int[] optionIds = {R.id.pop_pay_option0, R.id.pop_pay_option1, R.id.pop_pay_option2};
        for (int i = 0; i < optionIds.length; i++) {
            TextView optionView = (TextView) view.findViewById(optionIds[i]);
            // Only options that exist and are non-empty get a button; the rest of the three slots
            // are hidden, so a null or shorter list is allowed.
            if (options != null && options.size() > i && !TextUtils.isEmpty(options.get(i))) {
                final String option = options.get(i);
                optionView.setText(option);
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A preset that is not a number parses to 0, which setCount() raises to 1.
                        setCount(parse(option));
                    }
                });
            } else {
                optionView.setVisibility(View.GONE);
            }
        }
        view.findViewById(R.id.pop_pay_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus at 1 gives 0, which setCount() puts back to 1; an empty field counts as 0,
                // so plus then gives 1.
                setCount(getCount() - 1);
            }
        });
        view.findViewById(R.id.pop_pay_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCount(getCount() + 1);
            }
        });
        view.findViewById(R.id.pop_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.pop_pay_action_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getCount();
                // A field left empty or holding 0 stops here, because typed text does not pass
                // through setCount()'s lower bound.
                if (count <= 0) {
                    return;
                }
                if (mBuyListener != null) {
                    mBuyListener.buyICount(String.valueOf(count), "");
                }
                dismiss();
            }
        });
        mCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = parse(s.toString());
                // Typing past the remaining amount, say 8 with 5 left, rewrites the field to 5;
                // that setText fires this watcher again, where 5 is no longer too large, so it
                // only shows the cost.
                if (mRemain > 0 && count > mRemain) {
                    setCount(mRemain);
                    return;
                }
                // Below the cap the text stays as typed, so an empty field shows a cost of 0.
                showCost(count);
            }
        });
        setCount(1);
    }

    public void setBuyListener(IBuyCountInfo listener) {
        mBuyListener = listener;
    }

    /**
     * Surrounding spaces are trimmed; anything else that is not an int, including a number too
     * large for int, yields 0.
     */
    private static int parse(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private int getCount() {
        return parse(mCountInput.getText().toString());
    }

    /** Keeps the count between 1 and what remains of the round. */
    private void setCount(int count) {
        // An mRemain of 0 or less means there is no upper cap.
        if (mRemain > 0 && count > mRemain) {
            count = mRemain;
        }
        if (count < 1) {
            count = 1;
        }
        String text = String.valueOf(count);
        mCountInput.setText(text);
        mCountInput.setSelection(text.length());
        showCost(count);
    }

    private void showCost(int count) {
        // With price 10 and count 3, the cost argument is 30.
        mCostView.setText(String.format(mContext.getResources().getString(R.string.wallet_pop_pay_lab),
                count * mPrice, mCurrencyName));
    }
}
