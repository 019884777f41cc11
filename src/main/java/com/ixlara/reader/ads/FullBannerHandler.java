/*
 * Runs a two-view banner rotation on the handler's thread. Message 0 prepares the views and shows
 * the current image. Message 1 advances the index, shows the image and plays the paired animations
 * on both views. Each case posts its follow-up task to bannerView.mHandler after 3500 ms.
 */
package com.ixlara.reader.ads;

import android.os.Handler;
import android.os.Message;

final class FullBannerHandler extends Handler {
        final FullBannerView bannerView;

        FullBannerHandler(FullBannerView view) {
            bannerView = view;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    bannerView.initView();
                    bannerView.setBannerImg();

                    bannerView.mHandler.postDelayed(new FullBannerSwitchTask(this),3500);
                    break;
                case 1:
                    bannerView.countIndex();
                    bannerView.setBannerImg();
                    bannerView.next_bannerView.startAnimation(bannerView.current_animation);
                    bannerView.current_bannerView.startAnimation(bannerView.next_animation);

                    bannerView.mHandler.postDelayed(new FullBannerFlipTask(this), 3500);
                    break;
            }
        }
    }
