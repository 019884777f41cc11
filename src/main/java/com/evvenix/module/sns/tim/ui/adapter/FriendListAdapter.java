/*
 * Fills a friend list with an avatar, nickname, signature and chat button in each row. getView
 * inflates or recycles a row and applies theme colors, then bindDataToView fills in the friend's
 * data and sets the click handlers. The chat button opens ChatNewActivity for a one-to-one chat
 * with that friend, and the VIP icon opens an external page through the topic helper. The list is
 * replaced only through setDataList.
 */
package com.evvenix.module.sns.tim.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.sns.topic.bean.FriendListBean.FriendBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {
	protected Activity mActivity;
	protected LayoutInflater mInflater;
	private List<FriendBean> mDataList;

	public FriendListAdapter(Activity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mDataList = new ArrayList<FriendBean>();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null list is ignored and the old rows stay; otherwise the given list is kept as is and the
	 * list redraws.
	 */
	public void setDataList(List<FriendBean> list) {
		if (list != null) {
			mDataList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			final FriendBean info = mDataList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				view = mInflater.inflate(R.layout.friend_listview_item, parent, false);
				holder = new ViewHolder();
				holder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
				holder.nickname = (TextView) view.findViewById(R.id.nickname);
				holder.signature = (TextView) view.findViewById(R.id.signature);
				holder.chatBtn = (Button) view.findViewById(R.id.chatBtn);
				holder.div = view.findViewById(R.id.item_div);
				holder.userVip = (ImageView) view.findViewById(R.id.user_vip_icon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Theme colors are applied on every bind, to new and recycled rows alike, with one
			// TypedValue used as scratch for all four lookups.
			TypedValue typedValue = new TypedValue();
			mActivity.getTheme();
			ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, view);
			ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, holder.div);
			ThemeUtil.setTextColor(R.attr.t_4, typedValue, holder.chatBtn);
			ThemeUtil.setTextColor(R.attr.t_1, typedValue, holder.signature);
			bindDataToView(holder, info);
		} catch (Exception ex) {
			// Any failure gives a blank view, and nothing is logged.
			view = new View(mActivity);
		}
		return view;
	}

	private void bindDataToView(ViewHolder holder, final FriendBean info) {
		ImageLoader.getInstance().displayImage(info.getAvatar(), holder.avatar, GlobalDefine.avatarImageOption);
		holder.nickname.setText(info.getNickname());
		boolean isShowVipUser = AppEngine.getInstance().getUserInfoHelper().isVipUser(info.getIs_vip());
		boolean isOpenVipName = UcmManager.getInstance().getBoolConfig("f_config_vip_effect");
		int normalColor = ThemeUtil
				.getTextColor(mActivity, R.attr.t_3);
		// The VIP name color and icon appear only when the friend is a VIP and the remote flag
		// f_config_vip_effect is on. Both branches set the color and visibility because a recycled
		// row may still carry the other state.
		if (isShowVipUser && isOpenVipName) {
			holder.nickname.setTextColor(AppEngine.getInstance().getUserInfoHelper().getVipNameColor(mActivity, normalColor));
			holder.userVip.setVisibility(View.VISIBLE);
		} else {
			holder.nickname.setTextColor(normalColor);
			holder.userVip.setVisibility(View.GONE);
		}
		// TextUtils.isEmpty treats null and empty alike, so either one shows the empty_sign
		// placeholder.
		if (!TextUtils.isEmpty(info.getSelf_explicable())) {
			holder.signature.setText(info.getSelf_explicable());
		} else {
			holder.signature.setText(mActivity.getString(R.string.empty_sign));
		}
		// Listeners are set anew on each bind so the captured info matches the row's current
		// friend, not the one it showed before recycling.
		holder.chatBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ChatNewActivity.class);
				intent.putExtra("chatType", ChatNewActivity.CHATTYPE_C2C);
				intent.putExtra("avatar", info.getAvatar());
				intent.putExtra("im_id", info.getIm_id());
				intent.putExtra("nickname", info.getNickname());
				intent.putExtra("user_id", info.getId());
				ActivityUtils.next(mActivity, intent);
			}
		});
		holder.userVip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, 19, null);
			}
		});
	}

	/**
	 * Holds a row's child views and is stored as the row's tag.
	 */
	private static class ViewHolder {
		CircleImageView avatar; // 头像
		TextView nickname; // 昵称
		TextView signature; // 签名
		Button chatBtn;
		View div;
		ImageView userVip;
	}
}
