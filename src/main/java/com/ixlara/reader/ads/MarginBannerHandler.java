package com.ixlara.reader.ads;

import android.os.Handler;
import android.os.Message;

/**
 * Same rotation as the full banner, for the margin banner view: an initial show, then a flip every
 * 3500 ms; what 2 clears the container after a failed load.
 */
final class MarginBannerHandler extends Handler {
        final MarginBannerView bannerView;

        MarginBannerHandler(MarginBannerView view) {
            bannerView = view;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    bannerView.initView();
                    bannerView.setBannerImg();

                    // The first switch is scheduled 3500 ms after the initial image is set.
                    bannerView.mHandler.postDelayed(new MarginBannerSwitchTask(this),3500);
                    break;
                case 1:
                    // The index is advanced before the image is set; the animations then swap the
                    // current and next views.
                    bannerView.countIndex();
                    bannerView.setBannerImg();
                    bannerView.next_bannerView.startAnimation(bannerView.current_animation);
                    bannerView.current_bannerView.startAnimation(bannerView.next_animation);

                    // Each flip schedules the next one, so rotation continues for as long as
                    // messages are handled.
                    bannerView.mHandler.postDelayed(new MarginBannerFlipTask(this), 3500);
                    break;
                case 2:
                    // A failed load removes every child view, so nothing empty stays on screen.
                    if (bannerView.mViewGroup.getChildCount() > 0) {
                        bannerView.mViewGroup.removeAllViews();
                    }
                    break;
            }
        }
    }
