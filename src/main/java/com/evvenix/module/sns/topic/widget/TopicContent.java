/*
 * Builds and maintains the header of a post detail screen from a TopicContentBean: the author row,
 * publish time, like and comment counts, the comment sort icon and two comment tabs, all inflated
 * from one layout in init. Views are looked up once and kept in fields that the later count, tab
 * and theme calls reuse, while the activity, bean, listener and root view are fields inherited
 * from ContentDetail. onClick opens user or VIP pages or changes the comment tab and sort order,
 * reporting those changes to the IContentDetailListener.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.IContentDetailListener;
import com.evvenix.module.sns.topic.utils.TopicStringUtil;
import com.evvenix.report.AvatarMaskManager;
import com.evvenix.share.ShareManager;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.AnimateFirstDisplayListener;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * TopicContent
 * <p/>
 * 帖子详情头部
 */
public class TopicContent extends ContentDetail implements View.OnClickListener {
    /**
     * Used only by upCountPlus: counts above maxCountThree are divided by maxCountOne to thousands
     * and then by maxCountTwo to give one decimal in units of ten thousand.
     */
    private static final int maxCountOne = 1000;
    private static final int maxCountThree = 10000;
    private static final double maxCountTwo = 10.0;

    private View mHeadFeedsRl;
    private View div1;
    private View divComment;
    private ImageView mListOrder;
    private TextView mNoCommentTip;
    private TextView mCommentLabel;
    private ImageView mCommentLabelBar;
    private TextView mOnlySeeOwner;
    private ImageView mOnlySeeOwnerBar;
    private View mTopLayout;
    private RelativeLayout mCommentsBar;
    private TextView username;
    private TextView time;
    private TextView mUp;
    private TextView mComments;

    public TopicContent(BaseActivity topicDetailActivity, TopicContentBean topicDetailBean,
                        IContentDetailListener listener, ShareManager shareManager, String listOrder) {
        mActivity = topicDetailActivity;
        mTopicContentBean = topicDetailBean;
        mTopicContentListener = listener;
        mShareManager = shareManager;
        // The inherited fields must be set before init, which reads them to build the views.
        init(listOrder);
    }

    protected void init(String listOrder) {
        // Without a bean and its data nothing is inflated, so mRootView and every view field stay
        // unset for the other methods.
        if (mTopicContentBean == null || mTopicContentBean.getData() == null) {
            return;
        }
        // Inflated with no parent, so the layout params declared on the XML root are not applied
        // here.
        mRootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.topic_detail_header, null);
        mCommentEmptyLayout = (LinearLayout) mRootView.findViewById(R.id.comments_empty_layout);
        mVideoSrc = (TextView) mRootView.findViewById(R.id.topic_video_src);
        CircleImageView avatar = (CircleImageView) mRootView.findViewById(R.id.user_avatar);
        ImageView avatarFrame = (ImageView) mRootView.findViewById(R.id.avatar_frame);
        username = (TextView) mRootView.findViewById(R.id.user_name);
        time = (TextView) mRootView.findViewById(R.id.time);
        ImageView gender = (ImageView) mRootView.findViewById(R.id.gender);
        mUp = (TextView) mRootView.findViewById(R.id.topic_up);
        mComments = (TextView) mRootView.findViewById(R.id.topic_comment);
        mCommentsBar = (RelativeLayout) mRootView.findViewById(R.id.commentsBar);
        mListOrder = (ImageView) mRootView.findViewById(R.id.comments_order);
        mRootView.findViewById(R.id.top_icon).setVisibility(View.GONE);

        ImageLoader.getInstance().displayImage(mTopicContentBean.getData().getAvatar_url(), avatar, GlobalDefine.avatarImageOption, new AnimateFirstDisplayListener());
        AvatarMaskManager.getInstance().loadMaskIcon(mActivity, mTopicContentBean.getData().getUserLogoFrameId(), avatarFrame);
        ImageView userVipFlag = (ImageView) UiUtils.findViewById(mRootView, R.id.img_user_vip_flag);
        // Only a certification value of 1 shows the flag; INVISIBLE keeps its space in the row.
        if (mTopicContentBean.getData().getCertification_title() == 1) {//v认证
            userVipFlag.setVisibility(View.VISIBLE);
        } else {
            userVipFlag.setVisibility(View.INVISIBLE);
        }

