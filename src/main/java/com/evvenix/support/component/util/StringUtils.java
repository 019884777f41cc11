package com.evvenix.support.component.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.evvenix.support.component.volley.GameApiClient;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * Text checks of the account pages, digests and JSON parsing.
 */
public class StringUtils {

    /**
     * Eleven digits starting with 1. Surrounding spaces are trimmed before matching.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /** 2 to 12 characters: Chinese, letters, digits, "_" and "-". */
    private static final Pattern USER_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-]{2,12}$");

    public static boolean isEmpty(String text) {
        // Text holding only whitespace counts as empty.
        return text == null || text.trim().length() == 0;
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /** The text without spaces, tabs and line breaks. */
    public static String filterBlankChar(String text) {
        // Null gives "", so callers can use the result directly.
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    /** Why the nickname can't be used, or null when it can. */
    public static String checkUserName(String name) {
        if (isEmpty(name)) {
            return "昵称不能为空";
        }
        // The name is not trimmed here, so leading or trailing spaces fail the pattern.
        if (!USER_NAME.matcher(name).matches()) {
            return "昵称为2~12位中文、字母、数字、下划线或减号";
        }
        return null;
    }

    /** Checks the nickname typed in the field and shows the reason on the field when it can't be used. */
    public static boolean checkUsername(EditText editText) {
        String error = checkUserName(editText.getText().toString());
        if (error != null) {
            editText.setError(error);
            // Focus moves to the field so that its error is shown next to it.
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /** The phone number of the SIM without the "+86" prefix, or "" when the system doesn't give it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The system may give null, or throw without the phone permission. Both give "".
            String number = tm != null ? tm.getLine1Number() : null;
            if (number == null) {
                return "";
            }
            // "+86" followed by 11 digits leaves just the 11 digits.
            return number.startsWith("+86") ? number.substring(3) : number;
        } catch (Exception e) {
            return "";
        }
    }

    /** The MD5 of the text (UTF-8) as 32 lower-case hex digits. */
    public static String getMD5Str(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Null text is hashed as empty text.
            byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff stops negative bytes from sign-extending, and %02x pads to two digits, so
                // the 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required of every Java platform, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }

    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        return GameApiClient.parseJsonObject(json, clazz);
    }
}
