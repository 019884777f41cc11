package com.evvenix.module.sns.topic.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.evvenix.module.sns.R;

/**
 * Says that the user's coins don't reach the price of a face package.
 */
public class MoneyNotEnoughDialog {
    private final Activity mActivity;

    public MoneyNotEnoughDialog(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        // Showing a dialog on a finishing activity can throw, so nothing is shown then.
        if (mActivity.isFinishing()) {
            return;
        }
        // The null listener makes the button just dismiss.
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.face_money_not_enough)
                .setPositiveButton(R.string.confirm_text, null)
                .show();
    }
}
