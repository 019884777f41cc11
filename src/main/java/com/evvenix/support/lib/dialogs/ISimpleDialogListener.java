package com.evvenix.support.lib.dialogs;

import com.evvenix.bean.Params;

/**
 * The buttons of a SimpleDialogFragment, with its request code and the params it was built with.
 */
public interface ISimpleDialogListener {

    /**
     * params is null when the builder set none.
     */
    void onPositiveButtonClicked(int requestCode, Params params);

    /**
     * The same params as the positive button.
     */
    void onNegativeButtonClicked(int requestCode, Params params);

    void onNeutralButtonClicked(int requestCode, Params params);
}
