/*
 * Builds and keeps up to date the header view of a news detail screen: title, author line, publish
 * time, source line, author card, share and favourite buttons, an advert slot, a recommendation
 * list and a hot-comments title. The constructor inflates the layout and calls init, which binds
 * every view from the current TopicContentBean and wires the click handlers. refreshView swaps in
 * a new bean and rewrites the text parts only, while onThemeChange reapplies theme colours to the
 * views init bound. The owning screen pushes later state in through updataSelectIcon,
 * updateFavIcon, updateRecommends and updateHotCommentsTitle. Advert data fetched under the
 * "NEWS_DETAIL_MODE" key is turned into a TopicBean and shown only when it carries both an image
 * and a title.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.TxtDetailBean;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.DateHelper;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.bean.AuthorDetail;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.IContentDetailListener;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资讯详情，包括资讯头部等
 */
public class NewsContent extends ContentDetail
{

    TextView title;
    TextView author;
    /**
     * Theme attribute for the author line, kept in a field so onThemeChange reapplies the same
     * colour that init chose.
     */
    private int textColorAuthor = R.attr.t_5;
    TextView publishTime;
    View share_ll;
    View mTitleLl;
    View lineTop;
    View lineShare;

    /**
     * Card with the author's avatar, name and description; init shows it only when the author
     * detail has a non-empty user id.
     */
    private View rlAuthorDetail;

    /**
     * Favourite button; its selected state mirrors the favourite flag passed to updataSelectIcon
     * or updateFavIcon.
     */
    private RelativeLayout rlFav;
    private TextView tvFav;
    TextView weiboShare;
    TextView wechatShare;
    TextView wechatMomentShare;

    /**
     * Recommendation section, revealed by updateRecommends once a non-empty list arrives.
     */
    private View mRecommends;
    View mRecommendsDivider2;
    private View lineAuthorShare;
    private LinearLayout mRecommendsContent;
    private View mRecommendsDivider;
    private RelativeLayout mHotCommentsTitle;

    //广告组件
    public AdvertManager advertManager;

    /*广告组件容器*/
    private ViewGroup viewGroupAdvert;

    //广告
    private TextView tvAdvertTag;

    /**
     * Fields such as mActivity, mTopicContentBean and mRootView are inherited; they must be set
     * before init, which reads all of them.
     */
    public NewsContent(BaseActivity activity, TopicContentBean topicContentBean, IContentDetailListener
            topicContentListener, ShareManager shareManager)
    {
        mActivity = activity;
        mTopicContentBean = topicContentBean;
        mTopicContentListener = topicContentListener;
        mShareManager = shareManager;

        // Created before init because init requests advert data through it straight away.
        advertManager = new AdvertManager(activity);

        // Inflated with no parent; every later lookup in init searches this root.
        mRootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.news_detail_header, null);

