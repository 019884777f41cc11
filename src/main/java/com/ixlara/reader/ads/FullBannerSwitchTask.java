package com.ixlara.reader.ads;

/** Asks the banner's handler for the next image (what 1). */
final class FullBannerSwitchTask implements Runnable {

    final FullBannerHandler handler;

    FullBannerSwitchTask(FullBannerHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The image is switched by the handler on message what 1, not here.
        handler.bannerView.mHandler.sendEmptyMessage(1);
    }
}
