/*
 * Shows local image files, whose paths come from the launching intent, in a full-screen swipe
 * pager, and lets the user copy the current file into the albums. onCreate reads the path list and
 * builds the pager. The adapter gives each page an ImageFragment whose arguments carry that page's
 * path and index. The enter transition is held back until a fragment has set its image. When a
 * page becomes visible, its fragment writes its index into the static pos, and the save button
 * uses pos to pick the file; tapping an image closes the activity through the return transition.
 */
package com.evvenix.module.sns.tim.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evvenix.GlobalDefine;
import com.evvenix.custom.widget.CatchExceptionViewPager;
import com.evvenix.module.sns.R;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.zoomimage.ScaleImageView;
import com.evvenix.support.transition.ImageTransitionUtil;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class DisplayLocalImage  extends BaseActivity{
    private CatchExceptionViewPager imgPager;
    private Activity ctx;
    private View saveImg;
    private ArrayList<String> dataList;
    private SparseArray<ImageFragment> imgFragments;
    /**
     * Static, so it is shared by every instance of this activity and by ImageFragment, which
     * writes it from setUserVisibleHint; it holds the index of the page last made visible and
     * starts at 0.
     */
    private static int pos;
    public static final String IAMGE_DATA = "iamge_data";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView installs the content, so this
        // call has to stay ahead of that call below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ctx = this;
        getExtraData();
        hiddenAcitonBar();
        setContentView(R.layout.activity_display_local_iamge);
        initView();
        if (ImageTransitionUtil.isTransitionSupported()) {
            // The matching startPostponedEnterTransition is in ImageFragment.onActivityCreated, so
            // the enter animation waits until a page has set its image.
            postponeEnterTransition();
        }
    }

    private void getExtraData() {
        if (getIntent() != null) {
            // dataList stays null when the intent has no such extra; every reader checks for null,
            // and getCount then reports 0 pages.
            dataList = getIntent().getStringArrayListExtra(IAMGE_DATA);
        }
    }

    private void initView() {
        imgPager = (CatchExceptionViewPager) UiUtils.findViewById(ctx, R.id.img_pager);
        saveImg = UiUtils.findViewById(ctx, R.id.save_img);
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager());
        imgPager.setAdapter(adapter);
        setListener();
    }

    private void setListener() {
        imgPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        saveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataList != null) {
                    // The file comes from the last page made visible: after a swipe to the third
                    // page, setUserVisibleHint(true) sets pos to 2, so dataList.get(2) is saved; a
                    // path that no longer exists on disk is skipped without a message.
                    File file = new File(dataList.get(pos));
                    if(file.exists()) {
                        saveImage(file);
                    }
                }
            }
        });
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are cached by position, so a repeated request for the same position
            // returns the same instance and does not rebuild its arguments.
            if(imgFragments == null){
                imgFragments = new SparseArray<ImageFragment>();
            }
            ImageFragment fragment = imgFragments.get(position);
            if(fragment == null){
                fragment = new ImageFragment();
                // getCount is 0 when dataList is null, so the pager asks for no item in that case.
                if (dataList != null) {
                    String url = dataList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString(ImageFragment.KEY_URL, url);
                    bundle.putInt(ImageFragment.KEY_POS, position);
                    fragment.setArguments(bundle);
                    imgFragments.put(position, fragment);
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }
    }

    /**
     * Static nested so the framework can recreate it on its own; it reads its path and index only
     * from its arguments bundle.
     */
    public static class ImageFragment extends Fragment {
        private ScaleImageView imageView;
        private View rootView;
        private static final String KEY_URL = "key_url";
        private static final String KEY_POS = "key_pos";
        private String path;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_scaleimage, container, false);
            imageView = (ScaleImageView) rootView.findViewById(R.id.image_view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips the call when the fragment is detached or the activity is already
                    // finishing, so a second tap does not start the finish again.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ActivityCompat.finishAfterTransition(getActivity());
                    }
                }
            });
            return rootView;
        }


        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // path is taken from the arguments when setUserVisibleHint has not set it yet, so a
            // page built off screen still loads. The literal "failed" is a sentinel that shows the
            // failure drawable, square at screen width, instead of loading a URI.
            if (TextUtils.isEmpty(path) && getArguments() != null) {
                path = getArguments().getString(KEY_URL);
            }
            if (!TextUtils.isEmpty(path)) {
                if("failed".equals(path)){
                    imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Setting the height to the screen width while the width matches the parent
                    // makes the failure area square on a portrait screen.
                    imageView.getLayoutParams().height = AndroidApiUtils.getScreenWidth(getCurrentActivity());
                    imageView.setBackgroundResource(R.drawable.im_load_failed);
                }else {
                    imageView.setImageUri(path);
                }
            }
            if (ImageTransitionUtil.isTransitionSupported()) {
                getActivity().startPostponedEnterTransition();
            }
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Also sets path, so a page that becomes visible before its view is built loads that
            // path in onActivityCreated.
            if (isVisibleToUser && getArguments() != null) {
                path = getArguments().getString(KEY_URL);
                pos = getArguments().getInt(KEY_POS, 0);
            }
        }
    }



    /**
     * Any exception from the copy shows the failure toast and returns early, so the success toast
     * appears only after the copy returns normally.
     */
    private void saveImage(File file) {
        try {
            FileUtils.copyFileToAlbums(ctx, file, false);
        } catch (Exception e) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.save_failed_attention));
            return;
        }
        // The success text is the resource string followed by GlobalDefine.APP_PATH_NAME and a
        // full-width closing parenthesis.
        ToastUtil.showToastLong(getApplicationContext(), getResources().getString(R.string.save_success_attention) + GlobalDefine.APP_PATH_NAME + "）");
    }


}
