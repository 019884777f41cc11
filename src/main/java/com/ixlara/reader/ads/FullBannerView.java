package com.ixlara.reader.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixlara.reader.ads.model.ADModel;

import java.util.List;

/**
 * The rotating banner filling its whole container, for adverts the caller already has.
 */
public class FullBannerView extends MarginBannerView {

    public FullBannerView(Activity activity, ViewGroup viewGroup, List<ADModel> models) {
        super(activity, viewGroup);
        // Replaces the handler the superclass made, so messages reach FullBannerHandler.
        mHandler = new FullBannerHandler(this);
        // The caller's adverts are used as given; nothing is loaded, so show() can start at once.
        dataList.addAll(models);
    }

    public void show() {
        bannerShow(0);
    }

    @Override
    protected int bannerHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
