package com.evvenix.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.evvenix.support.component.util.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

/**
 * Asks for the runtime permissions the app's features need (through AndPermission) and reports
 * the answer to the listener.
 */
public class PermissionManager {
    public static final int REQUEST_CODE_STORAGE = 100;
    public static final int REQUEST_CODE_START = 101;
    public static final int REQUEST_CODE_CAMERA = 102;

    /**
     * START holds these two storage permissions plus the phone state, so granting START also
     * covers STORAGE.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] START = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Reading and writing the shared storage (saving pictures, downloads).
     */
    public static void Storage(Context context, PermissionListener listener) {
        request(context, REQUEST_CODE_STORAGE, listener, STORAGE);
    }

    /**
     * The camera request also asks to write the storage.
     */
    public static void Camera(Context context, PermissionListener listener) {
        request(context, REQUEST_CODE_CAMERA, listener, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * What the app asks for when the main screen starts: the phone state and the storage.
     */
    public static void PermissionForStart(Context context, PermissionListener listener) {
        request(context, REQUEST_CODE_START, listener, START);
    }

    /**
     * Splash adverts are loaded only with the phone state and storage granted.
     */
    public static boolean hasPermissionForAD(Context context) {
        return AndPermission.hasPermission(context, START);
    }

    /**
     * Opens the system screen where the app may be allowed to change system settings (brightness,
     * ringtones).
     */
    public static void SystemSetting(Context context) {
        SystemSetting(context, false);
    }

    /**
     * showTip also tells the user why the screen opened.
     */
    public static void SystemSetting(Context context, boolean showTip) {
        // Before API 23 this permission is granted at install and canWrite does not exist, so the
        // check short-circuits there. The screen is also skipped once writing is already allowed.
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context)) {
            return;
        }
        if (showTip) {
            ToastUtil.showToast(context, "请允许修改系统设置");
        }
        // The package: URI opens the page of this app instead of the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a non-Activity context, such as the application or a service,
        // needs a new task, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void request(Context context, int requestCode, PermissionListener listener, String... permissions) {
        // The request code comes back to the listener with the result, telling apart the storage,
        // start and camera requests.
        AndPermission.with(context).requestCode(requestCode).permission(permissions).callback(listener).start();
    }
}
