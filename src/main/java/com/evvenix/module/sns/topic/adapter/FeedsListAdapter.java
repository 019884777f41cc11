/*
 * Backs a list view of feed posts from a list the adapter owns. setDataList replaces that list and
 * addDataList appends to it; both refresh the view. getView inflates a row or reuses a recycled
 * one through its ViewHolder, then bind writes every field, visibility and click handler for the
 * current post. bindImages rebuilds the picture grid. Every tap goes to the IItemClickListener
 * with the position that was bound, and an advert row is reported to the show listener each time
 * it is bound.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.ThemeUtil;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.listener.IItemClickListener;
import com.evvenix.module.sns.topic.utils.FaceImgUtil;
import com.evvenix.module.sns.topic.utils.TopicStringUtil;
import com.evvenix.support.component.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a square feed: author, time, text with its #topics#, up to nine pictures, likes and
 * comments, and the follow button where the list shows it. Taps go to the IItemClickListener; an
 * advert row is reported shown to the AdvertItemShowListener.
 */
public class FeedsListAdapter extends BaseAdapter {
    /**
     * Cap on the pictures drawn per post: a post with 12 images shows only its first 9, and one
     * with 4 shows 4.
     */
    private static final int MAX_IMAGES = 9;

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Filled only by copying elements in with addAll, so later changes to a caller's list do not
     * reach the adapter; getList hands out this live list, and a caller that edits it must call
     * notifyDataSetChanged itself.
     */
    protected List<FeedsBean> bean = new ArrayList<FeedsBean>();
    /**
     * May be null; every click handler checks it before calling, so a tap with no listener does
     * nothing.
     */
    private final IItemClickListener mItemClickListener;
    /**
     * Optional and settable at any time; rows bound before it is set are not reported.
     */
    private AdvertItemShowListener mAdvertItemShowListener;

    public FeedsListAdapter(Context context, IItemClickListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItemClickListener = listener;
    }

    public void setAdvertItemShowListener(AdvertItemShowListener listener) {
        mAdvertItemShowListener = listener;
    }

    public List<FeedsBean> getList() {
        return bean;
    }

