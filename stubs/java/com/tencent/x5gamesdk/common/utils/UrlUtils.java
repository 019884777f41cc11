/* Stand-in for the x5gamesdk URL helpers (Tencent, not served): add a "k=v" pair to a URL's query,
 * and turn SDK-encrypted text (Base64 of the SDK's TEA cipher) back to plain text; other text comes
 * back as it is. */
package com.tencent.x5gamesdk.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.x5gamesdk.tbs.common.crypto.TeaUtil;

public class UrlUtils {

    public static String appendQuery(String url, String pair) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pair)) {
            return url;
        }
        int hash = url.indexOf('#');
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String sep = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        return base + sep + pair + fragment;
    }

    public static String appendParam(String url, String pair) {
        return appendQuery(url, pair);
    }

    public static String convertUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            byte[] plain = TeaUtil.decrypt(Base64.decode(text, Base64.NO_WRAP));
            if (plain != null && plain.length > 0) {
                return new String(plain, "UTF-8");
            }
        } catch (Exception e) {
            // not SDK-encrypted
        }
        return text;
    }
}