        username.setText(mTopicContentBean.getData().getUser_name());
        boolean isVip = AppEngine.getInstance().getUserInfoHelper().isVipUser(mTopicContentBean.getData().getIs_vip());
        boolean isOpen = UcmManager.getInstance().getBoolConfig("f_config_vip_effect");
        int color = ThemeUtil.getTextColor(mActivity, R.attr.t_1);
        ImageView vipFlag = (ImageView) mRootView.findViewById(R.id.user_vip_icon);
        // The VIP name color, icon and comment decoration apply only when the author is VIP and
        // the remote switch f_config_vip_effect is on; otherwise the name keeps theme color t_1.
        if (isVip && isOpen) {
            color = AppEngine.getInstance().getUserInfoHelper().getVipNameColor(mActivity, color);
            vipFlag.setVisibility(View.VISIBLE);
            vipFlag.setOnClickListener(this);
            mRootView.findViewById(R.id.vip_comment_decoration).setVisibility(View.VISIBLE);
        } else {
            vipFlag.setVisibility(View.GONE);
            mRootView.findViewById(R.id.vip_comment_decoration).setVisibility(View.GONE);
        }
        username.setTextColor(color);
        String service_area_name = mTopicContentBean.getData().getService_area_name();
        String career = "";

        if (mTopicContentBean.getData().getGameBindInfo() != null) {
            career = mTopicContentBean.getData().getGameBindInfo().getCareer();
        }

        if (TextUtils.isEmpty(service_area_name) || TextUtils.isEmpty(career)) {
        } else {
        }

        time.setText(DateUtils.newFriendlyTime(mTopicContentBean.getData().getPublish_time()));

        // Each count is shown as its label, a space and the number formatted by TopicStringUtil.
        mUp.setText(mActivity.getString(R.string.support) + " " + TopicStringUtil.formatNum(mTopicContentBean.getData().getGood_count()));
        mComments.setText(mActivity.getString(R.string.comments) + " " + TopicStringUtil.formatNum(mTopicContentBean.getData().getComment_count()));

        updateListOrderBtn(listOrder);

        // Gender 1 and any value other than 2, including null, show the male icon.
        if ("1".equals(mTopicContentBean.getData().getGender())) {
            gender.setImageResource(R.drawable.male);
        } else if ("2".equalsIgnoreCase(mTopicContentBean.getData().getGender())) {
            gender.setImageResource(R.drawable.female);
        } else {
            gender.setImageResource(R.drawable.male);
        }

        avatar.setOnClickListener(this);
        username.setOnClickListener(this);
        mListOrder.setOnClickListener(this);

        addAipaiTag();
        initWebView();
        mHeadFeedsRl = mRootView.findViewById(R.id.header_feeds_rl);