    /**
     * Clears first, so a null list leaves the feed empty, not unchanged; a list of 20 gives
     * getCount 20.
     */
    public void setDataList(List<FeedsBean> list) {
        bean.clear();
        if (list != null) {
            bean.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current posts for the next page; a null list adds nothing but still
     * refreshes.
     */
    public void addDataList(List<FeedsBean> list) {
        if (list != null) {
            bean.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bean.size();
    }

    @Override
    public FeedsBean getItem(int position) {
        return bean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes whenever a post is added ahead of a row or
        // the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row pays for the findViewById lookups; a recycled row gets its holder back
        // from the tag set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.feeds_list_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.user_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content_text);
            holder.images = (GridLayout) convertView.findViewById(R.id.images_grid);
            holder.up = (TextView) convertView.findViewById(R.id.topic_up);
            holder.comment = (TextView) convertView.findViewById(R.id.topic_comment);
            holder.attention = (TextView) convertView.findViewById(R.id.layout_attention);
            holder.advertTag = (TextView) convertView.findViewById(R.id.advert_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeedsBean item = getItem(position);
        bind(holder, item, position);
        // Runs on every bind, including rebinding as the list scrolls back, so the listener can
        // get the same position more than once.
        if (item.isAdvert() && mAdvertItemShowListener != null) {
            mAdvertItemShowListener.reportItem("FEEDS_MODE", position);
        }
        // Applied to fresh and recycled rows alike, so a reused row picks up the current theme
        // background.
        ThemeUtil.setBackGroundColor(R.attr.b_2, convertView);
        return convertView;
    }

    /**
     * Every view state is written on each call, visibility included, because a recycled holder
     * still carries the last post it showed; skipping one setter would leak that post's value into
     * this row.
     */
    private void bind(final ViewHolder holder, final FeedsBean item, final int position) {
        ImageLoader.getInstance().displayImage(item.getAvatar_url(), holder.avatar, GlobalDefine.avatarImageOption);
        holder.name.setText(item.getUser_name());
        // An advert row gets an empty time, not a formatted publish time.
        holder.time.setText(item.isAdvert() ? "" : DateUtils.newFriendlyTime(item.getPublish_time()));
        // Null content and null topics become an empty string and an empty list before FaceImgUtil
        // sees them.
        new FaceImgUtil(mContext, holder.content, item.getContent() == null ? "" : item.getContent(),
                item.getTopics() == null ? new ArrayList<FeedsBean.TopicRelationBean>() : item.getTopics()).loadText();
        bindImages(holder.images, item.getImages());
        holder.up.setText(TopicStringUtil.formatNum(item.getGood_count()));
        holder.up.setSelected(item.isUp());
        holder.comment.setText(TopicStringUtil.formatNum(item.getComment_count()));
        // An advert row shows its tag and hides likes and comments; a normal post does the
        // reverse.
        holder.advertTag.setVisibility(item.isAdvert() ? View.VISIBLE : View.GONE);
        holder.advertTag.setText(item.getTag_desc());
        holder.up.setVisibility(item.isAdvert() ? View.GONE : View.VISIBLE);
        holder.comment.setVisibility(item.isAdvert() ? View.GONE : View.VISIBLE);
        // The follow button shows only for a non-advert post whose is_attention is not 1:
        // is_attention 0 shows it, 1 hides it.
        holder.attention.setVisibility(item.isAdvert() || item.getIs_attention() == 1 ? View.GONE : View.VISIBLE);

        // The handlers are made anew on each bind so they close over this row's position and item;
        // reusing an old handler would report the post the recycled view last held.
        holder.up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Passes the liked state as bound, so the listener can decide whether to like
                    // or unlike.
                    mItemClickListener.onTopicUpClick(v, position, item.isUp());
                }
            }
        });
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onTopicCommentClick(position);
                }
            }
        });
        // The avatar and the name share one handler that opens the author.
        View.OnClickListener userClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onUserAvatarClick(position);
                }
            }
        };
        holder.avatar.setOnClickListener(userClick);
        holder.name.setOnClickListener(userClick);
        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Passes the follow state as bound, so the listener can tell a follow from an
                    // unfollow.
                    mItemClickListener.onAttention(position, item.getIs_attention(), v);
                }
            }
        });
        View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onTopicItemClick(position);
                }
            }
        };
        // The text and the view that holds it share one handler, so a tap on the text or on the
        // space around it opens the post.
        holder.content.setOnClickListener(itemClick);
        ((View) holder.content.getParent()).setOnClickListener(itemClick);
    }

    /**
     * Empties the grid first because a recycled grid still holds the last post's pictures. A null
     * or empty list hides the grid. Otherwise it adds one square cell per picture, sized from
     * feeds_image_size, up to MAX_IMAGES, and each cell loads small_url, or url when small_url is
     * empty.
     */
    private void bindImages(GridLayout grid, ArrayList<FeedsBean.FeedsImageBean> images) {
        grid.removeAllViews();
        if (images == null || images.isEmpty()) {
            grid.setVisibility(View.GONE);
            return;
        }
        grid.setVisibility(View.VISIBLE);
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.feeds_image_size);
        for (int i = 0; i < images.size() && i < MAX_IMAGES; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            iv.setLayoutParams(params);
            FeedsBean.FeedsImageBean image = images.get(i);
            String url = TextUtils.isEmpty(image.getSmall_url()) ? image.getUrl() : image.getSmall_url();
            ImageLoader.getInstance().displayImage(url, iv, GlobalDefine.emptyOption);
            grid.addView(iv);
        }
    }

    /**
     * Caches the row's child views and is stored as the row's tag, so a reused row skips the
     * lookups.
     */
    static class ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView time;
        TextView content;
        GridLayout images;
        TextView up;
        TextView comment;
        TextView attention;
        TextView advertTag;
    }
}
