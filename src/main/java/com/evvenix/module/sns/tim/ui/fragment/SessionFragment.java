/*
 * Builds one list out of two parts. One part is the system boxes from the server's messagegroup
 * answer, which showGroups turns into mGroupSessions. The other is the one-to-one IM conversations
 * read from the SDK, which loadIMSessions turns into mIMSessions. showSessions joins the two into
 * mSessionList, boxes first. fetchSessions starts both loads and runs on create, when the tab is
 * shown again, on retry, from loadNewMsg and on each incoming message; resume and IM broadcasts
 * reload only the conversations. Server answers arrive in onSuccess and onError by request code
 * and are dropped once the fragment is detached.
 */
package com.evvenix.module.sns.tim.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.MessageBean;
import com.evvenix.bean.MessageListBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.sns.tim.Activity.TopicTipActivity;
import com.evvenix.module.sns.tim.LocalSessionInfoHelper;
import com.evvenix.module.sns.tim.TIMHelper;
import com.evvenix.module.sns.tim.ui.adapter.SessionListAdapter;
import com.evvenix.module.sns.tim.utils.MessageHelper;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.bean.IMUserListBean;
import com.evvenix.module.sns.topic.bean.LocalSessionBean;
import com.evvenix.module.sns.topic.bean.SessionBean;
import com.evvenix.module.sns.topic.bean.SessionListBean;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The sessions tab of the message centre: the two system boxes of messagegroup.list (replies to me
 * "notification", announcements "announcement"), then the user's IM conversations, newest first,
 * each with its partner's name and avatar (kept on the device by LocalSessionInfoHelper, asked of
 * im.getuserinfo when unknown), its last message and its unread count. A box opens its list (and
 * tells the server it was read, messagegroup.ignore); a conversation opens the chat. A long press
 * clears a box (announcement/notification.truncate) or deletes a conversation.
 */
