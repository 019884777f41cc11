package com.ixlara.reader.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixlara.reader.ads.model.ADModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A rotating banner of book adverts: each image stays 3.5 s, then slides out as the next slides in;
 * a tap opens the shown book in the reader.
 */
public class MarginBannerView {

    Activity mActivity;
    ViewGroup mViewGroup;
    /**
     * Package-visible so the handler, tasks and subclasses reach these fields.
     */
    Handler mHandler;
    List<ADModel> dataList = new ArrayList<ADModel>();

    ImageView current_bannerView;
    ImageView next_bannerView;
    Animation current_animation;
    Animation next_animation;

    private int mIndex;

    public MarginBannerView(Activity activity, ViewGroup viewGroup) {
        mActivity = activity;
        mViewGroup = viewGroup;
        mHandler = new MarginBannerHandler(this);
    }

    /** Loads the advert position off the main thread; the banner starts when every image arrived. */
    public void load(String postId) {
        // A plain thread; the loader reports back through bannerShow().
        new Thread(new MarginBannerLoader(this, mActivity, postId)).start();
    }

    /** May be called off the main thread: the handler shows entry index first. */
    void bannerShow(int index) {
        // mIndex is set before the message, so the handler shows this entry.
        mIndex = index;
        mHandler.sendEmptyMessage(0);
    }

    protected int bannerHeight() {
        return AdLayouts.dp(mActivity, 80);
    }

    void initView() {
        mViewGroup.removeAllViews();
        FrameLayout frame = new FrameLayout(mActivity);
        next_bannerView = new ImageView(mActivity);
        current_bannerView = new ImageView(mActivity);
        next_bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        current_bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(next_bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last, the current image lies on top and takes the taps.
        frame.addView(current_bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current_bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dataList.isEmpty()) {
                    // mIndex is the entry now shown, so the tap opens what the user sees.
                    AdLayouts.openInReader(mActivity, dataList.get(mIndex));
                }
            }
        });
        // the leaving image slides out to the left, the coming one in from the right
        current_animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        next_animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        current_animation.setDuration(500);
        next_animation.setDuration(500);
        // Fill-after keeps the leaving image off-screen after its slide; the coming one ends in
        // place and needs none.
        current_animation.setFillAfter(true);
        // Height from bannerHeight(): 80 dp here, the whole container in FullBannerView.
        mViewGroup.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight()));
    }

    void countIndex() {
        if (!dataList.isEmpty()) {
            // Wraps around: with 3 entries, 2 becomes 0.
            mIndex = (mIndex + 1) % dataList.size();
        }
    }

    /** Shows entry mIndex on top and keeps the one before it underneath, to slide out. */
    void setBannerImg() {
        int size = dataList.size();
        if (size == 0) {
            return;
        }
        // Adding size before the modulo keeps the index positive: with 3 entries and mIndex 0,
        // entry 2 lies underneath.
        next_bannerView.setImageBitmap(dataList.get((mIndex + size - 1) % size).getImgBitmap());
        current_bannerView.setImageBitmap(dataList.get(mIndex).getImgBitmap());
    }
}
