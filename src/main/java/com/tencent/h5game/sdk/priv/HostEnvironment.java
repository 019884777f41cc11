/*
 * Holds the process-wide host configuration for the H5 game SDK. One instance owns an account
 * configuration manager and a share hub, both built from the application context, plus an optional
 * payment proxy. The IHostEnvironment setters pass each option straight to the account manager or
 * the share hub. Payment is the exception and is wrapped here. initServices then initializes both
 * managers and hands them, the payment proxy and two app ids from the account manager to
 * H5GameHostBridge, so the host setters are meant to run before it.
 */
package com.tencent.h5game.sdk.priv;

import android.content.Context;

import com.tencent.h5game.sdk.interfaces.IHostAccountManager;
import com.tencent.h5game.sdk.interfaces.IHostEnvironment;
import com.tencent.h5game.sdk.interfaces.IHostLinkOpener;
import com.tencent.h5game.sdk.interfaces.IHostPayCenter;
import com.tencent.h5game.sdk.interfaces.IHostShareCenter;
import com.tencent.h5game.sdk.interfaces.IMandatoryHostAccountManager;

public class HostEnvironment implements IHostEnvironment
{
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static HostEnvironment instance;
    private AccountConfigManager accountManager = null;
    private ShareHub shareManager = null;
    /**
     * Stays null until setPaymentSupport receives a non-null handler; initServices passes whatever
     * value it holds at that moment, which may be null.
     */
    private PayCenterProxy paymentManager = null;
    private Context appContext;
    
    private HostEnvironment(Context context)
    {
        // The application context is kept rather than the caller's context, so the long-lived
        // singleton does not hold on to an Activity.
        this.appContext = context.getApplicationContext();
        this.accountManager = new AccountConfigManager(this.appContext);
        this.shareManager = new ShareHub(this.appContext);
    }
    
    /**
     * Synchronized so that concurrent first calls create only one instance; the context argument
     * is used only on that first call and is ignored afterwards.
     */
    public static synchronized HostEnvironment getInstance(Context context)
    {
        if (instance == null) {
            instance = new HostEnvironment(context);
        }
        return instance;
    }
    
    public void initServices()
    {
        this.accountManager.initAccountManagers();
        this.shareManager.initShareCenters();
        // The proxy reference is read here, so a later setPaymentSupport replaces the field but
        // not the object already handed to the bridge.
        H5GameHostBridge.initialize(this.appContext, this.accountManager.getAppId(2), this.accountManager.getAppId(1), this.accountManager, this.shareManager, this.paymentManager);
    }
    
    @Override
    public void disableShareOption(int shareType)
    {
        this.shareManager.disableShareType(shareType);
    }
    
    @Override
    public void setExternalLinkSupport(IHostLinkOpener opener)
    {
        this.shareManager.setLinkOpener(opener);
    }
    
    @Override
    public void setMandatoryAccManager(String appId, String secret, IMandatoryHostAccountManager mandatoryHostAccountManager)
    {
        this.accountManager.setMandatoryAccountManager(appId, secret, mandatoryHostAccountManager);
    }
    
    @Override
    public void setPaymentSupport(IHostPayCenter paymentHandler)
    {
        // A null handler clears any earlier proxy instead of wrapping null.
        if (paymentHandler != null) {
            this.paymentManager = new PayCenterProxy(paymentHandler);
        } else {
            this.paymentManager = null;
        }
    }
    
    @Override
    public void setQqAccManager(String appId, IHostAccountManager hostAccountManager)
    {
        this.accountManager.setQcAccountManager(appId, hostAccountManager);
    }
    
    @Override
    public void setQqConnectSupport(String appId)
    {
        this.accountManager.setQcAppId(appId);
    }
    
    @Override
    public void setShareCenter(IHostShareCenter shareProxy)
    {
        this.shareManager.setShareCenter(shareProxy);
    }
    
    @Override
    public void setShareSupport(int type, String channelId)
    {
        this.shareManager.setShareChannel(type, channelId);
    }
    
    @Override
    public void setShortcutSupport(boolean shortcutEnabled, String gameChannelId)
    {
        this.shareManager.configureShortcut(shortcutEnabled, gameChannelId);
    }
    
    @Override
    public void setWechatSupport(String wxAppId, String wxSecret)
    {
        this.accountManager.setWxCredentials(wxAppId, wxSecret);
    }
    
    @Override
    public void setWxAccManager(String appId, IHostAccountManager hostAccountManager)
    {
        this.accountManager.setWxAccountManager(appId, hostAccountManager);
    }
}
