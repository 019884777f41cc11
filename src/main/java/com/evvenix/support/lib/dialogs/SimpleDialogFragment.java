/*
 * Shows the message with up to three buttons. The Params given to the builder travel in the
 * arguments and are handed back, with the request code, on every button tap. The listener set on
 * the fragment is asked first, else the activity when it implements ISimpleDialogListener; if
 * neither applies, a tap just closes the dialog.
 */
package com.evvenix.support.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.evvenix.bean.Params;

/**
 * A message with up to three buttons; the buttons answer an ISimpleDialogListener.
 */
public class SimpleDialogFragment extends BaseDialogFragment {

    static final String ARG_PARAMS = "params";

    /**
     * The listener is held only in this field, not in the arguments, so after the system
     * re-creates the fragment it is null and the activity is asked instead.
     */
    private ISimpleDialogListener mListener;

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    /** The listener to answer instead of the activity. */
    public void setDialogListener(ISimpleDialogListener listener) {
        mListener = listener;
    }

    private ISimpleDialogListener getListener() {
        if (mListener != null) {
            return mListener;
        }
        return getActivity() instanceof ISimpleDialogListener ? (ISimpleDialogListener) getActivity() : null;
    }

    private Params getParams() {
        // Returns null when no params were set.
        return (Params) getArguments().getSerializable(ARG_PARAMS);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = newAlertBuilder();
        builder.setMessage(args.getCharSequence(ARG_MESSAGE));
        // Without a positive text there is no positive button; the same holds for the other two
        // buttons.
        if (hasText(args, ARG_POSITIVE)) {
            builder.setPositiveButton(args.getCharSequence(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISimpleDialogListener listener = getListener();
                    if (listener != null) {
                        // Params are read from the arguments at tap time.
                        listener.onPositiveButtonClicked(getRequestCode(), getParams());
                    }
                }
            });
        }
        if (hasText(args, ARG_NEGATIVE)) {
            builder.setNegativeButton(args.getCharSequence(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISimpleDialogListener listener = getListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(getRequestCode(), getParams());
                    }
                }
            });
        }
        if (hasText(args, ARG_NEUTRAL)) {
            builder.setNeutralButton(args.getCharSequence(ARG_NEUTRAL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISimpleDialogListener listener = getListener();
                    if (listener != null) {
                        listener.onNeutralButtonClicked(getRequestCode(), getParams());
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

        /** Handed back with the button callbacks. */
        public SimpleDialogBuilder setParams(Params params) {
            // The params are stored in the arguments, so Params must be Serializable and they
            // survive re-creation of the fragment.
            mArgs.putSerializable(ARG_PARAMS, params);
            return this;
        }

        @Override
        protected BaseDialogFragment create() {
            return new SimpleDialogFragment();
        }
    }
}
