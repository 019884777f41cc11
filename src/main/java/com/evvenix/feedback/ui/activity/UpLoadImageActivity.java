/*
 * Base activity holding the steps for attaching one picture to feedback. selectPhoto asks for
 * storage permission and then opens the photo chooser limited to one picture; comPressImage
 * compresses a path on a worker thread and signals handler; queueUploadImage sends the compressed
 * file. The path, handler and feedBackDao fields are not set in this class: compression only
 * signals when handler is non-null, and queueUploadImage needs feedBackDao to be assigned before
 * it runs.
 */
package com.evvenix.feedback.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MenuItem;

import com.evvenix.feedback.dao.FeedBackDao;
import com.evvenix.permission.PermissionManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.BitmapUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UpLoadImageActivity extends BaseActivity {
    public FeedBackDao feedBackDao;
    public static final int MAXPIC_NUM = 1; // 选择图片的最大张数
    public static final String SELECT_PHOTO = "com.evvenix.module.sns.topic.activity.PhotoChooseActivity";
    public static final String TYPE = "type";
    public static final String EXTRA_MAX_PIC = "max_pic";
    public static final int FOR_SELECT_PHOTO = 1;
    public static final int RESULT_CODE_PHOTO = 1;
    public String selectType = "complete";
    public static final String ATTACHMENT_TYPE_FEEDBACK_COMMENT_IMAGE = "11";
    public String path;
    public Handler handler;
    public File upLoadFile;
    public String picId;
    public static final String TAG = "UpLoadImageActivity";

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            // The home button goes back through ActivityUtils and returns true, so the event
            // counts as handled.
            case android.R.id.home:
                ActivityUtils.goBack(this);
                return flag;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Compresses the file named by the path field; nothing happens when path is empty.
     */
    public void comPressImage() {

        if (!TextUtils.isEmpty(path)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    upLoadFile = getImageFile(path);
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }).start();

        }
    }

    public void comPressImage(final String newPath) {

        // The guard checks the path field even though newPath is what gets compressed, so path
        // must be non-empty for this overload to do anything.
        if (!TextUtils.isEmpty(path)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    upLoadFile = getImageFile(newPath);
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }).start();

        }
    }

    public void queueUploadImage() {
        try {
            // The upload uses request code 101 with attachment type "11"; when no compressed file
            // exists, the method does nothing and reports nothing.
            if (upLoadFile != null && upLoadFile.exists()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("params[attachment_type]", ATTACHMENT_TYPE_FEEDBACK_COMMENT_IMAGE);
                feedBackDao.upLoadImageNew(101, upLoadFile, params, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Locale.US keeps the digits ASCII whatever the device locale, giving a suffix of the form
        // _yyyyMMdd_HHmmss.
        SimpleDateFormat dateFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.US);
        return dateFormat.format(date);
    }

    public void selectPhoto() {
        // The chooser opens only after storage permission is granted; on denial a toast is shown
        // instead.
        PermissionManager.Storage(this, new PermissionListener() {

            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                Bundle args = new Bundle();
                args.putString(TYPE, selectType);
                args.putInt(EXTRA_MAX_PIC, MAXPIC_NUM);
                // Starts the activity named by SELECT_PHOTO for a result with request code
                // FOR_SELECT_PHOTO, passing selectType and the limit of one picture.
                ActivityUtils.next(getCurrentActivity(), SELECT_PHOTO, args, FOR_SELECT_PHOTO);

            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                ToastUtil.showToast(UpLoadImageActivity.getCurrentActivity(), "未授权存储权限，无法查看相册");
            }
        });
    }

    public File getImageFile(String path) {
        // Same compression as in SendMsgTask: null is returned when the written file does not
        // exist.
        String temp = BitmapUtils.compressImage(this, path, 560, 2400);
        File file = new File(temp);
        if (file == null || !file.exists()) {
            return null;
        }
        return file;
    }
}