public class SessionFragment extends AbstractListFragment<SessionListBean>
        implements IRequestStatusListener, IPullToRefreshRetryListener {

    public static final String TAG = "SessionFragment";

    /**
     * "tim" marks an IM conversation; the other two values match a box's type field and are sent
     * back to the server unchanged as the type.
     */
    public static final String TYPE_TIM = "tim";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_ANNOUNCEMENT = "announcement";

    /** The announcements screen, opened by name (it belongs to the topic screens). */
    static final String ADMIN_MESSAGES = "com.evvenix.module.sns.topic.activity.AdminMessagesActivity";

    /**
     * Request codes that route each server answer in onSuccess and onError.
     */
    private static final int REQUEST_GROUPS = 100;
    private static final int REQUEST_IM_USERS = 101;
    private static final int REQUEST_CLEAR_BOX = 102;
    private static final int REQUEST_IGNORE = 103;

    private MessageDao mMessageDao;
    private SessionListAdapter mAdapter;
    /**
     * The list the adapter shows; its data list is handed to the adapter once and refilled in
     * place by showSessions.
     */
    private final SessionListBean mSessionList = new SessionListBean();
    /** The last answer's system boxes by type (their id is the newest message in the box). */
    private final Map<String, MessageBean> mGroups = new HashMap<String, MessageBean>();
    /**
     * Rows built from the boxes, kept apart so an IM reload can rebuild the whole list without a
     * new server answer.
     */
    private final List<SessionBean> mGroupSessions = new ArrayList<SessionBean>();
    private final List<SessionBean> mIMSessions = new ArrayList<SessionBean>();
    /**
     * True after the first box answer; from then on the loading and failure views no longer cover
     * the list.
     */
    private boolean mGroupsLoaded;
    /** Partners already asked of im.getuserinfo by this page (their answer may be on its way). */
    private final Set<String> mAskedIds = new HashSet<String>();
    private BroadcastReceiver mTIMReceiver;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMessageDao = new MessageDao();
        mMessageDao.setListener(this);
        // The list has no older pages, since loadOldMsg does nothing, so the load-more footer is
        // removed.
        mPullRefreshListView.removeFooter();
        mAdapter = new SessionListAdapter(getActivity());
        mAdapter.setDataList(mSessionList.getData());
        getListView().setAdapter(mAdapter);
        getListView().setDividerHeight(0);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-press positions include list headers; with one header, position 3 is data
                // row 2.
                int index = position - getListView().getHeaderViewsCount();
                if (index >= 0 && index < mSessionList.getSize()) {
                    confirmDelete(index);
                    // The press is consumed only for a real row, so presses on headers fall
                    // through.
                    return true;
                }
                return false;
            }
        });
        initTIMReceiver();
        onThemeChanged();
        fetchSessions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a chat: its messages are read now.
        if (mAdapter != null) {
            loadIMSessions();
        }
    }

    @Override
    public void onDestroy() {
        if (mTIMReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTIMReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab again refetches everything; the adapter check skips calls made before
        // onViewCreated has run.
        if (!hidden && isAdded() && mAdapter != null) {
            fetchSessions();
        }
    }

    private void initTIMReceiver() {
        mTIMReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive after the fragment is detached are ignored.
                if (isAdded()) {
                    loadIMSessions();
                }
            }
        };
        // Login, logout and new IM messages all change the conversations, so each one reloads
        // them; the boxes are not refetched here.
        IntentFilter filter = new IntentFilter(TIMHelper.TIM_ACTION_LOGIN);
        filter.addAction(TIMHelper.TIM_ACTION_MSG);
        filter.addAction(TIMHelper.TIM_ACTION_LOGOUT);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mTIMReceiver, filter);
    }

    /** A message arrived (push or IM): the boxes and the conversations are read again. */
    public void onMsgReceive(Intent intent) {
        if (isAdded() && mAdapter != null) {
            fetchSessions();
        }
    }

    /** Unread announcements, from the last answer. */
    public int getAnnouncementNum() {
        MessageBean box = mGroups.get(TYPE_ANNOUNCEMENT);
        // A missing box, or a negative or non-numeric unread value, counts as 0.
        return box == null ? 0 : parseCount(box.getUnread());
    }

    private void fetchSessions() {
        // Both loads start together and each one calls showSessions when it is done, so boxes and
        // conversations can appear in either order.
        mMessageDao.getMessageList(MessageHelper.getMessageGroupParams(getActivity()), REQUEST_GROUPS, false);
        loadIMSessions();
    }

    /**
     * The IM conversations of the signed-in user (none for a guest), each with its last message;
     * partners not known on this device are asked for in one request.
     */
    private void loadIMSessions() {
        // Cleared first because the list is rebuilt from the SDK each time; a guest ends up with
        // no conversations.
        mIMSessions.clear();
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            List<String> unknown = new ArrayList<String>();
            long count = TIMManager.getInstance().getConversationCount();
            for (long i = 0; i < count; i++) {
                TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
                // Group and other conversation types are skipped; only one-to-one chats become
                // rows.
                if (conversation.getType() != TIMConversationType.C2C) {
                    continue;
                }
                final SessionBean session = new SessionBean();
                session.setId(conversation.getPeer());
                session.setType(TYPE_TIM);
                session.setUnreadCount(conversation.getUnreadMessageNum());
                // The stored name, avatar, last message and time show at once; the SDK's newest
                // message, fetched below, replaces the last two when it arrives.
                LocalSessionBean info = LocalSessionInfoHelper.getInstance().getSessionInfo(conversation.getPeer());
                if (info != null) {
                    session.setName(info.getUsername());
                    session.setAvatar(info.getAvatar());
                    session.setLastMsg(info.getLastMsg());
                    session.setTime(info.getTime());
                } else {
                    // Until the partner is known, the row shows the IM id as its name.
                    session.setName(conversation.getPeer());
                    // add returns false for an id asked before, so each partner is requested at
                    // most once per fragment, even if that request failed.
                    if (mAskedIds.add(conversation.getPeer())) {
                        unknown.add(conversation.getPeer());
                    }
                }
                mIMSessions.add(session);
                // Asks for one message, the newest. The callback updates this session object and
                // redraws. A callback from an earlier load updates an object no longer listed, so
                // it only causes a redraw.
                conversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {
                        if (!msgs.isEmpty() && getActivity() != null) {
                            session.setLastMsg(SessionListAdapter.getMsgContent(getActivity(), msgs.get(0)));
                            // The timestamp is kept as text so that parseTime sorts SDK times and
                            // stored times the same way.
                            session.setTime(String.valueOf(msgs.get(0).timestamp()));
                            showSessions();
                        }
                    }
                });
            }
            if (!unknown.isEmpty()) {
                HashMap<String, String> params = new HashMap<String, String>();
                // All unknown ids from this pass go in one request as a comma-separated list, such
                // as "a,b".
                params.put("params[im_ids]", TextUtils.join(",", unknown));
                mMessageDao.getIMUserInfo(params, REQUEST_IM_USERS, false);
            }
        }
        // Runs for a guest too, so the cleared conversations disappear from view.
        showSessions();
    }

    private void showSessions() {
        // Sorts a copy, so mIMSessions keeps the SDK's order and only the shown list is reordered.
        List<SessionBean> im = new ArrayList<SessionBean>(mIMSessions);
        Collections.sort(im, new Comparator<SessionBean>() {
            @Override
            public int compare(SessionBean a, SessionBean b) {
                long ta = parseTime(a.getTime());
                long tb = parseTime(b.getTime());
                // Newest first: times 200 and 150 give -1, which puts 200 above. A time that
                // cannot be parsed counts as 0 and sinks to the bottom.
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        mSessionList.getData().clear();
        // Boxes come before every conversation, in the order the server sent them.
        mSessionList.getData().addAll(mGroupSessions);
        mSessionList.getData().addAll(im);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showGroups(MessageListBean groups) {
        mGroups.clear();
        mGroupSessions.clear();
        if (groups.getData() != null) {
            for (MessageBean group : groups.getData()) {
                // Box types other than these two get no row and no entry in mGroups.
                if (!TYPE_NOTIFICATION.equals(group.getType()) && !TYPE_ANNOUNCEMENT.equals(group.getType())) {
                    continue;
                }
                // Keyed by type, so if two boxes share a type, the later one wins in mGroups while
                // both still get rows.
                mGroups.put(group.getType(), group);
                SessionBean session = new SessionBean();
                session.setId(group.getType());
                session.setType(group.getType());
                // The server's title is used when present; an empty title falls back to the local
                // name for that box type.
                session.setName(!TextUtils.isEmpty(group.getTitle()) ? group.getTitle()
                        : getString(TYPE_NOTIFICATION.equals(group.getType())
                        ? R.string.session_notification_name : R.string.session_announcement_name));
                session.setTime(group.getCreate_time());
                session.setUnreadCount(parseCount(group.getUnread()));
                SessionBean.SessionMessageBean content = new SessionBean.SessionMessageBean();
                // Null text becomes "", so the row shows an empty preview instead of null.
                content.setContent(group.getText() == null ? "" : group.getText());
                session.setMessageBean(content);
                mGroupSessions.add(session);
            }
        }
        showSessions();
    }

    private void updateIMUsers(IMUserListBean users) {
        // Each returned user is saved to the device store. Rows with that IM id get the name and
        // avatar, and the saved entry takes their current last message and time.
        for (IMUserListBean.IMUserBean user : users.getData()) {
            LocalSessionBean info = new LocalSessionBean();
            info.setImId(user.getIm_id());
            info.setUserId(user.getUser_id());
            info.setUsername(user.getNickname());
            info.setAvatar(user.getAvatar());
            for (SessionBean session : mIMSessions) {
                if (session.getId().equals(user.getIm_id())) {
                    session.setName(user.getNickname());
                    session.setAvatar(user.getAvatar());
                    info.setLastMsg(session.getLastMsg());
                    info.setTime(session.getTime());
                }
            }
            LocalSessionInfoHelper.getInstance().updateSessionInfo(info);
        }
        // Saved once after the whole batch, not once per user.
        LocalSessionInfoHelper.getInstance().save();
        showSessions();
    }

    @Override
    protected void listViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        SessionBean session = mSessionList.getItem(position);
        if (session == null) {
            return;
        }
        if (TYPE_TIM.equals(session.getType())) {
            LocalSessionBean info = LocalSessionInfoHelper.getInstance().getSessionInfo(session.getId());
            Intent intent = new Intent(getActivity(), ChatNewActivity.class);
            intent.putExtra("chatType", ChatNewActivity.CHATTYPE_C2C);
            intent.putExtra("im_id", session.getId());
            // user_id falls back to the IM id when the device holds no site user id for this
            // partner.
            intent.putExtra("user_id", info != null && info.getUserId() != null ? info.getUserId() : session.getId());
            intent.putExtra("nickname", session.getName());
            intent.putExtra("avatar", session.getAvatar());
            startActivity(intent);
            return;
        }
        // Only a signed-in user reports the box as read to the server; a guest's read state is
        // kept on the device through onActivityResult.
        if (AppEngine.getInstance().getUserInfoHelper().isLogin() && session.getUnreadCount() > 0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[type]", session.getType());
            mMessageDao.getIgnoreMessages(params, REQUEST_IGNORE);
        }
        // The badge is cleared locally before the box opens, whether or not the server call is
        // made or succeeds.
        session.setUnreadCount(0);
        mAdapter.notifyDataSetChanged();
        if (TYPE_ANNOUNCEMENT.equals(session.getType())) {
            // Started for a result so that the returned max_id can be stored and the boxes
            // refetched.
            startActivityForResult(new Intent().setClassName(getActivity(), ADMIN_MESSAGES),
                    MessageFragment.REQCODE_REFRESH);
        } else {
            startActivity(new Intent(getActivity(), TopicTipActivity.class));
        }
    }

    /**
     * Back from the announcements: a guest keeps the newest one read on this device (max_id), which
     * messagegroup.list counts from.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MessageFragment.REQCODE_REFRESH && resultCode == Activity.RESULT_OK && data != null) {
            String maxId = data.getStringExtra("max_id");
            // Only a guest, whose user id is empty, stores the id, and "0" or an empty id never
            // overwrites a stored one.
            if (!TextUtils.isEmpty(maxId) && !"0".equals(maxId)
                    && TextUtils.isEmpty(AppEngine.getInstance().getUserInfoHelper().getUserId())) {
                getActivity().getSharedPreferences("msg_group_max_read", Context.MODE_PRIVATE).edit()
                        .putString("msg_group_max_read", maxId).commit();
            }
            // Refetches whenever the announcements screen returns a result, so the unread counts
            // follow what was read.
            fetchSessions();
        }
    }

    /**
     * index is the data-row position, with headers already taken out.
     */
    private void confirmDelete(final int index) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSession(index);
            }
        };
        new AlertDialog.Builder(getActivity(), R.style.MaterialDialogStyle)
                .setItems(new String[]{getString(R.string.session_delete)}, listener).show();
    }

    private void deleteSession(int index) {
        SessionBean session = mSessionList.getItem(index);
        if (session == null) {
            return;
        }
        if (TYPE_TIM.equals(session.getType())) {
            // The conversation is deleted through the SDK alone, with no call to the site server,
            // and the list is then rebuilt.
            TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, session.getId());
            loadIMSessions();
        } else {
            MessageBean box = mGroups.get(session.getType());
            // A box is cleared up to its newest message id; a box without an id is not cleared.
            if (box != null && box.getId() != null) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("params[max_id]", box.getId());
                // The row index is sent along with the request and comes back as the result's
                // params.
                mMessageDao.delMessages(params, REQUEST_CLEAR_BOX, index, session.getType());
            }
        }
    }

    @Override
    protected void loadNewMsg() {
        fetchSessions();
    }

    @Override
    protected void loadOldMsg() {
    }

    @Override
    public SessionListBean getList() {
        return mSessionList;
    }

    @Override
    public void onStart(int requestCode) {
        // The loading view covers only a first load with nothing listed yet, so later refetches
        // keep the rows visible.
        if (requestCode == REQUEST_GROUPS && !mGroupsLoaded && mSessionList.getSize() == 0) {
            mPullRefreshListView.onStart(mLoadingView, "0");
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (!isAdded()) {
            return;
        }
        switch (requestCode) {
            case REQUEST_GROUPS:
                // Every box answer ends the pull spinner and resets the empty view for the day or
                // night theme before the data is read.
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.removeFooter();
                mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),
                        ThemeUtil.isNight() ? R.drawable.no_data_night : R.drawable.no_data,
                        getString(R.string.session_empty)));
                if (result instanceof MessageListBean) {
                    mGroupsLoaded = true;
                    showGroups((MessageListBean) result);
                }
                break;
            case REQUEST_IM_USERS:
                if (result instanceof IMUserListBean && ((IMUserListBean) result).getData() != null) {
                    updateIMUsers((IMUserListBean) result);
                }
                break;
            case REQUEST_CLEAR_BOX:
                // Uses the index returned as params; the row keeps its place and only loses its
                // preview and badge.
                if (result != null && "200".equals(result.getCode()) && result.getParams() instanceof Integer) {
                    SessionBean box = mSessionList.getItem((Integer) result.getParams());
                    if (box != null && box.getMessageBean() != null) {
                        box.getMessageBean().setContent("");
                        box.setUnreadCount(0);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Only box failures are handled here; failed user lookups and failed clears change nothing
        // on screen.
        if (isAdded() && requestCode == REQUEST_GROUPS) {
            mPullRefreshListView.onRefreshComplete();
            if (!mGroupsLoaded && mSessionList.getSize() == 0) {
                // The retry view appears only when nothing has been shown yet; otherwise the old
                // rows stay.
                mPullRefreshListView.onFailure(mRetryView, this, mLastId);
            }
        }
    }

    @Override
    public void onRequestRetry() {
        fetchSessions();
    }

    @Override
    public void onRequestLoadMoreRetry() {
    }

    public void onThemeChanged() {
        // Before the view exists there is nothing to color; onViewCreated calls this again once it
        // does.
        if (getView() == null) {
            return;
        }
        ThemeUtil.setBackGroundColor(R.attr.b_3, new TypedValue(), getView());
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private static int parseCount(String count) {
        try {
            // Negative counts become 0, and null or non-numeric text throws and gives 0. For
            // example, "5" gives 5, while "-2" and "x" give 0.
            return Math.max(0, Integer.parseInt(count));
        } catch (Exception e) {
            return 0;
        }
    }

    private static long parseTime(String time) {
        try {
            // Null or non-numeric text gives 0, which sorts as the oldest.
            return Long.parseLong(time);
        } catch (Exception e) {
            return 0;
        }
    }
}
