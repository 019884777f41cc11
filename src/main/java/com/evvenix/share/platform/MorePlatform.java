/*
 * share builds one plain-text line from the text and the link, wraps it in an ACTION_SEND intent
 * with the title as subject and chooser title, and starts the chooser from the held context. It
 * returns true once the chooser has started, not when the user finishes, and false only if
 * starting throws.
 */
package com.evvenix.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * "更多": hands the share's title, text and link to the system's share chooser.
 */
public class MorePlatform extends BaseFunctionPlatform {

    public MorePlatform(Context ctx) {
        super(ctx);
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        return ShareEnum.PlatformType.MORE;
    }

    @Override
    protected boolean share(ShareContentModel shareContent) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shareContent.getText())) {
            text.append(shareContent.getText());
        }
        // The url is preferred and the title link is the fallback; e.g. text "Hi" and url "u" give
        // "Hi u", and a url alone gives "u".
        String url = !TextUtils.isEmpty(shareContent.getUrl()) ? shareContent.getUrl() : shareContent.getTitleUrl();
        if (!TextUtils.isEmpty(url)) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, shareContent.getTitle());
        // A context that isn't an Activity needs NEW_TASK to start an activity.
        if (!(getContext() instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            getContext().startActivity(chooser);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
