/*
 * Keeps one process-wide cache of the IM user's profile, groups, contacts and blocked ids, filled
 * by asynchronous SDK requests. Each get method only starts a request. Its success callback
 * replaces the whole list, or the profile, while holding the instance lock, the same lock
 * ClearData takes, so a clear never runs in the middle of a refill. A failed request is only
 * logged and keeps whatever was cached before. A callback that arrives after ClearData fills the
 * cache again, because clearing does not stop requests already sent.
 */
package com.evvenix.module.sns.tim.data;

import android.util.Log;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM relationship chain of the logged-in user as the IM server keeps it (TIMHelper refreshes
 * it after each login, when the chain is hosted there): the user's own profile, the groups joined,
 * the contacts and the users blocked. ClearData forgets it (logout, or before a refresh).
 */
public class UserInfoManager {
    private static final String TAG = "UserInfoManager";

    /**
     * Created lazily by getInstance; the method is synchronized so two threads cannot create two
     * instances.
     */
    private static UserInfoManager sInstance;

    private TIMUserProfile mSelfProfile;
    /**
     * These lists are final and refilled in place instead of being replaced, so they are never
     * null.
     */
    private final List<TIMGroupBaseInfo> mGroups = new ArrayList<TIMGroupBaseInfo>();
    private final List<TIMUserProfile> mContacts = new ArrayList<TIMUserProfile>();
    private final List<String> mBlackList = new ArrayList<String>();

    public static synchronized UserInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoManager();
        }
        return sInstance;
    }

    private UserInfoManager() {
    }

    public synchronized void ClearData() {
        // Null means no profile has arrived since the last clear.
        mSelfProfile = null;
        mGroups.clear();
        mContacts.clear();
        mBlackList.clear();
    }

    public void getGroupListFromServer() {
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getGroupList failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> groups) {
                synchronized (UserInfoManager.this) {
                    // Cleared first so the list holds exactly the latest answer instead of growing
                    // with each refresh.
                    mGroups.clear();
                    mGroups.addAll(groups);
                }
            }
        });
    }

    public void getSelfProfile() {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getSelfProfile failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMUserProfile profile) {
                synchronized (UserInfoManager.this) {
                    mSelfProfile = profile;
                }
            }
        });
    }

    public void getContactsListFromServer() {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getFriendList failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> contacts) {
                synchronized (UserInfoManager.this) {
                    mContacts.clear();
                    mContacts.addAll(contacts);
                }
            }
        });
    }

    public void getBlackListFromServer() {
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getBlackList failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<String> identifiers) {
                synchronized (UserInfoManager.this) {
                    mBlackList.clear();
                    mBlackList.addAll(identifiers);
                }
            }
        });
    }
}
