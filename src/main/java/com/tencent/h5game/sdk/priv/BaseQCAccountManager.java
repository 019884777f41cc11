/*
 * Keeps one login's identity and tokens in string fields and persists them in the private
 * QC_ACCOUNT SharedPreferences file. It answers IHostAccountManager queries from those fields, and
 * an account counts as valid only when open id, access token and expiry are all non-empty.
 * refreshToken wipes every field and starts a RefreshTokenRunnable on a new thread. getRespFromUrl
 * is a static HTTPS GET helper that returns the response body as a string.
 */
package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameHostAccount;
import com.tencent.h5game.sdk.interfaces.IHostAccountManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public abstract class BaseQCAccountManager implements IHostAccountManager
{
    /**
     * Must be non-null before doLoadIdentification or doSaveIdentification run, because both open
     * SharedPreferences through it.
     */
    protected Context mApp = null;
    protected String  mOpenId = "";
    protected String  mAccessToken = "";
    protected String  mPayToken = "";
    protected String  mPf = "";
    protected String  mPfKey = "";
    protected String  mExpires = "";
    protected String  mAvatar = "";
    protected String  mNickName = "";

    protected boolean accountValid() {
        return !TextUtils.isEmpty(mOpenId) && !TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mExpires);
    }

    protected void doLoadIdentification() {
        // Missing keys load as empty strings, so a first run yields an invalid account rather than
        // null fields.
        SharedPreferences accountPref = mApp.getSharedPreferences("QC_ACCOUNT", Context.MODE_PRIVATE);
        mOpenId = accountPref.getString("openId", "");
        mAccessToken = accountPref.getString("accessToken", "");
        mExpires = accountPref.getString("expires", "");
        mPayToken = accountPref.getString("payToken", "");
        mPf = accountPref.getString("pf", "");
        mPfKey = accountPref.getString("pfKey", "");
        mNickName = accountPref.getString("nickName", "");
        mAvatar = accountPref.getString("avatar", "");
    }

    protected void doSaveIdentification() {
        SharedPreferences accountPref = mApp.getSharedPreferences("QC_ACCOUNT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = accountPref.edit();
        editor.putString("openId", mOpenId);
        editor.putString("accessToken", mAccessToken);
        editor.putString("expires", mExpires);
        editor.putString("payToken", mPayToken);
        editor.putString("pf", mPf);
        editor.putString("pfKey", mPfKey);
        editor.putString("nickName", mNickName);
        editor.putString("avatar", mAvatar);
        // commit writes synchronously and blocks the calling thread until the preferences file is
        // written.
        editor.commit();
    }

    public static String getRespFromUrl(String url, HashMap<String, String> params)
    {
        // Build the url, including the query part.
        boolean first = true;
        // Parameters are appended in HashMap iteration order with no URL encoding, so values must
        // already be query-safe. For example, {a=1, b=2} turns base u into u?a=1&b=2 or u?b=2&a=1.
        Set<String> keys = params.keySet();
        for (String key : keys) {
            String value = params.get(key);
            if (first) {
                first = false;
                url += "?";
            } else {
                url += "&";
            }
            url += key + "=" + value;
        }

        String resp = "";
        InputStream in = null;
        try {
            URL url2 = new URL(url);
            // The cast requires an https URL; a plain http connection would throw
            // ClassCastException, which neither catch handles.
            HttpsURLConnection connection = (HttpsURLConnection) url2.openConnection();
            // Host names are checked by QCHostnameVerifier instead of the connection's default
            // verifier.
            connection.setHostnameVerifier(new QCHostnameVerifier());
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            in = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Reads until read returns -1 or 0, appending each chunk decoded with the platform
            // default charset.
            while ((n = in.read(buffer)) > 0) {
                resp += new String(buffer, 0, n);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Any failure returns an empty string instead of throwing, so callers see the same
            // value as for an empty body.
            resp = "";
        } catch (IOException e) {
            e.printStackTrace();
            resp = "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return resp;
    }

    @Override
    public void getExistAccount(int productType, ValueCallback cb) {
        // Passes null when the account is not valid, for example right after refreshToken cleared
        // every field.
        if (null != cb)
            cb.onReceiveValue(accountValid() ? H5GameHostAccount.createQQOpenAccount(mOpenId, mAccessToken, mNickName, mAvatar) : null);
    }

    @Override
    public String getOtherToken(int productType, String openId, int tokenType) {
        // Extra tokens are given only for the stored open id: type 1 returns the pay token, 2 the
        // pf key and 3 the pf. Any other type or open id returns an empty string.
        if (openId != null && openId.equals(mOpenId)) {
            if (tokenType == 1)
                return mPayToken;
            else if (tokenType == 2)
                return mPfKey;
            else if (tokenType == 3)
                return mPf;
        }
        return "";
    }

    @Override
    public void getToken(int productType, String openId, ValueCallback cb) {
        // Returns the stored access token whatever productType and openId are, and it may be
        // empty.
        if (null != cb)
            cb.onReceiveValue(mAccessToken);
    }

    @Override
    public void refreshToken(int productType, String openId, ValueCallback cb) {
        // Fields are cleared before the thread starts, so queries made during the refresh see an
        // invalid account.
        mOpenId = "";
        mAccessToken = "";
        mPayToken = "";
        mPf = "";
        mPfKey = "";
        mExpires = "";
        mAvatar = "";
        mNickName = "";

        new Thread(new RefreshTokenRunnable(this, cb)).start();
    }
}
