/*
 * Rate-limits sending topics, comments and second-level comments with one enable flag per kind.
 * countdownLimitTime clears a flag and posts a delayed message whose what is the same kind
 * constant, and the handler sets the flag back to true when it receives that message. The delay
 * comes from a remote config value in seconds, and resetLimitTime lifts the limit at once. The
 * single instance is created lazily by getInstance.
 */
package com.evvenix.module.sns.topic;

import android.os.Handler;
import android.os.Message;

import com.evvenix.support.lib.ucm.UcmManager;

public class SendTimeLimitHelper {
    public static final int SEND_TOPIC_TIME_LIMIT = 0;
    public static final int TOPIC_COMMENT_TIME_LIMIT = 1;
    public static final int TOPIC_2ND_COMMENT_TIME_LIMIT = 2;

    private static SendTimeLimitHelper sSelf = null;

    private boolean mSendTopicEnable = true;
    private boolean mTopicCommentEnable = true;
    private boolean mTopic2ndCommentEnable = true;

    /**
     * Created with the no-argument constructor, so the handler runs on the Looper of the thread
     * that first calls getInstance, and construction throws on a thread without a Looper. Each
     * message re-enables the flag matching msg.what.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_TOPIC_TIME_LIMIT:
                    mSendTopicEnable = true;
                    break;
                case TOPIC_COMMENT_TIME_LIMIT:
                    mTopicCommentEnable = true;
                    break;
                case TOPIC_2ND_COMMENT_TIME_LIMIT:
                    mTopic2ndCommentEnable = true;
                    break;
            }

        }

    };

    private SendTimeLimitHelper() {

    }

    public static synchronized SendTimeLimitHelper getInstance() {
        if (sSelf == null) {
            sSelf = new SendTimeLimitHelper();
        }
        return sSelf;
    }

    public boolean isSendTopicEnable() {
        return mSendTopicEnable;
    }

    public boolean isTopicCommentEnable() {
        return mTopicCommentEnable;
    }

    public boolean isTopic2ndCommentEnable() {
        return mTopic2ndCommentEnable;
    }

    public void countdownLimitTime(int limitType) {
        switch (limitType) {
            case SEND_TOPIC_TIME_LIMIT:
                mSendTopicEnable = false;
                break;
            case TOPIC_COMMENT_TIME_LIMIT:
                mTopicCommentEnable = false;
                break;
            case TOPIC_2ND_COMMENT_TIME_LIMIT:
                mTopic2ndCommentEnable = false;
                break;
            default:
                return;
        }
        // Seconds from config become milliseconds, so "30" gives a 30000 ms delay. A missing or
        // invalid value gives 0, and the flag comes back as soon as the looper handles the
        // message.
        mHandler.sendEmptyMessageDelayed(limitType, getLimitTime(limitType) * 1000);
    }

    /**
     * Re-enables the flag at once without removing a pending message. That message still arrives
     * later and only sets the flag true again.
     */
    public void resetLimitTime(int limitType) {
        switch (limitType) {
            case SEND_TOPIC_TIME_LIMIT:
                mSendTopicEnable = true;
                break;
            case TOPIC_COMMENT_TIME_LIMIT:
                mTopicCommentEnable = true;
                break;
            case TOPIC_2ND_COMMENT_TIME_LIMIT:
                mTopic2ndCommentEnable = true;
                break;
        }
    }

    private int getLimitTime(int limitType) {
        int timeLimit = 0;
        switch (limitType) {
            case SEND_TOPIC_TIME_LIMIT:
                timeLimit = getLimitTime("f_send_topic_time_limit");
                break;
            case TOPIC_COMMENT_TIME_LIMIT:
                timeLimit = getLimitTime("f_topic_comment_time_limit");
                break;
            case TOPIC_2ND_COMMENT_TIME_LIMIT:
                timeLimit = getLimitTime("f_topic_2nd_comment_time_limit");
                break;
        }
        return timeLimit;
    }

    private int getLimitTime(String configName) {
        int timeLimit = 0;
        String timeLimitStr = UcmManager.getInstance().getConfig(configName);
        try {
            timeLimit = Integer.parseInt(timeLimitStr);
        } catch (NumberFormatException e) {
            // 配置缺失或无效时为0
        }
        return timeLimit;
    }
}
