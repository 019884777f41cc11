/*
 * Dialog that offers two reward claims. It reads two string amounts from its arguments,
 * "rewardNum" and "rewardNumB", writes them into the labels of two buttons, and attaches listeners
 * supplied by the host. setListenerA and setListenerB must be called before the view is created,
 * because initView copies the listeners onto the buttons only once. Listener B goes on the top
 * button, which shows rewardNumB, and listener A goes on the bottom button, which shows rewardNum.
 */
package com.evvenix.task.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evvenix.task.R;

public class RewardDialogfragment extends DialogFragment {
    private TextView button_top;
    private TextView button_bottom;
    private View.OnClickListener listenerA;
    private View.OnClickListener listenerB;
    private String goldCount;
    private String zhangdouCount;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be removed before the dialog's content is set, so it is done as
        // soon as the dialog exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reward_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A color of 0 is fully transparent, so only the inflated layout is drawn, without the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView(view);
    }

    public void initView(View view) {
        button_top = (TextView) view.findViewById(R.id.dialog_button_top);
        button_bottom = (TextView) view.findViewById(R.id.dialog_button_bottom);


        // Missing arguments or non-string values are swallowed here. Any amount not read stays
        // null, and string concatenation then renders it as "null" in the label.
        try {
            goldCount = (String) getArguments().get("rewardNum");
            zhangdouCount = (String) getArguments().get("rewardNumB");
        } catch (Exception e) {

        }
        button_top.setText("领取" + zhangdouCount+"掌豆");
        button_bottom.setText("领取" + goldCount+"金币");
        button_top.setOnClickListener(listenerB);
        button_bottom.setOnClickListener(listenerA);
        view.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the dialog is showing, so a click arriving after it is
                // hidden does nothing.
                if (getDialog() != null && getDialog().isShowing()) {
                    RewardDialogfragment.this.dismiss();
                }
            }
        });
    }

    public void setListenerA(View.OnClickListener listener) {
        this.listenerA = listener;
    }

    public void setListenerB(View.OnClickListener listenerB) {
        this.listenerB = listenerB;
    }

    public void show(FragmentActivity fragmentActivity) {
        // A null activity is ignored. The dialog is always added under the fixed tag
        // "dialogFragment".
        if (fragmentActivity != null) {
            show(fragmentActivity.getSupportFragmentManager(), "dialogFragment");
        }
    }


}
