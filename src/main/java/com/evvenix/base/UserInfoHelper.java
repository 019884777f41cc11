/*
 * Abstract user-session helper: subclasses supply the stored user record, login state, device id
 * and persistence, and the base class derives ids, tokens and display fields from whatever
 * getUser() returns, turning missing values into empty strings. A page table filled through init
 * maps integer page codes to Activity classes, so callers can open screens by code without
 * referring to the classes. Free-form extra values live in the same "USER_TAG" SharedPreferences
 * file that getSharedPreferences opens, so a subclass that stores the user there shares that file
 * with getExtraInfo and setExtraInfo.
 */
package com.evvenix.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.support.component.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LogTool;

import java.util.HashMap;

/**
 * 用户基础信息类
 */
public abstract class UserInfoHelper {
    /**
     * Page codes used as keys into mExternalClasses; a code opens a screen only after init has
     * mapped it to a class.
     */
    public static final int EXTERNAL_PAGE_ABOUT = 0;// 关于
    public static final int EXTERNAL_PAGE_SERVER_CHOOSE = 1;// 区服选择
    public static final int EXTERNAL_PAGE_CHANGE_ENV = 2;// 切换环境
    public static final int EXTERNAL_PAGE_USER_INVITE = 3;// 邀请好友
    public static final int EXTERNAL_PAGE_LOCAL_CONFIG = 4;//wifi修改配置
    public static final int EXTERNAL_PAGE_CHOOSE_PHOTO = 5;//选择图片
    public static final int EXTERNAL_PAGE_SHOW_PIC = 6;//显示图片
    public static final int EXTERNAL_PAGE_FEEDBACK = 7;//意见反馈
    public static final int EXTERNAL_PAGE_USERINFO = 8;//用户详情
    public static final int EXTERNAL_PAGE_MIGU_GAME = 9;//咪咕游戏
    public static final int EXTERNAL_PAGE_MIGU_PAY = 10;//咪咕支付
    protected Context mContext;
    /**
     * Maps page codes to Activity classes. It stays empty until init is called, and a later init
     * with the same code replaces the earlier class because putAll overwrites existing keys.
     */
    private HashMap<Integer, Class> mExternalClasses;
    /**
     * SharedPreferences key; UserManager.logout removes it together with the user fields.
     */
    public static String MESSAGE_INSTALL_TIME = "MESSAGE_INSTALL_TIME";

    public UserInfoHelper(Context ctx) {
        mContext = ctx;
        mExternalClasses = new HashMap<>();
    }

    /**
     * 初始化，添加跳转模板。
     *
     * @param list 跳转模板
     */
    public void init(HashMap<Integer, Class> list) {
        // Merges rather than replaces, so entries from earlier calls remain unless the same code
        // is passed again.
        mExternalClasses.putAll(list);
    }

    /**
     * 跳转Activity
     *
     * @param page 要跳转的页面
     */
    public void gotoExternalPage(Activity act, int page, Bundle bundle) {
        // An unmapped page code is silently ignored: no Activity starts and no error is raised.
        Class cls = mExternalClasses.get(page);
        if (cls != null) {
            ActivityUtils.next(act, cls, bundle);
        }
    }

    /**
     * 包含回调的跳转
     */
    public void gotoExternalPageForResult(Activity act, int page,
                                          Bundle bundle, int requestCode) {
        Class cls = mExternalClasses.get(page);
        if (cls != null) {
            // Same lookup as gotoExternalPage; the result comes back to act's onActivityResult
            // under requestCode.
            ActivityUtils.next(act, cls, bundle, requestCode);
        }
    }

    public abstract boolean isLogin();

    public abstract boolean isSuper();

    /**
     * 默认返回值""
     */
    public String getUserId() {
        // Returns an id only for a complete session, which needs both a non-null user id and a
        // non-empty token; otherwise the result is "". getUser() is called again at each step, so
        // each check reads the current record.
        String id = "";
        if (getUser() == null) {
            return id;
        }
        if (getUser().getUser_id() == null) {
            return id;
        }
        if (TextUtils.isEmpty(getUser().getToken())) {
            return id;
        }
        id = getUser().getUser_id();
        return id;
    }

    /**
     * Unlike getUserId, the token is not checked and a missing user yields "0" instead of "". A
     * record with an id but no token still returns its id.
     */
    public String getUserIdDefaultZero() {
        String id = "0";
        if (getUser() == null) {
            return id;
        }
        if (getUser().getUser_id() == null) {
            return id;
        }
        id = getUser().getUser_id();
        return id;
    }

