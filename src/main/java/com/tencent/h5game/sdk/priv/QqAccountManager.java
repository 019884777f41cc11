/*
 * Supplies a QQ account to the SDK as a lazily created singleton built on BaseQCAccountManager.
 * The constructor loads the stored identity fields, and buildAccount turns them into an
 * H5GameHostAccount. login hands the QQ login flow to a QqLoginTask run on the calling Activity's
 * UI thread.
 */
package com.tencent.h5game.sdk.priv;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameHostAccount;

public class QqAccountManager extends BaseQCAccountManager
{
    private static QqAccountManager instance;
  
    private QqAccountManager(Context context)
    {
        this.mApp = context.getApplicationContext();
        doLoadIdentification();
    }
   
    /**
     * Returns null unless the nickname, open id and access token are all non-empty; the avatar may
     * be empty.
     */
    final H5GameHostAccount buildAccount()
    {
        H5GameHostAccount acc = null;
        if ( !TextUtils.isEmpty( this.mNickName ) 
          && !TextUtils.isEmpty( this.mOpenId ) 
          && !TextUtils.isEmpty( this.mAccessToken )
        ) 
        {
            acc = H5GameHostAccount.createQQOpenAccount( this.mOpenId, this.mAccessToken, this.mNickName, this.mAvatar );
            Log.d("DefaultQCAccountManager", acc.toJSON().toString());
        }
        return acc;
    }
    
    public static QqAccountManager getInstance(Context context)
    {
        if ( instance == null )
        {
          instance = new QqAccountManager(context);
        }
        return instance;
    }
    
    public void runLoginOnUiThread(Context context, ValueCallback callback) 
    {
        // Without an Activity there is no UI thread to post to, so the callback receives null at
        // once on the caller's thread.
        if( context == null || !( context instanceof Activity ) )
        {
          callback.onReceiveValue( null );
        }
        else
        {
          ((Activity)context).runOnUiThread( new QqLoginTask(this, context, callback) );
        }
    }
    
    @Override
    public void login(Context context, int loginType, ValueCallback callback)
    {
        runLoginOnUiThread(context, callback);
    }
}
