package com.evvenix.support.lib.dialogs;

import java.util.Date;

/**
 * The buttons of a DatePickerDialogFragment, with its request code and the date picked.
 */
public interface IDateDialogListener {

    /**
     * The date is local midnight of the picked day.
     */
    void onPositiveButtonClicked(int requestCode, Date date);

    /**
     * Still carries the date the picker showed.
     */
    void onNegativeButtonClicked(int requestCode, Date date);
}
