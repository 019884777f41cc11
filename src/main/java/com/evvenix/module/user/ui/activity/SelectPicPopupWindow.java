/*
 * Lets the user pick a picture with the camera or from the album and hands back the path of a file
 * holding it. onCreate fixes one cache file per screen and onSaveInstanceState keeps its path
 * across recreation. onClick sends the camera to write straight into that file, or opens the album
 * picker. onActivityResult copies an album pick into the same file and returns the path only when
 * the file is non-empty. Any other tap (cancel or the surrounding layout) and any failure to
 * launch finish at once with no result.
 */
package com.evvenix.module.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.evvenix.module.user.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bottom sheet for a picture: take a photo, pick one from the album, or cancel. The picture
 * is returned as a file: result code 1 (UserInfoActivity.ACTIVITY_RESULT_CODE_PHOTO) with its path
 * in the extra "CROP_IMAGE_URL"; cancelling returns no data.
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

    /**
     * The request codes tell onActivityResult which source answered; only the album needs its
     * picture copied.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    /**
     * The one file both sources end in, named from the clock, e.g. "select_pic_" plus the current
     * milliseconds in the cache directory, so each new screen gets a file of its own.
     */
    private File mPicFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pic_popup);
        // A screen recreated while the camera or album is in front keeps the file it handed out.
        mPicFile = savedInstanceState != null ? new File(savedInstanceState.getString("pic_file"))
                : new File(getCacheDir(), "select_pic_" + System.currentTimeMillis());
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.pop_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            if (id == R.id.btn_take_photo) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes the file through the manifest's FileProvider, with write permission.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.evvenix.jdqs.fileprovider", mPicFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
                // Returning keeps this screen open to receive the result; falling through to
                // finish() would close it before the camera or album answers.
                return;
            } else if (id == R.id.btn_pick_photo) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_ALBUM);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached by the cancel button, a tap on the outer layout, or an exception while
        // launching.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a recreated screen still looks in the file the camera was told
        // to write.
        outState.putString("pic_file", mPicFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns no picture in data, having written into mPicFile itself; only an
        // album pick carries a content Uri to copy.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                copy(data.getData(), mPicFile);
            }
            // An empty file (camera gave up, or the copy failed) sets no result, so the caller
            // sees the default cancelled result.
            if (mPicFile.length() > 0) {
                Intent result = new Intent();
                result.putExtra("CROP_IMAGE_URL", mPicFile.getAbsolutePath());
                setResult(UserInfoActivity.ACTIVITY_RESULT_CODE_PHOTO, result);
            }
        }
        finish();
    }

    private void copy(Uri uri, File target) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // FileOutputStream truncates the target first, so an earlier picture in the file is
            // replaced rather than appended to.
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read() returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
