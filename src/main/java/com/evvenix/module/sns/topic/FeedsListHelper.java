/*
 * Turns clicks on a topic feed list into actions: opening details, user pages or advert pages,
 * up-voting, and following users. It reads the current list through the FeedListGeter callback and
 * writes server results back into those FeedsBean objects. Every click handler records curPos, and
 * onAttention also remembers the clicked position and view for the later calls
 * updateAttentionToItems and showTips. Adverts share the list and are found by position in
 * advertMapFeeds. Users who are not logged in are sent to an external page with request codes 804
 * or 801, and most handlers catch and print any exception.
 */
package com.evvenix.module.sns.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.base.AppEngine;
import com.evvenix.base.UmengEvent;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.TipsShowSharedPreferences;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.listener.IItemClickListener;
import com.evvenix.module.sns.topic.widget.TipsDialog;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"deprecation", "unused", "static-access"})
public class FeedsListHelper implements IItemClickListener {

    // REQUEST_CODE_UP is also passed to TopicDao.upTopic so its answer can be routed back to
    // updateListViewItem.
    public static final int REQUEST_CODE_UP = 10024;// 点赞
    public static final int REQUEST_CODE_UserAvatarClick = 202;
    public static final int REQUEST_CODE_ATTENTION = 10025; // 关注
    private Activity mActivity;
    private FeedListGeter mData;
    // The position of the last item acted on, read by the host through getCurPos.
    private int curPos;
    /**
     * 广告map集合，key为列表位置，value为广告详细信息
     */
    private SparseArray<AdvertDetailBean> advertMapFeeds = new SparseArray<AdvertDetailBean>();
    private AdvertManager advertManager;
    protected Animation mUpAnimation;
    private TopicDao mTopicDao = null;
    private UserUgcDao mUserUgcDao = null;
    private View clickView;
    // The position of the last follow click, later used by updateAttentionToItems; curPos may
    // change before that call.
    private int attentionPos;

    // Without a UserUgcDao, follow clicks from logged-in users do nothing.
    public FeedsListHelper(Activity activity, FeedListGeter data, TopicDao topicDao) {
        this(activity, data, topicDao, null);
    }

