package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;

/**
 * The comment input bar of the detail and comment screens: the text field, the face button (opens
 * the emoji panel of ToolBarLayout), the "more" button (pictures; VIP only) and send.
 */
public class EditBar extends LinearLayout {
    private EditText mEditText;
    private ImageView mFaceBtn;
    private ImageView mMoreBtn;
    private Button mSendBtn;

    public EditBar(Context context) {
        super(context);
        init(context);
    }

    public EditBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this, so the four fields are set before any getter runs. Inflating
     * with attachToRoot true makes the layout's views children of this bar.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_edit_bar, this, true);
        mEditText = (EditText) findViewById(R.id.edit_bar_text);
        mFaceBtn = (ImageView) findViewById(R.id.edit_bar_face);
        mMoreBtn = (ImageView) findViewById(R.id.edit_bar_more);
        mSendBtn = (Button) findViewById(R.id.edit_bar_send);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public ImageView getFaceBtn() {
        return mFaceBtn;
    }

    public ImageView getMoreBtn() {
        return mMoreBtn;
    }

    public Button getSendBtn() {
        return mSendBtn;
    }

    public void setEditHint(int resId) {
        mEditText.setHint(resId);
    }

    /** A locked thread takes no comment: the field and send are disabled. */
    public void setEditEnable(boolean enable) {
        mEditText.setEnabled(enable);
        mSendBtn.setEnabled(enable);
        if (!enable) {
            mEditText.setHint("");
        }
    }

    /** The "more" (pictures) button shows only for users allowed to add pictures. */
    public void setEnableMore(boolean enable) {
        mMoreBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-applies the current theme's colours to the bar and the field; call it after each theme
     * switch.
     */
    public void onThemeChange() {
        ThemeUtil.setBackGroundColor(R.attr.b_2, this);
        ThemeUtil.setTextColor(R.attr.t_3, mEditText);
    }
}
