/*
 * Binds a list of feedback item beans to rows of the my_feedback_list_items layout for a list
 * view. getCount and getItem read the list passed to the constructor, so the owner adds to or
 * clears that same list and then calls notifyDataSetChanged to refresh the rows. getView inflates
 * a row and stores its six child views in a ViewHolder. It then fills them from the bean: the two
 * category names, the content text, an optional picture loaded through ImageLoader, a status label
 * coloured from the theme, and a formatted creation time.
 */
package com.evvenix.feedback.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.feedback.R;
import com.evvenix.feedback.bean.FeedBackListContentBean.FeedBackItemBean;
import com.evvenix.support.component.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeedBackListAdapter extends BaseAdapter {

	/**
	 * Status codes parsed from the bean's status string; any other value leaves the status view as
	 * the layout defines it.
	 */
	private static final int RETURNED = 1;
	private static final int ISCLOSED = 2;
	private static final int NO_RETURN = 0;
	private List<FeedBackItemBean> list;
	private Context context;

	public FeedBackListAdapter(Context context, List<FeedBackItemBean> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list view shows no rows rather than failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items are inserted or
		// removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (list == null) {
			return new View(context);
		}
		ViewHolder holder = null;
		// a new row is inflated on every call, recycled views are not reused
		if (true) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_feedback_list_items, parent, false);
			holder.firstType = (TextView) convertView
					.findViewById(R.id.first_type);
			holder.seconedType = (TextView) convertView
					.findViewById(R.id.seconed_type);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.time = (TextView) convertView.findViewById(R.id.create_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.feedback_content);
			holder.iv_content = (ImageView) convertView
					.findViewById(R.id.iv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FeedBackItemBean itemBean = list.get(position);
		if (itemBean != null) {
			String firstTypeStr = itemBean.getFq_parent_name();
			String seconedTypeStr = itemBean.getFq_name();
			// Both category names must be non-empty; if either is missing, neither text view is
			// set and the layout's own text stays.
			if (!TextUtils.isEmpty(firstTypeStr)
					&& !TextUtils.isEmpty(seconedTypeStr)) {
				holder.firstType.setText(firstTypeStr.trim());
				holder.seconedType.setText(seconedTypeStr.trim());
			}
			// The raw creation time is set first and is replaced further down by the chatTime
			// format when it is non-empty.
			holder.time.setText(itemBean.getCreate_time());
			if (!TextUtils.isEmpty(itemBean.getContent())) {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(itemBean.getContent());
			} else {
				holder.content.setVisibility(View.GONE);
			}
			String picPath = itemBean.getPic_path();
			// Rows without a picture path hide the image view, so the row collapses to its text.
			if (TextUtils.isEmpty(picPath)) {
				holder.iv_content.setVisibility(View.GONE);
			} else {
				holder.iv_content.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(picPath,
						holder.iv_content,
						GlobalDefine.getFeedbackImageOption(context));
			}
			// A zero colour and an empty text mean no status was matched, and they make the two
			// checks after the try skip their setters.
			int color = 0;
			String statusStr = "";
			try {
				// Integer.valueOf throws on a null or non-numeric status, and the empty catch
				// keeps both defaults; for example, a status of "abc" leaves the layout's status
				// text and colour unchanged.
				Integer status = Integer.valueOf(itemBean.getStatus());
				switch (status) {
				case NO_RETURN:
					color = ThemeUtil.getTextColor(context, R.attr.t_1);
					statusStr = context.getResources().getString(
							R.string.no_return);
					break;
				case RETURNED:
					color = ThemeUtil.getTextColor(context, R.attr.t_19_1);
					statusStr = context.getResources().getString(
							R.string.returned);
					break;
				case ISCLOSED:
					color = ThemeUtil.getTextColor(context, R.attr.t_19_3);
					statusStr = context.getResources().getString(
							R.string.is_closed);
					break;
				}
			} catch (Exception e) {
			}
			if (!TextUtils.isEmpty(statusStr)) {
				holder.status.setText(statusStr);
			}
			if (color != 0) {
				holder.status.setTextColor(color);
			}
			// The + "" hands chatTime a String; an empty creation time hides the time view
			// instead.
			if (!TextUtils.isEmpty(itemBean.getCreate_time())) {
				holder.time.setText(DateUtils.chatTime(itemBean
						.getCreate_time() + ""));
				holder.time.setVisibility(View.VISIBLE);
			} else {
				holder.time.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row and is stored as that row's tag.
	 */
	public class ViewHolder {
		private TextView firstType;
		private TextView seconedType;
		private TextView status;
		private ImageView iv_content;
		private TextView content;
		private TextView time;
	}

}
