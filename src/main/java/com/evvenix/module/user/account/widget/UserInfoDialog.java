/*
 * Builds one full-screen dialog once and reuses it: show fills the nickname and avatar from the
 * bean, wires both buttons to the caller's listeners and opens it, and dismiss closes it. Nothing
 * here closes it on a tap, so a listener or the caller must call dismiss.
 */
package com.evvenix.module.user.account.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Asks whether the account a phone already has is the user's: its avatar and nickname, with
 * "是我" (the confirm listener) and "不是我" (the deny listener).
 */
public class UserInfoDialog {

    private final Dialog mDialog;

    public UserInfoDialog(Activity activity) {
        mDialog = new Dialog(activity, R.style.FullScreenDialog);
        mDialog.setContentView(R.layout.dialog_user_info);
    }

    public void show(UserBean bean, View.OnClickListener confirmListener, View.OnClickListener denyListener) {
        // A null bean or null data skips the fill, leaving what the layout or an earlier show set,
        // but the dialog still opens with its buttons wired.
        UserBean.UserMasterBean user = bean == null ? null : bean.getData();
        if (user != null) {
            ((TextView) mDialog.findViewById(R.id.user_info_nickname)).setText(user.getNickname());
            ImageLoader.getInstance().displayImage(user.getAvatar_small(),
                    (ImageView) mDialog.findViewById(R.id.user_info_avatar), GlobalDefine.avatarImageOption);
        }
        mDialog.findViewById(R.id.user_info_confirm).setOnClickListener(confirmListener);
        mDialog.findViewById(R.id.user_info_deny).setOnClickListener(denyListener);
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
