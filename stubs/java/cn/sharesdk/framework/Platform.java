/* Stand-in for ShareSDK (MobTech, not served): a plain host that lets the code run. No platform client is installed here: sign-in is cancelled unless a test sets a user, a share fails. */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;
    /** The profile a test's own call signed in with; null means nobody is signed in. */
    private HashMap<String, Object> mUser;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    /** No platform client app is installed here. */
    public boolean isClientValid() {
        return false;
    }

    public boolean isValid() {
        return mUser != null;
    }

    public void removeAccount() {
        mUser = null;
        mDb.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Sign-in and profile: cancelled unless a test signed a user in (ShareSDK.setSignedInUser). */
    public void showUser(String account) {
        if (mListener == null) {
            return;
        }
        // Answers at once on the caller's thread, unlike ShareSDK, which answers later from its
        // own worker thread; the account argument is ignored.
        if (mUser != null) {
            mListener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(mUser));
        } else {
            mListener.onCancel(this, ACTION_USER_INFOR);
        }
    }

    /** There is no platform to send to: the share fails. */
    public void share(ShareParams params) {
        if (mListener != null) {
            mListener.onError(this, ACTION_SHARE, new IllegalStateException(mName + " is not present"));
        }
    }

    void signIn(String userId, String token, HashMap<String, Object> profile) {
        mDb.put("userID", userId);
        mDb.put("token", token);
        Object nickname = profile.get("nickname");
        if (nickname != null) {
            mDb.put("nickname", nickname.toString());
        }
        mUser = new HashMap<String, Object>(profile);
    }

    public static class ShareParams {
        private final HashMap<String, Object> mParams = new HashMap<String, Object>();

        public void setTitle(String title) {
            mParams.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            mParams.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            mParams.put("text", text);
        }

        public void setUrl(String url) {
            mParams.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            mParams.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            mParams.put("imagePath", imagePath);
        }

        public void setSite(String site) {
            mParams.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            mParams.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            mParams.put("shareType", shareType);
        }

        public HashMap<String, Object> toMap() {
            return mParams;
        }
    }
}
