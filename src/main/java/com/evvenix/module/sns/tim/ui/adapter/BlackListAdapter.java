/*
 * Lists blocked users and lets each row lift the block through a server request. A row's button
 * records its position and sends the request through UserUgcDao. The listener built in the
 * constructor then removes that position from the list and refreshes, or shows a failure toast.
 * remove_position is the only link between a click and its reply, and it always holds the most
 * recent click.
 */
package com.evvenix.module.sns.tim.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.bean.FriendListBean.FriendBean;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	private List<FriendBean> mDataList;
	private UserUgcDao mUserDao;
	public final int REQUEST_CODE_REMOVE = 100;
	/**
	 * Stays -1 until the first remove click; it is set in the row's click handler and read in
	 * onSuccess.
	 */
	private int remove_position = -1;
	private IRequestStatusListener mRequestListener;

	public BlackListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataList = new ArrayList<FriendBean>();
		mUserDao = new UserUgcDao(mContext);
		creatListener();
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
	 * A null list is ignored; otherwise the caller's list object itself is kept, so removals in
	 * onSuccess change it too.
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
			// New rows get a ViewHolder stored as their tag, and recycled rows reuse it, so
			// binding does not look up the child views again.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.black_listview_item, parent, false);
				holder = new ViewHolder();
				holder.avatar = (CircleImageView) view.findViewById(R.id.black_avatar);
				holder.nickname = (TextView) view.findViewById(R.id.black_nickname);
				holder.removeBlackBtn = (Button) view.findViewById(R.id.remove_black_bnt);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			bindDataToView(holder, info, position);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, such as a position past the end of the list, yields an empty
			// placeholder view instead of a crash.
			view = new View(mContext);
		}
		return view;
	}

	private void bindDataToView(ViewHolder holder, final FriendBean info, final int position) {
		ImageLoader.getInstance().displayImage(info.getAvatar(), holder.avatar, GlobalDefine.avatarImageOption);
		holder.nickname.setText(info.getNickname());
		holder.removeBlackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("", info.getIm_id());
				remove_position = position;
				removeBlackList(info.getIm_id());
			}
		});
	}

	private void removeBlackList(String imId) {
		// Empty ids and "0" send no request, and the row stays in the list.
		if (!TextUtils.isEmpty(imId) && !imId.equals("0")) {
			mUserDao.setListener(mRequestListener);
			Map<String, String> map = new HashMap<String, String>();
			// The request names the user to unblock under params[to_user] and the action under the
			// api key.
			map.put("params[to_user]", imId);
			map.put("api", "im.snsdeleteblacklist");
			mUserDao.sendBlackListOpetation(REQUEST_CODE_REMOVE, map);
		}
	}

	private static class ViewHolder {
		CircleImageView avatar; // 头像
		TextView nickname; // 昵称
		Button removeBlackBtn;
	}

	public void creatListener() {
		mRequestListener = new IRequestStatusListener() {

			@Override
			public void onSuccess(int what, BaseBean t) {
				// Only a non-null result tagged with REQUEST_CODE_REMOVE removes a row; an
				// out-of-range position throws inside the try and is only logged.
				if (t != null) {
					if (what == REQUEST_CODE_REMOVE) {
						try {
							mDataList.remove(remove_position);
							notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}

			@Override
			public void onStart(int arg0) {
			}

			@Override
			public void onError(VolleyError error, int arg1) {
				ToastUtil.showToast(mContext, "解除失败了！");
			}
		};
	}

}
