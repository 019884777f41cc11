/*
 * Routes account requests from the SDK to host-supplied account managers picked by login type: 2
 * selects the wx manager and 1 the qc manager. It also holds the app ids and secret that those
 * managers read back through IAccountConfigProvider. Hosts register managers through the setters,
 * then initAccountManagers fills any gap by loading a built-in proxy by reflection and, for qc,
 * finally a built-in QQ manager. A mandatory manager, once set, serves both types and makes the
 * two per-type manager setters ignore later calls.
 */
package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.interfaces.IHostAccountManager;
import com.tencent.h5game.sdk.interfaces.IMandatoryHostAccountManager;

import java.lang.reflect.Method;

public class AccountConfigManager implements IAccountConfigProvider, AccountTokenProvider {
    private Context context;
    private String wxAppId = "";
    private String wxAppSecret = "";
    private String qcAppId = "";
    private IHostAccountManager wxAccountManager = null;
    private IHostAccountManager qcAccountManager = null;
    private IMandatoryHostAccountManager mandatoryAccountManager = null;

    public AccountConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Type 2 maps to the wx manager and type 1 to the qc manager; any other value, such as -1,
     * yields null, which every delegating method below treats as having no manager.
     */
    private IHostAccountManager getAccountManager(int loginType) {
        return loginType == 2 ? wxAccountManager : loginType == 1 ? qcAccountManager : null;
    }

    @Override
    public int getLoggedInType() {
        // -1 means no mandatory manager is registered; otherwise the host's answer is passed
        // through unchanged.
        return mandatoryAccountManager == null ? -1 : mandatoryAccountManager.getHostLoggedInType();
    }

    public String getAppId(int loginType) {
        // Type 1 falls back to the placeholder literal when no qc manager is set; type 2 returns
        // wxAppId only while a wx manager is present, and any other type returns null.
        return loginType == 1 ? (qcAccountManager != null ? qcAppId : "YOUR_QC_APP_ID") : (loginType == 2 && wxAccountManager != null ? wxAppId : null);
    }

    public void setQcAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            qcAppId = appId;
        }
    }

    public void setWxAccountManager(String appId, IHostAccountManager am) {
        // Ignored once a mandatory manager exists, so the shared manager cannot be displaced; an
        // empty id or a null manager also leaves the state unchanged.
        if (!TextUtils.isEmpty(appId) && am != null && mandatoryAccountManager == null) {
            wxAppId = appId;
            wxAccountManager = am;
        }
    }

    /**
     * Unlike the manager setters, this is not blocked by a mandatory manager; the second argument
     * becomes the value getWxAppSecret returns.
     */
    public void setWxCredentials(String appId, String accessTokenUrl) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(accessTokenUrl)) {
            wxAppId = appId;
            wxAppSecret = accessTokenUrl;
        }
    }

    /**
     * The same object is stored as both per-type managers, so getAccountManager returns it for
     * type 1 and type 2 alike.
     */
    public void setMandatoryAccountManager(String wxAppId, String qqAppId, IMandatoryHostAccountManager am) {
        if (!TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(qqAppId) && am != null) {
            this.wxAppId = wxAppId;
            qcAppId = qqAppId;
            wxAccountManager = am;
            qcAccountManager = am;
            mandatoryAccountManager = am;
        }
    }

    /**
     * Meant to run after the setters, since each built-in proxy is loaded only when its app id is
     * non-empty and no manager is registered yet; with a mandatory manager set, this method
     * changes nothing.
     */
    public void initAccountManagers() {
        // Looper.prepare throws if the thread already has a Looper, hence the check.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        if (!TextUtils.isEmpty(wxAppId) && wxAccountManager == null) {
            try {
                Class<?> clazz = Class.forName("com.tencent.h5game.sdk.wxsupply.BuiltinWXAPIProxy");
                Method instanceCreator = clazz.getMethod("createInstance", new Class[]{Context.class, IAccountConfigProvider.class});
                // The proxy gets this object as its config provider, so it reads the ids stored
                // above.
                Object object = instanceCreator.invoke(null, new Object[]{context, this});
                if (object != null && object instanceof IHostAccountManager) {
                    wxAccountManager = (IHostAccountManager) object;
                }
            } catch (Throwable e) {
                // Any failure, including a missing proxy class, leaves the manager null and lets
                // the qc step still run.
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(qcAppId) && qcAccountManager == null) {
            try {
                Class<?> clazz = Class.forName("com.tencent.h5game.sdk.qcsupply.BuiltinQCAPIProxy");
                Method instanceCreator = clazz.getMethod("createInstance", new Class[]{Context.class, IAccountConfigProvider.class});
                Object object = instanceCreator.invoke(null, new Object[]{context, this});
                if (object != null && object instanceof IHostAccountManager) {
                    qcAccountManager = (IHostAccountManager) object;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // fall back to the built-in QQ account manager and its default app id
        if (qcAccountManager == null) {
            // Runs when neither a registered manager nor the qc proxy is available, and overwrites
            // any qc app id already set; for example, a non-empty qcAppId with the proxy class
            // absent ends up as the placeholder id.
            qcAccountManager = QqAccountManager.getInstance(context);
            qcAppId = "YOUR_QC_APP_ID";
        }
    }

    public void setQcAccountManager(String appId, IHostAccountManager am) {
        if (!TextUtils.isEmpty(appId) && am != null && mandatoryAccountManager == null) {
            qcAppId = appId;
            qcAccountManager = am;
        }
    }

    @Override
    public void getExistAccount(int loginType, ValueCallback callback) {
        IHostAccountManager am = getAccountManager(loginType);
        if (am != null) {
            am.getExistAccount(loginType, callback);
        } else {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public String getOtherToken(int loginType, String token, int params) {
        IHostAccountManager am = getAccountManager(loginType);
        return am != null ? am.getOtherToken(loginType, token, params) : "";
    }

    @Override
    public String getQcAppId() {
        return qcAppId;
    }

    @Override
    public void getToken(int loginType, String tokenKey, ValueCallback callback) {
        IHostAccountManager am = getAccountManager(loginType);
        if (am != null) {
            am.getToken(loginType, tokenKey, callback);
        } else {
            callback.onReceiveValue("");
        }
    }

    @Override
    public String getWxAppId() {
        return wxAppId;
    }

    @Override
    public String getWxAppSecret() {
        return wxAppSecret;
    }

    @Override
    public void login(Context actContext, int loginType, ValueCallback callback) {
        IHostAccountManager am = getAccountManager(loginType);
        if (am != null) {
            am.login(actContext, loginType, callback);
        } else {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public void refreshToken(int loginType, String token, ValueCallback callback) {
        IHostAccountManager am = getAccountManager(loginType);
        if (am != null) {
            am.refreshToken(loginType, token, callback);
        } else {
            callback.onReceiveValue(null);
        }
    }
}
