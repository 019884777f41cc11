/*
 * Hosts two child fragments, sessions and contacts, in one container and flips between them from
 * two tab views by showing one and hiding the other rather than replacing. switchTab first looks
 * the children up by tag so restored instances are reused, adds any that are missing, and records
 * the choice through setTabSelected, which also moves the tab highlight. Incoming messages, the
 * announcement count and theme changes are forwarded to the children only once they exist.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.MtaAgent;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.ui.fragment.ContactsFragment;
import com.evvenix.module.sns.tim.ui.fragment.SessionFragment;
import com.evvenix.ui.BaseFragment;

public class MessageFragment extends BaseFragment {

	public static final String TAG = "MessageFragment";

	private SessionFragment mSessionFragment = null;
	private ContactsFragment mFriendFragment = null;

	private static final int TAB_SESSION = 0;
	private static final int TAB_FRIEND = 1;

	private RelativeLayout mSessionTab;
	private RelativeLayout mFriendTab;
	private TextView textMessage;
	private TextView textFriend;
	/**
	 * Starts at -1 so the first switchTab call from init does not take the already-selected early
	 * return.
	 */
	private int mSelect = -1;
	private int textColor4;
	private int textColor11;

	public static final int REQCODE_REFRESH = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_message, container, false);
		init(root);
		return root;
	}

	private void init(View root) {
		textColor4 = ThemeUtil.getTextColor(getActivity(), R.attr.t_4);
		textColor11 = ThemeUtil.getTextColor(getActivity(), R.attr.t_11);
		mSessionTab = (RelativeLayout) root.findViewById(R.id.messageLayout);
		mFriendTab = (RelativeLayout) root.findViewById(R.id.friendLayout);
		textMessage = (TextView) root.findViewById(R.id.textMessage);
		textFriend = (TextView) root.findViewById(R.id.textFriend);
		// The first call reuses restored child fragments or creates and adds them in one transaction, so later
		// calls only show or hide them.
		switchTab(R.id.messageLayout);
		mSessionTab.setOnClickListener(mTabListener);
		mFriendTab.setOnClickListener(mTabListener);
		root.findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setTabSelected(0);
	}

	/**
	 * Any clicked view other than the message tab is handled as the friend tab.
	 */
	private View.OnClickListener mTabListener = new View.OnClickListener() {
		public void onClick(View v) {
			switchTab(v.getId());
		}
	};

	public void onMsgReceive(Intent intent) {
		if (mSessionFragment != null) {
			mSessionFragment.onMsgReceive(intent);
		}
	}

	/**
	 * Returns 0 until the session fragment has been created or restored.
	 */
	public int getAnnouncementNum() {
		if (mSessionFragment != null) {
			return mSessionFragment.getAnnouncementNum();
		} else {
			return 0;
		}
	}

	private void switchTab(int id) {
		FragmentTransaction trans = getChildFragmentManager().beginTransaction();
		// Tags come from string resources, so lookups and adds must use the same resource for each
		// child.
		if (mSessionFragment == null) {
			mSessionFragment = (SessionFragment) getChildFragmentManager().findFragmentByTag(getString(R.string.message));
		}
		if (mFriendFragment == null) {
			mFriendFragment = (ContactsFragment) getChildFragmentManager().findFragmentByTag(getString(R.string.friend));
		}
		if (mSessionFragment == null) {
			mSessionFragment = new SessionFragment();
			trans.add(R.id.fragment, mSessionFragment, getString(R.string.message));
		}
		if (mFriendFragment == null) {
			mFriendFragment = new ContactsFragment();
			trans.add(R.id.fragment, mFriendFragment, getString(R.string.friend));
		}

		if (id == R.id.messageLayout) {
			// The event is logged even when the tab is already selected, before the early return.
			MtaAgent.onItemEvent(getActivity(), "d_zybtj_message", "message_list");
			// 消息会话选项
			if (mSelect == 0) {
				return;
			}
			setTabSelected(0);
			trans.show(mSessionFragment);
			trans.hide(mFriendFragment);

		} else { // 好友选项
			MtaAgent.onItemEvent(getActivity(), "d_zybtj_message", "message_friendlist");
			if (mSelect == 1) {
				return;
			}
			setTabSelected(1);
			trans.show(mFriendFragment);
			trans.hide(mSessionFragment);
		}
		// commitAllowingStateLoss does not throw when the host state has already been saved; the
		// show or hide may then be lost on restore.
		trans.commitAllowingStateLoss();
	}

	/**
	 * 设置带下划线的Tab
	 * 
	 * @param selected
	 *            被选中的TAB索引
	 */
	private void setTabSelected(int selected) {
		// Values other than 0 or 1 are stored but change no tab background.
		mSelect = selected;
		TypedValue tv = new TypedValue();
		if (this.mSelect == 0) {
			mSessionTab.setBackgroundResource(R.drawable.topic_horizontal_p);
			// A color of 0 is fully transparent, which clears the other tab's highlight.
			mFriendTab.setBackgroundColor(0);
		} else if (1 == mSelect) {
			mFriendTab.setBackgroundResource(R.drawable.topic_horizontal_p);
			mSessionTab.setBackgroundColor(0);
		}
	}

	public void onThemeChanged() {
		// Each child is notified only if it has been created, so a call before the first switchTab
		// does nothing.
		if (mSessionFragment != null)
			mSessionFragment.onThemeChanged();
		if (mFriendFragment != null)
			mFriendFragment.onThemeChanged();
	}
}
