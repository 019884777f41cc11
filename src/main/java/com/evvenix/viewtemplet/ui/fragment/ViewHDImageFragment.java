/*
 * Shows one page of a full-size image viewer: it finds the image in a local cache file or
 * downloads it there after storage permission is granted, then displays it over a thumbnail.
 * setUserVisibleHint starts the work when the page becomes visible. Either a readable cached file
 * or a finished download stores the file in the static position-to-file map and sets isShowView.
 * updateView displays the image only once all its flags agree: file ready, view created,
 * transition finished, and not yet loaded. The starting page also releases the activity's
 * postponed shared-element enter transition. A host activity that implements ViewImageInterface
 * receives progress, completion and failure callbacks.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.transition.Transition;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.AppEngine;
import com.evvenix.permission.PermissionManager;
import com.evvenix.support.component.util.DownloadingListener;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.zoomimage.ScaleImageView;
import com.evvenix.ui.BaseActivity;
import com.evvenix.support.transition.ImageTransitionUtil;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

public class ViewHDImageFragment extends Fragment {
    private ScaleImageView imageView;
    private ImageView imgThumb;
    private TextView tvReload;

    private String url;
    private int mPosition;
    private int mStartingPosition;

    private static final String KEY_URL = "key_url";
    private static final String KEY_POS = "key_pos";
    private static final String KEY_START_POS = "key_start_pos";

    /**
     * Static, so it is shared by every instance of this fragment and keyed by page position. It is
     * created lazily in setUserVisibleHint, and its entries stay until clearImageFile.
     */
    private static SparseArray<File> imgFiles;

    /**
     * True only once this page's cache file is known to exist and be readable.
     */
    private boolean isShowView = false;
    private boolean isViewPrepare = false;
    private boolean isLoaded = false;
    /**
     * onCreateView sets this to true whether or not a transition runs, so the transition-end
     * listener only triggers another updateView attempt.
     */
    private boolean isTransitionFinished = false;
    private boolean isLargeImageDisplayed;
    /**
     * Handler() binds to the looper of the thread that creates the fragment; download progress is
     * posted through it off the download thread.
     */
    private Handler mHandler = new Handler();

    @Nullable
    private ViewImageInterface mExtraInterface;

    /**
     * Arguments go in the Bundle so they survive fragment recreation; position is this page's
     * index, and startPosition is the page the viewer opened on.
     */
    public static ViewHDImageFragment newInstance(String url, int position, int startPosition) {
        ViewHDImageFragment fragment = new ViewHDImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putInt(KEY_POS, position);
        bundle.putInt(KEY_START_POS, startPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Callbacks reach the host only if it implements the interface; otherwise this stays null,
        // and every call site checks for that.
        if (activity instanceof ViewImageInterface) {
            mExtraInterface = (ViewImageInterface) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mExtraInterface = null;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These are reset because a fragment instance can get a new view; without the reset a
        // recreated view would never load or display its image.
        isViewPrepare = false;
        isLoaded = false;
        isLargeImageDisplayed = false;
        url = getArguments().getString(KEY_URL);
        mPosition = getArguments().getInt(KEY_POS, 0);
        mStartingPosition = getArguments().getInt(KEY_START_POS, 0);
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        imageView = UiUtils.findViewById(view, R.id.imageView);
        imageView.setHandleEventBeforeReady(true);
        imgThumb = UiUtils.findViewById(view, R.id.hd_image_thumb);
        tvReload = UiUtils.findViewById(view, R.id.hd_tv_tap2reload);
        if (ImageTransitionUtil.isTransitionSupported()) {
            // The name is derived from the position, so the activity's shared element matches only
            // this page's image view.
            imageView.setTransitionName(getTransitionName(getActivity(), mPosition));
            Transition enterTransition = getActivity().getWindow().getSharedElementEnterTransition();
            if (enterTransition != null) {
                enterTransition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {

                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        isTransitionFinished = true;
                        updateView();
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
            }
        }

        // A tap closes the viewer, running the return transition where supported; it is skipped
        // while the activity is missing or finishing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ActivityCompat.finishAfterTransition(getActivity());
                }
            }
        });
        isTransitionFinished = true;
        // Non-starting pages take no part in the enter transition, so an already cached file is
        // shown at once; the starting page waits for updateView, which first releases the
        // postponed transition.
        if (mPosition != mStartingPosition) {
            File imgFile = getSdcardImg(url);
            if (imgFile != null && imgFile.exists() && imgFile.canRead()) {
                displayLargeImageAndUpdateMap(imgFile);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewPrepare = true;
        updateView();
    }

    /**
     * Runs its body at most once per view. Example: if setUserVisibleHint fires before
     * onViewCreated, isViewPrepare is false and nothing happens; onViewCreated then calls again
     * and the body proceeds.
     */
    private void updateView() {
        if (isShowView && isViewPrepare && isTransitionFinished && !isLoaded) {
            isLoaded = true;
            startPostponedEnterTransitionCompat();
            if (mExtraInterface != null) {
                mExtraInterface.onImageLoadCompleted();
            }
            // The lookup can return null when no file was stored for this position.
            File imgFile = imgFiles.get(mPosition);
            if (imgFile != null)
                displayLargeImageAndUpdateMap(imgFile);
        }
    }

    private void displayLargeImageAndUpdateMap(@NonNull File imgFile) {
        // The guard keeps the image from being set twice when onCreateView and updateView both
        // reach here. It is reset only when the view is recreated, so a later file for the same
        // view is ignored.
        if (!isLargeImageDisplayed) {
            isLargeImageDisplayed = true;
            imageView.setImageUri(imgFile.getAbsolutePath());
            imgThumb.setVisibility(View.GONE);
            // When reached from onCreateView before the page was ever visible, the map may not
            // exist yet and the put is skipped.
            if (imgFiles != null) {
                imgFiles.put(mPosition, imgFile);
            }
        }
    }

    /**
     * Empties the map shared by all pages; lookups then return null until files are stored again.
     */
    public static void clearImageFile(){
        if(imgFiles != null) {
            imgFiles.clear();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            url = getArguments().getString(KEY_URL);
            mPosition = getArguments().getInt(KEY_POS, 0);
            mStartingPosition = getArguments().getInt(KEY_START_POS, 0);
            if (imgFiles == null) {
                imgFiles = new SparseArray<File>();
            }
            isShowView = false;
            File imgFile = getSdcardImg(url);
            if (imgFile != null && imgFile.exists() && imgFile.canRead()) {
                imgFiles.put(mPosition, imgFile);
                isShowView = true;
                updateView();
            } else {
                // imgFile is not null here, since getSdcardImg always builds a File; the download
                // writes to that cache location.
                downloadForPermission(imgFile);
            }
        }
    }

    /**
     * The download starts only after storage permission is granted; on denial nothing further
     * happens and the large image is not displayed.
     */
    private void downloadForPermission(final File imgFile) {
        PermissionManager.Storage(BaseActivity.getCurrentActivity(), new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                executeDownloadTask(imgFile);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            }
        });
    }

    private void executeDownloadTask(final File imgFile) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                // When offline, the user is told, the task is cancelled and, if the fragment is
                // still attached, the whole viewer activity is closed.
                if (!NetworkUtils.isConnect(AppEngine.getInstance().getApp())) {
                    ToastUtil.showToast(
                            AppEngine.getInstance().getApp(),
                            AppEngine.getInstance().getApp().getResources().getString(R.string.NETWORK_NOT_CONNECTED));
                    cancel(true);
                    if (isAdded()) {
                        getActivity().finish();
                    }
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Writes the URL's content into imgFile on the background thread and returns
                // whether that succeeded.
                return NetworkUtils.GetFileFromNet(url, imgFile, new DownloadingListener() {
                    @Override
                    public void onDownloadStarted(int totalLength) {

                    }

                    @Override
                    public void onProgressChanged(final int totalLength, final int downloaded) {
                        // The percent is integer math: totalLength 2000 and downloaded 500 give
                        // 500*100/2000 = 25. The totalLength > 0 check skips unknown lengths and
                        // avoids division by zero.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (totalLength > 0 && downloaded >= 0 && mExtraInterface != null) {
                                    mExtraInterface.onImageProgressChanged(downloaded * 100 / totalLength, mPosition);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            protected void onPostExecute(Boolean downloadResult) {
                // The failure branch applies only while the fragment is attached; otherwise the
                // outcome is judged solely by whether the file is now readable.
                if (!downloadResult && isAdded()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.image_load_failed));
                    if (mExtraInterface != null) {
                        mExtraInterface.onImageLoadFailed();
                    }
                    isShowView = false;
                } else if (imgFile != null && imgFile.exists() && imgFile.canRead()) {
                    imgFiles.put(mPosition, imgFile);
                    isShowView = true;
                } else {
                    isShowView = false;
                }
                // updateView still gates on its flags, so it does nothing unless isShowView was
                // just set to true.
                updateView();
            }
        }.execute();
    }


    /**
     * Returns null when the map has not been created yet or holds nothing for that position.
     */
    public static File getImageFile(int position) {
        return imgFiles == null ? null : imgFiles.get(position);
    }

    /**
     * Example: ".../a/b/pic.jpg" gives folder "b" and name "b_pic.jpg", then "b_pic" after cutting
     * at the last dot. The url must contain a '/', or the first substring throws.
     */
    private String urlToName(String url) {
        String folderName = url.substring(0, url.lastIndexOf("/"));
        folderName = folderName.substring(folderName.lastIndexOf("/") + 1);
        String name = folderName + "_" + url.substring(url.lastIndexOf("/") + 1);
        if (name.contains(".")) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        return name;
    }

    /**
     * The path depends only on the URL, so the same URL maps to the same file across pages and
     * launches; existence is not checked here.
     */
    private File getSdcardImg(String url) {
        String name = urlToName(url);
        return new File(GlobalDefine.CACHE_DIR, name);
    }

    private void startPostponedEnterTransitionCompat() {
        if (ImageTransitionUtil.isTransitionSupported() && mPosition == mStartingPosition) {
            // Waiting for the next pre-draw makes the image view laid out before the transition
            // starts. The listener removes itself so this runs once, and returning true lets that
            // frame draw.
            imageView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                            ActivityCompat.startPostponedEnterTransition(getActivity());
                            return true;
                        }
                    });
        }
    }

    @Nullable
    public View getTransitionView() {
        final View decor = getActivity().getWindow().getDecorView();
        if (isViewInBounds(decor, imageView)) {
            return imageView;
        } else {
            return null;
        }
    }

    private static boolean isViewInBounds(@NonNull View container, @NonNull View view) {
        Rect bounds = new Rect();
        container.getHitRect(bounds);
        return view.getLocalVisibleRect(bounds);
    }

    public static String getTransitionName(Context context, int pos) {
        // The string resource is formatted with pos, so the activity and this fragment derive the
        // same name for the same page.
        return context.getString(R.string.transition_view_hd, pos);
    }

    /**
     * onImageProgressChanged receives a 0 to 100 percent along with the page position it belongs
     * to.
     */
    public interface ViewImageInterface {

        void onThumbLoadCompleted();

        void onThumbLoadFailed();

        void onImageLoadCompleted();

        void onImageProgressChanged(int progress, int position);

        void onImageLoadFailed();
    }
}
