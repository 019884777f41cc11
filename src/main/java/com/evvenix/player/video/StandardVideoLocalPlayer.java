package com.evvenix.player.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The video view of the stand-alone player (a downloaded file or a URL): the standard view,
 * full screen from the start, whose failure layer has its own back button.
 */
public class StandardVideoLocalPlayer extends StandardVideoPlayer {

    public StandardVideoLocalPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardVideoLocalPlayer(Context context) {
        super(context);
    }

    public StandardVideoLocalPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets the stand-alone page give its own action to the back button of the failure layer.
     */
    public ImageView getFailBack() {
        return mFailBack;
    }
}
