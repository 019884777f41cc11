package com.evvenix.module.sns.topic.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evvenix.module.sns.R;

/**
 * The one-time tip under a follow button (posts of followed users show in the following feed);
 * a tap closes it.
 */
public class TipsDialog extends PopupWindow {

    public TipsDialog(Activity activity, View anchor) {
        // Inflated with a null root, so the layout root's own size params are dropped and the
        // window wraps its content.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_attention_tip, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets outside touches dismiss the popup on older platforms. Being
        // transparent, it keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Focusable, so the back key also closes it.
        setFocusable(true);
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
