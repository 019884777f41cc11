/*
 * Fills the search result list and highlights the first match of the search key in each title,
 * using the theme's t_7 color. setDataList and setSearchKey only store their values, so the caller
 * must refresh the list afterwards. Rows are recycled through a ViewHolder and rethemed on each
 * getView. The cover area and the type marker appear only when a result has videos.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.video.R;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListImgBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoSearchResultAdapter extends AbstractAppListAdapter<VideoListBean> {
	/**
	 * Must be non-null before any row binds, because indexOfIgnoreCase and the span end both read
	 * its length.
	 */
	private String mSearchKey;
	public VideoSearchResultAdapter(Context context, List<VideoListBean> list) {
		super(context, list);
	}
	
	public void setDataList(List<VideoListBean> list) {
		this.bean = list;
	}
	
	public void setSearchKey(String key) {
		mSearchKey = key;
	}
	
	@Override
	public int getCount() {
		return bean != null ? bean.size() : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		if(null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.video_search_result_item, null);
			holder.videoThumbAreaFl = (FrameLayout) convertView.findViewById(R.id.cover_fl);
			holder.videoIv = (ImageView) convertView.findViewById(R.id.cover);
			holder.videoTagIv = (ImageView) convertView.findViewById(R.id.videoFlag);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title);
			holder.dateTv = (TextView) convertView.findViewById(R.id.time);
			holder.type = convertView.findViewById(R.id.type);
			holder.commentTv = (TextView) convertView.findViewById(R.id.comment_count);
			holder.video_search_rl=convertView.findViewById(R.id.video_search_rl);
			holder.div=convertView.findViewById(R.id.div);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThemeUtil.setBackGroundColor(R.attr.b_2, convertView);
		ThemeUtil.setBackGroundResource(R.attr.bg_list_item, holder.video_search_rl);
		ThemeUtil.setTextColor(R.attr.t_3, holder.titleTv);
		ThemeUtil.setTextColor(R.attr.t_2, holder.dateTv);
		ThemeUtil.setTextColor(R.attr.t_2, holder.commentTv);
		ThemeUtil.setBackGroundColor(R.attr.l_1, holder.div);

		bindData(holder, position);
		return convertView;
	}
	
	private void bindData(ViewHolder holder, int position) {
		VideoListBean bean = getList().get(position);
		if(null != bean) {
			String titleLong = bean.getTitle_long();
			if(TextUtils.isEmpty(titleLong)) {
				titleLong = bean.getTitle();
			}
			// The plain title is set first and is replaced by the styled text only when a match is
			// found.
			holder.titleTv.setText(titleLong);
			SpannableStringBuilder builder = new SpannableStringBuilder(titleLong);  
			// The match is searched character by character ignoring case, so the span uses the
			// key length within the original title.
			int index=indexOfIgnoreCase(titleLong, mSearchKey);
			if(-1 != index) {
				ForegroundColorSpan span = new ForegroundColorSpan(ThemeUtil.getTextColor(mContext,R.attr.t_7));  
				// For example, the title "Funny Cats" with the key "cats" gives index 6 and a span
				// over 6 to 10, which colors "Cats".
				builder.setSpan(span, index, index+mSearchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.titleTv.setText(builder);
			}
			String commentCount = bean.getComment_count();
			// A count is shown only when it is all digits and above zero; "0", "" or "-3" leave it
			// blank.
			if(TextUtils.isEmpty(commentCount) || !TextUtils.isDigitsOnly(commentCount)) {
				holder.commentTv.setText("");
			}else{
				if(Integer.parseInt(bean.getComment_count()) > 0) {
					holder.commentTv.setText(mContext.getString(R.string.video_comment,bean.getComment_count()));
				} else {
					holder.commentTv.setText("");
				}
			}
			holder.dateTv.setText(DateUtils.newFriendlyTime(bean.getPublish_time()));
			List<VideoListImgBean> listBean = bean.getVideos();
			// The thumbnail area and type marker are shown only when the result has at least one
			// video, and the first video supplies the image.
			if(listBean != null && listBean.size() != 0) {
				holder.videoThumbAreaFl.setVisibility(View.VISIBLE);
				holder.type.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(listBean.get(0).getImage_url(), holder.videoIv, GlobalDefine.recommendImageOption);
			} else {
				holder.videoThumbAreaFl.setVisibility(View.GONE);
				holder.type.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Tries each start index while the rest of the text can still hold the key, comparing without
	 * case. For example, "Funny Cats" with "CATS" matches at index 6. A key longer than the text
	 * never enters the loop and gives -1.
	 */
	private static int indexOfIgnoreCase(String text, String key) {
		for (int i = 0; i + key.length() <= text.length(); i++) {
			if (text.regionMatches(true, i, key, 0, key.length())) {
				return i;
			}
		}
		return -1;
	}
	
	class ViewHolder{
		FrameLayout videoThumbAreaFl;
		ImageView videoIv;
		ImageView videoTagIv;
		TextView titleTv;
		TextView dateTv;
		TextView commentTv;
		View video_search_rl;
		View div;
		View type;
	}
}
