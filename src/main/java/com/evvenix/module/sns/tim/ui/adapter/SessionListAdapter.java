package com.evvenix.module.sns.tim.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.SessionBean;
import com.evvenix.support.component.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

public class SessionListAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	private List<SessionBean> mDataList;
	public static final int MAX_UNREAD = 99;

	public SessionListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataList = new ArrayList<SessionBean>();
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

	public void setDataList(List<SessionBean> list) {
		if (list != null) {
			mDataList = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds only sessions whose id is not already present; entries already in the list are left as
	 * they were. The check runs over the whole list for each new item, so it takes O(n·m) time,
	 * and an entry with a null id throws.
	 */
	public void addDataList(List<SessionBean> list) {
		if (list != null) {
			for (SessionBean sb : list) {
				boolean isExist = false;
				for (SessionBean sb2 : mDataList) {
					// Duplicates are also caught inside the incoming batch, because items added
					// earlier in this loop are already in mDataList.
					if (sb.getId().equals(sb2.getId())) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					mDataList.add(sb);
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			final SessionBean info = mDataList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflated without a parent, so layout params on the root of the item layout are
				// not applied.
				view = mInflater.inflate(R.layout.message_listview_item, null);
				holder = new ViewHolder();
				holder.avatarImageView = (CircleImageView) view.findViewById(R.id.msg_avatar);
				holder.titleTextView = (TextView) view.findViewById(R.id.msg_title);
				holder.contentTextView = (TextView) view.findViewById(R.id.msg_content);
				holder.timeUpdateView = (TextView) view.findViewById(R.id.msg_update_time);
				holder.countTipView = (Button) view.findViewById(R.id.msg_count_tip);
				holder.div = view.findViewById(R.id.div);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			TypedValue typedValue = new TypedValue();
			mContext.getTheme();
			ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, view);
			ThemeUtil.setTextColor(R.attr.t_4, typedValue, holder.countTipView);
			ThemeUtil.setTextColor(R.attr.t_2, typedValue, holder.timeUpdateView);
			ThemeUtil.setTextColor(R.attr.t_3, typedValue, holder.titleTextView);
			ThemeUtil.setTextColor(R.attr.t_1, typedValue, holder.contentTextView);
			ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, holder.div);

			bindDataToView(holder, info);
		} catch (Exception ex) {
			// A bind failure, such as an unknown type with a null message bean, shows an empty row
			// in its place.
			view = new View(mContext);
		}
		return view;
	}

	private void bindDataToView(ViewHolder holder, SessionBean info) {
		// Only "tim" sessions use the last message text and a loaded avatar. Every other type
		// reads the message bean's content, so that bean must not be null for them.
		if ("tim".equals(info.getType())) {
			ImageLoader.getInstance().displayImage(info.getAvatar(), holder.avatarImageView,
					GlobalDefine.noLoadingImageOption);
			holder.contentTextView.setText(info.getLastMsg());
		} else if ("notification".equals(info.getType())) {
			holder.avatarImageView.setImageResource(R.drawable.message_topic_tip_icon);
			holder.contentTextView.setText(info.getMessageBean().getContent());
		} else {
			holder.avatarImageView.setImageResource(R.drawable.message_sys_tip_icon);
			holder.contentTextView.setText(info.getMessageBean().getContent());
		}
		holder.titleTextView.setText(info.getName());
		holder.timeUpdateView.setText(DateUtils.sessionTime(info.getTime()));

		long count = info.getUnreadCount();
		if (count > 0) {
			holder.countTipView.setVisibility(View.VISIBLE);
			// Counts above 99 show "99+" so the badge stays short. For example, 150 shows "99+".
			if (count > MAX_UNREAD) {
				holder.countTipView.setText(MAX_UNREAD + "+");
			} else {
				holder.countTipView.setText(String.valueOf(count));
			}
		} else {
			// The badge is hidden when nothing is unread, because recycled rows may still show an
			// old count.
			holder.countTipView.setVisibility(View.GONE);
		}
	}

	private static class ViewHolder {
		CircleImageView avatarImageView;
		TextView titleTextView;
		TextView contentTextView;
		TextView timeUpdateView;
		Button countTipView;
		View div;
	}

	/** 获取消息内容（仅对文本、图片和语音有效，其它返回空字符串） */
	public static String getMsgContent(Context context, TIMMessage msg) {
		String lastMsgDesc = "";
		try {
			// Only the first element decides the text. Types other than text, image and sound, an
			// empty message or any exception all give "".
			TIMElem elem = msg.getElement(0);
			if (elem == null) {
				lastMsgDesc = "";
			} else if (elem.getType() == TIMElemType.Text) {
				lastMsgDesc = ((TIMTextElem) elem).getText();
			} else if (elem.getType() == TIMElemType.Image) {
				lastMsgDesc = context.getString(R.string.session_photo);
			} else if (elem.getType() == TIMElemType.Sound) {
				lastMsgDesc = context.getString(R.string.session_sound);
			} else {
				lastMsgDesc = "";
			}
		} catch (Exception e) {
		}
		return lastMsgDesc;
	}
}
