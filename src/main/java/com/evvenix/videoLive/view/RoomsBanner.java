/*
 * Shows adverts as swipeable full-width image pages in a pager of fixed height. The constructor
 * adds the pager, and openBanner installs an adapter over the given list. Each page loads its
 * advert image and sends taps to openAdvert. openAdvert packs the advert's link and title into a
 * Bundle and hands it to the app's topic helper, which opens the page.
 */
package com.evvenix.videoLive.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.AdvertBean;
import com.evvenix.support.component.util.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The advert banner at the top of the recommend tab of the live-room hall: one page per advert
 * (ad.list, position live_top); a tap opens the advert's page in the app's browser.
 */
public class RoomsBanner extends FrameLayout {

    /**
     * Converted to pixels once, in the constructor. On a screen of density 2 the pager is about
     * 240 px tall.
     */
    private static final int BANNER_HEIGHT_DP = 120;

    private ViewPager mPager;

    public RoomsBanner(Context context) {
        super(context);
        mPager = new ViewPager(context);
        // Only the height is fixed; the width fills the banner.
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dip2px(context, BANNER_HEIGHT_DP)));
    }

    /**
     * Each call installs a new adapter, so the pager starts again over the list it is given. The
     * list is captured, not copied, so changing it later does not reach the pager until openBanner
     * is called again.
     */
    public void openBanner(final List<AdvertBean> adverts) {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero pages, so instantiateItem never reads from it.
                return adverts == null ? 0 : adverts.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself serves as the key object, because instantiateItem returns
                // it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final AdvertBean advert = adverts.get(position);
                // A new image view is built for each page; views are not reused.
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image loader fills the view from the advert's image link, using the shared
                // large placeholder option.
                ImageLoader.getInstance().displayImage(advert.getImage_url(), image, GlobalDefine.largePlaceHolderOption);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener holds this page's advert, so a tap on position 1 opens
                        // advert 1.
                        openAdvert(advert);
                    }
                });
                // Adding the view here is matched by removing it in destroyItem.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager calls this for pages that leave its kept range, which undoes the
                // addView of instantiateItem.
                container.removeView((View) object);
            }
        });
    }

    private void openAdvert(AdvertBean advert) {
        // Does nothing when the advert has no link, or when the context is not an Activity, for
        // example an application context, because the helper is given an Activity.
        if (TextUtils.isEmpty(advert.getRedirect_url()) || !(getContext() instanceof Activity)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The link and title travel to the opened page under these two string keys.
        bundle.putString("VIEWTEMPLET_PARAM_WEBURL", advert.getRedirect_url());
        bundle.putString("VIEWTEMPLET_PARAM_TITLE", advert.getTitle());
        AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) getContext(), 2, bundle);
    }
}
