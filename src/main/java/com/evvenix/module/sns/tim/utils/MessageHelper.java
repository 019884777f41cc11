package com.evvenix.module.sns.tim.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.MessageBean;
import com.evvenix.bean.MessageListBean;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.tencent.TIMManager;

import java.util.HashMap;

/**
 * Counts everything unread for the main screen's message dot and the Me tab: the unread of the
 * system boxes (notifications and announcements, messagegroup.list) plus the unread messages of
 * every IM conversation, and hands the sum to the listener.
 */
public enum MessageHelper {
    INSTANCE;

    private static final int REQUEST_GROUPS = 100;

    private Context mContext;
    private MessageDao mMessageDao;
    private OnMessageCountGet mOnMessageCountGet;

    public void Init(Context context) {
        mContext = context.getApplicationContext();
        mMessageDao = new MessageDao();
        mMessageDao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, BaseBean result) {
                int count = getIMUnreadCount();
                if (result instanceof MessageListBean && ((MessageListBean) result).getData() != null) {
                    for (MessageBean group : ((MessageListBean) result).getData()) {
                        count += parseCount(group.getUnread());
                    }
                }
                report(count);
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                report(getIMUnreadCount());
            }
        });
    }

    public void setOnMessageCountGet(OnMessageCountGet onMessageCountGet) {
        mOnMessageCountGet = onMessageCountGet;
    }

    /** Asks the server for the system boxes and reports the sum (after Init). */
    public void getAllUnreadMessage() {
        if (mMessageDao == null) {
            return;
        }
        mMessageDao.getMessageList(getMessageGroupParams(mContext), REQUEST_GROUPS, false);
    }

    /**
     * What messagegroup.list takes: a signed-in user's read marks are on the server; a guest sends
     * the last announcement read and deleted on this device. The install time is kept from the
     * first call on.
     */
    public static HashMap<String, String> getMessageGroupParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[max_unread_notification_id]", "");
        if (!TextUtils.isEmpty(AppEngine.getInstance().getUserInfoHelper().getUserId())) {
            params.put("params[max_read_announcement_id]", "0");
        } else {
            params.put("params[max_delete_announcement_id]", context.getSharedPreferences("max_delete_announcement",
                    Context.MODE_PRIVATE).getString("max_delete_announcement_id", "0"));
            params.put("params[max_read_announcement_id]", context.getSharedPreferences("msg_group_max_read",
                    Context.MODE_PRIVATE).getString("msg_group_max_read", "0"));
        }
        SharedPreferences installSp = context.getSharedPreferences("installTime", Context.MODE_PRIVATE);
        String installTime = installSp.getString("installTime", "");
        if (TextUtils.isEmpty(installTime)) {
            installTime = String.valueOf(System.currentTimeMillis() / 1000);
            installSp.edit().putString("installTime", installTime).commit();
        }
        params.put("params[installTime]", installTime);
        return params;
    }

    /** The unread messages of all IM conversations. */
    public static int getIMUnreadCount() {
        int count = 0;
        long conversations = TIMManager.getInstance().getConversationCount();
        for (long i = 0; i < conversations; i++) {
            count += TIMManager.getInstance().getConversationByIndex(i).getUnreadMessageNum();
        }
        return count;
    }

    private static int parseCount(String count) {
        try {
            return Math.max(0, Integer.parseInt(count));
        } catch (Exception e) {
            return 0;
        }
    }

    private void report(int count) {
        if (mOnMessageCountGet != null) {
            mOnMessageCountGet.onGet(count);
        }
    }
}
