/*
 * Shows a full-screen, swipeable pager of images built from a list of UrlsBean entries passed in
 * the intent, with a "page / total" label, a save-to-album button and a loading ring. createIntent
 * packs the extras, and onCreate reads them through getExtraData before any view is built. It then
 * wires the pager, whose pages are ViewHDImageFragment instances that call back through
 * ViewImageInterface as their images load. On devices where ImageTransitionUtil reports
 * transitions as supported, a shared element callback and finishAfterTransition report the page
 * being viewed back to the caller, so the return animation lands on that image.
 */
package com.evvenix.module.sns.topic.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CatchExceptionViewPager;
import com.evvenix.custom.widget.CircleProgressBar;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.fragment.ViewHDImageFragment;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.transition.ImageTransitionUtil;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImagePagerActivity extends BaseActivity implements ViewHDImageFragment.ViewImageInterface {
    /**
     * Holds the same key strings as EXTRA_URLS and EXTRA_CURRENT_POS, so callers using these
     * public names fill the same extras.
     */
    public static final String KEY_URLS = "key_urls";
    public static final String KEY_CURPOS = "key_current_pos";
    /**
     * Read as an int extra, where only the value 1 selects landscape; createIntent never sets it,
     * so callers must add it themselves.
     */
    public static final String LANDSCAPE = "LANDSCAPE";
    private Activity ctx;

    public static final String EXTRA_CURRENT_IMG_URL = "extra_current_url";
    public static final String EXTRA_CURRENT_ALBUM_POSITION = "extra_current_item_position";

    private static final String FROM = "from";
    private static final String EXTRA_URLS = "key_urls";
    private static final String EXTRA_THUMBS = "key_thumbs";
    private static final String EXTRA_THUMBS_FOR_PRELOAD = "key_thumbs_for_preload";
    private static final String EXTRA_CURRENT_POS = "key_current_pos";
    public static final String EXTRA_STARTING_ALBUM_POSITION = "extra_starting_item_position";
    private static final String EXTRA_TRANSITION_ENABLED = "key_transition_enabled";
    private static final String EXTRA_WIDTH = "width";
    private static final String EXTRA_HEIGHT = "height";
    private static final String STATE_CURRENT_PAGE_POSITION = "state_current_page_position";


    private ArrayList<UrlsBean> dataList;
    private List<String> thumbUrlList;
    private List<String> thumbUrlListForPreload;
    private int mStartingPosition;
    private int mCurrentPosition = 0;
    private int mPreferredWidth;
    private int mPreferredHeight;
    private boolean mTransitionEnabled;
    private String from;

    /**
     * Sets neither FROM nor LANDSCAPE, so an intent built here always shows the save button and
     * stays in the default orientation. Any thumb list given should match urls in length, since
     * the adapter reads it by the same page index.
     */
    public static Intent createIntent(@NonNull Context context,
                                      @NonNull ArrayList<UrlsBean> urls,
                                      @Nullable ArrayList<String> thumbs,
                                      @Nullable ArrayList<String> thumbsForPreload,
                                      int inititalPosition,
                                      int width, int height,
                                      boolean transitionEnabled) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        Bundle b = new Bundle();
        b.putParcelableArrayList(EXTRA_URLS, urls);
        b.putStringArrayList(EXTRA_THUMBS, thumbs);
        b.putStringArrayList(EXTRA_THUMBS_FOR_PRELOAD, thumbsForPreload);
        b.putInt(EXTRA_CURRENT_POS, inititalPosition);
        b.putInt(EXTRA_WIDTH, width);
        b.putInt(EXTRA_HEIGHT, height);
        b.putBoolean(EXTRA_TRANSITION_ENABLED, transitionEnabled);
        intent.putExtras(b);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(true);
        ctx = this;

        // Fullscreen is requested before setContentView, because window flags set later may not
        // take effect for the first layout.
        int isLandscape = getIntent().getIntExtra(LANDSCAPE, 0);
        if (isLandscape == 1) {//横屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        // This calls finish() when the extras hold no urls; the finishing activity then builds no
        // views, since dataList is null.
        getExtraData(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        // Runs only when getExtraData kept the activity alive, so dataList is known to be
        // non-empty from here on.
        setContentView(R.layout.activity_image_pager);

        startShareElementCallbackCompat();
        hiddenAcitonBar();
        if (isLandscape == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        initView();

    }

    /**
     * Copies the intent extras into fields and calls finish() with a toast when the urls are
     * absent, empty or not UrlsBean.
     */
    private void getExtraData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getString(FROM);
            thumbUrlList = bundle.getStringArrayList(EXTRA_THUMBS);
            thumbUrlListForPreload = bundle.getStringArrayList(
                    EXTRA_THUMBS_FOR_PRELOAD);
            mTransitionEnabled = bundle.getBoolean(EXTRA_TRANSITION_ENABLED);
            ArrayList<Parcelable> pathList = bundle.getParcelableArrayList(
                    EXTRA_URLS);
            if (pathList != null && pathList.size() != 0) {
                // Only the first element's type is checked; the loop below casts each element.
                if (!(pathList.get(0) instanceof UrlsBean)) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.image_urls_not_found));
                    finish();
                } else {
                    if (dataList == null) {
                        dataList = new ArrayList<UrlsBean>();
                    } else {
                        dataList.clear();
                    }
                    for (Parcelable p : pathList) {
                        UrlsBean bean = (UrlsBean) p;
                        dataList.add(bean);
                    }
                    mStartingPosition = bundle.getInt(EXTRA_CURRENT_POS, 0);
                    if (savedInstanceState == null) {
                        // On a fresh start, an index at or past the end falls back to the first
                        // page, e.g. 5 with 3 images gives 0.
                        mCurrentPosition = bundle.getInt(EXTRA_CURRENT_POS, 0);
                        if (mCurrentPosition >= dataList.size()) {
                            mCurrentPosition = 0;
                        }
                    } else {
                        // After recreation, the page the user last viewed wins over the intent's
                        // initial page. mStartingPosition still comes from the intent, so the
                        // return transition can tell whether the user paged away.
                        mCurrentPosition = savedInstanceState.getInt(
                                STATE_CURRENT_PAGE_POSITION);
                    }
                    mPreferredWidth = bundle.getInt(EXTRA_WIDTH);
                    mPreferredHeight = bundle.getInt(EXTRA_HEIGHT);
                }
            } else {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.image_urls_not_found));
                finish();
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.image_urls_not_found));
            finish();
        }
    }


    private CatchExceptionViewPager imgPager;
    private TextView pageNum;
    private View saveImg;
    private CircleProgressBar loadingView;

    private void initView() {
        imgPager = (CatchExceptionViewPager) UiUtils.findViewById(ctx, R.id.img_pager);
        pageNum = (TextView) UiUtils.findViewById(ctx, R.id.page_num);
        saveImg = UiUtils.findViewById(ctx, R.id.save_img);
        // Pages opened with FROM set to "task" never show the save button; updateSaveButton keeps
        // the same rule.
        if ("task".equals(from)) {
            saveImg.setVisibility(View.GONE);
        }
        loadingView = (CircleProgressBar) UiUtils.findViewById(ctx, R.id.empty);
        loadingView.setProgressColor(getResources().getColor(R.color.progress_progress_color));
        loadingView.setTrackColor(getResources().getColor(R.color.progress_track_color));

        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager());
        imgPager.setAdapter(adapter);
        // Moves the pager to the chosen page before updateUI, which reads mCurrentPosition for the
        // label and the save button.
        imgPager.setCurrentItem(mCurrentPosition);
        // Keeps up to 9 pages on each side of the current one alive, so nearby images need not
        // reload when the user swipes back.
        imgPager.setOffscreenPageLimit(9);//允许加载多少张图
        // Called before updateUI, which reads the file for the current page through
        // ViewHDImageFragment.getImageFile.
        clearImageFragment();
        updateUI();
        setListener();
    }

    private void clearImageFragment() {
        ViewHDImageFragment.clearImageFile();
    }

    private void setListener() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Stores the page first, because updateUI and the save button both read
                // mCurrentPosition.
                mCurrentPosition = pos;
                updateUI();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        saveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whichever page is showing when the button is tapped; the file can be null
                // if that page has not finished loading, and saveImage then shows its failure
                // toast.
                saveImage(ViewHDImageFragment.getImageFile(mCurrentPosition));
            }
        });
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds each fragment once it is created, so asking again for the same position returns
         * that same instance.
         */
        private SparseArray<ViewHDImageFragment> imgFragments;

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (imgFragments == null) {
                imgFragments = new SparseArray<ViewHDImageFragment>();
            }
            ViewHDImageFragment imgFragment = imgFragments.get(position);
            if (imgFragment == null) {
                // Only the page that is current when its fragment is built takes part in the enter
                // transition; every other page gets false.
                imgFragment = ViewHDImageFragment.newInstance(
                        dataList.get(position).getUrl(),
                        thumbUrlList == null ? null : thumbUrlList
                                .get(position),
                        thumbUrlListForPreload == null ? null
                                : thumbUrlListForPreload.get(position),
                        position, mStartingPosition, mPreferredWidth,
                        mPreferredHeight, mCurrentPosition == position ? mTransitionEnabled : false);

                imgFragments.put(position, imgFragment);
            }

            return imgFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
            // Tracks the visible page's fragment for the shared element callback, which asks it
            // for the view to animate back to on return.
            mCurrentFragment = (ViewHDImageFragment) object;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }
    }

    private ViewHDImageFragment mCurrentFragment;
    private boolean mIsReturning;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startShareElementCallbackCompat() {
        if (ImageTransitionUtil.isTransitionSupported()) {
            // Holds the enter transition until startPostponedEnterTransition is called on this
            // activity.
            this.postponeEnterTransition();
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names,
                                                Map<String, View> sharedElements) {
                    // Acts only while returning, since mIsReturning is set in
                    // finishAfterTransition; on entry the framework mapping is left untouched.
                    if (mIsReturning) {
                        View view = mCurrentFragment.getTransitionView();
                        // With no view on the current page there is nothing to animate, so every
                        // shared element is dropped.
                        if (view == null) {
                            names.clear();
                            sharedElements.clear();
                        } else if (mStartingPosition != mCurrentPosition
                                || sharedElements.isEmpty()) {
                            names.clear();
                            names.add(view.getTransitionName());
                            sharedElements.clear();
                            sharedElements.put(view.getTransitionName(), view);
                        }
                    }
                }
            });
        }
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_PAGE_POSITION, mCurrentPosition);
    }

    @Override
    public void finish() {
        super.finish();
        if (ImageTransitionUtil.isTransitionSupported()) {
            // Turns off the default window animation on these devices.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void finishAfterTransition() {
        // Set before super.finishAfterTransition so the shared element callback sees the return.
        mIsReturning = true;
        Intent data = new Intent();
        data.putExtra(EXTRA_STARTING_ALBUM_POSITION, mStartingPosition);
        data.putExtra(EXTRA_CURRENT_ALBUM_POSITION, mCurrentPosition);
        // The caller gets the starting index, the current index and the current image's url, so it
        // can point its own shared element at the image now on screen.
        data.putExtra(EXTRA_CURRENT_IMG_URL, dataList.get(mCurrentPosition).getUrl());
        setResult(RESULT_OK, data);
        super.finishAfterTransition();
    }

    private void saveImage(File file) {
        // Any exception, including a missing file or unavailable storage, shows the failure toast
        // and skips the success toast.
        try {
            FileUtils
                    .copyFileToAlbums(ctx, file, false);
        } catch (Exception e) {
            ToastUtil.showToast(getApplicationContext(), "保存失败：图片不存在或者SD卡不可用");
            return;
        }
        ToastUtil.showToastLong(getApplicationContext(), "图片已保存（手机相册 -> "
                + GlobalDefine.APP_PATH_NAME + "）");
    }

    private void updateUI() {
        updateSaveButton();
        updatePageNumText();
    }

    private void updateSaveButton() {
        // A null file means the current page's full image is not ready yet. The save button then
        // turns INVISIBLE, keeping its layout space, and the loading ring restarts from 0.
        File f = ViewHDImageFragment.getImageFile(mCurrentPosition);
        if (f != null) {
            if (!"task".equals(from)) {
                saveImg.setVisibility(View.VISIBLE);
            }
            loadingView.setVisibility(View.GONE);
        } else {
            saveImg.setVisibility(View.INVISIBLE);
            loadingView.setProgress(0);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void updatePageNumText() {
        // Shows a 1-based index, so position 2 of 5 images fills in 3 and 5.
        String pageNumText = String.format(getString(R.string.image_page_number),
                mCurrentPosition + 1, dataList.size());
        pageNum.setText(pageNumText);
    }

    @Override
    public void onThumbLoadCompleted() {

    }

    @Override
    public void onImageLoadCompleted() {
        // Rechecks the current page's file, which hides the ring and shows the save button once
        // that file exists.
        updateUI();
    }

    @Override
    public void onThumbLoadFailed() {
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageLoadFailed() {
        loadingView.setProgress(0);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageProgressChanged(int progress, int pos) {
        // Progress from offscreen pages is ignored, and a value of 0 leaves the ring as it is.
        if (pos == mCurrentPosition) {
            if (progress > 0) {
                loadingView.setProgress(progress);
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

}
