/*
 * Builds an EditText from the arguments. The flag sets the input type, and the number-only option
 * then overrides it; a length filter and a hint are added, and the message is placed in the field
 * as its starting text. Up to three buttons each read the field when tapped and pass the text and
 * the request code to the activity when it implements IInputDialogListener.
 */
package com.evvenix.support.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

/**
 * A text field (holding the message as its first text, the hint when empty) with buttons that
 * answer an IInputDialogListener with the text typed. The flag picks the keyboard: 0 digits (e.g.
 * a QQ number), 2 several lines (e.g. a signature), any other one line of text; digits only and a
 * length limit can also be set.
 */
public class InputDialogFragment extends BaseDialogFragment {

    /**
     * These are the values for setFlag; a missing flag is treated as FLAG_TEXT.
     */
    public static final int FLAG_NUMBER = 0;
    public static final int FLAG_TEXT = 1;
    public static final int FLAG_MULTI_LINE = 2;

    static final String ARG_FLAG = "flag";
    static final String ARG_HINT = "hint";
    static final String ARG_NUM_ONLY = "num_only";
    static final String ARG_EDIT_LEN = "edit_len";

    private EditText mInput;

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    private IInputDialogListener getListener() {
        // Only the activity is asked; a null result makes a tap just close the dialog.
        return getActivity() instanceof IInputDialogListener ? (IInputDialogListener) getActivity() : null;
    }

    private String getInput() {
        return mInput.getText().toString();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        mInput = new EditText(getActivity());
        // Any value other than the three flags takes the default branch, one line of text.
        switch (args.getInt(ARG_FLAG, FLAG_TEXT)) {
            case FLAG_NUMBER:
                mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case FLAG_MULTI_LINE:
                // The field takes several lines and is at least three lines tall, and Enter starts
                // a new line.
                mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                mInput.setMinLines(3);
                break;
            default:
                mInput.setInputType(InputType.TYPE_CLASS_TEXT);
                mInput.setSingleLine(true);
                break;
        }
        // This is checked after the switch, so it replaces whatever input type the flag chose, for
        // example turning a multi-line field into a number field.
        if (args.getBoolean(ARG_NUM_ONLY)) {
            mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // A value of 0 or an unset value means no limit; with 20 the field stops accepting
        // characters after 20.
        if (args.getInt(ARG_EDIT_LEN) > 0) {
            mInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(args.getInt(ARG_EDIT_LEN))});
        }
        // A null hint leaves the field without one.
        mInput.setHint(args.getCharSequence(ARG_HINT));
        CharSequence message = args.getCharSequence(ARG_MESSAGE);
        // The message becomes editable starting text, not a dialog message. The cursor goes to its
        // end so typing appends to it.
        if (message != null) {
            mInput.setText(message);
            mInput.setSelection(mInput.length());
        }
        AlertDialog.Builder builder = newAlertBuilder();
        builder.setView(mInput);
        // Each button exists only when its text was set.
        if (hasText(args, ARG_POSITIVE)) {
            builder.setPositiveButton(args.getCharSequence(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IInputDialogListener listener = getListener();
                    if (listener != null) {
                        // getInput reads the field at tap time, so the listener gets the text as
                        // typed.
                        listener.onPositiveButtonClicked(getRequestCode(), getInput());
                    }
                }
            });
        }
        if (hasText(args, ARG_NEGATIVE)) {
            builder.setNegativeButton(args.getCharSequence(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IInputDialogListener listener = getListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(getRequestCode(), getInput());
                    }
                }
            });
        }
        if (hasText(args, ARG_NEUTRAL)) {
            builder.setNeutralButton(args.getCharSequence(ARG_NEUTRAL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IInputDialogListener listener = getListener();
                    if (listener != null) {
                        listener.onNeutralButtonClicked(getRequestCode(), getInput());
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

        public SimpleDialogBuilder setFlag(int flag) {
            mArgs.putInt(ARG_FLAG, flag);
            return this;
        }

        public SimpleDialogBuilder setHintText(CharSequence hint) {
            mArgs.putCharSequence(ARG_HINT, hint);
            return this;
        }

        /**
         * This has the same effect as FLAG_NUMBER, but is applied on top of any flag.
         */
        public SimpleDialogBuilder setmIsNumOnly(boolean numOnly) {
            mArgs.putBoolean(ARG_NUM_ONLY, numOnly);
            return this;
        }

        /** The most characters the field takes (0 for no limit). */
        public SimpleDialogBuilder setEditLen(int length) {
            mArgs.putInt(ARG_EDIT_LEN, length);
            return this;
        }

        @Override
        protected BaseDialogFragment create() {
            return new InputDialogFragment();
        }
    }
}
