/*
 * Runs the photo picker against a fake media store that holds two pictures. The Pictures provider
 * is registered under the "media" authority before the main screen opens, and read permissions are
 * granted up front. The picker is reached through user slot 5 for a result. The test checks the
 * grid, the selection counter, and the result list of paths sent back when "完成" is tapped.
 */
package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.activity.PhotoChooseActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Job 22: the photo picker (user slot 5, as the comment bar and the post screen open it) lists the
 * phone's pictures after the camera cell; a picked picture is counted against the limit and
 * handed back with "完成".
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoChooseTest {

    /** The phone's media store with two pictures, newest first. */
    public static class Pictures extends ContentProvider {
        /**
         * Returning true tells Android the provider is ready to be queried.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns are whatever projection the picker asks for. Each row gives
            // five values, so MatrixCursor.addRow throws IllegalArgumentException if the
            // projection does not have exactly five columns, and the values are read in the order
            // of that projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // selection, args and sort are ignored, so b.jpg comes first no matter how the picker
            // sorts.
            cursor.addRow(new Object[] {"2", "/sdcard/DCIM/b.jpg", "10", "Camera", 200L});
            cursor.addRow(new Object[] {"1", "/sdcard/DCIM/a.jpg", "10", "Camera", 100L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods must be overridden but are not reached by this test.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @After
    public void close() {
        SnsTestSupport.closeAll();
    }

    @Test
    public void aPickedPictureIsCountedAndHandedBack() {
        // Registering under "media" makes MediaStore content URIs resolve to Pictures.
        Robolectric.setupContentProvider(Pictures.class, "media");
        MainActivity main = SnsTestSupport.startMain();
        // granted when the picker asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Slot 5 opens the picker for a result with request code 7; SnsTestSupport.next takes the
        // activity started from main.
        AppEngine.getInstance().getUserInfoHelper().gotoExternalPageForResult(main, 5, new Bundle(), 7);
        PhotoChooseActivity picker = SnsTestSupport.next(main);

        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        TextView count = (TextView) picker.findViewById(R.id.photo_count);
        // Three cells: the camera cell at 0, then b.jpg and a.jpg.
        assertEquals(3, grid.getAdapter().getCount());
        // The counter shows picked/limit, starting at 0 with a limit of 3.
        assertEquals("0/3", count.getText().toString());

        // Cell 1 is the first picture, b.jpg; cell 0 would be the camera.
        grid.getAdapter().getView(1, null, grid).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1/3", count.getText().toString());

        picker.findViewById(R.id.photo_finish).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Only the picked picture's path is returned, under "image_path_array".
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg"),
                shadow.getResultIntent().getStringArrayListExtra("image_path_array"));
    }
}
