/*
 * Feeds TopicBean records into a recommendation list that uses one of two row layouts, chosen by
 * whether the item has a banner cover. setDataList replaces the data and addDataList appends items
 * whose id is not already held. Each path loads read flags for the new ids from StatusDBTask into
 * mStatusMap, and rows already read get a selected title. getView builds or recycles a row,
 * reapplies theme colours, binds the cover, title, time, comment count and bet count, then reports
 * the position to the optional AdvertItemShowListener and clicks to the optional
 * ListItemClickListener. Advert rows (type "4" or "gdt") keep read state only in memory, while
 * other rows are also stored in the database.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.database.StatusDBTask;
import com.evvenix.helper.SaveNetworkEnableHelper;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.ImageLoaderUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐列表
 *
 */
public class RecommendListAdapter extends AbstractAppListAdapter<TopicBean> {
    private static class ViewHolder {
        ImageView imgCoverBkg;// 封面背景图
        ImageView cover;// 封面
        ImageView videoFlag;// 视频标识
        ImageView gdtTag;// 广点通标识
        TextView title;// 标题
        TextView time;// 时间
        TextView comment_count;// 评论数
        TextView guess_count;// 竞猜人数
        TextView guess_status;// 竞猜状态
        TextView advert_tag;// 广告标签
        View div;// 分割线
        View type;// 视频类型标识
        View top;// 置顶
    }

    public interface ListItemClickListener {
        void itemClick(int position);
    }

    private ListItemClickListener mItemClickLitener;
    private AdvertItemShowListener advertItemShowListener;

    /**
     * textWidth is the screen width minus 129dp. It needs an Activity context, and any failure
     * here, including a ClassCastException, leaves it at 0 without stopping construction.
     */
    public RecommendListAdapter(Context context) {
        super(context, new ArrayList<TopicBean>());
        this.context = context;
        mStatusMap = new HashMap<String, Boolean>();
        mAdvertReadStatus = new HashMap<String, Boolean>();

        try {
            textWidth = AndroidApiUtils.getScreenWidth((Activity) context) - UiUtils.dp2px(129.0f, context);
        } catch (Exception ex) {

        }
    }

    public void setAdvertItemShowListener(AdvertItemShowListener advertItemShowListener) {
        this.advertItemShowListener = advertItemShowListener;
    }

    /**
     * 设置数据
     */
    public void setDataList(List<TopicBean> bean) {
        // The caller's list becomes the backing list. mStatusMap is not cleared, so read flags for
        // earlier lists stay cached. A null argument changes nothing.
        if (bean != null) {
            this.bean = bean;
            fetchStatusMap(bean);
            notifyDataSetChanged();
            Log.e("setDataList", "setDataList");
        }
    }

