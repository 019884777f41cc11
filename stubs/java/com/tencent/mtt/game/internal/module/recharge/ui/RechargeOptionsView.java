/* Stand-in for the Tencent H5 game SDK's recharge options view (source not served): an overlay on the activity
   listing the recharge amounts; the user picks one and confirms, or backs out. */
package com.tencent.mtt.game.internal.module.recharge.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.game.internal.recharge.ui.AmountGridView;
import com.tencent.mtt.game.internal.recharge.ui.DisplayHelper;

import java.util.List;

public class RechargeOptionsView extends FrameLayout {
    public interface Listener {
        void onConfirmed(RechargeOptionsView view);

        void onOptionSelected(RechargeOptionsView view, int option);

        void onDialogCancel(RechargeOptionsView view);
    }

    private final Activity mActivity;
    private final TextView mTitle;
    private final TextView mNickname;
    private final AmountGridView mGrid;
    private final TextView mFooter;
    private Listener mListener;

    public RechargeOptionsView(Activity activity) {
        super(activity);
        mActivity = activity;
        DisplayHelper display = new DisplayHelper(activity);
        setBackgroundColor(Color.parseColor("#7f000000"));
        setClickable(true);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int padding = display.dpToPx(16);
        panel.setPadding(padding, padding, padding, padding);
        mTitle = new TextView(activity);
        mTitle.setTextColor(Color.BLACK);
        panel.addView(mTitle);
        mNickname = new TextView(activity);
        mNickname.setTextColor(Color.DKGRAY);
        panel.addView(mNickname);
        mGrid = new AmountGridView(activity, display, 96, 56, 8, 3);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onOptionSelected(RechargeOptionsView.this, position);
                }
            }
        });
        panel.addView(mGrid);
        mFooter = new TextView(activity);
        mFooter.setTextColor(Color.GRAY);
        panel.addView(mFooter);
        TextView confirm = new TextView(activity);
        confirm.setText("立即充值");
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(Color.WHITE);
        confirm.setBackgroundColor(Color.rgb(36, 139, 242));
        confirm.setPadding(padding, padding / 2, padding, padding / 2);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmed(RechargeOptionsView.this);
                }
            }
        });
        panel.addView(confirm);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.gravity = Gravity.BOTTOM;
        addView(panel, params);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setItems(List items) {
        mGrid.setItems(items);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setNickname(String nickname) {
        mNickname.setText(nickname);
    }

    public void setFooter(String footer) {
        mFooter.setText(footer);
    }

    /** Marks the option; value is the amount it recharges. */
    public void setSelectedOption(int option, String value) {
        mGrid.selectItem(option);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            cancel();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void cancel() {
        if (mListener != null) {
            mListener.onDialogCancel(this);
        }
    }
}
