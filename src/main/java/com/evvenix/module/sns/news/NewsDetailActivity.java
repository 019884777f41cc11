/*
 * Shows a news item's detail screen on top of ContentDetailActivity. onCreate reads the item id,
 * origin and list position from the intent and requests the full content. When updateHeader
 * receives the content, it builds a NewsContent header, and a FetchDataTask then requests
 * recommendations, hot comments and up/down action data. Every network reply comes back through
 * onSuccess, onError or onStart and is handled by its request code. Sending a comment is a chain:
 * each attached image is uploaded one at a time under code 108, then the comment goes out under
 * code 107. The click and long-click handlers set mCurrComment and mCurrPos, which the reply,
 * report and delete paths then read.
 */
package com.evvenix.module.sns.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.UpLoadPicBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.model.PlatformDetailBean;
import com.evvenix.module.guess.ui.widget.BetInputView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.topic.CommentDialogHelper;
import com.evvenix.module.sns.topic.CountDao;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.bean.VipExperienceBean;
import com.evvenix.module.sns.topic.listener.IToolBarImageClickListener;
import com.evvenix.module.sns.topic.utils.ToolbarLayoutUtils;
import com.evvenix.module.sns.topic.widget.NewsContent;
import com.evvenix.share.interfaces.ShareDefineCallback;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.support.transition.ImageTransitionUtil;
import com.evvenix.ui.JSCallHelper;
import com.evvenix.utils.CommonUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 资讯详情
 */
public class NewsDetailActivity extends ContentDetailActivity implements ISimpleDialogListener {

    /**
     * Used as the log tag, and also passed as the request tag to sendNewsComment and
     * upLoadImageNew.
     */
    public static final String TAG = "NewsDetailActivity";

    /**
     * Request code for the recommendation list; onSuccess stores that reply in mRecommendlist.
     */
    public static final int REQUEST_CODE_RECOMMENDS = 1101;
    /**
     * Request code for the VIP experience refresh; onSuccess casts that reply to
     * VipExperienceBean.
     */
    public static final int REQUEST_CODE_VIPEXPERENCE = 11011;

    /**
     * Keeps the latest recommendations so updateHeader can apply them if they arrive before
     * mContentDetail has been created.
     */
    private TopicListBean mRecommendlist = null;
    /**
     * Set when a comment send fails with error code "10001"; dismissed when request 204 returns
     * RESULT_OK.
     */
    private AnzoUiDialog1Fragment bindDialog;
    /**
     * True when the first hot comment reports is_lock "1"; it disables the edit bar and blanks its
     * hint in resetCommentLayout.
     */
    private boolean mIsLocked = false;
    /**
     * A new task is created on each fetchFullContent call. updateHeader runs it after a non-cached
     * content load, and a successful comment send posts it again with cache turned off.
     */
    private FetchDataTask mFetchDataTask = null;
    /**
     * Created lazily by onCreate, onShare and onPlayClick, whichever runs first.
     */
    private CountDao mCountDao = null;

    /**
     * Passed to the toolbar's updateImages so that deleting a thumbnail also updates the list in
     * mImageUploadHelper.
     */
    private IToolBarImageClickListener mToolBarListener;
    /**
     * The comment-entry text in the bottom toolbar; both initBottomLayout and onThemeChange swap
     * its background for the night theme.
     */
    private TextView toolbarSpeak;
    /**
     * The collection item of the share sheet, kept so updateDefineData can switch its icon and
     * label when the favorite state changes.
     */
    private PlatformDetailBean select;
    /**
     * The theme item of the share sheet. It stays null when the UCM config "f_daynight_switch" is
     * "0", so both update paths check it for null.
     */
    private PlatformDetailBean night;
    /**
     * The "more comments" footer; updateList shows it only when the hot comment list is not empty.
     */
    private View mFooterView;

