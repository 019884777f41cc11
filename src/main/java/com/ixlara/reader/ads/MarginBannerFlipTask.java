package com.ixlara.reader.ads;

/** Asks the banner's handler for the next image (what 1). */
final class MarginBannerFlipTask implements Runnable {

    final MarginBannerHandler handler;

    MarginBannerFlipTask(MarginBannerHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Switching is left to the handler, which receives what 1.
        handler.bannerView.mHandler.sendEmptyMessage(1);
    }
}
