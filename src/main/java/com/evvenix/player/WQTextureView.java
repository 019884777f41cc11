package com.evvenix.player;

import android.content.Context;
import android.view.TextureView;

/**
 * The surface a video view draws the shared player's frames on, sized to the video's aspect
 * ratio inside the room it is given.
 */
public class WQTextureView extends TextureView {

    public WQTextureView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoWidth = WQVideoManager.instance().getCurrentVideoWidth();
        int videoHeight = WQVideoManager.instance().getCurrentVideoHeight();
        // getDefaultSize uses the video size only for an UNSPECIFIED spec. Otherwise it takes the
        // size the parent offers.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // With no video size yet (0 after a release), the view fills all the room it is given.
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplied to stay in ints. E.g. 1920x1080 video in 1080x1920 room: 1920*1920
            // > 1080*1080, so height = 1080*1080/1920 = 607.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
