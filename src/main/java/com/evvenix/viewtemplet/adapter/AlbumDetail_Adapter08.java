/*
 * Renders an album detail list with two row kinds. A null entry or one typed "Banner" becomes a
 * header with a title and album image, and every other topic becomes an item row with a type icon,
 * author, relative time and comment count. A new view is inflated on each call and convertView is
 * ignored, so the two layouts never mix through recycling. One TypedValue is reused by every
 * ThemeUtil call.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.viewtemplet.bean.TopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专辑详情
 * 
 */
public class AlbumDetail_Adapter08 extends BaseAdapter {

    private List<TopicBean> mList;
    private Activity mContext;

    /**
     * The raw list is stored unchecked; getCount requires it to be non-null.
     */
    public AlbumDetail_Adapter08(Activity context, List list) {
        mContext = context;
        mList = list;
        mTypedValue = new TypedValue();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TopicBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scratch buffer passed to each theme lookup in getView.
     */
    private TypedValue mTypedValue;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicBean topic = mList.get(position);
        View view;

        // A null topic also takes the header path, leaving its title and album image as inflated.
        if (topic == null || "Banner".equals(topic.getType())) {
            view = LayoutInflater.from(mContext).inflate(R.layout.hero_album_detail_header, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.album_image_bg);
            TextView title = (TextView) view.findViewById(R.id.title);
            if (topic != null) {
                title.setText(topic.getTitle());
            }

            ImageView album_image = (ImageView) view.findViewById(R.id.album_image);
            // The album image URL is read from the content field.
            if (topic != null && !TextUtils.isEmpty(topic.getContent())) {
                album_image.setImageBitmap(null);
                ImageLoader.getInstance().displayImage(topic.getContent(), album_image, GlobalDefine.topicImageOption);
            }

            ThemeUtil.setBackGroundColor(R.attr.b_1, mTypedValue, imageView);
            ThemeUtil.setTextColor(R.attr.t_4, mTypedValue, title);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.hero_album_detail_item, null);

            ImageView album_type = (ImageView) view.findViewById(R.id.album_type);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView user_name = (TextView) view.findViewById(R.id.user_name);
            TextView create_time = (TextView) view.findViewById(R.id.create_time);
            TextView topic_comment_count = (TextView) view.findViewById(R.id.topic_comment_count);
            TextView second_comment_line = (TextView) view.findViewById(R.id.second_comment_line);
            View root_view = view.findViewById(R.id.root_view);

            String titleText = topic.getTitle_long();
            if (TextUtils.isEmpty(titleText)) {
                titleText = topic.getTitle();
            }
            title.setText(titleText);

            // Icon priority: the video icon when has_video is anything but "0", including null.
            // Otherwise the image icon when image_count is not "0". Otherwise no icon. For
            // example, has_video "0" with image_count "5" shows the image icon.
            album_type.setVisibility(View.VISIBLE);

            if (!"0".equals(topic.getHas_video())) {
                album_type.setImageResource(R.drawable.game_album_video_icon);
            } else if (!topic.getImage_count().equals("0")) {
                album_type.setImageResource(R.drawable.game_album_image_icon);
            } else {
                album_type.setVisibility(View.GONE);
            }
            user_name.setText(topic.getAuthor());
            create_time.setText(DateUtils.newFriendlyTime((topic.getPublish_time())));

            // Only a digits-only count above zero is shown. "0", empty or non-numeric values leave
            // it blank, and a digit string beyond int range makes parseInt throw.
            if (!TextUtils.isEmpty(topic.getComment_count()) && TextUtils.isDigitsOnly(topic.getComment_count()) && Integer.parseInt(topic.getComment_count()) > 0) {
                topic_comment_count.setText(mContext.getString(R.string.album_comment_count, topic.getComment_count()));
            } else {
                topic_comment_count.setText("");
            }

            ThemeUtil.setBackGroundColor(R.attr.b_2, mTypedValue, view);
            ThemeUtil.setTextColor(R.attr.t_3, mTypedValue, title);
            ThemeUtil.setTextColor(R.attr.t_2, mTypedValue, user_name);
            ThemeUtil.setTextColor(R.attr.t_2, mTypedValue, create_time);
            ThemeUtil.setTextColor(R.attr.t_2, mTypedValue, topic_comment_count);
            ThemeUtil.setTextColor(R.attr.l_1, mTypedValue, second_comment_line);
        }

        return view;
    }

}
