package com.evvenix.support.component.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.evvenix.base.DataVersionManager;
import com.evvenix.base.VersionEnum;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * Device, package and screen facts, and view snapshots for sharing.
 */
public class AndroidApiUtils {

    private static final String TAG = "AndroidApiUtils";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int DipToPixels(Context context, int dip) {
        // Rounds to the nearest pixel: 10 dip at density 2.75 gives (int) (27.5 + 0.5) = 28.
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static View findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The given user agent with the app's mark appended: " evvenix/<package>/<version name>". */
    public static String getAnzoUseAgentString(Context context, String userAgent) {
        // Package "p" and version "1.2" give "evvenix/p/1.2". The version is "" when it can't be
        // read.
        String mark = "evvenix/" + context.getPackageName() + "/" + getVersionName(context);
        // A null user agent gives the mark alone, with no leading space.
        if (userAgent == null) {
            return mark;
        }
        // Added only once: a user agent that already holds the mark comes back unchanged, so
        // repeated calls don't stack it.
        return userAgent.contains(mark) ? userAgent : userAgent + " " + mark;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info can't be read.
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // "" rather than null, so the user agent never holds "null".
        return info != null && info.versionName != null ? info.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any failure to read this app's own package info gives null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The version of the downloaded data package. */
    public static String getDataVersion(Context context) {
        return DataVersionManager.getInstance().getVersionValue(VersionEnum.DATA_VERSION);
    }

    /** "WIFI", "2G", "3G", "4G", "MOBILE" for another mobile type, or "" with no connection. */
    @SuppressLint("MissingPermission")
    public static String GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // No connectivity service, no active network, or one not connected all give "".
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Wi-Fi is checked first; the subtypes below describe mobile networks.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Any subtype not listed above gives "MOBILE".
            default:
                return "MOBILE";
        }
    }

    /** The device id, or "" where the system doesn't give it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // Any exception, such as one for a missing phone-state permission, gives "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm != null ? tm.getDeviceId() : null;
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "" so callers can join it into strings without checks.
        return id != null ? id : "";
    }

    /** The name of the mobile operator, or "". */
    public static String getOperators(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }

    /** The "Serial" line of /proc/cpuinfo, or "0000000000000000". */
    public static String getCPUSerial() {
        // Kept when the file can't be read or has no Serial line.
        String serial = "0000000000000000";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first Serial line is used. One without a colon keeps the default and
                // ends the search.
                if (line.startsWith("Serial")) {
                    int colon = line.indexOf(':');
                    if (colon >= 0) {
                        // The text after the colon, trimmed: "Serial\t: 1234" gives "1234".
                        serial = line.substring(colon + 1).trim();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            LogTool.e(TAG, "cpuinfo: " + e);
        } finally {
            // The reader is closed on every path.
            FileUtils.closeQuietly(reader);
        }
        return serial;
    }

    /** The first IPv4 address of a network interface other than loopback, or "". */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when the device has no interfaces.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Loopback and IPv6 addresses are skipped. The order of the interfaces decides
                    // which address is returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogTool.e(TAG, "ip: " + e);
        }
        return "";
    }

    /** The Wi-Fi IPv4 address, or the address of another interface when not on Wi-Fi. */
    @SuppressLint("MissingPermission")
    public static String getLocalIpAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        // An address of 0 means Wi-Fi has no address, so another interface is tried.
        if (info != null && info.getIpAddress() != 0) {
            int ip = info.getIpAddress();
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        return getIpAddress();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getLocalMacAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        // Null becomes "".
        String mac = info != null ? info.getMacAddress() : null;
        return mac != null ? mac : "";
    }

    /**
     * Same as getLocalMacAddress.
     */
    public static String getMacAddress(Context context) {
        return getLocalMacAddress(context);
    }

    @SuppressLint("MissingPermission")
    private static WifiInfo getWifiInfo(Context context) {
        try {
            // Taken from the application context: a Wi-Fi service got from an activity context can
            // keep the activity alive on older Android.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm != null ? wm.getConnectionInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view, or no input service, does nothing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The whole content of a scrolling view (all its children, not only the visible part) drawn
     * into a bitmap; with a white background when asked.
     */
    public static Bitmap getBitmapByView(ViewGroup view, boolean whiteBackground) {
        int height = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            // Only child heights are summed, not margins or padding. Children 800 and 1200 tall
            // give 2000.
            height += view.getChildAt(i).getHeight();
        }
        // Never shorter than the view itself.
        height = Math.max(height, view.getHeight());
        // At least 1 px each way, since createBitmap throws on a zero size. RGB_565 has no alpha,
        // so areas left undrawn come out black unless a white background is asked for.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(height, 1), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        if (whiteBackground) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /** The views drawn one under another, then the bitmap (if any) under them. */
    public static Bitmap getBitmapByViews(List<View> views, Bitmap bottom) {
        int width = 1;
        int height = 0;
        for (View v : views) {
            // Width is the widest view, heights are summed. Views 100 and 300 tall plus a 50 px
            // bottom bitmap give 450.
            width = Math.max(width, v.getWidth());
            height += v.getHeight();
        }
        if (bottom != null) {
            width = Math.max(width, bottom.getWidth());
            height += bottom.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Always white, so the space beside a narrower view or bitmap is white, not black.
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (View v : views) {
            // restore undoes the shift, so each translate starts from the top and places the view
            // below the previous ones.
            canvas.save();
            canvas.translate(0, top);
            v.draw(canvas);
            canvas.restore();
            top += v.getHeight();
        }
        if (bottom != null) {
            // The bitmap goes at the left edge, under the last view.
            canvas.drawBitmap(bottom, 0, top, null);
        }
        return bitmap;
    }

    /** A copy at most 150 px on its longer side (the size share thumbnails take). */
    public static Bitmap scaleBimap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Scaled by the longer side: 600x300 gives 0.25 and so 150x75. A zero-size bitmap gives an
        // infinite scale and comes back as it is.
        float scale = 150f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1f) {
            // A bitmap of 150 px or less is returned itself, not a copy.
            return bitmap;
        }
        // Each side is at least 1 px: 3000x10 gives 150x1, since 10 * 0.05 = 0.5 truncates to 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /** Saves the bitmap as a JPEG in the pictures folder and returns its path, or null. */
    public static String saveBitmapFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Null when the folder is missing and can't be made.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90 of 100; any transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            // The path is returned only after the bitmap is written and flushed.
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogTool.e(TAG, "save bitmap: " + e);
            return null;
        } finally {
            // The stream is closed on every path.
            FileUtils.closeQuietly(out);
        }
    }
}
