package com.evvenix.support.lib.dialogs;

/**
 * The buttons of an InputDialogFragment, with its request code and the text typed.
 */
public interface IInputDialogListener {

    /**
     * The field's whole text, untrimmed, possibly empty.
     */
    void onPositiveButtonClicked(int requestCode, String input);

    /**
     * Carries the text even though the dialog was declined.
     */
    void onNegativeButtonClicked(int requestCode, String input);

    void onNeutralButtonClicked(int requestCode, String input);
}
