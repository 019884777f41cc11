/*
 * Lets the user pick local images from a grid, or take a new photo, up to a maximum count, and
 * hands the chosen paths back to the caller in the "image_path_array" string list. onCreate reads
 * the limit, folder position, "from" flag and earlier picks from the intent, then asks for storage
 * permission; only after it is granted do initData and initView load the images and build the
 * grid. chooseList is the one selection list shared by the grid adapter, the count label, the
 * handler and the result intent. Handler messages show the limit toast, refresh the count or start
 * the camera. Camera and crop results come back through onActivityResult and end in
 * returnLocalImages, which sets the result and finishes.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.permission.PermissionManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.album.AlbumHelper;
import com.evvenix.support.lib.album.ImageBucket;
import com.evvenix.support.lib.album.ImageGridAdapter;
import com.evvenix.support.lib.album.ImageItem;
import com.evvenix.ui.BaseActivity;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoChooseActivity extends BaseActivity {
    public static final String TAG = PhotoChooseActivity.class.getSimpleName();
    /**
     * Compared against the result code in onActivityResult, not the request code.
     */
    public static final int REQUEST_CODE_PIC_LIST = 19999;
    /**
     * Request code for the camera intent; onActivityResult matches it with RESULT_OK to run
     * dispatchTakePhoto.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 201;
    /**
     * 最大图片个数
     **/
    public static final String EXTRA_MAX_PIC = "max_pic";
    /**
     * 评论和贴子提交
     **/
    public static final String TYPE = "send";
    /**
     * Default limit, used when the intent has no EXTRA_MAX_PIC.
     */
    public static final int MAX_PIC_COMMENT = 3;
    public static final int MAX_PIC_FEEDS = 9;
    /**
     * 最大图片个数
     **/
    private int mMaxPic = MAX_PIC_COMMENT;
    private AlbumHelper helper;
    private GridView gridView;
    private ImageGridAdapter adapter;
    private TextView finishView;
    private TextView countView;
    private List<ImageBucket> bucketList;
    /**
     * Picked paths, seeded from the intent's "urls"; entries equal to ToolBarLayout.MORE_SIGN are
     * placeholders and are subtracted wherever a count is shown.
     */
    private ArrayList<String> chooseList = new ArrayList<>();
    /**
     * When true, the back key does not return the selection, the adapter gets false as its last
     * flag, and finishing needs at least mMaxPic entries.
     */
    private boolean fromTask;
    private List<ImageItem> imageList;
    /**
     * -1 means all images; any other value indexes bucketList, and an out-of-range value makes
     * bucketList.get throw.
     */
    private int mPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_photo_choose);
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        setActionBar();
        mActionBar.setTitle(getString(R.string.album));
        if (getIntent() != null) {
            mMaxPic = getIntent().getIntExtra(EXTRA_MAX_PIC, MAX_PIC_COMMENT);
            mPos = getIntent().getIntExtra("pos", -1);
            fromTask = getIntent().getBooleanExtra("from", false);
            ArrayList<String> filePath = getIntent().getStringArrayListExtra("urls");
            if (filePath != null) {
                chooseList.addAll(filePath);
            }

        }
        gridView = ((GridView) findViewById(R.id.gridview));
        // 完成按钮
        finishView = ((TextView) findViewById(R.id.photo_finish));
        countView = ((TextView) findViewById(R.id.photo_count));
        // The grid stays empty if storage permission is denied, since initData and initView run
        // only in onSucceed.
        requestAppPermissions();
    }

    private void requestAppPermissions() {
        PermissionManager.Storage(PhotoChooseActivity.this, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                // initData must run first because initView reads imageList.
                initData();
                initView();
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                ToastUtil.showToast(PhotoChooseActivity.this, "未授权存储权限，无法查看图库");
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_cancel, menu);
        return true;
    }

    // ActionBar点击事件：
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The home button opens AlbumActivity; onActivityResult handles its reply by result
            // code only, so the request code 1001 is never checked.
            ActivityUtils.next(PhotoChooseActivity.this, AlbumActivity.class, 1001);
        } else if (itemId == R.id.menu_cancel) {
            MtaAgent.onEvent(this, "c_zybtj_post_send_pic_cancel");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            onOptionsItemSelected = super.onOptionsItemSelected(item);
        }
        return onOptionsItemSelected;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Outside the task flow, back returns the current selection with RESULT_OK even
                // when it is empty, unlike returnLocalImages, which cancels on an empty list.
                if (fromTask) {
                    onKeyDown = super.onKeyDown(keyCode, event);
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("image_path_array",
                            chooseList);
                    setResult(RESULT_OK, intent);
                    finish();
                    onKeyDown = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                onKeyDown = super.onKeyDown(keyCode, event);
        }
        return onKeyDown;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        bucketList = helper.getImagesBucketList(false);
        if (mPos != -1) {// 指定文件夹的图片
            imageList = bucketList.get(mPos).imageList;
        } else {// 全部图片
            imageList = helper.getAllImages(true);
        }
    }

    /**
     * Deletes only the direct entries of the folder and does nothing if the folder does not exist
     * or is empty.
     */
    public static void deleteCacheFile() {
        String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/MyFolder/Images";
        File file = new File(SDPATH);
        if (file.exists()) {
            // 首先得到文件下面的文件列表
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                // 然后便是删除
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    private void initView() {
        // The toast is only a notice; the grid is still built with the empty list.
        if (imageList.size() == 0) {
            ToastUtil.showToast(BaseActivity.getCurrentActivity(), "暂无媒体文件");
        }
        // 图片列表
        if (mPos == -1 && !fromTask) {// 首先显示全部图片
            adapter = new ImageGridAdapter(PhotoChooseActivity.this, imageList, mHandler, chooseList, mMaxPic, true);
        } else {
            // 页面跳转后只显示点击文件夹图片
            adapter = new ImageGridAdapter(PhotoChooseActivity.this, imageList, mHandler, chooseList, mMaxPic, false);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Counts real picks only, so ["a", "b", MORE_SIGN] with mMaxPic 3 shows "2/3".
        int selectedSize = chooseList.size();
        for (String url : chooseList) {
            if (url.equals(ToolBarLayout.MORE_SIGN)) {
                selectedSize--;
            }
        }
        // 选择个数
        countView.setText(selectedSize + "/" + mMaxPic);

        // 完成按钮
        if ((getIntent() != null) && TYPE.equals(getIntent().getStringExtra("type"))) {
            finishView.setText(getResources().getString(
                    R.string.send_text));
        }
        finishView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(PhotoChooseActivity.this, "c_zybtj_post_send_pic_finish");
                // Uses the raw list size, placeholders included; with mMaxPic 9 and 5 entries the
                // toast appears and nothing is returned.
                if (fromTask && mMaxPic > chooseList.size()) {
                    ToastUtil.showToast(
                            PhotoChooseActivity.this, "至少需要选择" + mMaxPic + "张才能上传");
                } else {
                    returnLocalImages();
                }
            }
        });
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        PermissionManager.Camera(PhotoChooseActivity.this, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                try {
                    Intent captureintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    String storageState = Environment.getExternalStorageState();
                    if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                        // The file is named from the folder's entry count: with 4 entries the
                        // camera writes PHOTO_FILE + "5.tmp". dispatchTakePhoto recounts after
                        // capture and expects the same name, so the folder must not change in
                        // between.
                        File file = new File(GlobalDefine.PHOTO_FILE);
                        if (!file.exists()) {
                            file.mkdirs();// 创建文件夹
                        }
                        int fileNum = file.listFiles() != null ? file.listFiles().length : 0;// 文件数
                        fileNum++;
                        captureintent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(GlobalDefine.PHOTO_FILE + fileNum + ".tmp")));

                        // Started from the current foreground activity, so the result reaches that
                        // activity's onActivityResult.
                        ActivityUtils.next(BaseActivity.getCurrentActivity(),
                                captureintent, REQUEST_CODE_TAKE_PHOTO);
                    } else {
                        ToastUtil.showToast(PhotoChooseActivity.this,
                                "无法保存照片，请检查SD卡是否挂载");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                ToastUtil.showToast(PhotoChooseActivity.this, "未授权相机权限，无法使用拍照功能");
            }
        });
    }

    /**
     * Does nothing on null data; otherwise it adds the URI string if present and finishes even
     * when no URI came back.
     */
    private void readCropImage(Intent data) {
        if (data != null) {
            Uri uri = data.getParcelableExtra("crop_image_uri");
            if (uri != null && !"".equals(uri.toString())) {
                chooseList.add(uri.toString());
            }
            returnLocalImages();
        }
    }

    // 从Uri获取到bitmap
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, one sixteenth of the pixels; returns
            // null on any failure.
            options.inSampleSize = 4;
            bitmap = BitmapFactory.decodeFileDescriptor(
                    getContentResolver().openAssetFileDescriptor(uri,
                            "r").getFileDescriptor(), null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and crop results count only with RESULT_OK; request code 102 is the crop.
        if (resultCode == RESULT_OK) {
            // 拍照.
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                dispatchTakePhoto();
            }
            // 裁剪
            if (requestCode == 102) {
                readCropImage(data);
            }
        } else if (resultCode == REQUEST_CODE_PIC_LIST) {
            if (data != null) {
                mPos = data.getIntExtra("pos", -1);
                initData();
                initView();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }

        }
    }

    /**
     * 照相后选择拍照图片
     */
    private void dispatchTakePhoto() {
        Uri uri = null;
        Log.i(TAG, "dispatchTakePhoto");
        File file = new File(GlobalDefine.PHOTO_FILE);
        // After capture the new file is included in the count, so 5 entries means "5.tmp",
        // matching the name chosen in takePhoto.
        int fileSize = file.listFiles() != null ? file.listFiles().length : 0;// 文件数
        File ff = new File(GlobalDefine.PHOTO_FILE + fileSize + ".tmp");
        Log.i(TAG, "ff:" + ff.exists());
        if (ff.exists()) {
            try {
                uri = Uri.fromFile(ff);
                Log.i(TAG, "dispatchTakePhoto EXTRA_OUTPUT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "uri:" + uri);
        if (uri != null) {
            // Stores the plain file path, while the crop branch stores the full URI string.
            chooseList.add(uri.getPath());
            returnLocalImages();
        }
    }

    /**
     * 回传选择的图片url
     */
    private void returnLocalImages() {
        // 选择已有的图片
        if (!chooseList.isEmpty()) {
            // A non-empty selection is returned with "isFinish" set; an empty one cancels, and
            // both finish the screen.
            Intent i = new Intent();
            i.putStringArrayListExtra("image_path_array", chooseList);
            i.putExtra("isFinish", true);
            setResult(RESULT_OK, i);

        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Created during construction on the main thread, so messages from the adapter run on the UI
     * thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showToast(getApplicationContext(), "最多只能选择" + mMaxPic + "张图片");
                    break;
                case 1:
                    // 更新选择个数
                    int selectedSize = msg.arg1;
                    for (String url : chooseList) {
                        if (url.equals(ToolBarLayout.MORE_SIGN)) {
                            selectedSize--;
                        }
                    }
                    if (chooseList.size() > 1) {
                        countView.setText(selectedSize
                                + "/"
                                + mMaxPic);
                    } else {
                        countView.setText(msg.arg1 + "/" + mMaxPic);
                    }
                    break;
                case 2:
                    MtaAgent.onEvent(PhotoChooseActivity.this, "c_zybtj_post_send_pic_foto");
                    // The camera is blocked once the picked pictures, not counting placeholders,
                    // reach mMaxPic.
                    int pickedSize = chooseList.size();
                    for (String url : chooseList) {
                        if (url.equals(ToolBarLayout.MORE_SIGN)) {
                            pickedSize--;
                        }
                    }
                    // With mMaxPic 3 and ["a", "b", "c", MORE_SIGN], pickedSize is 3, so the toast
                    // shows instead of the camera.
                    if (pickedSize >= mMaxPic) {
                        ToastUtil.showToast(getApplicationContext(), "最多只能选择" + mMaxPic + "张图片");
                    } else {
                        takePhoto();
                    }
                    break;
            }
        }
    };
}
