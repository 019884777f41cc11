/*
 * Base for the dialog fragments. A builder subclass collects texts and a request code in a Bundle,
 * and build hands that Bundle to the fragment from create as its arguments, so the values outlive
 * re-creation of the fragment. Subclasses read those arguments in onCreateDialog, starting from
 * newAlertBuilder and adding a button only when hasText holds for its key. BaseDialogBuilder is
 * generic in its own subclass so its setters chain into subclass setters.
 */
package com.evvenix.support.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * A dialog with a title, a message and up to three buttons, built with a builder and answered
 * to the listener set on it, else to the activity when it implements the listener interface.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * These keys are package-private so subclasses in this package read the same keys; subclasses
     * add keys of their own.
     */
    static final String ARG_TITLE = "title";
    static final String ARG_MESSAGE = "message";
    static final String ARG_POSITIVE = "positive";
    static final String ARG_NEGATIVE = "negative";
    static final String ARG_NEUTRAL = "neutral";
    static final String ARG_REQUEST_CODE = "request_code";

    protected int getRequestCode() {
        // Returns 0 when there are no arguments or no request code was set.
        return getArguments() != null ? getArguments().getInt(ARG_REQUEST_CODE) : 0;
    }

    /** An alert builder holding the title (when there is one). */
    protected AlertDialog.Builder newAlertBuilder() {
        // An empty Bundle is used when the fragment has no arguments, so the title lookup needs no
        // null check.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CharSequence title = args.getCharSequence(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder;
    }

    protected static boolean hasText(Bundle args, String key) {
        // True only for a non-null, non-empty text, so a button whose text was never set is left
        // out.
        return !TextUtils.isEmpty(args.getCharSequence(key));
    }

    /** Collects the texts; show() adds the dialog to the fragment manager. */
    @SuppressWarnings("unchecked")
    public abstract static class BaseDialogBuilder<B extends BaseDialogBuilder<B>> {
        protected final Context mContext;
        protected final FragmentManager mFragmentManager;
        protected final Bundle mArgs = new Bundle();

        protected BaseDialogBuilder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public B setTitle(int titleRes) {
            return setTitle(mContext.getString(titleRes));
        }

        public B setTitle(CharSequence title) {
            mArgs.putCharSequence(ARG_TITLE, title);
            // The unchecked cast holds because B is the concrete builder, which lets calls such as
            // setDate follow setTitle in one chain.
            return (B) this;
        }

        public B setMessage(int messageRes) {
            // getText keeps the styling of the resource text, unlike the getString used for the
            // title and the buttons.
            return setMessage(mContext.getText(messageRes));
        }

        public B setMessage(CharSequence message) {
            mArgs.putCharSequence(ARG_MESSAGE, message);
            return (B) this;
        }

        public B setPositiveButtonText(int textRes) {
            return setPositiveButtonText(mContext.getString(textRes));
        }

        public B setPositiveButtonText(CharSequence text) {
            mArgs.putCharSequence(ARG_POSITIVE, text);
            return (B) this;
        }

        public B setNegativeButtonText(int textRes) {
            return setNegativeButtonText(mContext.getString(textRes));
        }

        public B setNegativeButtonText(CharSequence text) {
            mArgs.putCharSequence(ARG_NEGATIVE, text);
            return (B) this;
        }

        public B setNeutralButtonText(int textRes) {
            return setNeutralButtonText(mContext.getString(textRes));
        }

        /** An empty text leaves the neutral button out. */
        public B setNeutralButtonText(CharSequence text) {
            mArgs.putCharSequence(ARG_NEUTRAL, text);
            return (B) this;
        }

        public B setRequestCode(int requestCode) {
            mArgs.putInt(ARG_REQUEST_CODE, requestCode);
            return (B) this;
        }

        protected abstract BaseDialogFragment create();

        private BaseDialogFragment build() {
            BaseDialogFragment fragment = create();
            // Arguments are set before the fragment is added, which setArguments requires.
            fragment.setArguments(mArgs);
            return fragment;
        }

        public DialogFragment show() {
            BaseDialogFragment fragment = build();
            // The tag is the class's simple name, so dialogs of the same type share it.
            fragment.show(mFragmentManager, fragment.getClass().getSimpleName());
            return fragment;
        }

        /** Shows the dialog even after the activity saved its state. */
        public DialogFragment showAllowingStateLoss() {
            BaseDialogFragment fragment = build();
            // A plain commit after the activity has saved its state throws, but this one does not;
            // the dialog can be lost if the activity is later restored.
            mFragmentManager.beginTransaction().add(fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
            return fragment;
        }
    }
}
