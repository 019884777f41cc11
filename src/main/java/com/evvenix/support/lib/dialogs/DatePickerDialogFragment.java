/*
 * Shows a DatePicker set to the builder's date, or to now when none was given, inside an alert
 * with at most a positive and a negative button. Each tap reads the picker at that moment and
 * passes the date and the request code to the activity when it implements IDateDialogListener.
 */
package com.evvenix.support.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker (starting on the given date) whose buttons answer an IDateDialogListener with
 * the date picked.
 */
public class DatePickerDialogFragment extends BaseDialogFragment {

    /**
     * Holds the starting date in epoch milliseconds.
     */
    static final String ARG_DATE = "date";

    private DatePicker mPicker;

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    private IDateDialogListener getListener() {
        // Only the activity is asked; when it does not implement the interface, a tap just closes
        // the dialog.
        return getActivity() instanceof IDateDialogListener ? (IDateDialogListener) getActivity() : null;
    }

    private Date getPickedDate() {
        Calendar cal = Calendar.getInstance();
        // clear zeroes the time of day, so the date is midnight in the default time zone. The
        // picker's month is 0-based, like Calendar's.
        cal.clear();
        cal.set(mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
        return cal.getTime();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Calendar cal = Calendar.getInstance();
        // Without a stored date the picker opens on today.
        cal.setTimeInMillis(args.getLong(ARG_DATE, System.currentTimeMillis()));
        mPicker = new DatePicker(getActivity());
        // There is no change listener, because the date is read only when a button is tapped.
        mPicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        AlertDialog.Builder builder = newAlertBuilder();
        builder.setView(mPicker);
        // A neutral text set on the builder is ignored here.
        if (hasText(args, ARG_POSITIVE)) {
            builder.setPositiveButton(args.getCharSequence(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IDateDialogListener listener = getListener();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(getRequestCode(), getPickedDate());
                    }
                }
            });
        }
        if (hasText(args, ARG_NEGATIVE)) {
            builder.setNegativeButton(args.getCharSequence(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IDateDialogListener listener = getListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(getRequestCode(), getPickedDate());
                    }
                }
            });
        }
        return builder.create();
    }

    public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {

        protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        public SimpleDialogBuilder setDate(Date date) {
            // The date is stored as milliseconds and must not be null.
            mArgs.putLong(ARG_DATE, date.getTime());
            return this;
        }

        @Override
        protected BaseDialogFragment create() {
            return new DatePickerDialogFragment();
        }
    }
}
