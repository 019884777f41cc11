/*
 * Adds an audio file to the media store with flags matching the chosen sound type, then makes the
 * new entry the system default for that type, and reports the outcome by toast. The one method
 * runs in a fixed order: check that the file exists, delete any old row for the path, insert a new
 * row, then set the default.
 */
package com.evvenix.toolbox;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.evvenix.support.component.util.ToastUtil;

import java.io.File;

/**
 * Makes an audio file the phone's ringtone, alarm or notification sound.
 */
public class RingHelper {

    /**
     * type is RingtoneManager.TYPE_RINGTONE, TYPE_ALARM or TYPE_NOTIFICATION; the file is added to
     * the media store under the given title first.
     */
    public static void setRing(Context context, int type, String path, String title) {
        File file = new File(path);
        // A missing file ends the call with a toast before any media store work is done.
        if (!file.exists()) {
            ToastUtil.showToast(context, "铃声文件不存在");
            return;
        }
        // Any exception from the resolver calls or the settings write lands in the catch below and
        // shows the failure toast instead of the success one.
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            // For any of the three type constants exactly one flag is true; any other type leaves
            // all three false.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            // Deleting the row for the same path first means repeated calls leave one entry, not a
            // duplicate; the insert below always makes a fresh row.
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{file.getAbsolutePath()});
            Uri newUri = context.getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(context, type, newUri);
            ToastUtil.showToast(context, "设置成功");
        } catch (Exception e) {
            ToastUtil.showToast(context, "设置失败");
        }
    }
}