        mTopLayout = mRootView.findViewById(R.id.topic_up_ll);
        mNoCommentTip = (TextView) mRootView.findViewById(R.id.no_comments_tv);
        div1 = mRootView.findViewById(R.id.div_1);
        divComment = mRootView.findViewById(R.id.div_comments);
        mCommentLabel = (TextView) mRootView.findViewById(R.id.commentsLabel);
        mCommentLabelBar = (ImageView) mRootView.findViewById(R.id.commentsLabelBar);
        mOnlySeeOwner = (TextView) mRootView.findViewById(R.id.onlySeeOwner);
        mOnlySeeOwnerBar = (ImageView) mRootView.findViewById(R.id.onlySeeOwnerBar);
        mCommentLabel.setOnClickListener(this);
        mOnlySeeOwner.setOnClickListener(this);
        // Starts on the all-comments tab without a callback, so the listener is not told about
        // this initial state.
        switchCommentListType(1, false);
    }

    public void showCommentEmptyView(boolean isEmpty) {
        try {
            // A comment count that is null or not a number throws here, and the catch leaves both
            // views as they were. With isEmpty true and a count of 3 the method returns and the
            // comments bar stays; with isEmpty false the empty layout is shown whatever the count.
            int commentCount = Integer.parseInt(mTopicContentBean.getData().getComment_count());
            if (isEmpty && commentCount > 0) {
                return;
            }
            mCommentsBar.setVisibility(View.GONE);
            mCommentEmptyLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideCommentEmptyView() {
        mCommentsBar.setVisibility(View.VISIBLE);
        mCommentEmptyLayout.setVisibility(View.GONE);
    }

    public void updateListOrderBtn(String listOrder) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = mListOrder.getContext().getTheme();
        if (theme == null) {
            return;
        }

        // Any value other than asc, including null, gets the newest-first icon; the drawable is
        // resolved through the view's theme so it follows the active theme.
        if ("asc".equals(listOrder)) {
            theme.resolveAttribute(R.attr.feed_comments_oldest, outValue, true);
            mListOrder.setImageResource(outValue.resourceId);
        } else {
            theme.resolveAttribute(R.attr.feed_comments_newest, outValue, true);
            mListOrder.setImageResource(outValue.resourceId);
        }
    }

    public void updateToolBar(TopicActionBean topicActionBean) {
        mUp.setText(mActivity.getString(R.string.support) + " " + TopicStringUtil.formatNum(topicActionBean.getData().getGood_count()));
        mComments.setText(mActivity.getString(R.string.comments) + " " + TopicStringUtil.formatNum(topicActionBean.getData().getComment_count()));
    }

    public void updateToolBar2(TopicContentBean topicContentBean) {
        // Same text format as updateToolBar, but read from a content bean.
        mUp.setText(mActivity.getString(R.string.support) + " " + TopicStringUtil.formatNum(topicContentBean.getData().getGood_count()));
        mComments.setText(mActivity.getString(R.string.comments) + " " + TopicStringUtil.formatNum(topicContentBean.getData().getComment_count()));

    }

    public void upCountPlus(int count) {
        try {
            // Integer division runs before Math.round, so thousands are truncated: 25678 becomes
            // 25, then 2.5, shown as 2.5w. Exactly 10000 is not above the limit and shows as
            // 10000.
            if (count > maxCountThree) { // 大于 10000 以 1.0w 2.5w ... 形式显示
                double result = (double) (
                        Math.round(count / maxCountOne)
                ) / maxCountTwo;
                mUp.setText(mActivity.getString(R.string.support) + " " + result + "w");
                //<= 10000 以整形数字显示
            } else {
                mUp.setText(mActivity.getString(R.string.support) + " " + count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the avatar and the name open the external page of type 1 with the author's user id.
        if (id == R.id.user_name || id == R.id.user_avatar) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", mTopicContentBean.getData().getUser_id());
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, 1, bundle);
        } else if (id == R.id.comments_order) {
            MtaAgent.onEvent(mActivity, "c_zybtj_post_sort");
            // mIsShowOwner only records that the owner tab has been made visible; if so, the
            // highlight returns to all comments without a callback before the sort change is
            // reported.
            if (mIsShowOwner) {
                switchCommentListType(1, false);
            }
            if (mTopicContentListener != null) {
                mTopicContentListener.onChangeListOrder();
            }
        } else if (id == R.id.user_vip_icon) {
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, 19, null);
        } else if (id == R.id.commentsLabel) {
            // Tab taps pass callback true so the listener is told the chosen type.
            switchCommentListType(1, true);
        } else if (id == R.id.onlySeeOwner) {
            switchCommentListType(2, true);
        }
    }

    /**
     * Set only by showOnlySeeOwenr and never cleared in this class.
     */
    private boolean mIsShowOwner = false;

    public void showOnlySeeOwenr() {
        mIsShowOwner = true;
        // The tab appears unselected: its bar stays invisible until switchCommentListType selects
        // it.
        mOnlySeeOwner.setVisibility(View.VISIBLE);
        mOnlySeeOwnerBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Type 1 selects the all-comments tab and type 2 the owner tab: the selected one gets color
     * t_3, 15 sp, fake bold and a visible bar, the other t_1, 14 sp, regular and an invisible bar.
     * Other types change nothing, and the listener is called only when callback is true.
     */
    private void switchCommentListType(int listType, boolean callback) {
        int color1 = ThemeUtil.getTextColor(mRootView.getContext(), R.attr.t_1);
        int color3 = ThemeUtil.getTextColor(mRootView.getContext(), R.attr.t_3);
        switch (listType) {
            case 1:
                mCommentLabel.setTextColor(color3);
                mCommentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                mCommentLabel.getPaint().setFakeBoldText(true);
                mCommentLabelBar.setVisibility(View.VISIBLE);

                mOnlySeeOwner.setTextColor(color1);
                mOnlySeeOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mOnlySeeOwner.getPaint().setFakeBoldText(false);
                mOnlySeeOwnerBar.setVisibility(View.INVISIBLE);

                if (callback && mTopicContentListener != null) {
                    mTopicContentListener.switchCommentListType(1);
                }

                break;
            case 2:
                mOnlySeeOwner.setTextColor(color3);
                mOnlySeeOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                mOnlySeeOwner.getPaint().setFakeBoldText(true);
                mOnlySeeOwnerBar.setVisibility(View.VISIBLE);

                mCommentLabel.setTextColor(color1);
                mCommentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mCommentLabel.getPaint().setFakeBoldText(false);
                mCommentLabelBar.setVisibility(View.INVISIBLE);

                if (callback && mTopicContentListener != null) {
                    mTopicContentListener.switchCommentListType(2);
                }
                break;
        }
    }

    @Override
    protected void doShareReport() {
        // The DAO is created on first use and reused by later shares.
        if (mTopicDao == null) {
            mTopicDao = new TopicDao(mActivity);
        }
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("params[type]", "topic");
        mTopicDao.shareReport(mParams, 0);

    }

    @Override
    protected void onJsImageClick(String str, JSONObject parameter) {
        ArrayList<FeedsBean.FeedsImageBean> imageBeens = mTopicContentBean.getData().getImages();
        if (str == null || imageBeens == null || imageBeens.isEmpty()) {
            return;
        }

        ArrayList<UrlsBean> urlStrs = new ArrayList<>();
        // Stays -1 when no image URL equals the clicked one; with several equal URLs the last
        // match wins. Example: images a, b, c with str b give index 1, and all three URLs are
        // passed so the pager can move through every image.
        int index = -1;
        for (int i = 0; i < imageBeens.size(); i++) {
            UrlsBean urlsBean = new UrlsBean();
            urlsBean.setUrl(imageBeens.get(i).getUrl());
            urlStrs.add(urlsBean);
            if (str.equals(imageBeens.get(i).getUrl())) {
                index = i;
            }
        }
        postStartImagePagerActivity(urlStrs, index, parameter);
    }

    @Override
    public void onThemeChange() {
        // The base class restyles its own parts first; the views below belong to this header.
        super.onThemeChange();
        ThemeUtil.setBackGroundColor(R.attr.b_2, mVideoSrc);
        ThemeUtil.setBackGroundColor(R.attr.b_2, mHeadFeedsRl);
        ThemeUtil.setBackGroundColor(R.attr.b_2, mTopLayout);
        ThemeUtil.setBackGroundColor(R.attr.b_2, mCommentsBar);

        int textColor2 = ThemeUtil.getTextColor(mRootView.getContext(), R.attr.t_2);
        mVideoSrc.setTextColor(textColor2);
        mUp.setTextColor(textColor2);
        mComments.setTextColor(textColor2);
        mNoCommentTip.setTextColor(textColor2);

        int color1 = ThemeUtil.getTextColor(mRootView.getContext(), R.attr.t_1);
        int color3 = ThemeUtil.getTextColor(mRootView.getContext(), R.attr.t_3);
        time.setTextColor(color1);
        // Only the bean itself is checked here, and unlike init the base name color is t_3, which
        // getVipNameColor also receives for VIP authors.
        if (mTopicContentBean != null) {
            boolean isVip = AppEngine.getInstance().getUserInfoHelper().isVipUser(mTopicContentBean.getData().getIs_vip());
            boolean isOpen = UcmManager.getInstance().getBoolConfig("f_config_vip_effect");
            int color = color3;
            if (isVip && isOpen) {
                color = AppEngine.getInstance().getUserInfoHelper().getVipNameColor(mActivity, color);
                username.setTextColor(color);
            } else {
                username.setTextColor(color3);
            }
        } else {
            username.setTextColor(color3);
        }

        ThemeUtil.setBackGroundColor(R.attr.b_3, div1);
        ThemeUtil.setBackGroundColor(R.attr.l_1, divComment);

        // The empty-state icon is looked up on each theme change rather than kept in a field.
        ImageView emptyIcon = (ImageView) mRootView.findViewById(R.id.comments_empty_icon);
        ThemeUtil.setBackGroundResource(R.attr.square_no_attention, emptyIcon);
    }
}
