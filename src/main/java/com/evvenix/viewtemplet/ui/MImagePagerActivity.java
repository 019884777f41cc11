/*
 * Shows a swipeable full-screen viewer for the images passed in through the launching intent, with
 * actions to save the current image to the album and to set it as wallpaper. onCreate reads the
 * list and the starting index, then builds the pager, whose adapter creates a ViewHDImageFragment
 * per list entry, and wires the listeners. Swiping to a page at a multiple of list_size starts a
 * background fetch through ViewTempletDao, and onSuccess appends the returned URLs to dataList and
 * refreshes the adapter. Fragment callbacks drive the save button and progress ring through
 * updateUI, and finishAfterTransition returns the start and current positions for the
 * shared-element return.
 */
package com.evvenix.viewtemplet.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.custom.widget.CatchExceptionViewPager;
import com.evvenix.custom.widget.CircleProgressBar;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.RingFileUtils;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.support.transition.ImageTransitionUtil;
import com.evvenix.viewtemplet.ui.fragment.ViewHDImageFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MImagePagerActivity extends BaseActivity implements IRequestStatusListener, ViewHDImageFragment.ViewImageInterface {


    /**
     * Result extras written by finishAfterTransition so the launching screen can find the page to
     * animate back to.
     */
    public static final String EXTRA_CURRENT_ALBUM_POSITION = "extra_current_item_position";
    public static final String EXTRA_STARTING_ALBUM_POSITION = "extra_starting_item_position";
    private static final String STATE_CURRENT_PAGE_POSITION = "state_current_page_position";
    private TextView pageNum;
    /**
     * 存储图片按钮
     */
    private View saveImg;
    /**
     * 顶部过度过来的当前图片的位置
     */
    private int mStartingPosition;
    /**
     * Index of the page on screen, updated by onPageSelected and used by the save, wallpaper,
     * progress and transition logic.
     */
    private int mCurrentPosition = 0;
    /**
     * Set only in finishAfterTransition, which switches the shared-element callback into its
     * return-mapping branch.
     */
    private boolean mIsReturning;
    /**
     * 数据源
     */
    private ArrayList<Map<String, Object>> dataList;
    /**
     * pager
     */
    private CatchExceptionViewPager imgPager;
    private ImagePagerAdapter adapter;
    /**
     * 显示下载进度
     */
    private CircleProgressBar loadingView;

    private Activity ctx;
    private TextView mSetWall;

    /**
     * Page size of the remote list, from the "list_size" extra; onPageScrolled loads more when
     * (position + 1) is a multiple of it, e.g. with 20 at position 19.
     */
    private int list_size;
    private ViewTempletListBean.ViewTemplet mViewTemplet;
    /**
     * Paging cursor sent as params[lastId]; onSuccess advances it to the id of the last item
     * received.
     */
    private String mLastId;
    private String mRoleId;
    /**
     * Accumulates every non-empty page handed to onSuccess; null until the first such response.
     */
    private RingListBean mRingListBean;
    /**
     * Fragment last passed to setPrimaryItem, read when the shared elements are mapped on return.
     */
    private ViewHDImageFragment mCurrentFragment;
    /**
     * Last ViewPager scroll state; the end-of-list toast shows only while it equals 1, the
     * dragging state.
     */
    private int isScroll;
    /**
     * Keeps only one load-more request outstanding; onSuccess and onError both clear it.
     */
    private boolean isLoadingMore;
    private ViewTempletDao mViewTempletDao;
    /**
     * Optional filter, sent as params[tagId] only when non-empty.
     */
    private String tagId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(true);
        ctx = this;
        setActionBar();
        mViewTempletDao = new ViewTempletDao(ctx);
        mViewTempletDao.setListener(this);
        setTitle(getString(R.string.image_wallpager_title));

        Bundle bundle = getIntent().getExtras();
        // Each map in the list must hold a "pic_url" entry; the adapter and getDrawable read only
        // that key.
        dataList = (ArrayList<Map<String, Object>>) bundle.getSerializable("gridItems");
        mStartingPosition = bundle.getInt("index", 0);
        // Both positions come from "index": a missing index gives a start of 0 but a current of
        // -1, and initView then skips selecting a page.
        mCurrentPosition = bundle.getInt("index", -1);
        list_size = bundle.getInt("list_size", -1);
        mViewTemplet = bundle.getParcelable("mViewTemplet");
        mLastId = bundle.getString("mLastId");
        mRoleId = bundle.getString("mRoleId");
        tagId = bundle.getString("tagId");
        // The layout must be set before initView looks up its views by id.
        setContentView(R.layout.my_activity_image_pager);
        startShareElementCallbackCompat();
        hiddenAcitonBar();
        initView();
    }

    private void initView() {
        imgPager = (CatchExceptionViewPager) UiUtils.findViewById(ctx, R.id.img_pager);
        pageNum = (TextView) UiUtils.findViewById(ctx, R.id.page_num);
        saveImg = UiUtils.findViewById(ctx, R.id.save_img);
        loadingView = (CircleProgressBar) UiUtils.findViewById(ctx, R.id.empty);
        mSetWall = (TextView) UiUtils.findViewById(ctx, R.id.setWall);
        adapter = new ImagePagerAdapter(getSupportFragmentManager());
        imgPager.setAdapter(adapter);
        if (mCurrentPosition != -1) {
            imgPager.setCurrentItem(mCurrentPosition);
            // Retains that many pages on each side of the current one, so with the initial list
            // every loaded fragment stays attached while swiping.
            imgPager.setOffscreenPageLimit(dataList.size());
        }
        clearImageFragment();
        updateUI();
        setListener();
    }

    private void clearImageFragment() {
        ViewHDImageFragment.clearImageFile();
    }

    private void setListener() {
        mSetWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until EventHandler.handleMessage re-enables it, so a second tap cannot
                // start another wallpaper thread while one is running.
                mSetWall.setClickable(false);
                new Thread() {
                    @Override
                    public void run() {
                        // This worker gets its own Looper and quits it before loop(), so the
                        // thread exits after sending. The handler itself is bound to the main
                        // looper, so the toast and setClickable(true) run on the UI thread.
                        Looper.prepare();

                        // 获取主线程Handler
                        Looper mainLooper = Looper.getMainLooper();
                        mOwnLooperThreadHandler = new EventHandler(mainLooper);
                        // 将主线程中可能没发送完消息全部移除。
                        mOwnLooperThreadHandler.removeMessages(0);
                        Message message = null;
                        // Null when the cached file for the current page does not decode, which
                        // reports failure below.
                        Bitmap srcBit = getDrawable(mCurrentPosition, 0);
                        try {
                            if (srcBit != null) {
                                setWallpaper(srcBit);
                                // what 1 selects the success toast; the bitmap is recycled after
                                // setWallpaper has used it.
                                message = mOwnLooperThreadHandler.obtainMessage(1, 1, 1, 0);
                                srcBit.recycle();
                            } else {
                                // what 0 falls to the handler's default branch, the retry toast.
                                message = mOwnLooperThreadHandler.obtainMessage(0, 1, 1, 0);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            message = mOwnLooperThreadHandler.obtainMessage(0, 1, 1, 0);
                        }

                        mOwnLooperThreadHandler.sendMessage(message);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }

                    private EventHandler mOwnLooperThreadHandler = null;
                }.start();
            }
        });
        imgPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires on scroll callbacks whose page is a multiple of list_size; isLoadingMore
                // keeps only one load request in flight at a time. If list_size is 0, for example
                // the -1 default never replaced, this throws ArithmeticException.
                if (((position + 1) % list_size) == 0 && !isLoadingMore) {
                    isLoadingMore = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            initImageWallPagerList(mLastId, false);

                        }
                    }).start();
                }
                // Fires on the last page when the count is not a multiple of list_size, meaning
                // the last fetch came back short: with list_size 20 and 35 items, position 34
                // gives 35 % 20 = 15 and 35 == size.
                if (((position + 1) % list_size) != 0 && (position + 1) == dataList.size()) {
                    if (isScroll == 1) {
                        ToastUtil.showToast(ctx, "没有更多数据了");
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                updateUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isScroll = state;
            }
        });

        /**
         * 保存文件
         */
        saveImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the current page's downloaded file; saveImage turns any exception from the
                // copy into a failure toast.
                saveImage(ViewHDImageFragment.getImageFile(mCurrentPosition));
            }
        });
    }

    /**
     * Only on devices where transitions are supported; the enter transition is postponed and the
     * callback below remaps the shared element on return.
     */
    @TargetApi(21)
    private void startShareElementCallbackCompat() {
        if (ImageTransitionUtil.isTransitionSupported()) {
            postponeEnterTransition();
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (mIsReturning) {
                        View view = mCurrentFragment.getTransitionView();
                        // With no transition view, both collections are emptied so no shared
                        // element animates back.
                        if (view == null) {
                            names.clear();
                            sharedElements.clear();
                        } else if (mStartingPosition != mCurrentPosition || sharedElements.isEmpty()) {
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
    public void finishAfterTransition() {
        // Must be set before super.finishAfterTransition, which drives the callback's
        // onMapSharedElements.
        mIsReturning = true;
        Intent data = new Intent();
        data.putExtra(EXTRA_STARTING_ALBUM_POSITION, mStartingPosition);
        data.putExtra(EXTRA_CURRENT_ALBUM_POSITION, mCurrentPosition);
        setResult(RESULT_OK, data);
        super.finishAfterTransition();
    }

    /**
     * Builds the request parameters and sends request code 100; the result arrives in onSuccess or
     * onError. mViewTemplet must be non-null, as its API name is read unconditionally.
     */
    public void initImageWallPagerList(String lastId, boolean isLoadMore) {
        HashMap<String, String> commendParams = new HashMap<String, String>();
        commendParams.put("params[lastId]", lastId);
        commendParams.put("params[type]", "1");
        if (!TextUtils.isEmpty(tagId)) {
            commendParams.put("params[tagId]", tagId);
        }
        commendParams.put("api", mViewTemplet.getApi());
        if (!TextUtils.isEmpty(mRoleId)) {
            commendParams.put("params[generalId]", mRoleId);
        }
        mViewTempletDao.getRingOrImageWallList(commendParams, 100, isLoadMore);
    }

    /**
     * Any exception from the copy shows the failure toast and returns before the success toast.
     */
    private void saveImage(File file) {
        try {
            FileUtils.copyFileToAlbums(ctx, file, false);
        } catch (Exception e1) {
            ToastUtil.showToast(MImagePagerActivity.this, "保存失败：图片不存在或者SD卡不可用");
            return;
        }
        ToastUtil.showToastLong(MImagePagerActivity.this, "图片已保存（手机相册 -> " + GlobalDefine.APP_PATH_NAME + "）");
    }


    private void updateUI() {
        updateSaveButton();
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to path + fileName and returns that path, or ""
     * when the bitmap is null or the write fails. path is concatenated directly, so it must end
     * with a separator, and mkdir creates only the last directory. A clash puts a counter before
     * the name: "a.jpg" exists, so "(1)a.jpg", then "(2)a.jpg".
     */
    public static String savePicToSdcard(Bitmap finalBmp, String path,
                                         String fileName) {
        File picFile;
        String resultPath = "";
        if (finalBmp != null) {
            File folder = new File(path);

            if (!folder.exists()) {
                folder.mkdir();
            }

            resultPath = path + fileName;
            picFile = new File(resultPath);

            int index = 1;
            while (picFile.exists()) {
                resultPath = path + "(" + (index++) + ")" + fileName;
                picFile = new File(resultPath);
            }

            try {
                OutputStream outstream = new FileOutputStream(picFile);
                finalBmp.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                outstream.flush();
                outstream.close();
            } catch (IOException e) {
                resultPath = "";
            }
        }
        return resultPath;
    }

    private void updatePageNumText() {
    }

    /**
     * Until the current page has a downloaded file, the save button hides and the progress ring
     * shows from 0; once it has one, the button shows and the ring goes away.
     */
    private void updateSaveButton() {
        if (ViewHDImageFragment.getImageFile(mCurrentPosition) == null) {
            saveImg.setVisibility(View.INVISIBLE);
            loadingView.setProgress(0);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            saveImg.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onThumbLoadCompleted() {
    }

    @Override
    public void onImageLoadCompleted() {
        updateUI();
    }

    @Override
    public void onThumbLoadFailed() {
        // Hides the ring but keeps its progress value, unlike onImageLoadFailed.
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageLoadFailed() {
        loadingView.setProgress(0);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageProgressChanged(int progress, int position) {
        // Only progress for the visible page is shown.
        if (position == mCurrentPosition) {
            if (progress > 0) {
                loadingView.setProgress(progress);
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void loadSuccess(int position) {
        updateUI();
    }

    /**
     * Caches fragments by position in a SparseArray, so getItem returns the same instance for a
     * position once it exists; positions outside dataList yield null.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private SparseArray<ViewHDImageFragment> imgFragments;

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (imgFragments == null) {
                imgFragments = new SparseArray<ViewHDImageFragment>();
            }
            ViewHDImageFragment hdImageFragment = imgFragments.get(position);

            if (hdImageFragment == null && dataList != null && position < dataList.size()) {
                hdImageFragment = ViewHDImageFragment.newInstance(
                        (String) dataList.get(position).get("pic_url"), position,
                        mStartingPosition);
                imgFragments.put(position, hdImageFragment);
            }
            return hdImageFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object o) {
            super.setPrimaryItem(container, position, o);
            // Keeps mCurrentFragment on the page the pager currently treats as primary, for the
            // return transition.
            mCurrentFragment = (ViewHDImageFragment) o;
        }

        @Override
        public int getCount() {
            // Follows dataList, which onSuccess extends before calling notifyDataSetChanged.
            return dataList.size();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.goBack(this);
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    public Bitmap getDrawable(int position, int isEveryDay) {
        String tag_name = "";
        System.gc();
        String url = dataList.get(position).get("pic_url") + "";
        String filePath = RingFileUtils.getFile(url, RingFileUtils.IMAGE_KIND);
        tag_name = url.substring(0, url.lastIndexOf("/") - 1);
        nowWallFileName = tag_name.substring(tag_name.lastIndexOf("/") + 1) + "_" + url.substring(url.lastIndexOf("/") + 1);

        Bitmap currentBitmap = null;
        try {
            currentBitmap = BitmapFactory.decodeFile(filePath);
        } catch (OutOfMemoryError err) {
        }
        // On a failed decode the cached entry is deleted and requested again through
        // RingFileUtils, while this call still returns null.
        if (currentBitmap == null) {
            RingFileUtils.deleteFile(url, RingFileUtils.IMAGE_KIND);
            RingFileUtils.getFile(url, RingFileUtils.IMAGE_KIND);
        }
        return currentBitmap;
    }

    String nowWallFileName;

    /**
     * Bound to the main looper: what 1 shows success, what 2 shows the downloaded path in obj and
     * broadcasts a media scan so the gallery sees the file, and any other value shows the retry
     * toast. Every branch re-enables the wallpaper button.
     */
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(MImagePagerActivity.this, "壁纸设置成功！");
                    break;
                case 2:
                    ToastUtil.showToast(MImagePagerActivity.this, "壁纸已下载到:" + msg.obj);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(msg.obj + "")));
                    sendBroadcast(intent);
                    break;
                default:
                    ToastUtil.showToast(MImagePagerActivity.this, "操作失败，请重试！");
                    break;
            }
            mSetWall.setClickable(true);
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // Cleared first so that a later scroll can request again, even after an empty page.
        isLoadingMore = false;
        if (data == null) {
            ToastUtil.showToast(ctx, "没有更多数据了");
        } else {
            // A null response shows "no more data". Each new page is appended to mRingListBean,
            // and only that new page is appended to dataList.
            if (!((RingListBean) data).getData().isEmpty()) {
                if (mRingListBean == null) {
                    mRingListBean = (RingListBean) data;
                } else {
                    mRingListBean.getData().addAll(((RingListBean) data).getData());
                }
                // The cursor advances to the last item across all pages, which is also the last
                // item of this page.
                mLastId = mRingListBean.getData().get(mRingListBean.getData().size() - 1).getId();
                List<Map<String, Object>> newDataList = new ArrayList<>();
                for (int i = 0; i < ((RingListBean) data).getData().size(); i++) {
                    RingListBean.RingMasterModel item = ((RingListBean) data).getData().get(i);
                    Map<String, Object> firstLevel = new HashMap<>();
                    firstLevel.put("pic_url", item.getResource_path());
                    newDataList.add(firstLevel);
                }
                dataList.addAll(newDataList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Only releases the load guard; no message is shown, so the next qualifying scroll
        // retries.
        isLoadingMore = false;
    }
}
