/* Stand-in for the Tencent H5 game SDK (not served): a tap on a target of the share panel. */
package com.tencent.h5game.sdk.priv;

import android.view.View;

class ShareButtonClickListener implements View.OnClickListener {

    final ShareHub.ShareDialog dialog;
    final ShareHub.ShareItemListener listener;
    final ShareHub.ShareItem item;

    ShareButtonClickListener(ShareHub.ShareDialog dialog, ShareHub.ShareItemListener listener, ShareHub.ShareItem item) {
        this.dialog = dialog;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onShareItemSelected(item);
        }
    }
}
