/*
 * Each initDialogN call returns a new fragment, so no dialog instance is shared between callers.
 * showBindPhoneDialog builds on initDialog1: it fills the message and both button labels and
 * attaches their listeners. It then shows the dialog on the given activity and returns it. Because
 * showStyleDialog comes last, every setting is in place before the dialog appears.
 */
package com.evvenix.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.dialogs.AnzoUiDialog2Fragment;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.dialogs.AnzoUiDialog6Fragment;

/**
 * Makes the app's styled dialogs, and shows the "bind your phone" prompt.
 */
public class AnzoUiDialogManager {

    /**
     * Returns a new fragment on each call; the caller sets its text and listeners and then shows
     * it.
     */
    public static AnzoUiDialog1Fragment initDialog1() {
        return new AnzoUiDialog1Fragment();
    }

    public static AnzoUiDialog2Fragment initDialog2() {
        return new AnzoUiDialog2Fragment();
    }

    public static AnzoUiDialog3Fragment initDialog3() {
        return new AnzoUiDialog3Fragment();
    }

    public static AnzoUiDialog4Fragment initDialog4() {
        return new AnzoUiDialog4Fragment();
    }

    public static AnzoUiDialog6Fragment initDialog6() {
        return new AnzoUiDialog6Fragment();
    }

    /**
     * Asks a user without a phone number to bind one before commenting; confirming opens the
     * phone-binding page (topic slot 22, from "bind").
     */
    public static AnzoUiDialog1Fragment showBindPhoneDialog(final FragmentActivity activity) {
        final AnzoUiDialog1Fragment dialog = initDialog1();
        dialog.setContentMessage("为了您的账号安全，发言前请先绑定手机号");
        dialog.setLeftButtonMessage("取消");
        dialog.setRightButtonMessage("去绑定");
        // The cancel button only closes the dialog. dismissAllowingStateLoss avoids the exception
        // a plain dismiss can throw after the activity has saved its state.
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before navigating, so it is not left above the new page;
                // the bundle passes "from"="bind" on to the external page.
                dialog.dismissAllowingStateLoss();
                Bundle bundle = new Bundle();
                bundle.putString("from", "bind");
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(activity,
                        TopicHelper.EXTERNAL_PAGE_GET_VERTIFYCODE, bundle);
            }
        });
        // The shown dialog is returned so the caller can keep it and dismiss it later.
        dialog.showStyleDialog(activity);
        return dialog;
    }
}
