/*
 * UserManager keeps the logged-in user in memory and mirrors it field by field into the "USER_TAG"
 * preferences, so a session survives restarts. The constructor runs init, which rebuilds the user
 * and UGC beans from preferences when both id and token are stored, and otherwise runs logout.
 * saveUser replaces the in-memory user, writes it on a background thread, pushes id and token into
 * AppContext and calls forceLoginIM on the topic helper. logout removes the stored keys, clears
 * the AppContext fields and sends two broadcasts. The remaining members derive login state,
 * privilege, verification-code matches and days since registration from the in-memory user.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvenix.AppContext;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.support.component.util.AndroidApiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class UserManager extends UserInfoHelper {

    /**
     * Preference keys for the user fields. init, saveUser and logout must use the same key for a
     * field, or a saved value would not be restored or cleared.
     */
    private static final String USER_ID = "userid";
    private static final String USER_TOKEN = "token";
    public static final String VIP_EXPERIENCE = "vip_experience";
    private static final String USER_NICKNAME = "nickname";
    private static final String USER_AVATAR = "avatar";
    private static final String USER_CREATE_TIME = "create_time";
    private static final String USER_SEX = "sex";
    private static final String USER_QQ = "qq";
    private static final String USER_BIRTH_DAY = "birth_day";
    private static final String USER_CITY = "city";
    private static final String USER_GPS = "gps";
    private static final String USER_SIGNATURE = "signature";
    private static final String USER_PUBLISHES = "publish";
    private static final String USER_ATTENTIONS = "attentions";
    private static final String USER_FANS = "fans";
    private static final String USER_PRIVILEGE = "privilege";
    private static final String USER_PHOTOS = "photos";
    private static final String USER_NOTIFY_TYPE = "notify_type";
    private static final String USER_SMAX = "cmax";
    private static final String USER_STRANGER_SETTING = "stranger_setting";
    /**
     * Older key that may hold either a boolean or a string; init reads both forms, and saveUser
     * keeps writing it alongside USER_IS_THIRD_LOGIN.
     */
    private static final String USER_THIRD_LOGIN = "third_login";// TODO,已废弃
    private static final String USER_IS_THIRD_LOGIN = "is_third_login";

    private static final String USER_EMAIL = "email";
    private static final String USER_EMOJI = "emoji";
    private static final String USER_PHONE = "phone";
    private static final String USER_FAV = "user_fav";
    private static final String USER_VER = "user_ver";
    private static final String USER_TOPIC = "user_topic";
    private static final String USER_REPLY = "user_reply";
    private static final String USER_GAME_INFO = "user_game_info";
    public static final String USER_FRAMEID = "userLogoFrameId";

    /**
     * 用户是否为vip
     */
    public static final String USER_VIP = "user_vip";

    /**
     * 绑定的新浪微博ID
     */
    public static final String BIND_SINA = "BIND_SINA";
    public static final String BIND_TX = "BIND_tx";

    // 基础功能
    private static final String BIND_FIELD = "BIND_FIELD";// 好友ID
    private static final String BIND_ENABLE_VOICE = "BIND_ENABLE_VOICE";// 语音功能
    private static final String BIND_HERO = "BIND_HERO";// 好友召唤师
    private static final String BIND_SN_1 = "BIND_SN_1";// 自己的LOLID
    private static final String BIND_SUMMONER_NAME_1 = "BIND_SUMMONER_NAME_1";// 自己的召唤师姓名
    private static final String BIND_ZDL_1 = "BIND_ZDL_1"; // 战斗力
    private static final String BIND_TIER = "BIND_TIER"; // 自己的段位值
    private static final String BIND_RANK_1 = "BIND_RANK_1";// 段位名称
    private static final String BIND_ICON_1 = "BIND_ICON_1"; // 段位图标

    // 用户相关
    public static final String USER_OPENSDK_TOKEN = "appOpenSdk";
    /**
     * Written by saveOpenSdk together with USER_OPENSDK_TOKEN.
     */
    public static final String USER_OPENSDK_ID = "appOpenId";

    /**
     * Null means there is no session; init, saveUser and logout are the places that set it.
     */
    private UserBean.UserMasterBean user = null;
    private UserUgcBean.UserUgcDataBean userUgc = null;

    public UserManager(Context ctx) {
        super(ctx);
        // The session is restored during construction, so a missing id or token makes the
        // constructor itself run logout, clearing keys and sending broadcasts.
        init();
    }

    public void init() {
        SharedPreferences sps = getSharedPreferences();
        String userId = sps.getString(USER_ID, null);
        String token = sps.getString(USER_TOKEN, null);
        // Both id and token must be stored. If either is missing, the state counts as logged out
        // and logout wipes any leftover fields.
        if (userId == null || token == null) {
            // Logout
            logout();
        } else {
            user = new UserBean.UserMasterBean();
            user.setUser_id(userId);
            user.setToken(token);
            user.setNickname(sps.getString(USER_NICKNAME, null));
            user.setAvatar(sps.getString(USER_AVATAR, null));
            // Only one avatar key exists, so the avatar and the small avatar are restored from the
            // same stored value.
            user.setAvatar_small(sps.getString(USER_AVATAR, null));
            user.setCreated(sps.getString(USER_CREATE_TIME, null));
            user.setQq(sps.getString(USER_QQ, null));
            user.setBirth(sps.getString(USER_BIRTH_DAY, null));
            user.setCity(sps.getString(USER_CITY, null));
            user.setGps(sps.getString(USER_GPS, null));
            user.setSignature(sps.getString(USER_SIGNATURE, null));
            user.setPublishes(sps.getString(USER_PUBLISHES, null));
            user.setAttentions(sps.getString(USER_ATTENTIONS, null));
            user.setFans(sps.getString(USER_FANS, null));
            user.setPhotos(sps.getString(USER_PHOTOS, null));
            user.setPrivilege(sps.getString(USER_PRIVILEGE, null));
            user.setNotify_type(sps.getString(USER_NOTIFY_TYPE, null));
            user.setSmax(sps.getString(USER_SMAX, null));
            user.setReject_stranger_msg(sps.getString(USER_STRANGER_SETTING, null));
            try {
                // The key may hold a boolean written by saveUser or a string from older storage.
                // getBoolean throws on a string, and the fallback then treats any non-empty string
                // as true.
                user.setThird_part_user(getSharedPreferences().getBoolean(USER_THIRD_LOGIN, false));//TODO 已经废弃；为保证下次正常启动、不崩溃，增加这样的代码
            } catch (Exception e) {
                e.printStackTrace();
                String tp = getSharedPreferences().getString(USER_THIRD_LOGIN, "");
                if (!TextUtils.isEmpty(tp)) {// 如果等于""，为假
                    user.setThird_part_user(true);
                } else {
                    user.setThird_part_user(false);
                }
            }
            user.setEmail(sps.getString(USER_EMAIL, null));
            user.setEmoji(sps.getString(USER_EMOJI, null));
            user.setPhone(sps.getString(USER_PHONE, null));
            user.setUser_fav(sps.getString(USER_FAV, null));
            user.setUser_ver(sps.getString(USER_VER, null));
            user.setUserLogoFrameId(sps.getString(USER_FRAMEID, null));
            user.setIs_vip(sps.getString(USER_VIP, null));
            user.setExperience_time(sps.getInt(VIP_EXPERIENCE, 0));
            try {
                // Same recovery for sex stored as a string: "男" becomes local 0 and is saved as 1,
                // and "女" becomes local 1 and is saved as 2. Any other text leaves sex unset on
                // the new bean.
                user.setSex(getSharedPreferences().getInt(USER_SEX, 0));//TODO 已经废弃；为保证下次正常启动、不崩溃，增加这样的代码
            } catch (Exception e) {
                String tsex = getSharedPreferences().getString(USER_SEX, "");
                int sex = -1;
                switch (tsex) {//设置默认为不显示性别
                    case "男":
                        sex = 0;
                        break;
                    case "女":
                        sex = 1;
                        break;
                    case "":
                        sex = -1;
                        break;
                    default:
                        sex = -1;// 设置默认为不显示性别
                        break;
                }
                switch (sex) {
                    case 0://sex为0，代表男
                        user.setSex(1);// 传递到外层的数值为1，代表男
                        break;
                    case 1:
                        user.setSex(2);// 传递到外层的数值为2，代表女
                        break;
                    default:
                        break;
                }
            }

            // The UGC bean is built only when a session is restored; on the logout path it keeps
            // its previous value, which is null at construction.
            userUgc = new UserUgcBean.UserUgcDataBean();
            userUgc.setUser_topic(sps.getString(USER_TOPIC, null));
            userUgc.setUser_reply(sps.getString(USER_REPLY, null));
            userUgc.setGameinfo(sps.getString(USER_GAME_INFO, null));
        }
    }

    public UserBean.UserMasterBean getUser() {
        return user;
    }

    public void saveUser(UserBean.UserMasterBean user) {
        // An incoming user without a token inherits the current one through getToken, which
        // returns "" unless the current user has both an id and a token.
        if (user != null && TextUtils.isEmpty(user.getToken())) {
            user.setToken(getToken());
        }
        // The "login" broadcast goes out only when no user with an id was held before, and it is
        // sent before the new user is stored.
        if (this.user == null
                || TextUtils.isEmpty(this.user.getUser_id())) {
            sendLoginBroadCast();
        }
        this.user = user;
        // Persistence runs on a new thread, so the preferences may not yet hold the new values
        // when this method returns, while the AppContext fields below are set immediately.
        saveUser();
        AppContext.getInstance().setmUserId(user.getUser_id());
        AppContext.getInstance().setmUserToken(user.getToken());
        AppEngine.getInstance().getTopicHelper().forceLoginIM();
    }

	@Override
	public UserUgcBean.UserUgcDataBean getUserUgc() {
		return userUgc;
	}

	@Override
	public void saveUserUgc(UserUgcBean.UserUgcDataBean userUgc) {
		this.userUgc = userUgc;
		// Unlike saveUser, this write happens synchronously on the caller's thread.
		saveUserUgc();
	}

    @Override
    public void saveUserSdkInfo(OpenSdkBean openSdkBean) {
        saveOpenSdk(openSdkBean);
    }

	private String deviceId;
	
	@Override
    public String getDeviceId() {
    	// Held only in memory and never persisted here, so it is null after a restart until
    	// setDeviceId is called again.
    	return deviceId;
    }
    
    /**
     * 设置设备号
     */
    public void setDeviceId(String deviceId) {
    	this.deviceId = deviceId;
    }

	public boolean isLogin() {
		boolean isLogin = false;

		if (user != null) {
			// A user object missing either its id or its token counts as logged out and triggers
			// logout, so this check can clear stored data and broadcast as a side effect.
			if (TextUtils.isEmpty(user.getUser_id()) == false
					&& TextUtils.isEmpty(user.getToken()) == false) {
				isLogin = true;
			} else {
				// 清空数据
				logout();
			}
		}

		return isLogin;
	}

	public boolean isSuper() {
		if (user != null) {
			// Only privilege "1" counts as a super user; null or any other value returns false.
			if ("1".equals(user.getPrivilege())) {
				return true;
			}
		}
		return false;
	}

    public boolean isNormalUserDel() {
        if (this.user != null) {
            if("0".equals(user.getPrivilege()))
                return false;
            if ("100".equals(user.getPrivilege())) {
                return false;
            }
        }
        return false;
    }

	/**
	 * 保存用户信息
	 */
	private void saveUser() {
		if (user == null) {
			return;
		}
		// The runnable reads the user field at the moment it runs, not when the thread is created.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences.Editor editor = getSharedPreferences().edit();
				editor.putString(USER_ID, user.getUser_id());
				editor.putString(USER_TOKEN, user.getToken());
				editor.putString(USER_NICKNAME, user.getNickname());
				editor.putString(USER_AVATAR, user.getAvatar());
				editor.putString(USER_AVATAR, user.getAvatar_small());
				editor.putString(USER_CREATE_TIME, user.getCreated());
                editor.putInt(USER_SEX, user.getSex());
                editor.putString(USER_QQ, user.getQq());
                editor.putString(USER_BIRTH_DAY, user.getBirth());
                editor.putString(USER_CITY, user.getCity());
                editor.putString(USER_GPS, user.getGps());
                editor.putString(USER_SIGNATURE, user.getSignature());
                editor.putString(USER_PUBLISHES, user.getPublishes());
                editor.putString(USER_ATTENTIONS, user.getAttentions());

                editor.putString(USER_FANS, user.getFans());
                editor.putString(USER_PHOTOS, user.getPhotos());
                editor.putString(USER_PRIVILEGE, user.getPrivilege());
                editor.putString(USER_NOTIFY_TYPE, user.getNotify_type());
                editor.putString(USER_SMAX, user.getSmax());
                editor.putString(USER_STRANGER_SETTING, user.getReject_stranger_msg());
                // Both the older and the current third-login keys receive the same boolean, so
                // init's getBoolean on the older key succeeds on the next start.
                editor.putBoolean(USER_THIRD_LOGIN, user.isThird_part_user());//TODO 已经废弃，当原始用户保存的这个字段，也会保存进来
                editor.putBoolean(USER_IS_THIRD_LOGIN, user.isThird_part_user());
                editor.putString(USER_EMAIL, user.getEmail());
                editor.putString(USER_EMOJI, user.getEmoji());
                editor.putString(USER_PHONE,user.getPhone());
                editor.putString(USER_FAV,user.getUser_fav());
                editor.putString(USER_VER, user.getUser_ver());
                editor.putString(USER_FRAMEID, user.getUserLogoFrameId());
                editor.putString(USER_VIP, user.getIs_vip());
                editor.putInt(VIP_EXPERIENCE,user.getExperience_time());
                // This commit blocks only the worker thread.
                editor.commit(); // 同步写
			}
		}).start();
	}

    /**
     * 保存用户话题、回复及游戏信息
     */
	private void saveUserUgc() {
		// A null userUgc leaves the stored UGC values untouched.
		if (userUgc == null) {
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences().edit();

		editor.putString(USER_REPLY, userUgc.getUser_reply());
		editor.putString(USER_TOPIC, userUgc.getUser_topic());
		editor.putString(USER_GAME_INFO, userUgc.getGameinfo());

		editor.commit();
	}
	private void saveOpenSdk(OpenSdkBean bean) {
		if (bean == null) {
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences().edit();

		// The ids are persisted first and then copied into the in-memory user, when one exists, so
		// getUser reflects them without a restart.
		editor.putString(USER_OPENSDK_ID, bean.getData().getAppOpenId());
		editor.putString(USER_OPENSDK_TOKEN, bean.getData().getAppOpenToken());

		editor.commit();

		if (user != null) {
			user.setAppOpenID(bean.getData().getAppOpenId());
			user.setAppOpenToken(bean.getData().getAppOpenToken());
		}
	}

	public void logout() {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		// Removes the user fields, the BIND_ keys, the UGC keys and MESSAGE_INSTALL_TIME in one
		// synchronous commit before the in-memory state is cleared.
		editor.remove(USER_ID).remove(USER_TOKEN).remove(USER_NICKNAME)
                .remove(USER_AVATAR).remove(USER_AVATAR).remove(USER_CREATE_TIME)
                .remove(USER_SEX).remove(USER_QQ).remove(USER_BIRTH_DAY)
                .remove(USER_CITY).remove(USER_GPS)
                .remove(USER_SIGNATURE).remove(USER_PUBLISHES).remove(USER_ATTENTIONS)
                .remove(USER_FANS).remove(USER_PHOTOS).remove(USER_PRIVILEGE)
                .remove(USER_NOTIFY_TYPE).remove(USER_SMAX)
                .remove(USER_STRANGER_SETTING).remove(USER_THIRD_LOGIN)
                .remove(USER_IS_THIRD_LOGIN)
                .remove(USER_EMAIL)
                .remove(BIND_FIELD).remove(BIND_ENABLE_VOICE)
                .remove(BIND_HERO).remove(BIND_SN_1).remove(BIND_SUMMONER_NAME_1)
                .remove(BIND_ZDL_1).remove(BIND_TIER)
                .remove(BIND_RANK_1).remove(
                BIND_ICON_1).remove(USER_EMOJI)
                .remove(USER_PHONE).remove(USER_FAV).remove(USER_TOPIC)
                .remove(USER_REPLY).remove(USER_GAME_INFO).remove(USER_VER)
				.remove(MESSAGE_INSTALL_TIME)
				.remove(USER_VIP);
		editor.commit(); // 同步写
		AppContext.getInstance().setmUserId("0");
		user = null;
		AppContext.getInstance().setmUserId("");
		AppContext.getInstance().setmUserToken("");
		AppContext.getInstance().setmEmoji("");
		// The package-named broadcast is sent first, then "login", so listeners of either action
		// hear about the logout.
		sendBroadCast();
		sendLoginBroadCast();
	}

	private void sendLoginBroadCast() {
		Intent intent = new Intent();
		intent.setAction("login");
		// The same "login" action is sent on both login and logout, so receivers must check state,
		// for example isLogin, to tell which one happened.
		AppEngine.getInstance().getApp().sendBroadcast(intent);
	}
    
    public void sendBroadCast() {
    	Intent intent = new Intent();
        // The action is the app's package name; the extras isUpData=false and getui=true are
        // fixed.
        intent.setAction(AndroidApiUtils.getPackageName(AppEngine.getInstance().getApp()));
        intent.putExtra("isUpData", false);
        intent.putExtra("getui", true);
        AppEngine.getInstance().getApp().sendBroadcast(intent);
    }

    /**
     * 将两个日期的毫秒数取出来进行相减得到相差的毫秒数，然后再转化为天数。
     * 		长毫秒数/1000/60/60/24=天数
     */
    public long getGapCount(){
    	// Returns 0 when logged out; isLogin can also trigger logout here if the user record is
    	// incomplete.
    	if(!this.isLogin()){
    		return 0;
    	}
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is formatted and then re-parsed with the same pattern, which drops
        // milliseconds, so both dates have second precision.
        String nowText=sdf.format(new Date());//首先获取当前时间

        String created = getUser().getCreated();//先获取创建时间
        System.out.println("creat"+created);
        Date createdDate=null;
        try {
            // The creation time must match "yyyy-MM-dd HH:mm:ss"; a null or unparsable value leads
            // to a return of 0.
            createdDate=created==null?null:sdf.parse(created);
        } catch (ParseException e){
            e.printStackTrace();
        }
        if(createdDate==null){
            return 0;
        }
        Date nowDate=null;
        try {
            nowDate=sdf.parse(nowText);
        } catch (ParseException e){
            e.printStackTrace();
        }
        //时间格式的转化
        GregorianCalendar createdCalendar=new GregorianCalendar();
        GregorianCalendar nowCalendar=new GregorianCalendar();
        createdCalendar.setTime(createdDate);
        nowCalendar.setTime(nowDate);
        // Integer division truncates toward zero, e.g. a gap of 47 hours is 169,200,000 ms, which
        // divided by 86,400,000 gives 1.
        return (nowCalendar.getTimeInMillis()-createdCalendar.getTimeInMillis())/(1000*60*60*24);
    }

	/**
	 * 判断用户是否拥有验证码。
	 */
    @Override
	public boolean hasVerCode(String verCode) {
		// Matching is a substring test on the stored user_ver text, e.g. stored "a1b2" with
		// verCode "1b" returns true. Empty input, no user, or an empty stored value returns false.
		if(TextUtils.isEmpty(verCode) || user == null){
			return false;
		}
		if(!TextUtils.isEmpty(this.user.getUser_ver()))
			return user.getUser_ver().contains(verCode);
		else
			return false;
	}
}