    // 评论长按弹窗：复制、举报、删除
    private View.OnClickListener mPopupWindowClickListener = new View.OnClickListener() {

        // Handles the buttons of the comment popup. Copy and report clear mCurrComment after they
        // act. Delete leaves it set and opens a confirm dialog that uses mCurrPos.
        @Override
        public void onClick(View v) {
            // The popup is dismissed before any action, so even a click with no current comment
            // closes it.
            if (mPopupWindow != null) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                if (mCurrComment != null) {
                    int id = v.getId();
                    if (id == R.id.copy) {
                        String content = mCurrComment.getContent();
                        CommonUtils.copyString(NewsDetailActivity.this, content);
                        ToastUtil.showToast(NewsDetailActivity.this, getString(R.string.copy_ok));
                        mCurrComment = null;
                    } else if (id == R.id.report) {
                        // The report type comes from the clicked view's tag; an empty or missing
                        // tag falls back to "1".
                        NetworkUtils.checkNetWork(NewsDetailActivity.this);
                        String tag = (String) v.getTag();
                        String type = TextUtils.isEmpty(tag) ? "1" : tag;
                        reportComment(mCurrComment, type);
                        mCurrComment = null;
                    } else if (id == R.id.delete) {
                        NetworkUtils.checkNetWork(NewsDetailActivity.this);
                        popDeleteDialog();
                    }
                }
            }
        }
    };

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }

    /**
     * onCreate runs the setup in order: read the extras, create the listener, disable
     * pull-to-refresh, load the content, refresh VIP experience, count the view, then build the
     * share items.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.news_detail));
        Log.i(TAG, "onCreate");

        // Missing extras become "" or 0, so mContentId never puts null into the request maps that
        // use "params[id]".
        if (getIntent() != null) {
            mContentId = getIntent().getStringExtra("topic_id");
            if (mContentId == null) {
                mContentId = "";
            }

            mFrom = getIntent().getStringExtra("from");
            if (mFrom == null) {
                mFrom = "";
            }

            // The list position defaults to 0. The home button sends it back so the calling list
            // can update that row.
            mTopicPos = getIntent().getIntExtra("pos", 0);

        }
        createListener();

        // Pull-to-refresh stays disabled on this screen; content is reloaded through the share
        // sheet's refresh item instead.
        mPListMode = PullToRefreshBase.Mode.DISABLED;
        mPullRefreshListView.setMode(mPListMode);

        // The first load may be served from cache (isFromCache true). This override ignores the
        // type argument (mLastFloor).
        fetchFullContent(mLastFloor, true);
        updateVipExperence();
        if (mCountDao == null) {
            mCountDao = new CountDao();
        }
        // A view is counted once for each activity creation, not on each reload.
        mCountDao.newsViewCount(mContentId);

        initDefineData();
    }


    /**
     * Passes the returning result to ImageTransitionUtil so the shared-element image transition
     * can finish when coming back from an image viewer.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        ImageTransitionUtil.handleReenter(resultCode, data);
    }

    /**
     * Stores the current up/down action for this news id, so a later screen can restore it before
     * the server reflects it.
     */
    @Override
    protected void cacheUpDownActions() {
        UpDownCacheHelper.addNewsDetailActionData(mContentId, mAction);
    }

    /**
     * Merges the locally cached vote into server data that does not include it yet. A cache value
     * of 0 means up and 1 means down. For example, if had_good is false, the cache holds 0 and
     * mUpCount is 5, the count becomes 6 and had_good is set to "1". The else-if means at most one
     * of the two is applied.
     */
    @Override
    protected void checkUpDownCache(TopicActionBean.TopicActionDataBean data) {
        if (data != null) {
            if (!data.had_good() && UpDownCacheHelper.getNewsDetailCacheAction(mContentId) == 0) {
                LogTool.e("ContentDetailActivity", "cache up");
                mUpCount++;
                data.setHad_good("1");
            } else if (!data.had_bad() && 1 == UpDownCacheHelper.getNewsDetailCacheAction(mContentId)) {
                LogTool.e("ContentDetailActivity", "cache down");
                mDownCount++;
                data.setHad_bad("1");
            }
        }
    }

    /**
     * The button's tag records whether the user has already voted: tag 1 means "already liked" and
     * only shows a toast. A tag that is not numeric throws NumberFormatException, which is caught,
     * so nothing happens.
     */
    @Override
    protected void upTopicClick() {
        if (newsToolUpBar.isClickable()) {
            try {
                if (1 == Integer.parseInt(newsToolUpBar.getTag().toString())) {
                    ToastUtil.showToast(NewsDetailActivity.this, "您已经点过赞了");
                } else {
                    // Voting up disables the down button and sets the tag to 1 first, so a second
                    // tap is refused. The label shows mUpCount + 1 before the field is
                    // incremented, so both end up equal; for example 5 becomes "6".
                    newsToolUpBar.setSelected(true);
                    newsToolDownBar.setClickable(false);
                    newsToolUpBar.setTag(1);
                    operateTopicItem(0, "0");
                    newsToolUpBarTv.setText(String.valueOf(mUpCount + 1));
                    mUpCount++;
                    newsToolUpBarTv.setVisibility(View.VISIBLE);
                    newsToolUpBar.startAnimation(mUpAnimation);
                }
            } catch (NumberFormatException e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Mirrors upTopicClick for the down vote: operateTopicItem gets 1 instead of 0. It disables
     * the up button and plays the same mUpAnimation.
     */
    @Override
    protected void downTopicClick() {
        if (newsToolDownBar.isClickable()) {
            try {
                if (1 == Integer.parseInt(newsToolDownBar.getTag().toString())) {
                    ToastUtil.showToast(NewsDetailActivity.this, "您已经踩过了");
                } else {
                    newsToolDownBar.setSelected(true);
                    newsToolDownBar.setTag(1);
                    newsToolUpBar.setClickable(false);
                    operateTopicItem(1, "0");
                    newsToolDownBarTv.setText(String.valueOf(mDownCount + 1));
                    newsToolDownBarTv.setVisibility(View.VISIBLE);
                    mDownCount++;
                    newsToolDownBar.startAnimation(mUpAnimation);
                }
            } catch (NumberFormatException e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the toolbar image listener. It is needed before onCompressingFinished, which passes
     * it to updateImages.
     */
    private void createListener() {

        mToolBarListener = new IToolBarImageClickListener() {

            @Override
            public void onDelImageCountClick(ArrayList<String> imagePathList) {
                if (imagePathList != null) {
                    mImageUploadHelper.updateImageList(imagePathList);
                }
            }
        };

    }

    /**
     * Sends a bundle with close_advert true to the topic helper's page 9, then navigates back.
     */
    private void checkFromBack() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("close_advert", true);
        AppEngine.getInstance().getTopicHelper().gotoPage(NewsDetailActivity.this, 9, bundle);
        ActivityUtils.goBack(NewsDetailActivity.this);
    }

    /**
     * Handles the home button and the menu button. For home, ret is set to true so the superclass
     * does not handle it again. The menu branch leaves ret false, so super.onOptionsItemSelected
     * also runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // With no up/down status change to report, the keyboard is hidden and the exit is
            // posted 100 ms later, after the hide request.
            if (TextUtils.isEmpty(mUpStatus) && TextUtils.isEmpty(mDownStatus)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(this.mEditBar.getEditText().getWindowToken(), 0);
                mEditBar.getEditText().postDelayed(new Runnable() {
                    public void run() {
                        getuiJump(mIsFromGetui);
                        ActivityUtils.goBack(NewsDetailActivity.this);
                    }
                }, 100);

            } else {
                // When a vote status exists, the result code is 201 unless the screen came through
                // mIsFromGetui. The bundle carries upStatus, downStatus and pos.
                if (mIsFromGetui) {
                    getuiJump(mIsFromGetui);
                    ActivityUtils.goBack(NewsDetailActivity.this);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("upStatus", mUpStatus);
                    bundle.putString("downStatus", mDownStatus);
                    bundle.putInt("pos", mTopicPos);
                    ActivityUtils.goBackWithResult(NewsDetailActivity.this, 201, bundle);
                }
            }

            ret = true;
        } else if (itemId == R.id.menu) {
            MtaAgent.onEvent(NewsDetailActivity.this, "a_zybtj_news_more");
            if (null != mContentDetail) {
                mContentDetail.setShareUtils();
            }
            // Before the share sheet opens, the bottom layout and keyboard are reset.
            // updateDefineData runs so the collection and theme items show the current state.
            resetBottomLayout();
            InputMethodManager iM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            iM.hideSoftInputFromWindow(this.mEditBar.getEditText().getWindowToken(), 0);

            updateDefineData();
            mShareManager.show();
        }
        if (!ret) {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Re-labels the kept share items on every menu open. The collection item follows isFavTopic()
     * and the theme item follows ThemeUtil.isNight(); each is skipped when null.
     */
    public void updateDefineData() {
        if (select != null) {
            if (isFavTopic()) {
                select.setPlatformIcon(R.drawable.ic_news_collection_selected);
                select.setNameCh("已收藏");
            } else {
                select.setPlatformIcon(R.drawable.ic_news_collection_normal);
                select.setNameCh("收藏");
            }
        }
        if (night != null) {
            if (ThemeUtil.isNight()) {
                night.setNameCh(getResources().getString(R.string.night_modle));
                night.setPlatformIcon(R.drawable.share_night_ic);
            } else {
                night.setNameCh(getResources().getString(R.string.day_modle));
                night.setPlatformIcon(R.drawable.share_light_ic);
            }
        }
    }

    /**
     * Builds the custom share items in this order: collection, refresh, then night mode. They are
     * added at slot 5 of mShareManager. The string set by setPlatform is the key that the callback
     * switches on, so the two must stay the same.
     */
    private void initDefineData() {
        List<PlatformDetailBean> beans = new ArrayList<PlatformDetailBean>();

        select = new PlatformDetailBean();
        if (isFavTopic()) {
            select.setPlatformIcon(R.drawable.ic_news_collection_selected);
            select.setNameCh("已收藏");
        } else {
            select.setPlatformIcon(R.drawable.ic_news_collection_normal);
            select.setNameCh("收藏");
        }
        select.setPlatform("收藏");
        beans.add(select);

        PlatformDetailBean refresh = new PlatformDetailBean();
        refresh.setPlatformIcon(R.drawable.share_shuaxin_ic);
        refresh.setPlatform("刷新");
        refresh.setNameCh("刷新");
        beans.add(refresh);
        // A null config value still creates the night item, because only an exact "0" turns it
        // off.
        String nightIsSupport = UcmManager.getInstance().getConfig("f_daynight_switch");
        if (!"0".equals(nightIsSupport)) {
            night = new PlatformDetailBean();
            if (ThemeUtil.isNight()) {
                night.setNameCh(getResources().getString(R.string.night_modle));
                night.setPlatformIcon(R.drawable.share_night_ic);

            } else {
                night.setNameCh(getResources().getString(R.string.day_modle));
                night.setPlatformIcon(R.drawable.share_light_ic);
            }
            night.setPlatform("夜间模式");
            // When mFrom is "from_getui", the night item is created and kept in the field but not
            // added to the sheet.
            if (!"from_getui".equals(mFrom) ) {//取消夜间模式
                beans.add(night);
            }
        }

        mShareManager.addItemData(5, beans).setDefineCallback(new ShareDefineCallback() {

            @Override
            public void defineCallback(String itemName) {
                // itemName matches the platform keys set above; any other name falls through with
                // no action.
                switch (itemName) {
                    case "收藏":
                        NetworkUtils.checkNetWork(NewsDetailActivity.this);
                        if (mTopicContentBean != null) {
                            MtaAgent.onItemEvent(NewsDetailActivity.this, "a_zybtj_news_more", "menu_collection");
                            onMenuFav(null, TYPE_NEWS);
                        }
                        break;
                    case "刷新":
                        // Refresh shows the loader, retries the request through the superclass,
                        // and rebuilds the advert view. The cast to NewsContent, and any other
                        // failure there, is swallowed.
                        showLoading();
                        onRequestRetry();

                        try {
                            MtaAgent.onItemEvent(NewsDetailActivity.this, "a_zybtj_news_more", "menu_fresh");
                            ((NewsContent) mContentDetail).initAdvertView();
                        } catch (Exception e) {
                        }
                        break;
                    case "夜间模式":

                        MtaAgent.onItemEvent(NewsDetailActivity.this, "a_zybtj_news_more", "menu_night_modle");

                        // Flips the theme to the opposite of the current one, then
                        // notifyThemeChange tells the screen, which reaches onThemeChange.
                        ThemeUtil.changeTheme(NewsDetailActivity.this, ThemeUtil.isNight() ? false : true);
                        notifyThemeChange();
                        break;
                }

            }
        });

    }

    /**
     * Reapplies theme attributes to every view this screen owns: root, header, comment list,
     * toolbars, edit bar, download bar, retry icon and share sheet. Views created later pick up
     * the theme themselves.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();

        TypedValue typedValue = new TypedValue();

        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, findViewById(R.id.root_layout));
        if (null != mContentDetail) {
            mContentDetail.onThemeChange();
        }
        if (null != mCommentsListAdapter) {
            mCommentsListAdapter.notifyDataSetChanged();
        }
        mToolBarLayout.onThemeChange();
        ThemeUtil.setBackGroundColor(R.attr.b_9, typedValue, downloadManageLayout);
        ThemeUtil.setTextColor(R.attr.t_4, typedValue, (TextView) downloadManageLayout.findViewById(R.id.download_manage_tip));
        mEditBar.onThemeChange();
        ThemeUtil.setBackGroundColor(R.attr.b_9, typedValue, downloadManageLayout);

        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, mToolBarBottomLayout);
        ThemeUtil.setBackGroundColor(R.attr.l_1, typedValue, mToolBarBottomLayout.findViewById(R.id.toolbar_bottom_div_top));
        ThemeUtil.setTextColor(R.attr.t_2, typedValue, (TextView) mToolBarBottomLayout.findViewById(R.id.toolbar_speak));
        int textColor2 = ThemeUtil.getTextColor(this, R.attr.t_7);
        int textColor3 = ThemeUtil.getTextColor(this, R.attr.t_1);
        ((TextView) mToolBarBottomLayout.findViewById(R.id.toolbar_topic_up)).setTextColor(textColor2);
        ((TextView) mToolBarBottomLayout.findViewById(R.id.toolbar_topic_down)).setTextColor(textColor2);

        if (ThemeUtil.isNight()) {
            toolbarSpeak.setBackgroundResource(R.drawable.bg_stroke_l4_c40px_night);
            mListHelper.getRetryView().findViewById(R.id.try_icon).setBackgroundResource(R.drawable.failed_to_load_night);
        } else {
            toolbarSpeak.setBackgroundResource(R.drawable.bg_stroke_l4_c40px);
            mListHelper.getRetryView().findViewById(R.id.try_icon).setBackgroundResource(R.drawable.failed_to_load);

        }

        if (null != mShareManager && null != mShareManager.getShareUtils()) {
            mShareManager.getShareUtils().onThemeChange();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.actionbar_menu_news_detail, menu);
        // Return true to display menu.

        return true;
    }

    /**
     * Returns the image URL at the given position in the content's image list. The position must
     * be inside the list, or get throws. A null or empty list is logged and returns null.
     */
    @Override
    protected String getTransitionImageUrlForWebView(int position) {
        ArrayList<String> urls = mTopicContentBean.getData().getImage_urls();

        if (urls != null && !urls.isEmpty()) {
            return urls.get(position);
        } else {
            LogTool.i("Unexpected empty imageBeans list, please fix bug!");
            return null;
        }
    }

    /**
     * Called for both cached and fresh content. The first call creates the NewsContent header and
     * applies the recommendations and hot comment title if they arrived earlier. Later calls only
     * refresh the view. When cacheFlag is false, the fetch task loads the dependent data.
     */
    @Override
    protected void updateHeader(boolean cacheFlag, BaseBean bean) {
        mTopicContentBean = (TopicContentBean) bean;
        if (null != mTopicContentBean) {
            if (mContentDetail == null) {
                mContentDetail = new NewsContent(this, mTopicContentBean, this, this.mShareManager);
                mHeaderWraper.addView(mContentDetail.getContentView());
                showEnterDownloadManageView();
                if (null != mRecommendlist) {
                    ((NewsContent) mContentDetail).updateRecommends(mRecommendlist.getData());
                }
                if (mTopicCommentsBean != null) {
                    if (mTopicCommentsBean.getData() != null && !mTopicCommentsBean.getData().isEmpty()) {
                        ((NewsContent) mContentDetail).updateHotCommentsTitle();
                    }
                }
                // Only a fresh, non-cached load triggers FetchDataTask. This stops the cached pass
                // from sending a second set of requests.
                if (!cacheFlag) {
                    if (null != mFetchDataTask) {
                        mFetchDataTask.run();
                    }
                }
            } else {
                mContentDetail.refreshView(mTopicContentBean);
                if (!cacheFlag) {
                    if (null != mFetchDataTask) {
                        mFetchDataTask.run();
                    }
                }
            }
            // The video area is shown only when has_video is "1" and the video list is not empty.
            // On Wi-Fi it plays at once in mode 1; otherwise the cover image with a play button is
            // shown.
            if (null != mTopicContentBean.getData() && "1".equals(mTopicContentBean.getData().getHas_video())) {

                if (null != mTopicContentBean.getData().getVideos() && !mTopicContentBean.getData().getVideos().isEmpty()) {
                    VideoBean videoInfo = mContentDetail.getVideoBean();
                    if (null != videoInfo) {
                        videoLayout.setVisibility(View.VISIBLE);
                        mTopicVideoPlayHelper.onVideoInit(videoInfo, mTopicContentBean.getData().getTitle());
                        if (NetworkUtils.isWifi(this)) {
                            coverVideoView.setVisibility(View.GONE);
                            onPlayClick(1);
                        } else {

                            initVideoCover(videoInfo);
                            coverVideoView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        initVideoCover(videoInfo);
                        videoLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    videoLayout.setVisibility(View.GONE);
                }
            } else {
                videoLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Loads the cover with Glide using the application context, not the activity. A tap on play
     * starts mode 1 and hides the cover.
     */
    public void initVideoCover(VideoBean videoInfo) {
        Glide.with(GameApplicationContext.mContext).load(videoInfo.getImage_url())
                .into(videoCover);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPlayClick(1);
                coverVideoView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs the superclass share handling first, then counts a share-out for this news id.
     */
    @Override
    public void onShare(ShareEnum.PlatformType platform) {
        super.onShare(platform);
        if (mCountDao == null) {
            mCountDao = new CountDao();
        }
        mCountDao.newsShareoutCount(mContentId);
    }

    /**
     * Returns "" rather than null when no video helper exists.
     */
    @Override
    public String getPlayUrl() {
        return mTopicVideoPlayHelper != null ? mTopicVideoPlayHelper.getUrl() : "";
    }

    /**
     * Does nothing here; this screen lists only hot comments.
     */
    @Override
    public void switchCommentListType(int type) {
    }

    /**
     * Every play request, including the Wi-Fi autoplay, is counted as a video play.
     */
    @Override
    public void onPlayClick(int currentMode) {
        super.onPlayClick(currentMode);
        if (mCountDao == null) {
            mCountDao = new CountDao();
        }
        mCountDao.newsVideoPlayCount(mContentId);

    }

    /**
     * The footer is added before the adapter is set, which ListView requires on older platform
     * versions. It stays hidden until updateList finds comments.
     */
    @Override
    protected void initListAdapter() {

        View v = LayoutInflater.from(this).inflate(R.layout.footer_news_comments, null);
        mPullRefreshListView.getRefreshableView().addFooterView(v);
        mFooterView = v;
        mFooterView.setVisibility(View.GONE);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(NewsDetailActivity.this,"a_zybtj_news_more_cmt");
                Intent intent = new Intent(NewsDetailActivity.this, NewsCommentsActivity.class);
                intent.putExtra("NewsId", mContentId);
                intent.putExtra("menu_show", true);
                ActivityUtils.next(NewsDetailActivity.this, intent);
            }
        });
        mCommentsListAdapter = new NewsCommentsAdapter(this, this);
        mPullRefreshListView.setAdapter(mCommentsListAdapter);
    }

    /**
     * Adds the news bottom toolbar at index 0 and the hidden BetInputView at index 1 of
     * mBottomLayout. Their order matters for the later findViewById calls and for the layout.
     */
    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        Log.i(TAG, "initBottomLayout");
        mToolBarBottomLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.bottom_layout_news, mBottomLayout, false);
        mBottomLayout.addView(mToolBarBottomLayout, 0);

        // These views can only be found after mToolBarBottomLayout has been added above.
        toolbarSpeak = (TextView) findViewById(R.id.toolbar_speak);
        // The emoji button opens the comment editor, then clicks the face button so the smiley
        // picker opens at once.
        findViewById(R.id.emoji).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(NewsDetailActivity.this,"a_zybtj_news_cmt");
                startComment();
                mEditBar.getFaceBtn().performClick();
            }
        });

        toolbarSpeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(NewsDetailActivity.this,"a_zybtj_news_cmt");
                startComment();
            }
        });

        // The comment icon opens the full comment list and does not start a reply.
        newsToolCommentBar = (ImageView) findViewById(R.id.toolbar_topic_comment_iv);
        newsToolCommentBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(NewsDetailActivity.this,"a_zybtj_news_jump_cmt");
                Intent intent = new Intent(NewsDetailActivity.this, NewsCommentsActivity.class);
                intent.putExtra("menu_show", true);
                intent.putExtra("NewsId", mContentId);
                ActivityUtils.next(NewsDetailActivity.this, intent);
            }
        });

        // Sets the comment length limit for news comments from GlobalDefine.
        mMaxCommentCount = GlobalDefine.MAX_NEWS_COMMENT_COUNT;

        mEditBar.setEditHint(R.string.comments_hint);

        mEditBar.getFaceBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mToolBarLayout.showEmojiLayout();

                ToolbarLayoutUtils.showSmileyPicker(NewsDetailActivity.this, mToolBarLayout, mMainView,
                        SmileyPickerUtility.isKeyBoardShow(NewsDetailActivity.this));

            }
        });

        // The face and more buttons each switch the toolbar to their own panel before the smiley
        // picker is toggled against the current keyboard state.
        mToolBarLayout.setShowExperence(true);

        mEditBar.getMoreBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mToolBarLayout.showInitSelLayout();

                ToolbarLayoutUtils.showSmileyPicker(NewsDetailActivity.this, mToolBarLayout, mMainView, SmileyPickerUtility
                        .isKeyBoardShow(NewsDetailActivity.this));

            }
        });

        isShowMenuMore();

        mBetInputView = new BetInputView(this);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomLayout.addView(mBetInputView, 1, param);
        mBetInputView.setVisibility(View.GONE);

        // A non-empty bet result is pushed into the content WebView as JSON; the bottom layout is
        // reset in every case.
        mBetInputView.setGuessBetListener(new BetInputView.GuessBetListener() {

            @Override
            public void betResult(String json) {
                if (!TextUtils.isEmpty(json)) {
                    JSCallHelper.onPushInfo(mContentDetail.getWebView(), json);
                }
                resetBottomLayout();
            }

        });

        if (ThemeUtil.isNight()) {
            toolbarSpeak.setBackgroundResource(R.drawable.bg_stroke_l4_c40px_night);
        } else {
            toolbarSpeak.setBackgroundResource(R.drawable.bg_stroke_l4_c40px);
        }

    }

    /**
     * Turns on the edit bar's "more" button only for logged-in users who are VIP or have
     * experience_time above 0. It is called again after each VIP experience refresh.
     */
    public void isShowMenuMore() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            if (AppEngine.getInstance().getUserInfoHelper().isVipUser(AppEngine.getInstance().getUserInfoHelper().getUser().getIs_vip())
                    || AppEngine.getInstance().getUserInfoHelper().getUser().getExperience_time() > 0) {
                mEditBar.setEnableMore(true);
            } else {
                mEditBar.setEnableMore(false);
            }
        } else {
            mEditBar.setEnableMore(false);
        }
    }

    /**
     * Clears mFetchingList, so fetchFullContent and fetchComments can send requests again. It then
     * shows or hides the footer depending on whether hot comments came back.
     */
    @Override
    protected void updateList(BaseBean bean) {
        mFetchingList = false;
        mPullRefreshListView.removeFooter();

        mTopicCommentsBean = (TopicCommentsBean) bean;
        if (mTopicCommentsBean != null && mTopicCommentsBean.getData() != null && !mTopicCommentsBean.getData().isEmpty()) {
            mFooterView.setVisibility(View.VISIBLE);
            if (null != mContentDetail) {
                ((NewsContent) mContentDetail).updateHotCommentsTitle();
            }
            mCommentsListAdapter.setDataList(mTopicCommentsBean.getData());
            if (!mTopicCommentsBean.getData().isEmpty()) {
                // The lock flag is read only from the first comment, and it enables or disables
                // the whole edit bar.
                mIsLocked = mTopicCommentsBean.getData().get(0).getIs_lock().equals("1") ? true:false;
                mEditBar.setEditEnable(!mIsLocked);
            }
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Also refreshes the header's collection icon, because this is where favorite state arrives.
     */
    @Override
    protected void updateToolBar(TopicActionBean bean) {
        super.updateToolBar(bean);
        mTopicActionBean = bean;
        ((NewsContent) mContentDetail).updataSelectIcon(isFavTopic());
    }

    /**
     * mFetchingList is shared with fetchComments, so only one of them can start until updateList
     * resets it. Each call replaces mFetchDataTask with one that carries this isFromCache value.
     */
    @Override
    protected void fetchFullContent(String type, boolean isFromCache) {
        if (!mFetchingList) {
            mFetchingList = true;
            mFetchDataTask = new FetchDataTask(isFromCache);

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("params[id]", mContentId);
            hashMap.put("params[webview]", "1");
            // REQUEST_ALL_DATA fetches the content with the webview parameter. updateContentCache
            // uses REQUEST_CONTENT_ONLY and adds apiVersion v2.
            mTopicDao.fetchNewsContent(hashMap, REQUEST_ALL_DATA, isFromCache,true);
        }
    }

    /**
     * Sends an empty parameter map. The reply under REQUEST_CODE_VIPEXPERENCE updates the user's
     * experience time.
     */
    private void updateVipExperence() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            HashMap<String, String> hashMap = new HashMap<>();
            mTopicDao.updateVipExperience(hashMap, REQUEST_CODE_VIPEXPERENCE);
        }
    }

    /**
     * Requests hot comments under code 100, but only while no comment list is loaded and no fetch
     * is in progress.
     */
    @Override
    protected void fetchComments(String type, boolean isFromCache) {
        if (!mFetchingList && mTopicCommentsBean == null) {
            mFetchingList = true;

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("params[id]", mContentId);
            // 获取热门评论
            mTopicDao.fetchNewsHotComments(hashMap, 100, isFromCache,true);
        }
    }

    /**
     * Same news content request as fetchFullContent, but under REQUEST_CONTENT_ONLY with
     * apiVersion v2 and the final flag false. It also skips the mFetchingList guard and
     * FetchDataTask.
     */
    @Override
    protected void updateContentCache(boolean isFromCache) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("params[id]", mContentId);
        hashMap.put("params[webview]", "1");
        hashMap.put("apiVersion", "v2");

        mTopicDao.fetchNewsContent(hashMap, REQUEST_CONTENT_ONLY, isFromCache,false);
    }

    /**
     * Only an empty edit field drops the reply target and restores the hint. The hint is blank
     * while comments are locked, so a draft keeps its reply target.
     */
    @Override
    protected void resetCommentLayout() {
        super.resetCommentLayout();

        if (mEditBar.getEditText().getText().toString().isEmpty()) {
            mCurrComment = null;
            if (mIsLocked) {
                mEditBar.getEditText().setHint("");
            } else {
                mEditBar.getEditText().setHint(getString(R.string.comments_hint));
            }
        }

    }

    /**
     * 先依次上传图片，再发送评论
     */
    @Override
    protected void onSendComment() {

        // Upload ids from an earlier send are cleared so that params[imageIds] starts again at
        // index 0.
        mImageUploadHelper.clearUploadIds();
        // A negative index means there is no image to upload, so the comment is sent at once.
        int index = mImageUploadHelper.getNextValidUrl(0);
        if (index >= 0) {
            queueUploadImage(index);
        } else {
            sendComments();
        }

    }

    /**
     * Builds the comment request. It adds a parent id when replying, the VIP face flag when
     * needed, and one params[imageIds][i] entry per uploaded id; two uploads give keys [0] and
     * [1]. The request is sent under code 107.
     */
    private void sendComments() {
        String content = mEditBar.getEditText().getText().toString().trim();

        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (null != mCurrComment) {
            hashMap.put("params[parentId]", mCurrComment.getId());
            // The reply id is read before resetCommentLayout runs, and the text was already
            // trimmed above.
            resetCommentLayout();
        }
        if (hasVipFace(content)) {
            hashMap.put("params[hasVipFace]", "1");
        }
        hashMap.put("params[topicId]", mContentId);
        hashMap.put("params[content]", content);
        for (int i = 0; i < mImageUploadHelper.getUploadIdSize(); i++) {
            hashMap.put("params[imageIds][" + i + "]", mImageUploadHelper.getUploadId(i));
        }
        mTopicDao.sendNewsComment(hashMap, 107, TAG);
    }

    /**
     * True only for a VIP user whose text contains one of the toolbar's VIP face names as a
     * substring. Empty text, a null toolbar or an empty name list all return false.
     */
    private boolean hasVipFace(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        } else {
            if (AppEngine.getInstance().getUserInfoHelper().isVipUser(AppEngine.getInstance().getUserInfoHelper().getUser().getIs_vip())) {
                if (null == mToolBarLayout) {
                    return false;
                }
                List<String> vipNames = mToolBarLayout.getVipFaceNameList();
                if (null == vipNames || vipNames.size() == 0) {
                    return false;
                }
                Iterator<String> iterator = vipNames.iterator();
                while (iterator.hasNext()) {
                    if (content.contains(iterator.next()))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Uploads one image under code 108, and onSuccess continues the chain. With 3 compressed
     * images and index 1, total is "3" and sort is "1". A missing file stops the chain through
     * resetSendingStatus.
     */
    private void queueUploadImage(int index) {
        try {
            File file = mImageUploadHelper.getImageFile(index);
            if (file != null && file.exists()) {
                HashMap<String, String> map = new HashMap<String, String>();
                // 图集附件
                map.put("params[attachment_type]", "12");
                // 附件总数
                map.put("params[total]", mImageUploadHelper.getCompressedImages().size() + "");
                // 第几张
                map.put("params[sort]", index + "");

                mTopicDao.upLoadImageNew(108, file, map, TAG);
            } else {
                resetSendingStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理图片上传失败情况，还原上传图片状态
     */
    private void queueUploadImageFailed() {
        // Drops only the collected upload ids; the selected images stay so the user can send
        // again.
        if (null != mImageUploadHelper) {
            mImageUploadHelper.clearUploadIds();
        }
    }

    /**
     * Runs the superclass first, then routes by request code. Most cases return early. Only 106
     * and a successful 107 reach the comment action cache write at the end.
     */
    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        super.onSuccess(requestCode, result);
        if (result == null) {
            switch (requestCode) {
                // A null reply is handled only for image uploads, where it ends the chain.
                case 108:
                    queueUploadImageFailed();
                    break;
            }
        } else {
            switch (requestCode) {
                case 105:
                    ((NewsContent) mContentDetail).updataSelectIcon(isFavTopic());
                    return;
                case 106:
                    break;
                case 107:// 发表评论
                {
                    hideLoading();
                    mIsSending = false;
                    String code = result.getCode();
                    // On success, VIP experience is refreshed if the user has some. The fetch task
                    // is posted 1000 ms later with cache off to reload recommendations, hot
                    // comments and actions. Then the draft, images and reply target are cleared.
                    if ("200".equals(code)) {
                        try {
                            if (AppEngine.getInstance().getUserInfoHelper().getUser().getExperience_time() > 0) {
                                updateVipExperence();
                            }
                        } catch (Exception e) {
                        }
                        if (null != mFetchDataTask) {
                            mFetchDataTask.setIsUseCache(false);
                            mDelayHandler.postDelayed(mFetchDataTask, 1000);
                        }
                        mCurrComment = null;
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.comment_send_success));
                        // 发送成功
                        mEditBar.getEditText().setText("");
                        mImageUploadHelper.clearImageList();
                        mToolBarLayout.clearData();
                        resetCommentLayout();
                    } else {
                        // Code "745" also marks the logged-in user as non-VIP and saves the user.
                        // Every failure shows the same toast and resets the topic comment time
                        // limit.
                        if ("745".equals(code) && AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                            AppEngine.getInstance().getUserInfoHelper().getUser().setIs_vip("0");
                            AppEngine.getInstance().getUserInfoHelper().saveUser(AppEngine.getInstance().getUserInfoHelper().getUser());
                        }
                        ToastUtil.showToast(NewsDetailActivity.this, "发送失败，会员已过期");
                        SendTimeLimitHelper.getInstance().resetLimitTime(SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT);
                        return;
                    }
                    break;
                }
                case 108:// 图片上传
                    // Each successful upload records its attachment id. getCurrPos then gives the
                    // next index to upload, or a negative value once all are done, which sends the
                    // comment.
                    if ("200".equals(result.getCode())) {
                        if (result != null && ((UpLoadPicBean) result).getData() != null) {
                            mImageUploadHelper.addUploadId(((UpLoadPicBean) result).getData().getAttachment_id());
                        }
                        int index = mImageUploadHelper.getCurrPos();
                        if (index >= 0) {
                            queueUploadImage(index);
                        } else {
                            sendComments();
                        }
                    } else {
                        queueUploadImageFailed();
                        return;
                    }

                    return;
                case 101:// 删除评论: the row at delCommentItem's position leaves the list
                    // Removes the row only when the reply carries an Integer position still inside
                    // the adapter's range, so a stale position is ignored.
                    if ("200".equals(result.getCode()) && result.getParams() instanceof Integer) {
                        int pos = (Integer) result.getParams();
                        if (pos >= 0 && pos < mCommentsListAdapter.getCount()) {
                            mCommentsListAdapter.getList().remove(pos);
                            mCommentsListAdapter.notifyDataSetChanged();
                        }
                    }
                    return;
                case REQUEST_CODE_RECOMMENDS:
                    // The recommendations are kept in mRecommendlist even if the header does not
                    // exist yet; updateHeader applies them later.
                    mRecommendlist = (TopicListBean) result;
                    if (null != mContentDetail) {
                        ((NewsContent) mContentDetail).updateRecommends(mRecommendlist.getData());
                    }
                    return;
                case REQUEST_CODE_VIPEXPERENCE:
                    // Any cast or null failure is swallowed, so a bad reply leaves the experience
                    // time and the more button unchanged.
                    if (null != result) {
                        VipExperienceBean vipExperienceBean;
                        try {
                            vipExperienceBean = (VipExperienceBean) result;
                            AppEngine.getInstance().getUserInfoHelper().getUser()
                                    .setExperience_time(vipExperienceBean.getData().getExperience_time());
                            mToolBarLayout.showVipExperien();
                            isShowMenuMore();
                        } catch (Exception e) {
                        }
                    }
                    return;

                default:
                    return;
            }
            // Records action 0 for the comment at mUpPos; failures such as a bad position are only
            // printed.
            try {
                UpDownCacheHelper.addNewsCommemtActionData(mCommentsListAdapter.getItem(mUpPos).getId(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * A failed upload clears the collected ids. A failed comment with error code "10001" opens the
     * bind-phone dialog. The superclass then does its own error handling.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 108:// 图片上传
                queueUploadImageFailed();
                break;
        }
        switch (requestCode) {
            case 107:// 发表评论
                if (null != error && "10001".equals(error.getErrorCode())) {
                    bindDialog = AnzoUiDialogManager.showBindPhoneDialog(NewsDetailActivity.this);
                }
                break;
        }

        super.onError(error, requestCode);

    }

    /**
     * The full loading view appears only while no content is loaded, so reloads keep the page
     * visible.
     */
    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case REQUEST_CONTENT_ONLY:
            case REQUEST_ALL_DATA:
                if (mTopicContentBean == null) {
                    mPullRefreshListView.onStart(mListHelper.getLoadingView(), "0");
                }
                break;
        }
    }

    /**
     * Sets the tapped comment as the reply target before startComment, which uses it for the hint.
     */
    @Override
    public void onCommentItemClick(int position, CommentBean item, View view) {
        NetworkUtils.checkNetWork(NewsDetailActivity.this);
        this.mCurrComment = item;
        this.mCurrPos = position;
        startComment();

    }

    /**
     * A long press on a top-level comment opens the popup with "1"; a second-level comment uses
     * "2". Both set the current comment and position for the popup's actions.
     */
    @Override
    public void onCommentItemLongClick(int position, CommentBean item, View view) {
        this.mCurrComment = item;
        this.mCurrPos = position;

        mPopupWindow = CommentDialogHelper.buildCommentDialog(NewsDetailActivity.this, item, view, mPopupWindowClickListener, true, "1");
        CommentDialogHelper.showCommentDialog(this, mPopupWindow, view, getBottomY());

    }

    @Override
    public void onSecondCommentLongClick(int position, int subPosition, CommentBean item, View view) {
        super.onSecondCommentLongClick(position, subPosition, item, view);
        this.mCurrComment = item;
        // mCurrPos holds the parent row's position, so a delete from here targets that adapter
        // row.
        this.mCurrPos = position;

        mPopupWindow = CommentDialogHelper.buildCommentDialog(this, item, view, mPopupWindowClickListener, true, "2");
        CommentDialogHelper.showCommentDialog(this, mPopupWindow, view, getBottomY());
    }

    /**
     * Opens the editor only when the content's is_lock is "0": the toolbar and bet view are
     * hidden, the keyboard is shown, the text is cleared and a reply hint is set. Any other value
     * shows a "locked" toast, and nothing happens before the content loads.
     */
    private void startComment() {
        if (mTopicContentBean != null) {
            if ("0".equals(mTopicContentBean.getData().getIs_lock())) {
                mToolBarBottomLayout.setVisibility(View.GONE);
                mBetInputView.setVisibility(View.GONE);
                mEditBar.setVisibility(View.VISIBLE);
                SmileyPickerUtility.showKeyBoard(mEditBar.getEditText());
                mEditBar.getEditText().setText("");
                if (null != mCurrComment) {
                    mEditBar.getEditText().setHint(this.getString(R.string.global_reply) + mCurrComment.getUser_name());
                }
            }else {
                ToastUtil.showToast(getApplicationContext(),this.getResources().getString(R.string.comment_is_lock));
            }
        }
    }

    /**
     * Opens the report screen with the comment's id, title, content, author and image count.
     * Without a connection it does nothing.
     */
    private void reportComment(CommentBean item, String type) {
        if (NetworkUtils.isConnect(this)) {
            Intent intent = new Intent();
            intent.setClass(this, ReporterActivity.class);
            String targetId = item.getId();
            String title = item.getTitle();
            String content = item.getContent();
            String userName = item.getUser_name();
            intent.putExtra("type", type);
            intent.putExtra("targetId", targetId);
            intent.putExtra("report_title", title);
            intent.putExtra("report_content", content);
            intent.putExtra("report_name", userName);
            intent.putExtra("imagesize", item.getImage_count());
            ActivityUtils.next(this, intent);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        // Request code 1001 belongs to popDeleteDialog; the position comes back through
        // params.args1.
        switch (requestCode) {
            case 1001:
                delCommentItem(params.args1);
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {
    }

    // 点评论弹出删除评论对话框
    private void popDeleteDialog() {
        // The dialog takes mCurrPos when it is built, so a later tap elsewhere does not change
        // which row is deleted.
        SimpleDialogFragment.createBuilder(NewsDetailActivity.this, getSupportFragmentManager()).setTitle(R.string.dialog_tip_title)
                .setMessage(R.string.del_comment).setPositiveButtonText(R.string.positive_del)
                .setNegativeButtonText(R.string.negative_button).setParams(new Params(mCurrPos)).setRequestCode(1001).setNeutralButtonText("")
                .show();

    }

    // 请求删除评论
    private void delCommentItem(int position) {
        // Sends the delete under code 101 with the position as its params; onSuccess reads that
        // position back to remove the row.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("params[id]", mCommentsListAdapter.getItem(position).getId());
        mTopicDao.delNewsComment(hashMap, 101, position);
    }

    @Override
    public void onCompressingFinished(List<String> pathlist, boolean isSuccess) {
        // Compressed images always reach the toolbar; a partial failure only adds a toast.
        mToolBarLayout.updateImages(pathlist, mToolBarListener);
        if (!isSuccess) {
            ToastUtil.showToast(NewsDetailActivity.this, "部分图片压缩失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the results of the screens this one opens: 806 refreshes the favorite icon,
        // 19999 brings picked images, 808 may enable the more button, and 204 closes the bind
        // dialog on RESULT_OK (-1).
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 806) {
            ((NewsContent) mContentDetail).updataSelectIcon(isFavTopic());
        } else if (requestCode == 19999) {
            // An empty or missing image list is ignored. Otherwise the emoji panel is hidden and
            // the picker toggled before the images go to the upload helper.
            if (data != null) {
                List<String> imagePathBeans = data.getStringArrayListExtra("image_path_array");
                if (imagePathBeans == null || imagePathBeans.size() == 0) {
                    return;
                }

                mToolBarLayout.hiddenEmojiLayout();
                ToolbarLayoutUtils.showSmileyPicker(NewsDetailActivity.this, mToolBarLayout, mMainView, SmileyPickerUtility
                        .isKeyBoardShow(NewsDetailActivity.this));
                mImageUploadHelper.updateImageList(imagePathBeans);

            }
        } else if (requestCode == 808) {
            // Only VIP status is checked here, unlike isShowMenuMore, which also accepts
            // experience time.
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                if (AppEngine.getInstance().getUserInfoHelper().isVipUser(AppEngine.getInstance().getUserInfoHelper().getUser().getIs_vip())) {
                    mEditBar.setEnableMore(true);
                }
            }
        } else if (requestCode == 204) {
            if (resultCode == -1 && bindDialog != null) {
                bindDialog.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the header's advert manager; any failure, for example an unset header, is
        // swallowed.
        super.onDestroy();
        try {
            ((NewsContent) mContentDetail).advertManager.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Sends close_advert to page 9 on every back press. Pending images and toolbar data are
        // discarded only while the keyboard or edit bar is showing.
        Bundle bundle = new Bundle();
        bundle.putBoolean("close_advert", true);
        AppEngine.getInstance().getTopicHelper().gotoPage(NewsDetailActivity.this, 9, bundle);
        if ((SmileyPickerUtility.isKeyBoardShow(NewsDetailActivity.this)) || (mEditBar.getVisibility() == View.VISIBLE)) {
            mImageUploadHelper.clearImageList();
            mToolBarLayout.clearData();
        }
        super.onBackPressed();
    }

    /**
     * Sends three requests that depend on the content: recommendations, hot comments (code 100)
     * and up/down actions, all with the same cache flag. The same instance can be reposted after
     * setIsUseCache(false).
     */
    private class FetchDataTask implements Runnable {

        private boolean isUseCache = false;

        public FetchDataTask(boolean isFromCache) {
            isUseCache = isFromCache;
        }

        public void setIsUseCache(boolean isFromCache) {
            this.isUseCache = isFromCache;
        }

        @Override
        public void run() {

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("params[id]", mContentId);
            // Recommendations are requested first; their reply comes back as
            // REQUEST_CODE_RECOMMENDS and is handled in onSuccess.
            mTopicDao.fetchNewsRecommends(hashMap, REQUEST_CODE_RECOMMENDS, isUseCache,true);

            // 获取热门评论
            HashMap<String, String> hashMap1 = new HashMap<String, String>();
            hashMap1.put("params[id]", mContentId);
            mTopicDao.fetchNewsHotComments(hashMap1, 100, isUseCache,true);

            // 请求赞踩信息
            HashMap<String, String> hashMapAction = new HashMap<String, String>();
            hashMapAction.put("params[id]", mContentId);
            mTopicDao.fetchNewsActions(hashMapAction, REQUEST_ACTION, isUseCache,true);

        }

    }

}
