/*
 * Reads the newest text message received in the last ten minutes and passes the first six-digit
 * run in its body to a registered listener as a verification code. onChange only calls the base
 * class, so the read happens only when getSmsFromPhone is called. The listener must be set before
 * that call, or the code found is dropped.
 */
package com.evvenix.module.user;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {

    public static Uri SMS_INBOX = Uri.parse("content://sms/");
    private Context mContext;
    private SmsChangedListener mSmsChangedListener;

    public void setSmsChangedListener(SmsChangedListener listener) {
        mSmsChangedListener = listener;
    }

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        mContext = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    public void getSmsFromPhone() {
        ContentResolver cr = mContext.getContentResolver();
        String[] projection = new String[]{"body", "address", "person"};
        // 只查询最近10分钟内的短信
        String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000L);
        // Sorting by date descending puts the newest message first, so the single moveToNext below
        // reads only that message.
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        // query may return null, and then nothing is reported to the listener.
        if (null == cur)
            return;
        // With no matching row the cursor is only closed and the listener is not called.
        if (cur.moveToNext()) {

            String number = cur.getString(cur.getColumnIndex("address"));
            String name = cur.getString(cur.getColumnIndex("person"));
            String body = cur.getString(cur.getColumnIndex("body"));

            System.out.println(">>>>>>>>>>>>>>>>手机号：" + number);
            System.out.println(">>>>>>>>>>>>>>>>联系人姓名列表：" + name);
            // This takes the first run of six digits, so a longer run of digits
            // yields its first six digits. The substring call leaves the already six-character
            // match unchanged.
            Pattern p = Pattern.compile("[0-9]{6}");

            Matcher m = p.matcher(body);
            if (m.find()) {
                String verify = m.group();
                verify = verify.substring(0, 6);
                if (mSmsChangedListener != null) {
                    mSmsChangedListener.OnChanged(verify);
                }
            }
        }
        cur.close();
    }


    public interface SmsChangedListener {
        void OnChanged(String code);
    }
}