    /**
     * Mirror of getUserId: the token is returned only when a non-empty user id is also present,
     * otherwise "".
     */
    public String getToken() {
        String token = "";
        if (getUser() == null) {
            return token;
        }
        if (getUser().getToken() == null) {
            return token;
        }
        if (TextUtils.isEmpty(getUser().getUser_id())) {
            return token;
        }
        token = getUser().getToken();
        return token;
    }

    public String getUserNickName() {
        return getUserOtherInfo(0);
    }

    public String getUserPhone() {
        return getUserOtherInfo(1);
    }

    public String getUserQQ() {
        return getUserOtherInfo(2);
    }

    public String getUserAvatar() {
        return getUserOtherInfo(3);
    }

    public String getUserSex() {
        return getUserOtherInfo(4);
    }

    /**
     * 返回用信息
     *
     * @param flag 标记
     */
    private String getUserOtherInfo(int flag) {
        // Flags 0 to 4 select nickname, phone, QQ, avatar or sex, matching the public wrappers
        // above; any other flag returns "". A null field in the record also becomes "" at the end.
        String result = "";
        if (getUser() == null) {
            return result;
        }
        switch (flag) {
            case 0:
                result = getUser().getNickname();
                break;
            case 1:
                result = getUser().getPhone();
                break;
            case 2:
                result = getUser().getQq();
                break;
            case 3:
                result = getUser().getAvatar();
                break;
            case 4:
                result = "";
                try {
                    // String.valueOf turns a sex value of 2 into "2"; any exception leaves the ""
                    // assigned just before.
                    result = String.valueOf(getUser().getSex());
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
        if (result == null) {
            return "";
        }
        return result;
    }

    public abstract void logout();

    /**
     * The base helpers treat a null return as "no user" and fall back to their default values.
     */
    public abstract UserBean.UserMasterBean getUser();

    public abstract void saveUser(UserBean.UserMasterBean user);

    public abstract UserUgcBean.UserUgcDataBean getUserUgc();

    public abstract void saveUserUgc(UserUgcBean.UserUgcDataBean userUgc);

    public abstract void saveUserSdkInfo(OpenSdkBean openSdkBean);

    /**
     * 获取设备id
     *
     * @return String
     */
    public abstract String getDeviceId();

    /**
     * 设置设备号
     */
    public abstract void setDeviceId(String deviceId);

    /**
     * @return 额外的字段信息
     */
    public String getExtraInfo(String key) {
        // Returns null when the key is absent; the overload below substitutes a caller default.
        return getSharedPreferences().getString(key, null);
    }

    public String getExtraInfo(String key, String defaultV) {
        // An empty string is treated like a missing value, e.g. a stored "" with defaultV "x"
        // returns "x".
        String value = getSharedPreferences().getString(key, null);
        if (value == null || "".equals(value)) {
            return defaultV;
        } else {
            return value;
        }
    }

    public boolean setExtraInfo(String key, String v) {
        // commit writes synchronously on the calling thread and reports whether the write
        // succeeded.
        return getSharedPreferences().edit().putString(key, v).commit();
    }

    public boolean deleteExtraInfo(String key) {
        return getSharedPreferences().edit().remove(key).commit();
    }

    protected SharedPreferences getSharedPreferences() {
        // The preferences are fetched on every call rather than cached; MODE_MULTI_PROCESS asks
        // Android to reload the file when another process has changed it.
        SharedPreferences sp = mContext.getSharedPreferences(
                "USER_TAG", Context.MODE_MULTI_PROCESS);
        return sp;
    }

    /**
     * 得到用户vip的颜色
     */
    public int getVipNameColor(Context context, int level) {
        return ThemeUtil.getTextColor(context, R.attr.t_30);
    }

    public boolean isVipUser(String isVip){
        LogTool.i("UserInfoHelper","user flag"+isVip);
        // Only the exact string "1" counts as VIP; null, "0" or "true" all return false.
        if("1".equals(isVip)){//vip;
            return true;
        }else {
            return false;
        }
    }

    /**
     * 隐私待优化
     */
    public abstract boolean isNormalUserDel();


    /**
     * 隐私验证
     */
    public abstract boolean hasVerCode(String verCode);

    /**
     * 获取注册至今的天数
     */
    public abstract long getGapCount();
}
