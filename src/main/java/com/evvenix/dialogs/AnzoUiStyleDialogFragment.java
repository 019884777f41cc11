/*
 * Builds every numbered dialog style from one inflated layout. Subclasses only answer whether the
 * left button and the close mark appear, and the shared fields hold the texts and listeners. Each
 * setter stores its value and calls bindViews, which copies every field into the views when a view
 * exists and does nothing otherwise. Values set before showing are therefore applied in
 * onCreateView, and values set while shown appear at once. Unset button texts fall back to string
 * resources, and a button or close mark without its own listener dismisses the dialog through
 * wrap.
 */
package com.evvenix.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.baseUI.R;

/**
 * Shared body of the numbered app dialogs (AnzoUiDialogNFragment): an optional close mark, a
 * title, a message, a description and one or two buttons, all in one layout. Each numbered style
 * shows the parts it uses. Texts and listeners may be set before or after showStyleDialog; a
 * button without a listener just closes the dialog.
 */
public abstract class AnzoUiStyleDialogFragment extends DialogFragment {

    private CharSequence mTitle;
    private CharSequence mContentMessage;
    private CharSequence mDescribtionMessage;
    private CharSequence mLeftText;
    private CharSequence mRightText;
    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;
    private View.OnClickListener mCloseListener;
    private DialogInterface.OnDismissListener mDismissListener;
    /**
     * Inflated root, non-null only between onCreateView and onDestroyView; bindViews checks it to
     * decide whether there is anything to update.
     */
    private View mRoot;

    /** Whether this style has a left (cancel) button next to the right one. */
    abstract boolean hasLeftButton();

    /** Whether this style has the close mark in its top corner. */
    boolean hasCloseMark() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, since the layout draws its own title.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background lets only the inflated layout's own drawing show.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mRoot = inflater.inflate(R.layout.anzo_ui_dialog, container, false);
        // Applies whatever was set before the view existed.
        bindViews();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so setters called after the view is gone only store their values.
        mRoot = null;
    }

    private void bindViews() {
        if (mRoot == null) {
            return;
        }
        // Null or empty texts hide their TextView, so a style that never sets a description shows
        // no gap for it.
        setText(R.id.dialog_title, mTitle);
        setText(R.id.dialog_content, mContentMessage);
        setText(R.id.dialog_describtion, mDescribtionMessage);
        TextView left = (TextView) mRoot.findViewById(R.id.dialog_left_btn);
        TextView right = (TextView) mRoot.findViewById(R.id.dialog_right_btn);
        left.setVisibility(hasLeftButton() ? View.VISIBLE : View.GONE);
        // Null button texts take the resource defaults; an empty but non-null text is kept as set.
        left.setText(mLeftText != null ? mLeftText : getString(R.string.anzo_dialog_cancel));
        right.setText(mRightText != null ? mRightText : getString(R.string.anzo_dialog_ok));
        left.setOnClickListener(wrap(mLeftListener));
        right.setOnClickListener(wrap(mRightListener));
        View close = mRoot.findViewById(R.id.dialog_close);
        close.setVisibility(hasCloseMark() ? View.VISIBLE : View.GONE);
        // Listeners are wrapped afresh on every bind, so a listener set later replaces the earlier
        // one.
        close.setOnClickListener(wrap(mCloseListener));
    }

    private void setText(int id, CharSequence text) {
        TextView view = (TextView) mRoot.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Falls back to dismissAllowingStateLoss when no listener was given; a given listener replaces
     * the dismissal, so it has to close the dialog itself if the dialog should close.
     */
    private View.OnClickListener wrap(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        };
    }

    public void showStyleDialog(FragmentActivity activity) {
        // Nothing is shown for a missing or finishing activity; the class's simple name becomes
        // the fragment tag.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    public boolean isShowing() {
        // False before the first show and after the dialog is gone.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void dismiss() {
        // A dialog that was never shown has no fragment manager to remove it from.
        if (getFragmentManager() != null) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getFragmentManager() != null) {
            // Guarded like dismiss; wrap's default click path ends here.
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after DialogFragment's own dismissal handling, for whichever path closed the
        // dialog.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * Package-private; styles in this package decide whether to expose it, as the information
     * dialog does through setTitle.
     */
    void setTitleText(CharSequence title) {
        mTitle = title;
        bindViews();
    }

    public void setContentMessage(CharSequence message) {
        mContentMessage = message;
        bindViews();
    }

    public void setDescribtionMessage(CharSequence message) {
        mDescribtionMessage = message;
        bindViews();
    }

    public void setLeftButtonMessage(CharSequence text) {
        mLeftText = text;
        bindViews();
    }

    public void setRightButtonMessage(CharSequence text) {
        mRightText = text;
        bindViews();
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftListener = listener;
        bindViews();
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mRightListener = listener;
        bindViews();
    }

    /**
     * The listener is always bound, but clicks reach it only in styles whose hasCloseMark makes
     * the mark visible.
     */
    void setCloseMarkListener(View.OnClickListener listener) {
        mCloseListener = listener;
        bindViews();
    }
}
