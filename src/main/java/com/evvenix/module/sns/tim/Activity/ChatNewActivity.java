/*
 * Keeps mMessages, the list the adapter draws, in time order with the oldest at index 0: the first
 * page and older pages are inserted at the front, incoming and sent messages are appended at the
 * end. Until a conversation exists, opened either at once or after registerPeer succeeds, send
 * returns false and loadOlder does nothing. A sent message is shown at once, sendMessage then
 * takes its status from the IM callback, and only a successful send reaches onSent, which reports
 * it and updates the stored session. Voice uses startRecording on touch down and stopRecording on
 * release or cancel, which share mRecorder, mRecordFile and mRecordStart.
 */
package com.evvenix.module.sns.tim.Activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.LocalSessionInfoHelper;
import com.evvenix.module.sns.tim.TIMHelper;
import com.evvenix.module.sns.tim.dao.IMDao;
import com.evvenix.module.sns.tim.ui.RecordingIndicator;
import com.evvenix.module.sns.tim.ui.adapter.ChatMsgListAdapter;
import com.evvenix.module.sns.tim.ui.adapter.SessionListAdapter;
import com.evvenix.module.sns.tim.utils.ChatEntity;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.bean.FriendListBean;
import com.evvenix.module.sns.topic.bean.LocalSessionBean;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One-to-one chat with another user (from the friends list, a user's page or a session): the
 * conversation's messages, oldest first, older pages on scrolling to the top; sending text, a
 * picture (the photo picker, U5) or a voice message held down on the talk button. Each message
 * sent is reported to the app server (im.sendmsgreport); a failed one can be sent again from its
 * mark. The partner's name, avatar and the last message are kept for the session list
 * (LocalSessionInfoHelper). A partner without an IM account gets one first (im.imregister).
 */
public class ChatNewActivity extends BaseActivity implements ChatMsgListAdapter.MyReSendOnClickListener {

    public static final String TAG = "ChatNewActivity";
    public static final int CHATTYPE_C2C = 1;

    /** Set when the full picture of a message was opened; coming back then keeps the list as it was. */
    public static boolean bFromOrgPic = false;

    /**
     * Messages per fetch; it also marks the end of history, since a page shorter than this means
     * there is nothing older.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request code of the photo picker; its result is read in onActivityResult.
     */
    private static final int REQUEST_PICTURE = 19999;
    private static final int REQUEST_REPORT = 100;
    private static final int REQUEST_REGISTER = 101;
    /** Voice messages shorter than this (ms) are not sent. */
    private static final long MIN_RECORD_TIME = 1000;

    /**
     * IM id of the partner; registerPeer replaces it with mUserId once the partner has an account.
     */
    private String mPeer;
    /**
     * Falls back to mPeer in onCreate when no user_id extra is given.
     */
    private String mUserId;
    private String mNickname;
    private String mAvatar;
    private TIMConversation mConversation;

    private final List<ChatEntity> mMessages = new ArrayList<ChatEntity>();
    /**
     * Message id to whether its voice clip is playing, shared with the adapter; entityOf adds a
     * false entry for each sound message.
     */
    private final HashMap<String, Boolean> mPlayStatus = new HashMap<String, Boolean>();
    /**
     * Read by the adapter under the keys "avatar" for the partner and "my_avatar" for the
     * signed-in user.
     */
    private final Map<String, String> mAvatars = new HashMap<String, String>();
    private ChatMsgListAdapter mAdapter;
    private ListView mListView;
    private EditText mInput;
    private Button mHoldTalk;
    private RecordingIndicator mRecordingIndicator;
    private MediaRecorder mRecorder;
    private File mRecordFile;
    /**
     * Taken from elapsedRealtime when recording starts, so the measured length is unaffected by
     * wall-clock changes.
     */
    private long mRecordStart;
    /**
     * Blocks a second older-page request while one is in flight.
     */
    private boolean mLoadingOlder;
    /**
     * Set once a short page arrives and never reset, so later scrolls to the top fetch nothing.
     */
    private boolean mNoOlder;
    private IMDao mIMDao;

    /**
     * Registered in openConversation and removed in onDestroy.
     */
    private final TIMMessageListener mMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            boolean mine = false;
            for (TIMMessage msg : msgs) {
                // Only C2C messages whose conversation peer is this partner join the list; all
                // others are skipped here.
                if (msg.getConversation() != null && mPeer.equals(msg.getConversation().getPeer())
                        && msg.getConversation().getType() == TIMConversationType.C2C) {
                    mMessages.add(entityOf(msg));
                    mine = true;
                }
            }
            if (mine) {
                // The new messages are on screen, so the conversation is marked read and scrolled
                // to the end.
                mConversation.setReadMessage();
                showNewest();
            }
            // Other listeners (the unread counts) hear the messages too.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_new);
        hiddenAcitonBar();
        Intent intent = getIntent();
        mPeer = intent.getStringExtra("im_id");
        mUserId = intent.getStringExtra("user_id");
        mNickname = intent.getStringExtra("nickname");
        mAvatar = intent.getStringExtra("avatar");
        // Without a user id, the IM id doubles as the user id for reports and the profile link.
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = mPeer;
        }
        mIMDao = new IMDao(this);
        // The callbacks are empty, so the outcome of the send report never changes the screen.
        mIMDao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, BaseBean result) {
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
            }
        });
        mAvatars.put("avatar", mAvatar);
        // The own avatar is only stored when a user is signed in; the adapter then finds no
        // "my_avatar" entry.
        if (AppEngine.getInstance().getUserInfoHelper().getUser() != null) {
            mAvatars.put("my_avatar", AppEngine.getInstance().getUserInfoHelper().getUser().getAvatar());
        }
        initView();
        // A partner with an IM account gets the conversation at once; otherwise it opens only
        // after registration succeeds.
        if (FriendListBean.isImRegistered(mPeer)) {
            openConversation();
        } else {
            registerPeer();
        }
        // Login is started without waiting; the conversation is opened regardless of the login
        // state.
        if (!TIMHelper.getInstance().isLogin()) {
            TIMHelper.getInstance().loginIM();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.chat_title)).setText(mNickname);
        findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.chat_list);
        mAdapter = new ChatMsgListAdapter(this, mMessages, mAvatars, this, mPlayStatus);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Older messages load when scrolling stops with the first row in view.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    loadOlder();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mInput = (EditText) findViewById(R.id.chat_input);
        mHoldTalk = (Button) findViewById(R.id.chat_hold_talk);
        mRecordingIndicator = (RecordingIndicator) findViewById(R.id.chat_recording);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        findViewById(R.id.chat_voice_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The talk button being hidden means text mode, so the tap switches to voice, and
                // the next tap switches back.
                boolean voice = mHoldTalk.getVisibility() != View.VISIBLE;
                mHoldTalk.setVisibility(voice ? View.VISIBLE : View.GONE);
                mInput.setVisibility(voice ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.chat_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Asks the picker for one image; onActivityResult uses only the first path anyway.
                bundle.putInt("max_pic", 1);
                AppEngine.getInstance().getUserInfoHelper().gotoExternalPageForResult(ChatNewActivity.this, 5,
                        bundle, REQUEST_PICTURE);
            }
        });
        mHoldTalk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down starts recording, up sends it and cancel discards it; returning true keeps
                // the later events of the gesture coming to this button.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecording(true);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecording(false);
                }
                return true;
            }
        });
    }

    /** The partner has no IM account yet: the server makes one (its IM id is its user id). */
    private void registerPeer() {
        MessageDao messageDao = new MessageDao();
        messageDao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, BaseBean result) {
                // Only a result code of "200" counts; on any other result or an error no
                // conversation is opened and send keeps returning false.
                if (!isFinishing() && result != null && "200".equals(result.getCode())) {
                    // The peer is switched before openConversation so the conversation is opened
                    // for the new account.
                    mPeer = mUserId;
                    openConversation();
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[user_id]", mUserId);
        messageDao.requestIMRegister(params, REQUEST_REGISTER);
    }

    private void openConversation() {
        mConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, mPeer);
        TIMManager.getInstance().addMessageListener(mMessageListener);
        // A null anchor asks for the newest page.
        mConversation.getMessage(PAGE_SIZE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                // Cleared so a repeated load replaces the list instead of doubling it.
                mMessages.clear();
                for (TIMMessage msg : msgs) {
                    // Each message is inserted at the front, so a page delivered newest first ends
                    // up oldest first.
                    mMessages.add(0, entityOf(msg));
                }
                mConversation.setReadMessage();
                showNewest();
            }
        });
    }

    private void loadOlder() {
        // Nothing to anchor on without a conversation or any message, and nothing more to fetch
        // once the end was reached.
        if (mConversation == null || mLoadingOlder || mNoOlder || mMessages.isEmpty()) {
            return;
        }
        mLoadingOlder = true;
        // The oldest message shown is the anchor, so the page returned lies before it.
        mConversation.getMessage(PAGE_SIZE, mMessages.get(0).getMessage(), new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                mLoadingOlder = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                mLoadingOlder = false;
                // For example, 20 messages back means there may be more; 7 means this was the
                // start of the history.
                mNoOlder = msgs.size() < PAGE_SIZE;
                for (TIMMessage msg : msgs) {
                    mMessages.add(0, entityOf(msg));
                }
                mAdapter.notifyDataSetChanged();
                // With n rows added at the front, the row that was first is now at index n, so
                // selecting n keeps it in place; for 20 new rows it is row 20.
                mListView.setSelection(msgs.size());
            }
        });
    }

    private ChatEntity entityOf(TIMMessage msg) {
        // Only messages whose first element is sound get a play-state entry, and an existing entry
        // is kept so re-wrapping a message does not reset its playing state.
        if (msg.getElementCount() > 0 && msg.getElement(0).getType() == TIMElemType.Sound
                && !mPlayStatus.containsKey(msg.getMsgId())) {
            mPlayStatus.put(msg.getMsgId(), false);
        }
        return new ChatEntity(msg);
    }

    private void showNewest() {
        mAdapter.notifyDataSetChanged();
        // Selecting the last row scrolls to the newest message.
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    private void sendText() {
        String text = mInput.getText().toString();
        // Whitespace-only input is not sent, but accepted text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        // The input is cleared only when the message was accepted, so the text stays when there is
        // no conversation yet.
        if (send(elem)) {
            mInput.setText("");
        }
    }

    /** Sends a message of one element; false when there is no conversation to send it to yet. */
    private boolean send(TIMElem elem) {
        if (mConversation == null) {
            return false;
        }
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        ChatEntity entity = entityOf(msg);
        // Added before sending so it appears at once in its sending state; the callback later
        // updates the same entity.
        mMessages.add(entity);
        showNewest();
        sendMessage(msg, entity);
        return true;
    }

    private void sendMessage(final TIMMessage msg, final ChatEntity entity) {
        // Sending goes ahead right after starting the login, without waiting for it to finish.
        if (!TIMHelper.getInstance().isLogin()) {
            ToastUtil.showToast(this, getString(R.string.chat_im_unlogin));
            TIMHelper.getInstance().loginIM();
        }
        mConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // The status of the message as sent is copied, which gives the row its failed mark
                // and the resend option.
                entity.setStatus(msg.status());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                entity.setStatus(sent.status());
                mAdapter.notifyDataSetChanged();
                // Only a successful send is reported and stored as the session's last message.
                onSent(sent);
            }
        });
    }

    /** The server counts the message for the partner; the session list keeps it as the last one. */
    private void onSent(TIMMessage msg) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[to_user_id]", mUserId);
        params.put("params[to_im_id]", mPeer);
        mIMDao.sendMsgReport(REQUEST_REPORT, params);

        LocalSessionBean info = new LocalSessionBean();
        info.setImId(mPeer);
        info.setUserId(mUserId);
        info.setUsername(mNickname);
        info.setAvatar(mAvatar);
        info.setLastMsg(SessionListAdapter.getMsgContent(this, msg));
        info.setTime(String.valueOf(msg.timestamp()));
        LocalSessionInfoHelper.getInstance().updateSessionInfo(info);
        LocalSessionInfoHelper.getInstance().save();
    }

    private void startRecording() {
        try {
            // The file name carries the current time in milliseconds, so each recording gets its
            // own file in the cache directory.
            mRecordFile = new File(getCacheDir(), "im_sound_" + System.currentTimeMillis() + ".amr");
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mRecordStart = SystemClock.elapsedRealtime();
            mHoldTalk.setText(R.string.chat_release_to_send);
            mRecordingIndicator.setRecorder(mRecorder);
            mRecordingIndicator.show();
        } catch (Exception e) {
            // A failure anywhere in setup leaves mRecorder null, so stopRecording then only resets
            // the button and indicator.
            mRecorder = null;
        }
    }

    private void stopRecording(boolean send) {
        mHoldTalk.setText(R.string.chat_hold_to_talk);
        mRecordingIndicator.hide();
        // Nothing was recorded, so only the screen is reset.
        if (mRecorder == null) {
            return;
        }
        // Measured before stop so the time spent stopping is not counted.
        long duration = SystemClock.elapsedRealtime() - mRecordStart;
        try {
            mRecorder.stop();
        } catch (Exception e) {
            // A failed stop leaves no usable recording, so the clip is discarded instead of sent.
            send = false;
        }
        // Released on every path once stop was tried, and set to null so onDestroy does not stop
        // it again.
        mRecorder.release();
        mRecorder = null;
        if (!send) {
            return;
        }
        // A clip of 800 ms, for example, is below the 1000 ms minimum and is dropped with a toast.
        if (duration < MIN_RECORD_TIME) {
            ToastUtil.showToast(this, getString(R.string.chat_record_too_short));
            return;
        }
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(mRecordFile.getAbsolutePath());
        // Whole seconds by integer division: 2500 ms gives 2; the minimum above makes it at least
        // 1.
        elem.setDuration(duration / 1000);
        send(elem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("image_path_array");
            if (paths != null && !paths.isEmpty()) {
                TIMImageElem elem = new TIMImageElem();
                elem.setPath(paths.get(0));
                send(elem);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a full picture: the list stays where it was.
        if (bFromOrgPic) {
            bFromOrgPic = false;
        } else if (mConversation != null) {
            mConversation.setReadMessage();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed first so incoming messages no longer reach the list of a destroyed screen.
        TIMManager.getInstance().removeMessageListener(mMessageListener);
        if (mRecorder != null) {
            // A recording still running is discarded, not sent.
            stopRecording(false);
        }
        // The player is a static field of the adapter, so it is released and cleared here to stop
        // playback when the chat closes.
        if (ChatMsgListAdapter.mPlayer != null) {
            ChatMsgListAdapter.mPlayer.release();
            ChatMsgListAdapter.mPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void reSendMSG(TIMMessage msg) {
        // Matched by identity, the same TIMMessage object the row holds; when none matches nothing
        // is resent.
        for (ChatEntity entity : mMessages) {
            if (entity.getMessage() == msg) {
                // The row shows sending again before the retry, and sendMessage sets its final
                // status.
                entity.setStatus(TIMMessageStatus.Sending);
                mAdapter.notifyDataSetChanged();
                sendMessage(msg, entity);
                return;
            }
        }
    }

    @Override
    public void clickOtherAv() {
        // Opens the partner's page by user id, not by IM id.
        openUser(mUserId);
    }

    @Override
    public void clickMyAv() {
        openUser(AppEngine.getInstance().getUserInfoHelper().getUserId());
    }

    private void openUser(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_PAGE_USERHOME, bundle);
    }
}
