/*
 * Maps ViewPager positions onto a list of adverts. In loop mode getCount repeats the list
 * LOOP_ROUNDS times, and realPosition folds each position back by modulo, so both page building
 * and reporting work on the real advert index. instantiateItem builds a fresh FrameLayout for each
 * position and returns that view as the page key. setPrimaryItem reports the current advert
 * through the show listener, using mLastShown to skip repeats for the same advert.
 */
package com.evvenix.support.lib.autoScrollViewpager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.bean.AdvertBean;
import com.evvenix.support.component.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * The banner pages of adverts: each page shows the advert's image (with rounded corners when
 * asked) and, when titles are shown, its title at the bottom. Looping repeats the pages without
 * end. A tap reports the advert, and each page that comes into view is reported once.
 */
public class ImagePagerAdapter extends PagerAdapter {

    public interface AdvertClickListener {
        void onClick(int position, AdvertBean data);
    }

    /**
     * With 5 adverts and looping on, the pager sees 5000 pages.
     */
    private static final int LOOP_ROUNDS = 1000;

    private final Context mContext;
    private final List<AdvertBean> mAdverts;
    private final boolean mShowTitle;
    private boolean mInfiniteLoop;
    private int mCornerRadius;
    private AdvertClickListener mAdvertClickListener;
    private AdvertItemShowListener mShowListener;
    private String mShowMode;
    /**
     * -1 matches no real index, so the first page made current is always reported.
     */
    private int mLastShown = -1;

    public ImagePagerAdapter(Context context, List<AdvertBean> adverts, boolean showTitle) {
        mContext = context;
        mAdverts = adverts;
        mShowTitle = showTitle;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        mInfiniteLoop = infiniteLoop;
    }

    public void setImageCornerRadius(int radiusPx) {
        mCornerRadius = radiusPx;
    }

    public void setAdvertClickListener(AdvertClickListener listener) {
        mAdvertClickListener = listener;
    }

    /** Reports each page that comes into view as (mode, position of the advert). */
    public void setAdvertItemShowListener(AdvertItemShowListener listener, String mode) {
        mShowListener = listener;
        mShowMode = mode;
    }

    private int size() {
        return mAdverts != null ? mAdverts.size() : 0;
    }

    private int realPosition(int position) {
        // Example with 5 adverts: position 1237 gives 2. The size check avoids a division by zero
        // on an empty list.
        return size() == 0 ? 0 : position % size();
    }

    @Override
    public int getCount() {
        // A single advert never loops, so it cannot be swiped past itself.
        return mInfiniteLoop && size() > 1 ? size() * LOOP_ROUNDS : size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes notifyDataSetChanged destroy and rebuild every page, so changed adverts are
        // redrawn.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key because instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The click reports the real index, not the looped position.
        final int real = realPosition(position);
        final AdvertBean advert = mAdverts.get(real);
        FrameLayout page = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        if (mCornerRadius > 0) {
            options.displayer(new RoundedBitmapDisplayer(mCornerRadius));
        }
        // Without an initialised loader the image stays empty, and the loader is not called.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(advert.getImage_url(), image, options.build());
        }
        if (mShowTitle && advert.getTitle() != null) {
            TextView title = new TextView(mContext);
            title.setText(advert.getTitle());
            title.setTextColor(Color.WHITE);
            title.setSingleLine(true);
            int padding = UiUtils.dip2px(mContext, 8);
            title.setPadding(padding, padding / 2, padding, padding / 2);
            // Translucent black behind the white text keeps the title readable on any image.
            title.setBackgroundColor(0x66000000);
            page.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the pages were built still
                // gets taps.
                if (mAdvertClickListener != null) {
                    mAdvertClickListener.onClick(real, advert);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (size() == 0) {
            return;
        }
        int real = realPosition(position);
        // setPrimaryItem is called again for the same page during layout and scrolling, so
        // comparing against the last reported advert reports only changes. Example with 3 adverts:
        // moving 0, 1, 0 reports 0, 1, 0, while staying on 1 reports once.
        if (real != mLastShown) {
            mLastShown = real;
            if (mShowListener != null) {
                mShowListener.reportItem(mShowMode, real);
            }
        }
    }
}