    /**
     * 添加数据
     */
    public void addDataList(List<TopicBean> beans) {
        // Incoming items are compared by id only with the items held before this call, not with
        // tempList. Example: held a,b and incoming b,c appends only c. getId() must be non-null
        // for the comparison.
        if (beans != null) {
            List<TopicBean> tempList = new ArrayList<TopicBean>();
            for (TopicBean item : beans) {
                for (TopicBean tempItem : bean) {
                    if (item.getId().equals(tempItem.getId())) {
                        item = null;
                        break;
                    } else {
                        continue;
                    }
                }

                if (item != null) {
                    tempList.add(item);
                }
            }

            // The new items are appended first, then one status query covers only the new ids,
            // which avoids re-reading the whole list.
            this.bean.addAll(tempList);
            fetchStatusMap(tempList);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds topic ids known to be read, whether from the database or marked in this session.
     * isReaded looks only at whether a key is present, so the stored Boolean value is never used.
     */
    private HashMap<String, Boolean> mStatusMap;
    /**
     * Advert read flags live only in this map and are lost with the adapter.
     */
    private HashMap<String, Boolean> mAdvertReadStatus;
    private Context context;

    /**
     * Collects the ids of the given items and merges the database result into mStatusMap. putAll
     * only adds or overwrites and never removes.
     */
    private void fetchStatusMap(List<TopicBean> beans) {
        List<String> ids = new ArrayList<String>();
        for (TopicBean TopicBean : beans) {
            ids.add(TopicBean.getId());
        }
        HashMap<String, Boolean> read = StatusDBTask.getTopicStatusMap(mContext, ids);
        mStatusMap.putAll(read);
    }

    /**
     * 设置已读取
     */
    public void addTopicStatus(String id) {
        // Writes the flag to the database and then to the cache, so later binds show the row as
        // read without a new query. It does not refresh the list, so the title changes on the next
        // bind.
        StatusDBTask.addTopicStatus(mContext, id);
        mStatusMap.put(id, true);
    }

    /**
     * 添加广告状态
     */
    public void addAdvertStatus(String id) {
        mAdvertReadStatus.put(id, true);
    }

    /**
     * 是否已经读取
     */
    private boolean isReaded(TopicBean TopicBean) {
        // getType() must be non-null here. Advert rows are checked against the in-memory advert
        // map, all others against mStatusMap.
        if (!TopicBean.getType().equals("4") && !TopicBean.getType().equals("gdt")) {
            return mStatusMap.containsKey(TopicBean.getId());
        } else {
            return mAdvertReadStatus.containsKey(TopicBean.getId());
        }
    }

    public void setItemClickLitener(ListItemClickListener mItemClickLitener) {
        this.mItemClickLitener = mItemClickLitener;
    }

    /**
     * Types 0 to 2 are declared so that layout types 1 and 2 are both valid recycle types.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Layout types are 1 (no banner) and 2 (banner). getViewTypeCount covers both, so a
     * recycled view is only passed in for a row of the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        // 根据是否有banner图决定布局类型
        final String bannerImg = getList().get(position).getRecommendBannerCover();
        // Only the banner cover decides the layout. Example: a null or "" banner gives 1
        // (recommend_listview_item) even if a plain cover exists, and any non-empty banner gives
        // 2.
        if (TextUtils.isEmpty(bannerImg)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 判断两个item 显示的内容布局
     */
    private View dynamicCreateView(int position) {
        // Inflated with a null parent, so the root element's layout_* attributes are not applied
        // by the inflater.
        if (getItemViewType(position) == 1) {
            return mInflater.inflate(R.layout.recommend_listview_item, null);
        } else {
            return mInflater.inflate(R.layout.recommend_listview_item_two, null);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View table = null;
        ViewHolder vh = null;
        try {
            // A recycled view without a ViewHolder tag is also rebuilt. Because getViewTypeCount
            // covers both layouts, a reused view always matches this row's layout.
            if (convertView == null || convertView.getTag() == null) {
                table = dynamicCreateView(position);
                vh = new ViewHolder();
                vh.imgCoverBkg = (ImageView) UiUtils.findViewById(table, R.id.cover_background);
                vh.cover = (ImageView) table.findViewById(R.id.cover);
                vh.videoFlag = (ImageView) table.findViewById(R.id.videoFlag);
                vh.gdtTag = (ImageView) table.findViewById(R.id.gdt_tag);
                vh.title = (TextView) table.findViewById(R.id.title);
                vh.time = (TextView) table.findViewById(R.id.time);
                vh.comment_count = (TextView) table.findViewById(R.id.comment_count);
                vh.guess_status = (TextView) table.findViewById(R.id.guess_status);
                vh.guess_count = (TextView) table.findViewById(R.id.guess_count);
                vh.advert_tag = (TextView) table.findViewById(R.id.advert_tag);
                vh.div = table.findViewById(R.id.list_div);
                vh.type = table.findViewById(R.id.type);
                vh.top = table.findViewById(R.id.Top);
                table.setTag(vh);
                // Passes each touch to the advert helper to record where it happened. It returns
                // false either way, so the touch still reaches normal click handling, and errors
                // are ignored.
                table.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View touchedView, MotionEvent event) {
                        try {
                            AppEngine.getInstance().getAdvertHelper().addClickPostion(event);
                            return false;
                        } catch (Exception ex) {
                        }
                        return false;
                    }
                });

            } else {
                table = convertView;
                vh = (ViewHolder) table.getTag();
            }
            TypedValue typedValue = new TypedValue();
            ThemeUtil.setBackGroundResource(R.attr.bg_list_item, typedValue, table);
            ThemeUtil.setBackGroundColor(R.attr.l_3, typedValue, vh.div);
            ThemeUtil.setTextColorSelector(R.attr.list_item_title_color, typedValue, vh.title);
            // The t_2 colour is resolved once per bind and shared by the time and comment-count
            // views.
            int textContentColor = ThemeUtil.getTextColor(context, R.attr.t_2, typedValue);
            vh.time.setTextColor(textContentColor);
            vh.comment_count.setTextColor(textContentColor);
            bindDataToView(vh, getList().get(position));
            // Reported on every bind, so scrolling a row back into view reports it again.
            if (advertItemShowListener != null) {
                advertItemShowListener.reportItem("NEWS_MODE", position);
            }

            // A new listener is attached on each bind so the captured position matches the reused
            // row.
            if (mItemClickLitener != null) {
                table.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mItemClickLitener.itemClick(position);
                    }
                });
            }
        } catch (Exception ex) {
            // Any exception, including a parseInt overflow on the comment count, turns the row
            // into a blank placeholder.
            table = new View(mContext);
        }
        return table;
    }

    /**
     * The cover uses the banner image first and the recommend cover second. Example: banner ""
     * with cover "u" shows "u". When both are empty, every cover view and the type marker are
     * hidden.
     */
    private void bindDataToView(ViewHolder vh, TopicBean item) {
        // 封面
        String bannerImg = item.getRecommendBannerCover();
        if (TextUtils.isEmpty(bannerImg)) {
            bannerImg = item.getRecommendCover();
        }

        if (TextUtils.isEmpty(bannerImg)) {
            vh.imgCoverBkg.setVisibility(View.GONE);
            vh.cover.setVisibility(View.GONE);
            vh.videoFlag.setVisibility(View.GONE);
            vh.type.setVisibility(View.GONE);
        } else {
            if (item.getVideos() != null && !item.getVideos().isEmpty()) {
                vh.videoFlag.setVisibility(View.VISIBLE);
                vh.type.setVisibility(View.VISIBLE);
            } else {
                vh.videoFlag.setVisibility(View.GONE);
                vh.type.setVisibility(View.GONE);
            }
            if (ThemeUtil.isNight()) {
                vh.imgCoverBkg.setImageResource(R.drawable.img_placeholder_small_night);
            } else {
                vh.imgCoverBkg.setImageResource(R.drawable.img_placeholder_small);
            }

            ThemeUtil.setBackGroundColor(R.attr.b_1, vh.imgCoverBkg);
            vh.imgCoverBkg.setVisibility(View.VISIBLE);
            vh.cover.setVisibility(View.VISIBLE);
            // Advert rows load their image only when getSaveNetworkEnable(true) returns false.
            // Otherwise the bitmap is cleared so a recycled row does not show an old picture.
            // Non-advert rows always go through displayImageBySaveNetwork.
            if ("4".equals(item.getType()) || "gdt".equals(item.getType())) {
                boolean isShow = SaveNetworkEnableHelper.getSaveNetworkEnable(true);
                if (!isShow) {
                    ImageLoaderUtil.displayImageBySaveNetwork(0, bannerImg,
                            vh.cover,
                            GlobalDefine.getRecommendImageOption(mContext), null);
                } else {
                    vh.cover.setImageBitmap(null);
                }
            } else {
                ImageLoaderUtil.displayImageBySaveNetwork(0, bannerImg, vh.cover,
                        GlobalDefine.getRecommendImageOption(mContext), null);
            }
        }

        setTitleSpannableStr(item, vh);// 标题

        // Advert rows hide time, comment count and bet views. The gdt tag appears only for "gdt",
        // and the advert tag only when tag_desc is non-empty.
        if ("4".equals(item.getType()) || "gdt".equals(item.getType())) {
            String tag = item.getTag_desc();
            if ("gdt".equals(item.getType())) {
                vh.gdtTag.setVisibility(View.VISIBLE);
            } else {
                vh.gdtTag.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(tag)) {
                vh.advert_tag.setVisibility(View.VISIBLE);
                vh.advert_tag.setText(tag);
            } else {
                vh.advert_tag.setVisibility(View.GONE);
            }
            vh.comment_count.setVisibility(View.GONE);
            // 竞猜标识
            vh.guess_status.setVisibility(View.GONE);
            vh.guess_count.setVisibility(View.GONE);
            vh.time.setVisibility(View.GONE);
        } else {
            if (vh.gdtTag != null) {
                vh.gdtTag.setVisibility(View.GONE);
            }
            vh.advert_tag.setVisibility(View.GONE);
            vh.time.setVisibility(View.VISIBLE);
            // 发布时间
            if ("2".equals(item.getType())) {
                // Type "2" shows publish_time, and every other non-advert type shows
                // recommend_time.
                vh.time.setText(DateUtils.newFriendlyTime(item.getPublish_time()));
            } else {
                vh.time.setText(DateUtils.newFriendlyTime(item.getRecommend_time()));
            }
            // 评论总数
            if (!TextUtils.isEmpty(item.getComment_count()) && TextUtils.isDigitsOnly((item.getComment_count()))
                    && Integer.parseInt(item.getComment_count()) > 0) {
                // Reached only for a non-empty, digits-only count above zero. Example: "12" is
                // formatted into the string resource, while "0", "-3" and "abc" give empty text. A
                // digit string too large for an int makes parseInt throw.
                vh.comment_count.setText(
                        mContext.getString(R.string.news_comment_count, item.getComment_count()));
            } else {
                vh.comment_count.setText("");
            }
            // 竞猜标识
            if ("1".equals(item.getBet_status())) {
                // This runs after the comment text is set and decides visibility in its place: a
                // bet row hides the comment count and shows the bet count, using "0" when it is
                // missing (e.g. "0人竞猜"). The else branch shows the comment count again for
                // recycled rows.
                vh.guess_status.setVisibility(View.VISIBLE);
                vh.guess_count.setVisibility(View.VISIBLE);
                vh.comment_count.setVisibility(View.GONE);
                String betCount = TextUtils.isEmpty(item.getBet_count()) ? "0" : item.getBet_count();
                vh.guess_count.setText(String.format("%s人竞猜", betCount));
            } else {
                vh.guess_status.setVisibility(View.GONE);
                vh.guess_count.setVisibility(View.GONE);
                vh.comment_count.setVisibility(View.VISIBLE);
            }
        }

        // The selected state drives the list_item_title_color selector set in getView, so read
        // rows draw their title in the selected colour.
        if (isReaded(item)) {
            vh.title.setSelected(true);
        } else {
            vh.title.setSelected(false);
        }
    }

    private int textWidth = 0;

    /**
     * Runs after the cover binding, so a sticky non-advert row, meaning sticky_type is non-empty
     * and not "0", hides the type marker even when it has videos. The top marker is reset to GONE
     * first so recycled rows do not keep it. The title prefers title_long and falls back to title.
     */
    private void setTitleSpannableStr(TopicBean item, ViewHolder vh) {
        String stickyType = item.getSticky_type();
        boolean hasExit = !TextUtils.isEmpty(stickyType) && !"0".equals(stickyType);
        boolean isTopic = hasExit && !"4".equals(item.getType()) && !"gdt".equals(item.getType());
        String shownTitle = item.getTitle_long();
        if (TextUtils.isEmpty(shownTitle)) {
            shownTitle = item.getTitle();
        }
        vh.title.setText(shownTitle);

        // 置顶
        vh.top.setVisibility(View.GONE);
        if (isTopic) {
            vh.top.setVisibility(View.VISIBLE);
            vh.type.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        int result;
        // Returns 0 when there is no backing list instead of throwing.
        result = getList() != null ? getList().size() : 0;

        return result;
    }
}