        init();
    }


    /**
     * Replaces the bean and rewrites title, author, time and source line; the author card,
     * favourite, share and advert views keep what init set up.
     */
    @Override
    public void refreshView(TopicContentBean topicContentBean)
    {
        mTopicContentBean = topicContentBean;
        refresh();
    }

    /**
     * Reapplies colours to every view init bound, so it relies on init having run with a non-null
     * bean.
     */
    @Override
    public void onThemeChange()
    {
        super.onThemeChange();
        TypedValue typedValue = new TypedValue();
        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, mTitleLl);
        ThemeUtil.setTextColor(R.attr.t_3, typedValue, title);
        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, title);

        ThemeUtil.setTextColor(R.attr.t_2, typedValue, mVideoSrc);
        ThemeUtil.setTextColor(textColorAuthor, typedValue, author);
        ThemeUtil.setTextColor(R.attr.t_2, typedValue, publishTime);

        ThemeUtil.setTextColor(R.attr.t_1, typedValue, weiboShare);
        ThemeUtil.setTextColor(R.attr.t_1, typedValue, wechatShare);
        ThemeUtil.setTextColor(R.attr.t_1, typedValue, wechatMomentShare);

        //收藏
        ThemeUtil.setTextColor(R.attr.t_1, typedValue, tvFav);

        // The advert label is looked up again here instead of being kept in a field.
        ThemeUtil.setTextColor(R.attr.t_1, typedValue, (TextView) UiUtils.findViewById(viewGroupAdvert, R.id
                .news_detail_tv_advert_label));
        ThemeUtil.setTextColor(R.attr.t_2, typedValue, tvAdvertTag);
        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, rlAuthorDetail);
        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, viewGroupAdvert);

        // The avatar's background is reset to the theme's default face drawable; the loaded image
        // itself is not reloaded.
        CircleImageView civAvatar = (CircleImageView) UiUtils.findViewById(rlAuthorDetail, R.id.news_civ_avatar);
        ThemeUtil.setBackGroundResource(R.attr.default_face, civAvatar);

        TextView tvAuthorName = (TextView) UiUtils.findViewById(rlAuthorDetail, R.id.news_tv_author_name);
        TextView tvDescription = (TextView) UiUtils.findViewById(rlAuthorDetail, R.id.news_tv_author_description);
        ThemeUtil.setTextColor(R.attr.t_3, tvAuthorName);
        ThemeUtil.setTextColor(R.attr.t_2, tvDescription);

        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, share_ll);
        ThemeUtil.setBackGroundColor(R.attr.l_1, typedValue, lineShare);
        ThemeUtil.setBackGroundColor(R.attr.l_1, typedValue, lineAuthorShare);
        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, mRecommends);

        // Recoloring the recommendation items casts each child to TextView; any exception is
        // printed and the rest of the theme update still runs.
        try
        {
            // 设置更多推荐主题
            int count = mRecommendsContent.getChildCount();
            for (int i = 0; i < count; ++i)
            {
                ThemeUtil.setTextColor(R.attr.t_6, typedValue, (TextView) mRecommendsContent.getChildAt(i));
            }

            TextView tvRecommendTip = (TextView) mRecommends.findViewById(R.id.recommends_tip);

            ThemeUtil.setTextColor(R.attr.t_6, typedValue, tvRecommendTip);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        ThemeUtil.setBackGroundColor(R.attr.l_2, mRecommendsDivider2);
        ThemeUtil.setBackGroundColor(R.attr.bg_list_item, mHotCommentsTitle);
        //夜间模式广告标签显示
        if (ThemeUtil.isNight())
        {
            // Same day/night choice as in init, so the tag border matches the current theme after
            // a switch.
            tvAdvertTag.setBackgroundResource(R.drawable.bg_stroke_l2_c2px_night);
        }
        else
        {
            tvAdvertTag.setBackgroundResource(R.drawable.bg_stroke_l2_c2px);
        }
    }

    /**
     * All view fields are bound here and only when the bean is non-null; with a null bean they
     * stay null and the root view stays blank.
     */
    private void init()
    {
        if (mTopicContentBean != null)
        {
            // Requests advert data for the news detail slot before initAdvertView reads it with
            // the same key.
            advertManager.requstAdvertData("NEWS_DETAIL_MODE");

            mTitleLl = mRootView.findViewById(R.id.title_ll);
            title = (TextView) mRootView.findViewById(R.id.title);
            author = (TextView) mRootView.findViewById(R.id.author);
            publishTime = (TextView) mRootView.findViewById(R.id.publish_time);
            // The long title wins when non-empty, otherwise the short title is used; for example
            // an empty title_long with title "A" shows "A".
            String title_long = mTopicContentBean.getData().getTitle_long();
            String topicTitle = TextUtils.isEmpty(title_long) ? mTopicContentBean.getData().getTitle() : title_long;
            title.setText(topicTitle);
            author.setText(mActivity.getString(R.string.news_author, mTopicContentBean.getData().getAuthor()));

            lineTop = mRootView.findViewById(R.id.line_top);

            publishTime.setText(DateHelper.getInstance().dateWithNewsDetail(mTopicContentBean.getData()
                    .getPublish_time()));

            // The source line joins two strings and tints only the second one.
            mVideoSrc = (TextView) mRootView.findViewById(R.id.video_src);
            String videoSrc = mActivity.getString (R.string.video_src);
            String aipaiSrc = mActivity.getString (R.string.aipai);
            int color = ThemeUtil.getTextColor(mActivity, R.attr.t_5);
            SpannableString ss = new SpannableString(videoSrc + aipaiSrc);
            // The span runs from the end of the first string to the end of the whole text; with a
            // 5-character prefix and a 2-character suffix it covers indices 5 to 7, so only the
            // suffix takes the t_5 colour.
            ss.setSpan(new ForegroundColorSpan(color), videoSrc.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mVideoSrc.setText(ss);

            lineShare = mRootView.findViewById(R.id.line_share);
            lineAuthorShare = mRootView.findViewById(R.id.divider_author_share);

            share_ll = mRootView.findViewById(R.id.share_ll);

            //文章底部收藏
            tvFav = (TextView) UiUtils.findViewById(mRootView, R.id.news_tv_collection);

            weiboShare = (TextView) mRootView.findViewById(R.id.weibo_share);
            wechatShare = (TextView) mRootView.findViewById(R.id.wechat_share);
            wechatMomentShare = (TextView) mRootView.findViewById(R.id.wechat_moments_share);

            // 用户信息
            final AuthorDetail authorDetail = mTopicContentBean.getData().getAuthor_detail();
            rlAuthorDetail = UiUtils.findViewById(mRootView, R.id.news_rl_author_detail);
            // Without an author detail or with an empty user id the card is hidden and the author
            // line gets no click handler.
            if (authorDetail != null && !TextUtils.isEmpty(authorDetail.getUser_id()))
            {
                rlAuthorDetail.setVisibility(View.VISIBLE);
                CircleImageView civAvatar = (CircleImageView) UiUtils.findViewById(rlAuthorDetail, R.id.news_civ_avatar);
                ImageLoader.getInstance().displayImage(authorDetail.getAvatar_url(), civAvatar,
                        GlobalDefine.avatarImageOption);

                TextView tvAuthorName = (TextView) UiUtils.findViewById(rlAuthorDetail, R.id.news_tv_author_name);
                if (!TextUtils.isEmpty(authorDetail.getUser_name()))
                {
                    tvAuthorName.setText(authorDetail.getUser_name());
                }

                TextView tvDescription = (TextView) UiUtils.findViewById(rlAuthorDetail, R.id
                        .news_tv_author_description);
                // Certification text is shown only when the certification flag equals 1 and the
                // text is non-empty; otherwise the signature is used if present, and if both are
                // empty the layout's own text stays.
                if (authorDetail.getCertification_title() == 1 && !TextUtils.isEmpty
                        (authorDetail.getCertification_describes()))
                {
                    tvDescription.setText(authorDetail.getCertification_describes());
                }
                else if(!TextUtils.isEmpty(authorDetail.getSignature()))
                {
                    tvDescription.setText(authorDetail.getSignature());
                }

                // One listener is shared by the author line and the card so both open the same
                // user centre page for this user id.
                View.OnClickListener onClickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ActivityUtils.next(mActivity, UserCenterActivity.createIntent(mActivity, authorDetail
                                .getUser_id()));
                    }
                };

                // Recorded in the field so onThemeChange later applies the same colour to the
                // author line.
                textColorAuthor = R.attr.t_5;
                TypedValue typedValue = new TypedValue();
                ThemeUtil.setTextColor(textColorAuthor, typedValue, author);
                author.setOnClickListener(onClickListener);
                rlAuthorDetail.setOnClickListener(onClickListener);
            }
            else
            {
                rlAuthorDetail.setVisibility(View.GONE);
            }

            // The three share rows share one listener, which tells them apart by view id.
            UiUtils.findViewById(mRootView, R.id.news_rl_wechat_timeline).setOnClickListener(mShareListener);
            UiUtils.findViewById(mRootView, R.id.news_rl_sina).setOnClickListener(mShareListener);

            UiUtils.findViewById(mRootView, R.id.news_rl_wechat_moments_timeline).setOnClickListener(mShareListener);

            //收藏
            rlFav = (RelativeLayout) UiUtils.findViewById(mRootView, R.id.news_rl_collection);
            // The favourite row is wired only when the host is a ContentDetailActivity, since the
            // toggle and the initial state both come from that activity.
            if (rlFav != null && mActivity instanceof ContentDetailActivity)
            {
                // Sets the initial selected state and label from the activity's current favourite
                // flag.
                updataSelectIcon(((ContentDetailActivity) mActivity).isFavTopic());
                rlFav.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Checked again at click time; any other host only logs the type mismatch
                        // and nothing toggles.
                        if (mActivity instanceof ContentDetailActivity)
                        {
                            ((ContentDetailActivity) mActivity).performToggleFav(ContentDetailActivity.TYPE_NEWS);
                        }
                        else
                        {
                            LogTool.e(String.format("Activity type wrong, required %s, actual %s", ContentDetailActivity
                                    .class, mActivity));
                        }
                    }
                });
            }

            mRecommends = mRootView.findViewById(R.id.recommends);
            mRecommendsContent = (LinearLayout) mRootView.findViewById(R.id.recommends_content);
            mRecommendsDivider = mRootView.findViewById(R.id.recommendsDivider);
            mRecommendsDivider2 = mRootView.findViewById(R.id.recommends_div);
            mHotCommentsTitle = (RelativeLayout) UiUtils.findViewById(mRootView, R.id.hot_comment_title);

            // 添加爱拍标签
            addAipaiTag();
            // webview
            initWebView();
            //广告
            viewGroupAdvert = (ViewGroup) UiUtils.findViewById(mRootView,R.id.news_detail_rl_advert);
            // Kept in a field so onThemeChange can switch its border; initAdvertView uses its own
            // local lookup of the same view.
            tvAdvertTag = (TextView) UiUtils.findViewById(viewGroupAdvert,R.id.advert_tv_tag);
            //夜间模式广告标签显示
            if (ThemeUtil.isNight())
            {
                tvAdvertTag.setBackgroundResource(R.drawable.bg_stroke_l2_c2px_night);
            }
            else
            {
                tvAdvertTag.setBackgroundResource(R.drawable.bg_stroke_l2_c2px);
            }
            //资讯详情广告
            initAdvertView();
        }
    }

    /**
     * 广告
     */
    public void initAdvertView()
    {
        // Hidden first, so every early return or failed branch below leaves the slot hidden.
        viewGroupAdvert.setVisibility(View.GONE);
        // Ads switched off for this key end here with the slot hidden.
        if(!AdvertManager.getAdvertEnabled("NEWS_DETAIL_MODE"))
        {
            return;
        }
        // Only the first advert entry for the key, index 0, is used.
        final AdvertDetailBean adb = advertManager.getAdvertData("NEWS_DETAIL_MODE", 0);
        // A null advert or an empty materials list leaves the slot hidden.
        if (adb != null && adb.getMaterials() != null && adb.getMaterials().size() > 0)
        {
            MaterialsDetailBean mdb = adb.getMaterials().get(0);
            //将广告数据补充到topicbean中
            TopicBean topicBean =  wrapMaterialToTopicBean(adb);
            if(topicBean != null)
            {
                // A locally stored copy of the cover is preferred; when none is found the remote
                // cover address is used as is.
                String showUrl = AdvertFileUitl.getLocalAdvertUri(topicBean.getRecommendCover());
                if(TextUtils.isEmpty(showUrl))
                {
                    showUrl = topicBean.getRecommendCover();
                }
                if(!TextUtils.isEmpty(showUrl))
                {
                    ImageView ivAdvert = (ImageView) UiUtils.findViewById(viewGroupAdvert,R.id.news_detail_img_advert);
                    ImageLoader.getInstance().displayImage(showUrl, ivAdvert, GlobalDefine.emptyOption);
                    TextView tvAdvertTitle = (TextView) UiUtils.findViewById(viewGroupAdvert, R.id.news_detail_tv_advert_label);
                    TextView tvAdvertTag = (TextView) UiUtils.findViewById(viewGroupAdvert, R.id.advert_tv_tag);

                    // An empty advert title leaves the label's existing text in place.
                    if(!TextUtils.isEmpty(topicBean.getTitle())){
                        tvAdvertTitle.setText(topicBean.getTitle());
                    }
                    // The tag is shown only when the advert has a non-empty tag description.
                    String tagDesc = topicBean.getTag_desc();
                    if(TextUtils.isEmpty(tagDesc))
                    {
                        tvAdvertTag.setVisibility(View.GONE);
                    }
                    else
                    {
                        tvAdvertTag.setText(tagDesc);
                        tvAdvertTag.setVisibility(View.VISIBLE);
                    }
                    // 上报展示
                    advertManager.reportShowEvent(adb);
                    // The show event is reported just before the slot becomes visible, so it is
                    // sent only for adverts that actually display an image.
                    viewGroupAdvert.setVisibility(View.VISIBLE);
                    viewGroupAdvert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            advertManager.goToAdvertDetail(mActivity,adb);
                        }
                    });
                    // Records the touch position for the advert helper; any exception from it is
                    // ignored.
                    viewGroupAdvert.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            try
                            {
                                AppEngine.getInstance().getAdvertHelper().addClickPostion(motionEvent);
                            }
                            catch (Exception e)
                            {
                            }
                            // Returning false leaves the touch unconsumed, so the click listener
                            // above still fires and opens the advert detail.
                            return false;
                        }
                    });
                }
                else
                {
                    viewGroupAdvert.setVisibility(View.GONE);
                }
            }
            else
            {
                viewGroupAdvert.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 封装成topicbean
     */
    @Nullable
    private TopicBean wrapMaterialToTopicBean(AdvertDetailBean adb)
    {
        // Returns null when the first material is null, when its type is not the feeds type, when
        // no image or title matched, or when any exception is thrown.
        TopicBean tb = null;
        MaterialsDetailBean mdb = adb.getMaterials().get(0);
        if(mdb == null)
        {
            return tb;
        }
        // The try block also catches an empty feeds list or a null image or text list, which then
        // yield null.
        try
        {
            String title = "";
            String image = "";
            String tagDesc = adb.getTag_desc();
            String mtype = mdb.getType();
            List<TxtDetailBean> txts = null;
            List<ImageDetailBean> imgs = null;
            //广告类型为图文
            if(AdvertManager.MATERIALS_FEEDS.equals(mtype))
            {
                // Only the first feed entry's texts and images are read.
                txts = mdb.getFeeds().get(0).getTxts();
                imgs = mdb.getFeeds().get(0).getImgs();
                // Every entry whose name matches the fixed constant overwrites the image, so the
                // last match wins; the title loop below works the same way.
                for (ImageDetailBean img : imgs)
                {
                    if("\u56fe\u7247".equals(img.getName()))
                    {
                        image = img.getUrl();
                    }
                }
                for (TxtDetailBean txt: txts)
                {
                    if("\u6807\u9898".equals(txt.getName()))
                    {
                        title = txt.getContent();
                    }
                }
            }
            // Both an image and a title are required; a feed with an image but no matching title
            // yields null and the slot stays hidden.
            if(!TextUtils.isEmpty(image) && !TextUtils.isEmpty(title))
            {
                tb = new TopicBean();
                tb.setTitle(title);
                ArrayList<String> covers = new ArrayList<>();
                covers.add(image);
                tb.setRecommend_covers(covers);
                // The cover list holds exactly the one matched image, which initAdvertView reads
                // back as the recommend cover.
                tb.setType("4");
                // The id is the current time in milliseconds as a decimal string, so two wraps in
                // the same millisecond get the same id.
                tb.setId(System.currentTimeMillis() + "");
                tb.setTag_desc(tagDesc);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return  tb;
    }

    /**
     * Unlike init it does not call initAdvertView, so the data requested here is not shown until
     * initAdvertView runs again.
     */
    private void refresh()
    {
        if (mTopicContentBean != null)
        {
            advertManager.requstAdvertData("NEWS_DETAIL_MODE");
            String title_long = mTopicContentBean.getData().getTitle_long();
            String topicTitle = TextUtils.isEmpty(title_long) ? mTopicContentBean.getData().getTitle() : title_long;
            title.setText(topicTitle);
            author.setText(mActivity.getString(R.string.news_author, mTopicContentBean.getData().getAuthor()));
            publishTime.setText(DateHelper.getInstance().dateWithNewsDetail(mTopicContentBean.getData()
                    .getPublish_time()));

            String videoSrc = mActivity.getString (R.string.video_src);
            String aipaiSrc = mActivity.getString (R.string.aipai);
            int color = ThemeUtil.getTextColor(mActivity, R.attr.t_5);
            SpannableString ss = new SpannableString(videoSrc + aipaiSrc);
            ss.setSpan(new ForegroundColorSpan(color), videoSrc.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mVideoSrc.setText(ss);

            // 添加爱拍标签
            addAipaiTag();
            // webview
            initWebView();
        }
    }

    /**
     * Updates only the selected state; unlike updataSelectIcon it leaves the label text unchanged.
     */
    public void updateFavIcon(boolean isFav)
    {
        if (rlFav != null)
        {
            rlFav.setSelected(isFav);
        }
    }

    /**
     * A null or empty list returns at once and leaves the section as it was, including items from
     * an earlier call.
     */
    public void updateRecommends(List<TopicBean> recommends)
    {
        if (recommends == null || recommends.isEmpty())
        {
            return;
        }
        mRecommends.setVisibility(View.VISIBLE);
        mRecommendsDivider.setVisibility(View.VISIBLE);
        // Old items are removed before rebuilding, so repeated calls do not pile up duplicates.
        mRecommendsContent.removeAllViews();
        for (TopicBean bean : recommends)
        {
            buildRecommendItem(bean);
        }
    }

    /**
     * Only ever shows the title; nothing in this class hides it again.
     */
    public void updateHotCommentsTitle(){
        mHotCommentsTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Null entries are skipped without leaving a gap in the list.
     */
    private void buildRecommendItem(final TopicBean bean)
    {
        if (bean == null)
        {
            return;
        }

        // Inflated against the container for its layout params but not attached, because addView
        // attaches it below.
        TextView tv = (TextView) mActivity.getLayoutInflater().inflate(R.layout.news_recommend_item,
                mRecommendsContent, false);
        tv.setText(bean.getTitle());
        tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Type "2" opens the news detail screen; any other type, null included, opens the
                // topic detail screen, both with the id under the "topic_id" extra.
                if ("2".equals(bean.getType()))
                {
                    Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                    intent.putExtra("topic_id", bean.getId());
                    ActivityUtils.next(mActivity, intent);
                } else
                {
                    Intent intent = new Intent(mActivity, TopicDetailActivity.class);
                    intent.putExtra("topic_id", bean.getId());
                    ActivityUtils.next(mActivity, intent);
                }
            }
        });
        mRecommendsContent.addView(tv);
    }

    /**
     * The topic DAO is created lazily on the first share and reused afterwards.
     */
    @Override
    protected void doShareReport()
    {
        if (mTopicDao == null)
        {
            mTopicDao = new TopicDao(mActivity);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // The report always carries the type "info" for this news header.
        map.put("params[type]", "info");
        mTopicDao.shareReport(map, 0);
    }

    /**
     * Sets both the selected state and the label, choosing the collected or not-collected string
     * by the flag.
     */
    public void updataSelectIcon(boolean isFav)
    {
        if (rlFav != null)
        {
            rlFav.setSelected(isFav);
        }

        if (tvFav != null)
        {
            if (isFav)
            {
                tvFav.setText(mActivity.getResources().getString(R.string.news_alreaddy_collection));
            }
            else
            {
                tvFav.setText(mActivity.getResources().getString(R.string.news_collection));
            }
        }
    }

    /**
     * Handles the three share rows; with no share manager or no connection it returns before
     * sharing anything.
     */
    private View.OnClickListener mShareListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The network check runs on every click before the connection state is tested.
            NetworkUtils.checkNetWork(mActivity);
            if (mShareManager == null || !NetworkUtils.isConnect(mActivity))
            {
                return;
            }
            int id = v.getId();
            // Prepares the share manager before the platform call; an id that matches none of the
            // three rows still runs this step but shares nothing.
            setShareUtils();
            if (id == R.id.news_rl_sina)
            {
                mShareManager.share(ShareEnum.PlatformType.SINA_WEIBO);
            }
            else if (id == R.id.news_rl_wechat_timeline)
            {
                mShareManager.share(ShareEnum.PlatformType.WX_FRIEND);
            }
            else if(id == R.id.news_rl_wechat_moments_timeline)
            {
                mShareManager.share(ShareEnum.PlatformType.WX_MOMENTS);
            }

        }
    };
}
