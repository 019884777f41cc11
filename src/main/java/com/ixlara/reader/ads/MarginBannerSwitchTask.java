package com.ixlara.reader.ads;

/** Asks the banner's handler for the next image (what 1). */
final class MarginBannerSwitchTask implements Runnable {

    final MarginBannerHandler handler;

    MarginBannerSwitchTask(MarginBannerHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Switching is left to the handler, which receives what 1.
        handler.bannerView.mHandler.sendEmptyMessage(1);
    }
}
