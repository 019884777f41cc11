/*
 * Shows a two-button AlertDialog over the given activity, built from the strings passed to the
 * constructor, with the coin balance filled into the face_coins_left string. Each button passes
 * its tap to the EventListener: the negative button calls onClickLeft and the positive button
 * calls onClickRight.
 */
package com.evvenix.module.sns.topic.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evvenix.module.sns.R;

/**
 * Asks before a face package is bought with coins: the question, the user's balance, and the
 * left (cancel) and right (buy) buttons.
 */
public class BuyFacesDialog {
    public interface EventListener {
        void onClickLeft();

        void onClickRight();
    }

    private final Activity mActivity;
    private final String mTitle;
    private final String mCoins;
    private final String mLeft;
    private final String mRight;
    private final EventListener mListener;

    public BuyFacesDialog(Activity activity, String title, String coins, String left, String right,
            EventListener listener) {
        mActivity = activity;
        mTitle = title;
        mCoins = coins;
        mLeft = left;
        mRight = right;
        mListener = listener;
    }

    public void show() {
        // A finishing activity gets no dialog: show() then does nothing, and no listener call can
        // follow.
        if (mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage(mActivity.getString(R.string.face_coins_left, mCoins))
                .setNegativeButton(mLeft, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener may be null; either button then just closes the dialog
                        // without a callback.
                        if (mListener != null) {
                            mListener.onClickLeft();
                        }
                    }
                })
                .setPositiveButton(mRight, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onClickRight();
                        }
                    }
                })
                .show();
    }
}
