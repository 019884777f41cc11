/*
 * Wraps an Android AlertDialog.Builder for the game dialog service: the setters pass title,
 * message and two buttons to the builder, and show() builds a dialog from whatever has been set so
 * far, so setters must run before show() to appear in that dialog.
 */
package com.tencent.mtt.game.base.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.mtt.game.base.service.GameAppInfoService;

public class AlertDialogImpl implements GameAppInfoService
{
    private AlertDialog.Builder builder = null;

    public AlertDialogImpl(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    @Override
    public void show() {
        if (builder != null) {
            // Each call creates a new dialog from the same builder, so calling show() twice shows
            // two dialogs with the same settings.
            AlertDialog dialog = builder.create();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    @Override
    public void setMessage(String msg) {
        if (builder != null) {
            builder.setMessage(msg);
        }
    }

    @Override
    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        if (builder != null) {
            builder.setNegativeButton(text, listener);
        }
    }

    @Override
    public void setTitle(String title) {
        if (builder != null) {
            builder.setTitle(title);
        }
    }

    @Override
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        if (builder != null) {
            builder.setPositiveButton(text, listener);
        }
    }
}
