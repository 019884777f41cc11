/*
 * List adapter for topic rows. Each row shows a title with a pinned badge, a relative time, an
 * optional cover with a video-length badge, and a comment count. Rows live in the inherited bean
 * list: setDataList replaces it and addDataList appends to it. Both also look up a status for each
 * new topic id through StatusDBTask and merge the result into mStatusMap. addTopicStatus writes
 * one id to the database and to the map together, so the two stay in step.
 */
package game.anzogame.pubg.weapon;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.database.StatusDBTask;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.utils.CenterImageSpan;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.ImageLoaderUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import game.anzogame.pubg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeaponStrategyTopicAdapter extends AbstractAppListAdapter {
	
	/**
	 * Topic id to status flag. Entries build up across calls, because putAll and put only add or
	 * overwrite and the map is never cleared.
	 */
	private HashMap<String , Boolean> mStatusMap = new HashMap<>();

	public WeaponStrategyTopicAdapter(Context context) {
		// Starts with an empty list, so getView has nothing to draw until data is set.
		super(context, new ArrayList<>());
	}
	
	public void setDataList(List<TopicBean> topicBeanList) {
		if(topicBeanList != null) {
			// Keeps the caller's list object itself, so later addDataList calls append into that
			// same list. A null argument leaves everything unchanged.
			bean = topicBeanList;
			fetchStatusMap(topicBeanList);
			notifyDataSetChanged();
		}
	}
	
	public void addDataList(List<TopicBean> topicBeanList) {
		if(topicBeanList != null) {
			bean.addAll(topicBeanList);
			fetchStatusMap(topicBeanList);
			notifyDataSetChanged();
		}
	}
	
	private void fetchStatusMap(List<TopicBean> topicBeanList) {
		// Gathers the batch's ids so the status lookup is one database call per batch, not one per
		// topic.
		List<String> topic_ids = new ArrayList<String>();
		for (TopicBean topicBean : topicBeanList) {
			topic_ids.add(topicBean.getId());
		}
		mStatusMap.putAll(StatusDBTask.getTopicStatusMap(mContext, topic_ids));
	}
	
	public void addTopicStatus(String topic_id) {
		// Persists first, then marks the topic in memory so the map agrees with the stored state.
		StatusDBTask.addTopicStatus(mContext, topic_id);
		mStatusMap.put(topic_id, true);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		View view = convertView;
		// Inflates and caches child views only for new rows; recycled rows reuse the holder stored
		// in the tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.recommend_listview_item, parent, false);
			viewholder = new ViewHolder();
			viewholder.titleTv = (TextView) view.findViewById(R.id.title);
			viewholder.videoFlag = (ImageView) view.findViewById(R.id.videoFlag);
			viewholder.time = (TextView) view.findViewById(R.id.time);
			viewholder.type = view.findViewById(R.id.type);
			viewholder.comment_count = (TextView) view.findViewById(R.id.comment_count);
			viewholder.cover_background = (ImageView) view.findViewById(R.id.cover_background);
			viewholder.pic_layout = view.findViewById(R.id.pic_layout);
			// imgCoverBkg and cover_background are both looked up by R.id.cover_background, so
			// they refer to the same view.
			viewholder.imgCoverBkg = (ImageView) view.findViewById(R.id.cover_background);
			viewholder.cover = (ImageView) view.findViewById(R.id.cover);
			viewholder.videoLenth = (TextView) view.findViewById(R.id.video_lenth);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		TopicBean topic = (TopicBean) getList().get(position);
		if(topic != null) {

			setTitleSpannableStr(topic, viewholder);
			viewholder.time.setText(DateUtils.newFriendlyTime(topic.getPublish_time()));
			// Without a cover URL the whole picture block is hidden, including the video badge,
			// whatever video length is set.
			if(TextUtils.isEmpty(topic.getCover_image_url())) {
				viewholder.pic_layout.setVisibility(View.GONE);
				viewholder.imgCoverBkg.setVisibility(View.GONE);
				viewholder.cover.setVisibility(View.GONE);
				viewholder.videoFlag.setVisibility(View.GONE);
				viewholder.type.setVisibility(View.GONE);
				viewholder.videoLenth.setVisibility(View.GONE);
			} else {
				// The length is parsed as seconds in a float and rounded, so 125.6 becomes 126
				// before formatting. An empty or non-numeric value, or a value of 0 or less,
				// hides the badge views.
				viewholder.videoFlag.setVisibility(View.GONE);
				viewholder.type.setVisibility(View.GONE);
				viewholder.videoLenth.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(topic.getVideo_length())){
					try{
						float length = Float.valueOf(topic.getVideo_length());
						if(length>0){
							viewholder.videoFlag.setVisibility(View.VISIBLE);
							viewholder.type.setVisibility(View.VISIBLE);
							viewholder.videoLenth.setVisibility(View.VISIBLE);
							viewholder.videoLenth.setText(DateUtils.convertTimeBySecond(Math.round(length)));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// The placeholder drawable follows the night or day theme before the cover image
				// finishes loading.
				if(ThemeUtil.isNight()){
					viewholder.imgCoverBkg.setImageResource(R.drawable.img_placeholder_small_night);
				}else{
					viewholder.imgCoverBkg.setImageResource(R.drawable.img_placeholder_small);
				}
				ImageLoaderUtil.displayImageBySaveNetwork(0, topic.getCover_image_url(), viewholder.cover, GlobalDefine.getRecommendImageOption(mContext), null);
				ThemeUtil.setBackGroundColor(R.attr.b_1, viewholder.imgCoverBkg);
				viewholder.imgCoverBkg.setVisibility(View.VISIBLE);
				viewholder.cover.setVisibility(View.VISIBLE);
				viewholder.pic_layout.setVisibility(View.VISIBLE);
			}
			// A null or non-numeric count is caught and stays 0, which hides the view; "12" parses
			// to 12 and is shown as the original text.
			int comment_count = 0;
			try {
				comment_count = Integer.valueOf(topic.getComment_count());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(comment_count > 0) {
				viewholder.comment_count.setVisibility(View.VISIBLE);
				viewholder.comment_count.setText(topic.getComment_count());
			} else {
				viewholder.comment_count.setVisibility(View.GONE);
			}
		}
		return view;
	}
	
	private void setTitleSpannableStr(TopicBean topic, ViewHolder holder) {
		StringBuffer buffer = new StringBuffer();
		// Only a sticky type of exactly "1" marks the topic as pinned.
		boolean isTop = "1".equals(topic.getSticky_type());
		String title = topic.getTitle_long();
		// Falls back to the short title when the long title is null or empty.
		if(TextUtils.isEmpty(title)) {
			title = topic.getTitle();
		}
		holder.titleTv.setText(title);
		if(isTop) {
			// Puts one placeholder character in front of the title, and the span over index 0 to 1
			// draws the pin image in its place. For example, "AKM" becomes "顶AKM" with the first
			// character drawn as the image.
			buffer.append("顶").append(title);
			SpannableString spannableString = new SpannableString(buffer.toString());
			spannableString.setSpan(new CenterImageSpan(mContext, com.evvenix.module.sns.R.drawable.img_ding), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.titleTv.setText(spannableString);
		} else {
			holder.titleTv.setText(title);
		}
	}

	/**
	 * Cached child views of one row, stored in the row's tag.
	 */
	static class ViewHolder {
		TextView comment_count;
		TextView time;
		TextView titleTv;
		ImageView videoFlag;
		View type;
		TextView videoLenth;
		ImageView imgCoverBkg;
		ImageView cover;
		ImageView cover_background;
		View pic_layout;
	}
}