    public FeedsListHelper(Activity activity, FeedListGeter data, TopicDao topicDao, UserUgcDao userUgcDao) {
        this.mActivity = activity;
        this.mData = data;
        mTopicDao = topicDao;
        mUserUgcDao = userUgcDao;
        mUpAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.up_animate);
    }

    // Lets the helper always read the host's current list instead of keeping a copy.
    public interface FeedListGeter {
        List<FeedsBean> getFeeds();
    }

    public int getCurPos() {
        return curPos;
    }

    @Override
    public void onUserAvatarClick(int pos) {
        this.curPos = pos;
        // Index errors for a stale position are caught and printed, so the click does nothing.
        try {
            if (!checkHandleAdvert(pos)) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", mData.getFeeds().get(pos).getUser_id());
                AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 1, bundle, REQUEST_CODE_UserAvatarClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTopicDelClick(int pos) {
        this.curPos = pos;
    }

    @Override
    public void onTopicUpClick(View view, int position, boolean isUped) {
        this.curPos = position;
        try {
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                view.startAnimation(mUpAnimation);
                upTopicItem(position, isUped);
            } else {
                // Not logged in, so the login page opens instead. The topic id and "from" 804 go
                // along, and the request code is also 804.
                Bundle params = new Bundle();
                params.putString("topicid", mData.getFeeds().get(position).getId());
                params.putInt("from", 804);
                AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 0, params, 804);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTopicDownClick(int pos, boolean isUped) {
        this.curPos = pos;
    }

    @Override
    public void onTopicCommentClick(int pos) {
        this.curPos = pos;
        gotoDetailPage(pos);
    }

    /**
     * item被点击
     */
    @Override
    public void onTopicItemClick(int position) {
        this.curPos = position;
        gotoDetailPage(position);
    }

    /**
     * 到详细
     */
    private void gotoDetailPage(int position) {
        this.curPos = position;
        try {
            // With no feed list the method only logs and returns, so no page opens.
            if (mData == null || mData.getFeeds() == null || mData.getFeeds().size() < position) {
                LogTool.e("Error : data is null so can't go to detail for pos" + position);
                return;
            }
            if (!checkHandleAdvert(position)) {
                Intent intent = new Intent(mActivity, TopicDetailActivity.class);
                intent.putExtra("topic_id", mData.getFeeds().get(position).getId());
                intent.putExtra("pos", position);
                // Request code 201; the passed "pos" lets the result be matched to this list item.
                ActivityUtils.next(mActivity, intent, 201);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // When the item is an advert, this opens the advert page using the bean stored for that
    // position, creating AdvertManager on first use. A true result tells callers to skip their
    // normal navigation.
    private boolean checkHandleAdvert(int position) {
        boolean isAdvert = mData.getFeeds().get(position).isAdvert();
        if (isAdvert) {
            if (advertManager == null)
                advertManager = new AdvertManager(mActivity);
            advertManager.goToAdvertDetail(mActivity, advertMapFeeds.get(position));
        }
        return isAdvert;
    }

    public SparseArray<AdvertDetailBean> getAdvertMapFeeds() {
        return advertMapFeeds;
    }

    public void upTopicItem(int pos, boolean isUped) {
        this.curPos = pos;
        try {
            if (isUped) {
                // An item that is already up-voted only shows a toast and sends no request.
                ToastUtil.showToast(mActivity, "您已经点过赞了");
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                // target_type 0 and action 0 select an up-vote on a topic. pos goes along so the
                // answer can report which row to update.
                params.put("params[target_type]", "0");
                params.put("params[target_id]", mData.getFeeds().get(pos).getId());
                params.put("params[action]", "0");
                mTopicDao.upTopic(params, REQUEST_CODE_UP, pos, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Finds the first feed with this id and passes its current up state, so an already up-voted
    // topic shows the toast. A null id throws, and the error is caught and printed.
    public void activityOnUpItem(String id) {
        try {
            for (int i = 0; i < mData.getFeeds().size(); i++) {
                if (id.equals(mData.getFeeds().get(i).getId())) {
                    upTopicItem(i, mData.getFeeds().get(i).isUp());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    public void updateListViewItem(BaseBean response) {
        try {
            // The position comes back from the params given to upTopic, not from curPos.
            int pos = ((TopicDao.ActionParam) response.getParams()).pos;
            FeedsBean feedsBean = mData.getFeeds().get(pos);
            boolean isUped = feedsBean.isUp();
            // Adds one to the count and flips is_up: "7" becomes "8". A non-numeric count throws
            // before any setter runs, leaving the bean unchanged.
            int countUp = Math.max(0, Integer.parseInt(feedsBean.getGood_count()) + 1);
            feedsBean.setGood_count(String.valueOf(countUp));
            feedsBean.setIs_up(isUped ? "0" : "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Overwrites the item with the server's action data, the up state and both counts.
    public void updateActionsToItem(int pos, TopicActionBean actionBean) {
        try {
            FeedsBean feedsBean = mData.getFeeds().get(pos);
            boolean isUped = actionBean.getData().had_good();
            // Both counts are parsed before any setter runs, so a bad number from the server
            // leaves the item untouched.
            int countUp = Integer.parseInt(actionBean.getData().getGood_count());
            int countReply = Integer.parseInt(actionBean.getData().getComment_count());
            feedsBean.setIs_up(isUped ? "1" : "0");
            feedsBean.setGood_count(String.valueOf(countUp));
            feedsBean.setComment_count(String.valueOf(countReply));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttention(int pos, int attentionType, View view) {
        curPos = pos;
        attentionPos = pos;
        clickView = view;
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            // The follow click is recorded in the Umeng statistics before the request is sent.
            if (mUserUgcDao != null) {
                UmengEvent.userInfoAttentedUser(mActivity, false);
                Map<String, String> params = new HashMap<String, String>();
                String userId = mData.getFeeds().get(pos).getUser_id();
                params.put("params[touserid]", userId);
                // attentionType 1 means the user is already followed, so the request unfollows;
                // any other value follows.
                if (1 == attentionType) {
                    params.put("api", "user.canceluserattention");
                } else {
                    params.put("api", "user.setuserattention");
                }
                mUserUgcDao.sendAttentionOperate(REQUEST_CODE_ATTENTION, params);
            }
        } else { // 没有登录
            // Not logged in: the login page opens with request code 801 and no extras.
            AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 0, null, 801);
        }
    }

    /**
     * The follow answer: flips the follow state of the clicked post's user on all of that user's posts.
     */
    public void updateAttentionToItems() {
        // attentionPos must still point to the same item as when onAttention ran. If the list
        // changed in between, the wrong user is updated.
        FeedsBean clicked = mData.getFeeds().get(attentionPos);
        // The new value is taken before the loop because the loop also rewrites the clicked item:
        // 1 becomes 0 on every post by that user.
        int attention = 1 == clicked.getIs_attention() ? 0 : 1;
        for (FeedsBean feedsBean : mData.getFeeds()) {
            if (clicked.getUser_id().equals(feedsBean.getUser_id())) {
                feedsBean.setIs_attention(attention);
            }
        }
    }

    /**
     * 显示提示窗
     */
    public void showTips() {
        // Shown at most once per install, because the preference is set right after the dialog
        // opens. It also needs a prior follow click to supply the anchor view.
        if (clickView != null && !TipsShowSharedPreferences.getTipsShowEnableForAttention(mActivity)) {
            new TipsDialog(mActivity, clickView).showAsDropDown(clickView, -27, 0);
            TipsShowSharedPreferences.setTipsShowEnableForAttention(mActivity);
        }
    }
}
