/*
 * Shows recommended topics and adverts in a RecyclerView and picks one of two row layouts by
 * whether an item has a banner cover. Callers hand items in through setDataList or addDataList,
 * and each batch's read state is fetched from StatusDBTask at that point. Binding then fills the
 * picture, title and footer and greys titles that were already read. Topic read marks come from
 * the database and from addTopicStatus, while advert read marks live only in memory. Every bind
 * also reports row exposure, and every touch records its position with the advert helper.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.VideoBean;
import com.evvenix.database.StatusDBTask;
import com.evvenix.helper.SaveNetworkEnableHelper;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.ImageLoaderUtil;
import com.evvenix.support.component.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendRecyclerAdapter extends
        RecyclerView.Adapter<RecommendRecyclerAdapter.ViewHolder> {


    /**
     * Callback for a tapped row; it receives the adapter position captured when that row was last
     * bound.
     */
    public interface ListItemClickListener {
        void itemClick(int position);
    }


    private ListItemClickListener mItemClickLitener;

    public void setItemClickLitener(ListItemClickListener itemClickLitener) {
        mItemClickLitener = itemClickLitener;
    }

    private AdvertItemShowListener advertItemShowListener;

    public void setAdvertItemShowListener(AdvertItemShowListener advertItemShowListener) {
        this.advertItemShowListener = advertItemShowListener;
    }

    /**
     * Read marks for advert items, filled only by addAdvertStatus and never written to storage;
     * isReaded checks key presence, so the Boolean value itself is not read.
     */
    private HashMap<String, Boolean> mAdvertReadStatus; /* 广告是否阅读*/

    public void addAdvertStatus(String id) {
        mAdvertReadStatus.put(id, true);
    }

    /**
     * Read marks for ordinary topics, merged in from StatusDBTask and addTopicStatus; entries
     * accumulate across batches because setDataList does not clear this map.
     */
    private HashMap<String, Boolean> mStatusMap;


    /**
     * Looks up read state for the ids of one batch only and merges it in with putAll, so entries
     * from earlier batches stay in place.
     */
    private void fetchStatusMap(List<TopicBean> list) {

        List<String> idList = new ArrayList<>();
        for (TopicBean item : list) {
            idList.add(item.getId());
        }
        Map<String, Boolean> teMap = StatusDBTask.getTopicStatusMap(mContext, idList);
        mStatusMap.putAll(teMap);
    }

    /**
     * Writes the read mark to the database first, then records it in memory so isReaded sees it;
     * the title turns grey only once the row is bound again.
     */
    public void addTopicStatus(String id) {
        StatusDBTask.addTopicStatus(mContext, id);
        mStatusMap.put(id, true);
    }

    private Context mContext;

    private List<TopicBean> list;

    public List<TopicBean> getList() {
        return list;
    }

    /**
     * Always clears the current items; a null list leaves the adapter empty.
     */
    public void setDataList(List<TopicBean> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
            // Status is fetched before notifyDataSetChanged, so the first bind already knows which
            // titles to grey.
            fetchStatusMap(list);
            Log.e("setDataList", "setDataList");
        }
        notifyDataSetChanged();

    }

    /**
     * Appends only items whose id is not already held, then fetches status for just those.
     * Example: held ids a,b and incoming b,c append c alone. Incoming items are compared only with
     * held ones, so an id repeated inside one batch is appended twice.
     */
    public void addDataList(List<TopicBean> list) {
        if (list != null) {
            List<TopicBean> un_exit = new ArrayList<>();
            for (TopicBean t : list) {
                TopicBean tmp = t;
                for (TopicBean t1 : this.list) {
                    if (t.getId().equals(t1.getId())) {
                        tmp = null;
                        break;
                    }
                }
                if (tmp != null) {
                    un_exit.add(tmp);
                }
            }
            this.list.addAll(un_exit);
            fetchStatusMap(un_exit);
            notifyDataSetChanged();
        }
    }

    /**
     * All three collections are created here, so the mutators can be used right after
     * construction.
     */
    public RecommendRecyclerAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>();
        mAdvertReadStatus = new HashMap<>();
        mStatusMap = new HashMap<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder myViewHolder = null;
        // Type 1 (no banner cover) inflates recommend_listview_item and any other type inflates
        // recommend_listview_item_two; both are wrapped by the same ViewHolder class.
        if (viewType == 1) {
            View root = LayoutInflater.from(mContext).
                    inflate(R.layout.recommend_listview_item, parent, false);
            myViewHolder = new ViewHolder(root);
        } else {
            View root = LayoutInflater.from(mContext)
                    .inflate(R.layout.recommend_listview_item_two, parent, false);
            myViewHolder = new ViewHolder(root);
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // 注册触屏事件
        holder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records every touch with the advert helper and swallows any failure; returning
                // false leaves the event unconsumed, so click handling on the row still runs.
                try {
                    AppEngine.getInstance().getAdvertHelper().addClickPostion(event);
                } catch (Exception e) {
                }
                return false;
            }
        });

        //根据主题修改内部颜色等
        TypedValue value = new TypedValue();
        // Theme attributes are resolved again on every bind because a recycled row may have been
        // styled earlier, and the single TypedValue is reused as scratch for each lookup.
        ThemeUtil.setBackGroundResource(R.attr.bg_list_item, value, holder.rootView);
        ThemeUtil.setBackGroundColor(R.attr.l_3, value, holder.div);
        int textColor = ThemeUtil.getTextColor(mContext, R.attr.t_2, value);
        holder.time.setTextColor(textColor);
        holder.comment_count.setTextColor(textColor);

        // Plain rows get the list_item_title_color selector and banner rows get t_4; this selector
        // is what the setSelected call in bindDataToView works against.
        if (1 == getItemViewType(position)) {
            ThemeUtil.setTextColorSelector(R.attr.list_item_title_color, value,
                    holder.title);
        } else {
            ThemeUtil.setTextColorSelector(R.attr.t_4, value, holder.title);
        }
        //设置数据给View
        bindDataToView(holder, list.get(position));
        //广告曝光
        if (advertItemShowListener != null) {
            // Exposure is reported for every bound position under "NEWS_MODE", whether or not the
            // item is an advert.
            advertItemShowListener.reportItem("NEWS_MODE", position);
        }


        //点击事件
        if(mItemClickLitener != null) {
            // A click listener is attached only when one is set at bind time, and it reports the
            // position bound now rather than the holder's current position.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickLitener.itemClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Example: a banner cover of "x.jpg" gives type 2, while an empty or null cover gives type
        // 1.
        if (TextUtils.isEmpty(list.get(position).getRecommendBannerCover())) {
            return 1;
        }
        return 2;
    }


    /**
     * 绑定数据到view
     *
     * @param holder
     * @param bean
     */
    private void bindDataToView(ViewHolder holder, TopicBean bean) {
        //封面图
        String cover = bean.getRecommendBannerCover();
        // The banner cover is preferred and the recommend cover is the fallback, so a type 1 row
        // can still show a picture.
        if (TextUtils.isEmpty(cover)) {
            cover = bean.getRecommendCover();
        }

        // With no picture at all, every image-related view is hidden, including the video flag,
        // type and length.
        if (TextUtils.isEmpty(cover)) {
            // 没有图，设置不显示
            holder.pic_layout.setVisibility(View.GONE);
            holder.imgCoverBkg.setVisibility(View.GONE);
            holder.cover.setVisibility(View.GONE);
            holder.videoFlag.setVisibility(View.GONE);
            holder.type.setVisibility(View.GONE);
            holder.videoLenth.setVisibility(View.GONE);
        } else {
            // 视频标签
            if (bean.getVideos() != null && !bean.getVideos().isEmpty()) {
                holder.videoFlag.setVisibility(View.VISIBLE);
                holder.type.setVisibility(View.VISIBLE);
                holder.videoLenth.setVisibility(View.VISIBLE);
                // Only the first video's length is shown; a string such as "92.6" is rounded to 93
                // seconds before formatting, and a parse failure is ignored without updating the
                // text.
                VideoBean videoBean = bean.getVideos().get(0);
                if (videoBean != null) {
                    try {
                        holder.videoLenth.setText(DateUtils
                                .convertTimeBySecond(Math.round(Float.valueOf(videoBean
                                        .getVideo_length()))));
                    } catch (Exception e) {
                    }
                }
            } else {
                holder.videoFlag.setVisibility(View.GONE);
                holder.type.setVisibility(View.GONE);
                holder.videoLenth.setVisibility(View.GONE);
            }
            // The placeholder image follows the day or night theme and sits in the background view
            // beside the cover.
            if (ThemeUtil.isNight()) {
                holder.imgCoverBkg
                        .setImageResource(R.drawable.img_placeholder_small_night);
            } else {
                holder.imgCoverBkg.setImageResource(R.drawable.img_placeholder_small);
            }
            ThemeUtil.setBackGroundColor(R.attr.b_1, holder.imgCoverBkg);
            holder.imgCoverBkg.setVisibility(View.VISIBLE);
            holder.cover.setVisibility(View.VISIBLE);
            holder.pic_layout.setVisibility(View.VISIBLE);

            // 图片显示效果
            if ("4".equals(bean.getType()) || "gdt".equals(bean.getType())) {
                // 广告也显示图
                if (!SaveNetworkEnableHelper.getSaveNetworkEnable(true)) {
                    // For adverts ("4" or "gdt") the image loads only when
                    // getSaveNetworkEnable(true) returns false; otherwise the bitmap is cleared so
                    // a recycled row shows no stale picture.
                    ImageLoaderUtil.displayImageBySaveNetwork(0, cover, holder.cover,
                            GlobalDefine.getRecommendImageOption(mContext), null);
                } else {
                    holder.cover.setImageBitmap(null);
                }
            } else {
                // Ordinary topics always go through displayImageBySaveNetwork with the same
                // recommend image options.
                ImageLoaderUtil.displayImageBySaveNetwork(0, cover, holder.cover,
                        GlobalDefine.getRecommendImageOption(mContext), null);
            }
        }

        //标题
        setTitleSpannableStr(bean, holder);

        // 尾部
        // 类别标签
        if ("4".equals(bean.getType()) || "gdt".equals(bean.getType())) {
            // In the advert footer, the gdt icon shows only for type "gdt", tag_desc is shown when
            // present, and the time, comment count and bet views are all hidden.
            String tag_desc = bean.getTag_desc();
            if ("gdt".equals(bean.getType())) {
                holder.gdtTag.setVisibility(View.VISIBLE);
            } else {
                holder.gdtTag.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(tag_desc)) {
                // 显示
                holder.advert_tag.setVisibility(View.VISIBLE);
                holder.advert_tag.setText(tag_desc);
            } else {
                holder.advert_tag.setVisibility(View.GONE);
            }

            holder.comment_count.setVisibility(View.GONE);
            holder.guess_status.setVisibility(View.GONE);
            holder.guess_count.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
        } else {
            if (holder.gdtTag != null) {
                holder.gdtTag.setVisibility(View.GONE);
            }
            holder.advert_tag.setVisibility(View.GONE);
            // Ordinary topics always show a time: type "2" uses publish_time and every other type
            // uses recommend_time.
            holder.time.setVisibility(View.VISIBLE);
            // 时间取值
            if ("2".equals(bean.getType())) {
                holder.time.setText(DateUtils.newFriendlyTime(bean.getPublish_time()));
            } else {
                holder.time.setText(DateUtils.newFriendlyTime(bean.getRecommend_time()));
            }


            // 竞猜状态
            if ("1".equals(bean.getBet_status())) {
                // 竞猜标签
                holder.guess_status.setVisibility(View.VISIBLE);
                // Bet topics (bet_status "1") show the bet label and bet count in place of the
                // comment count.
                holder.guess_count.setVisibility(View.VISIBLE);
                holder.comment_count.setVisibility(View.GONE);


                // 竞猜人数
                String betCount = TextUtils.isEmpty(bean.getBet_count()) ? "0" : bean
                        .getBet_count();
                // An empty bet count is shown as "0", for example "0人竞猜".
                holder.guess_count.setText(String.format("%s人竞猜", betCount));
            } else {
                holder.guess_status.setVisibility(View.GONE);
                holder.guess_count.setVisibility(View.GONE);
                holder.comment_count.setVisibility(View.VISIBLE);
            }

            // 评论数量
            if (!"1".equals(bean.getBet_status())
                    && !TextUtils.isEmpty(bean.getComment_count())
                    && TextUtils
                    .isDigitsOnly(bean.getComment_count())
                    && Integer.parseInt(bean.getComment_count()) > 0) {
                // The comment count appears only for non-bet topics whose count is all digits and
                // above zero, and isDigitsOnly runs before parseInt so "abc" is never parsed. "12"
                // is shown, while "0" or an empty count leaves the view INVISIBLE, which keeps its
                // space.
                holder.comment_count.setText(bean.getComment_count());
                holder.comment_count.setVisibility(View.VISIBLE);
            } else if (!"1".equals(bean.getBet_status())) {
                holder.comment_count.setVisibility(View.INVISIBLE);
            }
        }

        // The selected state drives the grey title for read items, and it is set both ways because
        // rows are recycled.
        if (isReaded(bean)) {
            // 标题灰色
            holder.title.setSelected(true);
        } else {
            holder.title.setSelected(false);
        }
    }

    /**
     * Adverts are checked against mAdvertReadStatus and every other type against mStatusMap.
     */
    private boolean isReaded(TopicBean bean) {
        if (bean.getType().equals("4") || bean.getType().equals("gdt")) {
            // 广告
            return mAdvertReadStatus.containsKey(bean.getId());
        } else {
            return mStatusMap.containsKey(bean.getId());
        }
    }

    /**
     * 设置文本内容(包括置顶和导航)
     *
     * @param bean
     * @param holder
     */
    private void setTitleSpannableStr(TopicBean bean, ViewHolder holder) {
        // 置顶
        boolean isTop = false;
        // The sticky badge needs a non-empty sticky_type other than "0" and is never shown for
        // adverts.
        if (!TextUtils.isEmpty(bean.getSticky_type()) && !"0".equals(bean.getSticky_type())) {
            if (!"4".equals(bean.getType()) && !"gdt".equals(bean.getType())) {
                isTop = true;
            }
        }


        // 标题
        String title = bean.getTitle_long();
        // The long title is preferred and the short title is the fallback; the chosen text is
        // trimmed when non-empty and wrapped to at most two lines.
        if (TextUtils.isEmpty(title)) {
            title = bean.getTitle();
        }

        holder.title.setSingleLine(false);
        holder.title.setMaxLines(2);
        // 标题
        if (!TextUtils.isEmpty(title)) {
            title = title.trim();
        }
        holder.title.setText(title);

        // The badge is reset to GONE on every bind because a recycled row may have been sticky
        // before.
        holder.top.setVisibility(View.GONE);
        if (isTop) {
            holder.top.setVisibility(View.VISIBLE);
            // Hiding type here overrides the VISIBLE that bindDataToView set for video topics,
            // because that method calls this one after its cover section.
            holder.type.setVisibility(View.GONE);
        }


    }


    /**
     * One holder class serves both layouts; view lookups run once per inflated row, so binding
     * touches only these cached references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView comment_count;
        ImageView imgCoverBkg;
        View rootView;
        View pic_layout;
        ImageView cover;
        TextView title;
        View div;
        View type;
        TextView videoLenth;
        TextView time;
        View top;
        ImageView videoFlag;
        ImageView gdtTag;
        TextView guess_status;
        TextView guess_count;
        TextView advert_tag;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            pic_layout = UiUtils.findViewById(rootView, R.id.pic_layout);
            imgCoverBkg = (ImageView) UiUtils.findViewById(rootView,
                    R.id.cover_background);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            videoFlag = (ImageView) itemView.findViewById(R.id.videoFlag);
            gdtTag = (ImageView) itemView.findViewById(R.id.gdt_tag);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            comment_count = (TextView) itemView
                    .findViewById(R.id.comment_count);
            guess_status = (TextView) itemView
                    .findViewById(R.id.guess_status);
            guess_count = (TextView) itemView.findViewById(R.id.guess_count);
            advert_tag = (TextView) itemView.findViewById(R.id.advert_tag);
            videoLenth = (TextView) itemView.findViewById(R.id.video_lenth);
            div = itemView.findViewById(R.id.list_div);
            type = itemView.findViewById(R.id.type);
            top = itemView.findViewById(R.id.Top);
        }
    }


}
