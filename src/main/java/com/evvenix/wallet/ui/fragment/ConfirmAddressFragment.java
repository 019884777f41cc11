package com.evvenix.wallet.ui.fragment;

import android.text.TextUtils;

import com.evvenix.dialogs.AnzoUiDialog4Fragment;

/**
 * Asks the user to confirm the contact (phone and QQ) a prize is sent to before the address is
 * confirmed for good: the message, the contact lines and the disclaimer, cancel and confirm.
 */
public class ConfirmAddressFragment extends AnzoUiDialog4Fragment {
    private String mPhone;
    private String mQQ;
    private CharSequence mDisclaimer;

    public void setmPhone(String phone) {
        mPhone = phone;
        showDescription();
    }

    public void setmQQ(String qq) {
        mQQ = qq;
        showDescription();
    }

    @Override
    public void setDescribtionMessage(CharSequence message) {
        mDisclaimer = message;
        showDescription();
    }

    private void showDescription() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(mPhone)) {
            sb.append("手机号：").append(mPhone).append('\n');
        }
        if (!TextUtils.isEmpty(mQQ)) {
            sb.append("QQ号：").append(mQQ).append('\n');
        }
        if (!TextUtils.isEmpty(mDisclaimer)) {
            sb.append(mDisclaimer);
        }
        super.setDescribtionMessage(sb.toString());
    }
}
