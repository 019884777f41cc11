package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;

/**
 * Base of the third-party sign-in helper: holds the context and the listener the sign-in results
 * go to.
 */
public abstract class BaseThirdLoginUtils {

    private Context mContext;

    /**
     * Null until setThridLoginListener is called; subclasses report every sign-in step through it.
     */
    protected ThirdLoginListener mThridLoginListener;

    /**
     * The context is kept for the helper's whole life.
     */
    protected BaseThirdLoginUtils(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Replaces any earlier listener; null drops it.
     */
    public void setThridLoginListener(ThirdLoginListener thridLoginListener) {
        mThridLoginListener = thridLoginListener;
    }

    /**
     * Signs in through the platform.
     */
    public abstract void login(ShareEnum.PlatformType platformType);

    /**
     * Forgets every platform's sign-in.
     */
    public abstract void clearInfo();

    /**
     * Forgets one platform's sign-in.
     */
    public abstract void clearInfo(ShareEnum.PlatformType platformType);

    /**
     * Tells the listener which of the platforms are signed in, with their nicknames.
     */
    public abstract void checkPlatValid(ShareEnum.PlatformType[] platformTypes, PlatInfoListener platInfoListener);
}
