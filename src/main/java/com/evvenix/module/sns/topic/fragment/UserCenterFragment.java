/*
 * Shows one user's profile page: a list header with avatar, name, signature, follow and fan counts
 * and optional bound-game info, above a pull-to-refresh list of that user's feed posts. onCreate
 * builds the DAOs and registers one shared request listener on all three of them. onCreateView,
 * onResume (through updateUserCenterView), pull-to-refresh and the retry paths send requests
 * tagged with integer types: 100 user info, 101 feed page, 102 like, 103 follow, 104 game bind and
 * 105 blacklist. onSuccess branches on that type to refresh the header, the list or the follow and
 * block buttons. Paging state lives in mLastId and mDataList, and mFetchingList keeps list
 * requests from overlapping. The static firstFlag is set in onCreate and cleared in onPause, so
 * onResume reloads only after a pause and the avatar image is loaded only before the first pause.
 */
package com.evvenix.module.sns.topic.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.UmengEvent;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.GameBindBean;
import com.evvenix.bean.GameBindInfoBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.UserBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.gamebind.BindGame;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.gamebind.lol.LolBindInfoViewForUserCenter;
import com.evvenix.module.sns.helper.GameBindDataHelper;
import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.sns.tim.dao.IMDao;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.SnsGameBindDao;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.adapter.FeedsListAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.GameMouldBean;
import com.evvenix.module.sns.topic.bean.GridTempletBean;
import com.evvenix.module.sns.topic.listener.IItemClickListener;
import com.evvenix.permission.PermissionManager;
import com.evvenix.report.AvatarMaskManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.support.lib.roundedimageview.RoundedImageView;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.support.transition.ImageTransitionUtil;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends AbstractListFragment; mPullRefreshListView, mLastId and mView are used here without
 * being declared in this class. mLastId is the paging cursor that initTopicList sends as
 * params[sort]: "0" asks for the first page, and any other value is the sort key of the last
 * loaded item.
 */
public class UserCenterFragment extends AbstractListFragment<FeedsListBean> {

    /**
     * Compared with getSex() in setUserInfo: 1 gives the male background, 2 the female one, and
     * any other value hides sex_wrap entirely.
     */
    public static final int SEX_MAN = 1;
    public static final int SEX_WONMAN = 2;
    public static final String TAG = "UserCenterFragment";

    /**
     * Dialog kinds passed to showPopDialog; its positive-button handler acts only on TYPE_BLACK
     * and TYPE_ATTENTION, so a TYPE_CHAT dialog just shows its message.
     */
    public static final int TYPE_ATTENTION = 0;
    public static final int TYPE_BLACK = 1;
    public static final int TYPE_CHAT = 2;
    /**
     * Argument values for loadingViewState, which switches the header's loading container between
     * hidden, empty text, error layout and spinner.
     */
    private static final int LOAD_GONE = 0;
    private static final int LOAD_EMPTY = 1;
    private static final int LOAD_ERROR = 2;
    private static final int LOAD_VISIBLE = 3;
    private TextView mFollowCount;
    private TextView mFansCount;
    private TextView mSignTv;
    private Animation mUpAnimation;
    private View.OnClickListener mClickListener;
    private String mUserId;
    private IItemClickListener mItemViewClickListener;
    private IRequestStatusListener mRequestListener;
    private IPullToRefreshRetryListener mRetryListener;

    /**
     * Reference values compared with the server's attented fields in setUserInfo; the string "1"
     * on either field turns the matching flag on.
     */
    private String attented_user = "1";
    private String attend_me = "1";
    private View mHeaderView;
    private UserBean.UserMasterBean mUserInfo;
    private FeedsListAdapter mUserCenterAdapter;
    /**
     * Block and follow state of the viewed user, filled in by setUserInfo and flipped locally by
     * the 103 and 105 success branches, so the buttons change without another user-info request.
     */
    private boolean mIsBlack = false;
    private boolean mIsSelf = false;
    private boolean isAttented_user = false;
    private boolean isAttented_me = false;
    /**
     * True while a feed request is in flight; set in initTopicList and cleared only by the 101
     * success or error branch, so a request that never answers blocks any further list loads.
     */
    private boolean mFetchingList = false;
    private UserUgcDao mUserDao;
    private TopicDao mTopicDao;
    private ImageView user_sex;
    private RelativeLayout layout_attention;
    private RelativeLayout layout_defriend;
    private RelativeLayout layout_chat;
    private TextView mDefriend, mTopicTitle;
    private View mDiv1, mDiv2;
    private IMDao mIMDao;
    private LinearLayout mErrorLayout;
    private LinearLayout mLoadingLayout;
    private LinearLayout mLoadingContainer;
    private LinearLayout mOptions;

    /**
     * Action and extra key for the local broadcast sent by sendAttentionMessage whenever the
     * follow state changes.
     */
    private final String ATTENTED_FLAG = "attention_message";
    private final String BROADCAST_FILTER_NAME = "new-attention";
    private Activity mActivity;
    private View mRootView;
    private ImageView mUserVipIv;
    private ImageView mImgVipFlag;
    private ImageView mImgCertification;
    private ImageView mAvatarIv;
    private TextView mNameTv, mSexTv;
    private ImageView mCoinLevel;
    private LinearLayout sex_wrap;
    private TextView mEmptyTv;
    private View mHeadBg;
    private ImageView mAvatarFrame;
    private RelativeLayout mTopicTitleLayout;
    /**
     * Last feed response; getList returns it to the superclass, and after a load-more its data
     * list is rewritten to hold every item the adapter has.
     */
    private FeedsListBean mFeedsList;
    /**
     * Items shown in the list; the first page replaces it, and onActivityResult and the like
     * handler index into it by adapter position.
     */
    private List<FeedsBean> mDataList;
    private MessageDao messageDao;
    /**
     * Static, so it is shared by every instance of this fragment; setUserInfo and onResume both
     * read it.
     */
    public static boolean firstFlag = false;

    // ---lol用户中心游戏绑定信息
    private View user_game_bindinfo;
    private RelativeLayout gamebind_info_layout;
    private RoundedImageView gamebind_icon;
    private TextView gamebind_nickname;
    private TextView gamebind_level;
    private TextView gamebind_serverarea;
    private TextView gamebind_career;
    private TextView gamebind_duellevel;
    private TextView gamebind_right;
    /**
     * Records of the last game-bind response; only the element at index 0 is ever displayed.
     */
    private JSONArray gamedata;
    private LolBindInfoViewForUserCenter lol_game_bindinfo;//lol
    private SnsGameBindDao mBindDao;

    /**
     * Alias values searched for in the bind config entries inside fillGameLayoutData to learn
     * which JSON keys hold career, server, level and name.
     */
    private String MAIN_ROLE_CAREER = "mainrolecareer";
    private String DUEL_LEVEL = "duellevel";
    private String MAIN_ROLE_SERVER = "mainroleserver";
    private String MAIN_ROLE_LELEVEL = "mainrolelevel";
    private String MAIN_ROLE_NAME = "mainrolename";
    private GameBindBean mGameBindBean;
    private GameMouldBean mGameMouldBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any request goes out, so the first user-info response loads the avatar and
        // the first onResume does not reload data that onCreateView already requested.
        firstFlag = true;
        mActivity = getActivity();
        mUpAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.up_animate);
        mUserDao = new UserUgcDao(mActivity);
        mTopicDao = new TopicDao(mActivity);
        mBindDao = new SnsGameBindDao(mActivity);
        messageDao = new MessageDao();

        // Must run before the setListener calls below, otherwise the DAOs would be handed a null
        // mRequestListener.
        createListener();

        mUserDao.setListener(mRequestListener);
        mTopicDao.setListener(mRequestListener);
        mBindDao.setListener(mRequestListener);

        Bundle b = getArguments();
        if (b != null) {
            mUserId = b.getString("user_id");
            // A page showing the logged-in user's own id hides the follow, block and chat options
            // and uses the self wording for the empty list.
            if (!TextUtils.isEmpty(mUserId) && mUserId.equals(AppEngine.getInstance().getUserInfoHelper().getUserId())) {
                mIsSelf = true;
            }
        }

        // Both configs are read from local files once here; fillGameLayoutData stops early when
        // mGameBindBean is null or empty, and getGameMouldIconUrl returns an empty string when
        // mGameMouldBean is null.
        mGameBindBean = getGameBindBean();
        mGameMouldBean = getGameMouldBean();

        // Converts 185 dp to pixels for the current screen density.
        scrollViewHight = AndroidApiUtils.DipToPixels(getActivity(), 185);
    }

    /**
     * Reads the text of a local JSON config file and parses it into a GameBindBean; it returns
     * null when parsing yields nothing, the data list is empty, or any exception is thrown along
     * the way.
     */
    public GameBindBean getGameBindBean() {
        try {
            String path = "config/gameUserInfoBindConfig.json";
            String json = FileUtils.getTextFromLocal(mActivity, path);
            GameBindBean bean = GameApiClient.parseJsonObject(json, GameBindBean.class);
            if (bean != null && bean.getData().size() > 0) {
                return bean;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Same pattern as getGameBindBean for the role model list under the guide path; null means
     * missing, empty or unparseable.
     */
    public GameMouldBean getGameMouldBean() {
        try {
            String path = "guide/game_userinfo_bind_rolemodel/total/total.json";
            String json = FileUtils.getTextFromLocal(mActivity, path);
            GameMouldBean bean = GameApiClient.parseJsonObject(json, GameMouldBean.class);
            if (bean != null && bean.getData().size() > 0) {
                return bean;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Linear search comparing role names case-insensitively, so "Mage" matches an entry named
     * "mage"; it returns "" when rolename is empty, the list is missing, or nothing matches.
     */
    public String getGameMouldIconUrl(String rolename) {
        if (mGameMouldBean != null && mGameMouldBean.getData() != null && mGameMouldBean.getData().size() > 0) {
            for (GameMouldBean.GameMouldData data : mGameMouldBean.getData()) {
                if (!StringUtils.isEmpty(rolename) && rolename.equalsIgnoreCase(data.getName())) {
                    return data.getIcon_ossdata();
                }
            }
        }
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_user_center, container, false);
        // mView points at the same root; fillGameLayoutData looks up some of the bind-info views
        // through it.
        mView = mRootView;
        initView(mRootView);
        buildListAdapter();
        // Shows the spinner in the header until the first 101 response or error replaces it.
        loadingViewState(LOAD_VISIBLE);

        // Online, the three requests go out fresh; offline, the same three ask the DAOs for cached
        // results, so the page can still fill from earlier responses.
        if (NetworkUtils.isConnect(mActivity)) {
            getUserInfo(false);
            initTopicList(mLastId, false);
            fetchGameBindInfo(false);
        } else {
            fetchGameBindInfo(true);
            getUserInfo(true);
            initTopicList(mLastId, true);
        }

        return mRootView;
    }

    /**
     * Clearing the static flag makes the next onResume reload everything and stops later user-info
     * responses from reloading the avatar.
     */
    public void onPause() {
        super.onPause();
        firstFlag = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume right after creation finds firstFlag true and skips the reload; coming
        // back after a pause finds it false and refreshes.
        if (!firstFlag) {
            updateUserCenterView();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 801 is the request code passed to gotoExternalPageForResult whenever an action needs
        // login; after the return the user info is fetched again, and the options bar is hidden
        // when the returned user id equals this page's id.
        if (requestCode == 801) {
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                getUserInfo(true);
                if (data != null && mUserId.equals(data.getStringExtra("user_id"))) {
                    hideAttentionBnt(); // 用户登陆后如果是自己
                }
            }
        } else if (resultCode == 203) {
            if (data != null) {
                int pos = data.getIntExtra("pos", -1);
                if (pos >= 0 && mDataList != null && pos < mDataList.size()) {
                    mDataList.remove(pos);
                    mUserCenterAdapter.notifyDataSetChanged();
                    String displayCount = String.format(getResources().getString(R.string.attations),
                            String.valueOf(mDataList.size()));
                    mTopicTitle.setText(getResources().getString(R.string.attations_text) + displayCount);
                    if (mDataList.size() == 0) {
                        loadingViewState(LOAD_EMPTY);
                        // With no items left the cursor goes back to the first page, so a later
                        // load does not page from a stale sort key.
                        mLastId = "0";
                        mPullRefreshListView.removeFooter();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Skipped unless the fragment is resumed; otherwise it resets the cursor and reruns the same
     * three requests as onCreateView, choosing network or cache by connectivity.
     */
    private void updateUserCenterView() {
        if (!isResumed()) {
            return;
        }
        mLastId = "0";
        if (NetworkUtils.isConnect(mActivity)) {
            getUserInfo(false);
            initTopicList(mLastId, false);
            fetchGameBindInfo(false);
        } else {
            fetchGameBindInfo(true);
            getUserInfo(true);
            initTopicList(mLastId, true);
        }
    }

    private void initView(View parent) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
        mPullRefreshListView = (PullToRefreshListView) parent.findViewById(R.id.user_center_listview);
        // The header is inflated against the list's own view so its layout params fit a list row,
        // and it is then added as a header so it scrolls away with the feed.
        mHeaderView = mLayoutInflater.inflate(R.layout.user_center_header, mPullRefreshListView.getRefreshableView(), false);
        mHeadBg = mHeaderView.findViewById(R.id.login_header_layout);
        mPullRefreshListView.getRefreshableView().addHeaderView(mHeaderView);
        // ---游戏绑定信息
        gamebind_info_layout = (RelativeLayout) mHeaderView.findViewById(R.id.game_bindinfo_layout);
        // These two are looked up from the root view, not the header; setBindInfoForLOL and
        // fillGameLayoutData show one and hide the other.
        user_game_bindinfo = (RelativeLayout) parent.findViewById(R.id.user_game_bindinfo);
        lol_game_bindinfo = (LolBindInfoViewForUserCenter) parent.findViewById(R.id.lol_game_bindinfo);
        // The bind area stays hidden until a 104 response proves there is bound data.
        gamebind_info_layout.setVisibility(View.GONE);
        gamebind_icon = (RoundedImageView) mHeaderView.findViewById(R.id.gamebind_icon);
        gamebind_nickname = (TextView) mHeaderView.findViewById(R.id.gamebind_nickname);
        gamebind_level = (TextView) mHeaderView.findViewById(R.id.gamebind_level);
        gamebind_serverarea = (TextView) mHeaderView.findViewById(R.id.gamebind_serverarea);
        gamebind_career = (TextView) mHeaderView.findViewById(R.id.gamebind_career);
        gamebind_duellevel = (TextView) mHeaderView.findViewById(R.id.gamebind_duellevel);
        gamebind_right = (TextView) mHeaderView.findViewById(R.id.right_arrow);

        mAvatarIv = (CircleImageView) mHeaderView.findViewById(R.id.avatar_user);
        mAvatarFrame = (ImageView) mHeaderView.findViewById(R.id.avatar_frame);
        mImgVipFlag = UiUtils.findViewById(mHeaderView, R.id.img_user_vip_flag);
        mImgCertification = UiUtils.findViewById(mHeaderView, R.id.img_user_vip_certification);
        mNameTv = (TextView) mHeaderView.findViewById(R.id.nike_name);
        mCoinLevel = (ImageView) mHeaderView.findViewById(R.id.coin_level);
        mUserVipIv = (ImageView) mHeaderView.findViewById(R.id.user_vip_icon);
        mSexTv = (TextView) mHeaderView.findViewById(R.id.sex);
        mFollowCount = (TextView) mHeaderView.findViewById(R.id.user_follows);
        mFansCount = (TextView) mHeaderView.findViewById(R.id.user_fans);
        mSignTv = (TextView) mHeaderView.findViewById(R.id.user_sign);
        mLoadingContainer = (LinearLayout) mHeaderView.findViewById(R.id.user_header_loading);
        mTopicTitleLayout = (RelativeLayout) mHeaderView.findViewById(R.id.topic_title_layout);
        mTopicTitle = (TextView) mHeaderView.findViewById(R.id.topic_title_tv);
        mLoadingLayout = (LinearLayout) mHeaderView.findViewById(R.id.user_center_loading_layout);
        mErrorLayout = (LinearLayout) mHeaderView.findViewById(R.id.user_center_error_layout);
        mEmptyTv = (TextView) mHeaderView.findViewById(R.id.user_center_empty_tv);

        TextView mFollowLabel = (TextView) mHeaderView.findViewById(R.id.user_follows_lab);
        TextView mFansLabel = (TextView) mHeaderView.findViewById(R.id.user_fans_lab);
        user_sex = (ImageView) mHeaderView.findViewById(R.id.user_sex);
        sex_wrap = (LinearLayout) mHeaderView.findViewById(R.id.sex_wrap);

        // Uses the same transition name that the avatar click passes to nextWithTransition, so the
        // image viewer can animate out of this avatar.
        if (ImageTransitionUtil.isTransitionSupported()) {
            mAvatarIv.setTransitionName(getString(R.string.transition_view_hd, 0));
        }

        mOptions = (LinearLayout) parent.findViewById(R.id.user_center_option);
        layout_chat = (RelativeLayout) parent.findViewById(R.id.layout_chat);
        layout_attention = (RelativeLayout) parent.findViewById(R.id.layout_attention);
        layout_defriend = (RelativeLayout) parent.findViewById(R.id.layout_defriend);
        mDefriend = (TextView) parent.findViewById(R.id.tv_defriend);
        mDiv1 = parent.findViewById(R.id.div_1);
        mDiv2 = parent.findViewById(R.id.div_2);

        // ----lol用户中心游戏绑定信息
        gamebind_info_layout.setOnClickListener(mClickListener);

        // A single listener handles every clickable view and branches on the view id inside
        // createListener.
        mOptions.setOnClickListener(mClickListener);
        layout_chat.setOnClickListener(mClickListener);
        layout_attention.setOnClickListener(mClickListener);
        layout_defriend.setOnClickListener(mClickListener);
        mAvatarIv.setOnClickListener(mClickListener);
        mFollowLabel.setOnClickListener(mClickListener);
        mFansLabel.setOnClickListener(mClickListener);

        // Pull-to-refresh retry callbacks go to mRetryListener, which reloads the feed from the
        // first page or from the last item.
        mPullRefreshListView.setOnPullRefreshRetryListener(mRetryListener);

        mLoadingLayout.setOnClickListener(mClickListener);
        mErrorLayout.setOnClickListener(mClickListener);
        mUserVipIv.setOnClickListener(mClickListener);

        // listview滑动全屏效果
        initScrollList();
    }

    /**
     * Reads the system status bar height from the platform dimension resource; if the lookup
     * throws, for example when the identifier is 0, it falls back to 25 dp.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initScrollList() {
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            mStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e2) {
            mStatusBarHeight = UiUtils.dip2px(getActivity(), 25);
        }

        // Each scroll callback recomputes the header's fade value from its on-screen position.
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                onListScroll(firstVisibleItem);
            }
        });
    }

    private int mStatusBarHeight = 0;
    private int scrollViewHight = 0;

    /**
     * Turns the header position into an action bar alpha. A header below the screen top gives 0;
     * one above it uses its overflow plus twice the status bar height. For example, with a 600 px
     * header, a 50 px status bar and the header top at -200, y becomes 300 and alpha 300*255/600 =
     * 127.
     */
    private void onListScroll(int firstVisibleItem) {
        try {
            int alpha = 0;
            int[] loc1 = new int[2];
            mHeadBg.getLocationOnScreen(loc1);
            int y = loc1[1];
            if (y > 0) {
                y = 0;
            } else if (y < 0) {
                y = Math.abs(y) + mStatusBarHeight * 2;
            }

            int h2 = mHeadBg.getHeight();
            if (h2 > 0) {
                // Integer division, and the value can pass 255 before the header is gone: a top at
                // -550 with the numbers above gives 650*255/600 = 276.
                alpha = y * 255 / h2;
            }
            // Once the list is scrolled past the header row, a fixed 1000 is sent so the bar
            // renders as fully opaque whatever the header's measured position.
            if (firstVisibleItem > 1) {
                alpha = 1000;// 头部已经不能看见
            }

            String nickname = mUserInfo != null ? mUserInfo.getNickname() : "";
            LogTool.e("onListScroll", "h=" + h2 + ",alpha=" + alpha + ",y=" + y);
            ((UserCenterActivity) getActivity()).updateActionBarBg(alpha, nickname);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LOAD_GONE only hides the container and shows the title row; the other states hide the title
     * row and show exactly one of the empty text, error layout or spinner inside the container.
     */
    private void loadingViewState(int type) {
        switch (type) {
            case LOAD_GONE:
                mTopicTitleLayout.setVisibility(View.VISIBLE);
                mLoadingContainer.setVisibility(View.GONE);
                break;

            case LOAD_EMPTY:
                mTopicTitle.setVisibility(View.GONE);
                mTopicTitleLayout.setVisibility(View.GONE);
                mLoadingContainer.setVisibility(View.VISIBLE);
                mEmptyTv.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                // The empty text differs for the viewer's own page and for someone else's page.
                if (mIsSelf) {
                    mEmptyTv.setText(getResources().getString(R.string.attations_none_self));
                } else {
                    mEmptyTv.setText(getResources().getString(R.string.attations_none_ta));
                }
                break;

            case LOAD_ERROR:
                mTopicTitleLayout.setVisibility(View.GONE);
                mLoadingContainer.setVisibility(View.VISIBLE);
                mEmptyTv.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                break;

            case LOAD_VISIBLE:
                mTopicTitleLayout.setVisibility(View.GONE);
                mLoadingContainer.setVisibility(View.VISIBLE);
                mEmptyTv.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * Skipped when no user data has arrived yet or the activity is finishing. For another user's
     * page it shows the options bar, derives the follow and block flags from the response and then
     * refreshes the buttons.
     */
    private void setUserInfo() {
        if (null != mUserInfo && !mActivity.isFinishing()) {
            if (!mIsSelf) {
                mOptions.setVisibility(View.VISIBLE);
                layout_chat.setVisibility(View.VISIBLE);
                isAttented_user = attented_user.equals(mUserInfo.getAttented_user()); // 是否关注用户
                isAttented_me = attend_me.equals(mUserInfo.getAttented_me()); // 用户是否关注自己
                mIsBlack = mUserInfo.is_black(); // 是否黑名单用户
                changeMattentionBtn();
            } else {
                mOptions.setVisibility(View.GONE);
            }

            // The avatar is loaded only while firstFlag is set, so refreshes after a pause keep
            // the image already shown.
            if (firstFlag) {
                ImageLoader.getInstance().displayImage(mUserInfo.getAvatar_small(), mAvatarIv,
                        GlobalDefine.avatarImageOption, GlobalDefine.getImageLoadingListenerForEmtpy());
            }
            AvatarMaskManager.getInstance().loadMaskIcon(getActivity(), mUserInfo.getUserLogoFrameId(), mAvatarFrame);
            String UserSign = mUserInfo.getSignature();
            // A certification title of 1 shows both badges and puts the certification text where
            // the signature would go; other values fall back to the signature. Line breaks are
            // removed from either text.
            if (mUserInfo.getCertification_title() == 1) {
                mImgVipFlag.setVisibility(View.VISIBLE);
                mImgCertification.setVisibility(View.VISIBLE);
                String describe = mUserInfo.getCertification_describes();
                if (TextUtils.isEmpty(describe)) {
                    mSignTv.setText(R.string.empty_certification);
                } else {
                    mSignTv.setText(describe.replaceAll("\n", ""));
                }
            } else {
                mImgVipFlag.setVisibility(View.INVISIBLE);
                mImgCertification.setVisibility(View.GONE);

                if (TextUtils.isEmpty(UserSign)) {
                    mSignTv.setText(R.string.empty_sign);
                } else {
                    mSignTv.setText(UserSign.replaceAll("\n", ""));
                }
            }

            // The VIP icon needs both the user's VIP status and the remote f_config_vip_effect
            // switch; either one off hides it.
            boolean isVip = AppEngine.getInstance().getUserInfoHelper().isVipUser(mUserInfo.getIs_vip());
            boolean vipSwitch = UcmManager.getInstance().getBoolConfig("f_config_vip_effect");
            if (isVip && vipSwitch) {
                mUserVipIv.setVisibility(View.VISIBLE);
            } else {
                mUserVipIv.setVisibility(View.GONE);
            }

            mNameTv.setText(mUserInfo.getNickname());

            // The coin level image is fetched with Glide only when a URL exists; otherwise the
            // view is hidden.
            if (mUserInfo.getCoin_level() != null && !TextUtils.isEmpty(mUserInfo.getCoin_level().getCoin_level_url())) {
                Glide.with(getContext())
                        .load(mUserInfo.getCoin_level().getCoin_level_url())
                        .asBitmap()
                        .into(mCoinLevel);
            } else {
                mCoinLevel.setVisibility(View.GONE);
            }

            int sex = mUserInfo.getSex();
            if (sex == SEX_MAN) {
                sex_wrap.setBackgroundResource(R.drawable.male);
            } else if (sex == SEX_WONMAN) {
                sex_wrap.setBackgroundResource(R.drawable.female);
            } else {
                sex_wrap.setVisibility(View.GONE);
            }
            // birthdayToAge returns an empty string for a missing or unparseable year, which
            // leaves the age text blank.
            mSexTv.setText(birthdayToAge(mUserInfo.getBirth()));

            String follows = mUserInfo.getAttentions();
            String fans = mUserInfo.getFans();
            // Missing counts show as "0" instead of an empty label.
            if (TextUtils.isEmpty(follows)) {
                follows = "0";
            }

            if (TextUtils.isEmpty(fans)) {
                fans = "0";
            }

            mFollowCount.setText(follows);
            mFansCount.setText(fans);

            UserCenterActivity userCenterActivity = (UserCenterActivity) getActivity();
            // Only below KitKat is the host title set to the nickname here; newer versions get the
            // name through updateActionBarBg while scrolling.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                userCenterActivity.setTitle(mUserInfo.getNickname());
            }
        }
    }

    /**
     * Does nothing when the options bar is already hidden; otherwise it hides the bar and marks
     * the page as the viewer's own.
     */
    public void hideAttentionBnt() {
        if (mOptions.getVisibility() == View.VISIBLE) {
            mOptions.setVisibility(View.GONE);
            mIsSelf = true;
        }
    }

    /**
     * Following the user hides the follow and block buttons and their dividers, leaving chat. Not
     * following but blocked shows both, with the block label reading as cancel. Not following and
     * not blocked shows the whole bar with the normal block label.
     */
    private void changeMattentionBtn() {
        if (isAttented_user) {
            if (layout_attention.getVisibility() == View.VISIBLE) {
                layout_attention.setVisibility(View.GONE);
                mDiv1.setVisibility(View.GONE);
            }
            if (layout_defriend.getVisibility() == View.VISIBLE) {
                layout_defriend.setVisibility(View.GONE);
                mDiv2.setVisibility(View.GONE);
            }

        } else {
            if (mIsBlack) {
                layout_attention.setVisibility(View.VISIBLE);
                mDiv1.setVisibility(View.VISIBLE);
                layout_defriend.setVisibility(View.VISIBLE);
                mDiv2.setVisibility(View.VISIBLE);
                mDefriend.setText(getResources().getString(R.string.cencel_defriend));
            } else {
                mOptions.setVisibility(View.VISIBLE);
                layout_chat.setVisibility(View.VISIBLE);
                layout_attention.setVisibility(View.VISIBLE);
                mDiv1.setVisibility(View.VISIBLE);
                layout_defriend.setVisibility(View.VISIBLE);
                mDiv2.setVisibility(View.VISIBLE);
                mDefriend.setText(getResources().getString(R.string.defriend));
            }
        }
    }

    /**
     * Only the text before the first "-" is used as the year, and the age is the current year
     * minus that year. An empty input, a year of 0 or a non-numeric year all yield an empty
     * string.
     */
    private String birthdayToAge(String birthday) {
        String age = "";
        if (!TextUtils.isEmpty(birthday)) {
            String[] s = birthday.split("-");
            if (s == null || s.length == 0) {
                return "";
            }

            String value = s[0];
            try {
                int y = Integer.valueOf(value);
                if (y == 0) {
                    return "";
                }
                int currentY = Calendar.getInstance().get(Calendar.YEAR);
                age = String.valueOf(currentY - y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return age;
    }

    /**
     * Skipped for an empty or "0" user id; the response comes back as type 100 and is shown by
     * setUserInfo.
     */
    public void getUserInfo(boolean isFromCache) {
        if (!TextUtils.isEmpty(mUserId) && !mUserId.equals("0")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("params[touserid]", mUserId);
            params.put("api", "user.getotheruserinfo");
            mUserDao.getOtherUserInfoWithUrl(100, params, isFromCache);
        }
    }

    /**
     * Controlled by the remote f_game_bind switch and skipped for an empty or "0" id; the response
     * comes back as type 104, requested under this fragment's TAG.
     */
    private void fetchGameBindInfo(boolean isFromCache) {
        boolean gameBind = UcmManager.getInstance().getBoolConfig("f_game_bind");
        //游戏绑定开关
        if (!gameBind) {
            return;
        }
        if (TextUtils.isEmpty(mUserId) || mUserId.equals("0")) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("params[otherUid]", mUserId);
        mBindDao.getGameBindData(params, TAG, 104, isFromCache);
    }

    /**
     * sort is the paging cursor: "0" for the first page, otherwise the last item's sort key. A
     * call made while another list request is pending is dropped, so a pull during a load-more
     * does nothing.
     */
    private void initTopicList(String sort, boolean isFromCache) {
        if (mUserDao == null) {
            return;
        }

        if (TextUtils.isEmpty(mUserId) || mUserId.equals("0")) {
            return;
        }

        if (mFetchingList) {
            return;
        }

        // The flag is set before the request so the guard above holds until the 101 success or
        // error branch clears it.
        mFetchingList = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[userId]", mUserId);
        params.put("params[sort]", sort);
        mUserDao.getUserDynamicList(params, 101, isFromCache);
    }

    /**
     * An item already liked only shows a toast and sends nothing; otherwise a like is sent as type
     * 102, carrying pos so the response can find the item again.
     */
    private void upTopicItem(int pos, boolean isUp) {
        if (isUp) {
            ToastUtil.showToast(mActivity, "您已经点过赞了");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[target_type]", "0");
            params.put("params[target_id]", mDataList.get(pos).getId());
            params.put("params[action]", "0");

            mTopicDao.upTopic(params, 102, pos, 0);
        }
    }

    /**
     * The argument is the current block state: true sends the remove-from-blacklist call and false
     * the add call. The 105 response then flips mIsBlack.
     */
    private void blackUser(boolean isBlack) {
        if (TextUtils.isEmpty(mUserId) || mUserId.equals("0")) {
            return;
        }
        UmengEvent.userInfoBlackUser(getActivity(), isBlack);

        Map<String, String> params = new HashMap<String, String>();
        params.put("params[to_user]", mUserId);
        params.put("params[reason]", " ");

        if (isBlack) {
            params.put("api", "im.snsdeleteblacklist");
        } else {
            params.put("api", "im.snsaddblacklist");
        }

        mUserDao.sendBlackListOpetation(105, params);
    }

    /**
     * The argument is the current follow state: true sends the cancel call and false the follow
     * call. The 103 response flips isAttented_user.
     */
    public void attentionUser(boolean isAttention) {
        if (TextUtils.isEmpty(mUserId) || mUserId.equals("0")) {
            return;
        }
        UmengEvent.userInfoAttentedUser(getActivity(), isAttention);
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[touserid]", mUserId);

        if (isAttention) {
            params.put("api", "user.canceluserattention");
        } else {
            params.put("api", "user.setuserattention");
        }
        mUserDao.sendAttentionOperate(103, params);
    }

    /**
     * Opens the topic detail with request code 201 and passes the position, so a result of 203
     * carrying "pos" can remove the item in onActivityResult.
     */
    private void gotoDetailPage(int pos) {
        if (mDataList != null && pos < mDataList.size()) {
            Intent intent = new Intent(mActivity, TopicDetailActivity.class);
            intent.putExtra("topic_id", mDataList.get(pos).getId());
            intent.putExtra("pos", pos);
            ActivityUtils.next(mActivity, intent, 201);
        }
    }

    /**
     * Takes the list position from the request's ActionParam, adds one to good_count (clamped at
     * 0), toggles is_up and redraws. For example "5" with is_up "0" becomes "6" with "1". A
     * non-numeric count or a bad position is caught and nothing changes.
     */
    private void updateListViewItem(BaseBean bean) {
        try {
            int pos = ((TopicDao.ActionParam) bean.getParams()).pos;
            FeedsBean dataBean = mDataList.get(pos);
            boolean isUp = dataBean.isUp();
            int up = Integer.parseInt(dataBean.getGood_count());
            up++;
            up = Math.max(0, up);
            dataBean.setGood_count(String.valueOf(up));
            dataBean.setIs_up(isUp ? "0" : "1");
            mUserCenterAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns when the activity is gone. In a blocked state only a confirm button is shown;
     * otherwise block dialogs get confirm and cancel, and attention dialogs get the cancel-follow
     * and keep-follow buttons.
     */
    private void showPopDialog(String content, final int type) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (type == TYPE_BLACK) {
                        blackUser(mIsBlack);
                    } else if (type == TYPE_ATTENTION) {
                        // The positive button of an attention dialog acts only while the user is
                        // followed and then sends the cancel call.
                        if (is_Attented_user()) {
                            attentionUser(isAttented_user);
                        }
                    }
                }

            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialDialogStyle);
        builder.setMessage(content);
        if (mIsBlack) {
            builder.setPositiveButton(getString(R.string.confirm_text), click);
        } else if (type == TYPE_BLACK) {
            builder.setPositiveButton(getString(R.string.confirm_text), click).setNegativeButton(
                    getString(R.string.negative_text), click);
        } else if (type == TYPE_ATTENTION) {
            builder.setPositiveButton(getString(R.string.cancel_attention), click).setNegativeButton(
                    getString(R.string.negative_cancle_attention), click);
        }
        builder.create().show();
    }

    /**
     * Blocked users always get the attention-when-blocked dialog. Otherwise a mutual follow that
     * is currently followed asks for confirmation before cancelling, and every other case sends
     * the follow or cancel call at once.
     */
    public void performAttention(boolean isAttention, boolean isAttentioned_me, boolean isBlackUser) {
        if (!isBlackUser) {
            if (isAttentioned_me) {
                if (isAttention) { // 关注过
                    showPopDialog(getResources().getString(R.string.cancle_attention_tip), TYPE_ATTENTION);
                } else {
                    attentionUser(isAttention);
                }
            } else {
                attentionUser(isAttention);
            }
        } else {
            showPopDialog(getResources().getString(R.string.attention_when_black), TYPE_ATTENTION);
        }
    }

    /**
     * Blocking asks for confirmation first, while unblocking an already blocked user is sent
     * without a dialog.
     */
    public void performDefriend(boolean isBlackUser) {
        if (!isBlackUser) {
            showPopDialog(getResources().getString(R.string.black_tip), TYPE_BLACK);
        } else {
            blackUser(isBlackUser);
        }
    }

    /**
     * Local broadcast, so only receivers registered with LocalBroadcastManager in this app process
     * get the new follow state.
     */
    private void sendAttentionMessage(boolean isAttented) {
        Intent intent = new Intent(BROADCAST_FILTER_NAME);
        intent.putExtra(ATTENTED_FLAG, isAttented);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    //向外界发送一个用户id
    private void sendGameBindInfoOnClickBroadcast() {
        // Sends a global broadcast whose action is prefixed with the package name, carrying this
        // page's user id and nickname; with no user info loaded yet the nickname call throws and
        // the catch drops the broadcast.
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("otherUid", mUserId);
            bundle.putString("otherUserName", mUserInfo.getNickname());
            intent.putExtras(bundle);
            intent.setAction(AndroidApiUtils.getPackageName(getActivity()) + ".broadcast.action.GAME_BIND_INFO_ON_CLICK");
            getActivity().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void buildListAdapter() {
        // The adapter reports likes, item taps and comment taps through mItemViewClickListener,
        // built in createListener.
        mUserCenterAdapter = new FeedsListAdapter(mActivity, mItemViewClickListener);
        mPullRefreshListView.setAdapter(mUserCenterAdapter);
    }

    @Override
    protected void initTitle(View titleView) {

    }

    /**
     * Pull-down refresh: the cursor goes back to the first page, all three requests rerun by
     * connectivity, and the loading container is hidden so the list header shows.
     */
    @Override
    protected void loadNewMsg() {
        mLastId = "0";
        if (NetworkUtils.isConnect(mActivity)) {
            getUserInfo(false);
            initTopicList(mLastId, false);
            fetchGameBindInfo(false);
        } else {
            getUserInfo(true);
            initTopicList(mLastId, true);
            fetchGameBindInfo(true);
        }
        loadingViewState(LOAD_GONE);
    }

    /**
     * Load-more: the cursor becomes the sort key of the last loaded item; it does nothing when the
     * list is empty.
     */
    @Override
    protected void loadOldMsg() {
        if (mDataList != null && mDataList.size() > 0) {
            mPullRefreshListView.showFooterView();
            mLastId = mDataList.get(mDataList.size() - 1).getSort();
            initTopicList(mLastId, false);
            loadingViewState(LOAD_GONE);
        }
    }

    @Override
    public FeedsListBean getList() {
        // The superclass reads this bean, which after a load-more holds the full list because the
        // 101 branch copies the adapter's items into it.
        return mFeedsList;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {

    }

    /**
     * Builds the click, request, retry and item listeners; it must run before the DAOs are wired
     * and before initView attaches mClickListener.
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Follow, block and chat all require login; without it they open the login page
                // with request code 801, which onActivityResult handles.
                if (R.id.layout_attention == id) {
                    if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 0, null,
                                801);
                    } else {
                        // Only the follow action is triggered here, and changeMattentionBtn hides
                        // this button once the user is followed.
                        if (!isAttented_user) {
                            performAttention(isAttented_user, isAttented_me, mIsBlack);
                        }
                    }
                } else if (R.id.layout_defriend == id) {
                    if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 0, null,
                                801);
                    } else {
                        if (mUserInfo != null) {
                            performDefriend(mIsBlack);
                        }
                    }
                } else if (R.id.layout_chat == id) {
                    UmengEvent.userInfoConversation(getActivity());
                    if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity, 0, null,
                                801);
                    } else {
                        // Chat opens a one-to-one conversation using the page's user id as both
                        // user id and IM id; a blocked user gets a dialog instead.
                        if (!mIsBlack && mUserInfo != null) {
                            Intent intent = new Intent();
                            intent.putExtra("chatType", ChatNewActivity.CHATTYPE_C2C);
                            intent.putExtra("user_id", mUserId);
                            intent.putExtra("nickname", mUserInfo.getNickname());
                            intent.putExtra("im_id", mUserId);
                            intent.putExtra("avatar", mUserInfo.getAvatar_small());
                            intent.setClass(getActivity(), ChatNewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            ActivityUtils.next(getActivity(), intent);
                        } else if (mIsBlack) {
                            showPopDialog(getResources().getString(R.string.chat_when_black), TYPE_CHAT);
                        }
                    }
                } else if (R.id.user_follows_lab == id) {
                    // 关注列表
                    if (mUserInfo != null) {
                        // Opens the same page type for both labels and tells them apart with the
                        // isMyFans flag.
                        Bundle b = new Bundle();
                        b.putString("user_id", mUserInfo.getUser_id());
                        b.putInt("sex", mUserInfo.getSex());
                        b.putBoolean("isMyFans", false);
                        b.putString("count", mUserInfo.getFans());
                        AppEngine.getInstance().getTopicHelper().gotoPage(mActivity, 4, b);
                    }

                } else if (R.id.user_fans_lab == id) {
                    // 粉丝列表
                    if (mUserInfo != null) {
                        Bundle b = new Bundle();
                        b.putString("user_id", mUserInfo.getUser_id());
                        b.putInt("sex", mUserInfo.getSex());
                        b.putBoolean("isMyFans", true);
                        b.putString("count", mUserInfo.getFans());
                        AppEngine.getInstance().getTopicHelper().gotoPage(mActivity, 4, b);
                    }
                } else if (R.id.avatar_user == id) {
                    // 查看头像
                    if (mUserInfo != null) {
                        // Nothing happens without a full-size avatar URL. The viewer gets the
                        // large and small URL plus whether the thumbnail was already loaded, read
                        // from a view tag that defaults to false when absent, and opens only after
                        // storage permission is granted.
                        if (TextUtils.isEmpty(mUserInfo.getAvatar())) {
                            return;
                        }
                        final ArrayList<UrlsBean> urlsBeen = new ArrayList<UrlsBean>();
                        UrlsBean urlsBean = new UrlsBean();
                        urlsBean.setUrl(mUserInfo.getAvatar());
                        urlsBeen.add(urlsBean);
                        final ArrayList<String> smallUris = new ArrayList<String>();
                        Collections.addAll(smallUris, mUserInfo.getAvatar_small());
                        boolean imageLoaded = false;
                        try {
                            imageLoaded = (boolean) mAvatarIv.getTag(R.id.tag_image_loaded);
                        } catch (Exception e) {

                        }
                        final boolean finalImageLoaded = imageLoaded;
                        PermissionManager.Storage(mActivity, new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                Intent intent = ImagePagerActivity
                                        .createIntent(mActivity, urlsBeen, smallUris, smallUris, 0, mAvatarIv.getWidth(),
                                                mAvatarIv.getHeight(), finalImageLoaded);
                                ActivityUtils.nextWithTransition(mActivity, intent, mAvatarIv,
                                        getString(R.string.transition_view_hd, 0));
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                ToastUtil.showToast(mActivity, "未授权存储权限，无法查看大图");
                            }
                        });


                    }
                } else if (R.id.user_center_error_layout == id) {
                    // Tapping the error layout restarts the feed from the first page with the
                    // spinner shown and asks for the bind info from the cache.
                    mLastId = "0";
                    loadingViewState(LOAD_VISIBLE);
                    initTopicList(mLastId, false);
                    fetchGameBindInfo(true);
                } else if (R.id.game_bindinfo_layout == id) {
                    if ("lol".equals(GlobalDefine.APP_NAME)) {
                        // The page's user id is set when the bind area is tapped. The area only
                        // becomes visible after a 104 response.
                        if (mUserId.equals(AppEngine.getInstance().getUserInfoHelper().getUserId())) {
                            BindGame bindGame = new BindGame();
                            String url = bindGame.getBindScreen(getActivity());
                            if (!TextUtils.isEmpty(url)) {
                                ActivityUtils.next(mActivity, url, new Bundle(), 802);
                            }
                        } else {
                            if (lol_game_bindinfo != null && !TextUtils.isEmpty(lol_game_bindinfo.getSummoner())&&!TextUtils.isEmpty(lol_game_bindinfo.getArea())&&!TextUtils.isEmpty(lol_game_bindinfo.getUid())) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("from_attention", false);
                                bundle.putString("_name",  lol_game_bindinfo.getSummoner());
                                bundle.putString("_areaid",  lol_game_bindinfo.getArea());
                                bundle.putString("_uid",  lol_game_bindinfo.getUid());
                                ActivityUtils.next(mActivity, "com.evvenix.lol.ui.matchrecord.lua.UserPlayRecordDetailLuaActivity", bundle);
                            }
                        }
                    } else {
                        // Apps other than "lol" leave the click to whatever receives
                        // sendGameBindInfoOnClickBroadcast.
                        sendGameBindInfoOnClickBroadcast();
                    }
                } else if (R.id.user_vip_icon == id) {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, 19, null);
                }
            }
        };

        // One listener serves the user, topic and bind DAOs, so the request type number is the
        // only thing that tells responses apart.
        mRequestListener = new IRequestStatusListener() {

            @Override
            public void onStart(int type) {

            }

            @Override
            public void onSuccess(int type, BaseBean baseBean) {
                if (baseBean == null) {
                    return;
                }

                // Responses that arrive after the fragment is detached are dropped before any view
                // or resource is touched.
                if (!isAdded()) {
                    return;
                }

                try {
                    if (type == 100) {
                        UserBean bean = (UserBean) baseBean;
                        mUserInfo = bean.getData();
                        setUserInfo();
                    } else if (type == 101) {
                        // Finishing the pull animation 100 ms later lets the list update first.
                        mPullRefreshListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullRefreshListView.onRefreshComplete();
                            }
                        }, 100);
                        loadingViewState(LOAD_GONE);
                        // The fetching flag is cleared before the early return below, so an empty
                        // response still allows later loads.
                        mFetchingList = false;
                        mFeedsList = (FeedsListBean) baseBean;

                        if (mFeedsList == null || mFeedsList.getData() == null) {
                            return;
                        }

                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        // Cursor "0" (or no list yet) means a first page, which replaces the data,
                        // sets the total in the title and advances the cursor. For example, 20
                        // returned items set the cursor to the 20th item's sort key, and 0 items
                        // show the empty state.
                        if (mDataList == null || "0".equals(mLastId)) {
                            mDataList = ((FeedsListBean) baseBean).getData();
                            String displayCount = String.format(
                                    getResources().getString(R.string.attations), mFeedsList.getTotal_size());
                            mTopicTitle.setText(getResources().getString(R.string.attations_text) + displayCount);

                            if (mDataList == null || mDataList.size() == 0) {
                                loadingViewState(LOAD_EMPTY);
                            } else {
                                mUserCenterAdapter.setDataList(mDataList);
                                mPullRefreshListView.removeFooter();
                                mLastId = mDataList.get(mDataList.size() - 1).getSort();
                            }
                        } else {
                            // On a later page, an empty result shows the no-more footer and a
                            // non-empty one is appended to the adapter.
                            if (mFeedsList.getData().isEmpty()) {
                                mPullRefreshListView.showNoMoreFooterView();
                                mUserCenterAdapter.notifyDataSetChanged();
                            } else {
                                mUserCenterAdapter.addDataList(mFeedsList.getData());
                            }
                            mFeedsList.getData().clear();
                            mFeedsList.getData().addAll(mUserCenterAdapter.getList());
                        }
                    } else if (type == 102) {
                        updateListViewItem(baseBean);
                    } else if (type == 103) {
                        // The follow flag is toggled on any successful 103 response, then the
                        // buttons and the local broadcast follow the new value.
                        isAttented_user = isAttented_user ? false : true;
                        changeMattentionBtn();
                        sendAttentionMessage(isAttented_user);
                    } else if (type == 104) {
                        if ("lol".equals(GlobalDefine.APP_NAME)) {
                            setBindInfoForLOL(baseBean);
                        } else {
                            fillGameLayoutData(baseBean);
                        }
                    } else if (type == 105) {
                        // The block flag is toggled on any 105 response. Becoming blocked clears
                        // both follow flags, broadcasts the change and the blacklist event,
                        // deletes the one-to-one conversation, closes the page and recomputes the
                        // unread count.
                        mIsBlack = mIsBlack ? false : true;
                        changeMattentionBtn();

                        if (mIsBlack) {
                            isAttented_me = false;
                            isAttented_user = false;
                            sendAttentionMessage(isAttented_user);

                            Intent i = new Intent("com.evvenix.im.action.USER2BLACKLIST");
                            i.putExtra("user_id", mUserId);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
                            // 删除IM这个人聊天记录
                            TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, mUserId);
                            getActivity().finish();
                            // 计算IM未读数量，并重新设置
                            resetUnreadImNum();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error, int type) {
                if (isAdded()) {
                    switch (type) {
                        // Only a failed feed load changes the view: the avatar is cleared, the
                        // error layout shows only when nothing is listed yet, and the fetching
                        // flag is released.
                        case 101: {
                            //获取数据失败，头像等信息为空
                            ImageLoader.getInstance().displayImage("", mAvatarIv, GlobalDefine.avatarImageOption);
                            if (mDataList == null || mDataList.isEmpty()) {
                                loadingViewState(LOAD_ERROR);
                            }
                            mFetchingList = false;
                        }
                            break;
                    }
                    // The refresh animation is stopped for every failed request type, not only the
                    // feed.
                    mPullRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 100);
                }

            }
        };

        mRetryListener = new IPullToRefreshRetryListener() {

            @Override
            public void onRequestRetry() {
                // A full retry restarts from the first page.
                mLastId = "0";
                mPullRefreshListView.showFooterView();
                initTopicList(mLastId, false);
            }

            @Override
            public void onRequestLoadMoreRetry() {
                // A load-more retry resumes after the last loaded item, or from the first page
                // when nothing is loaded.
                if (mDataList == null || mDataList.size() == 0) {
                    mLastId = "0";
                } else {
                    mLastId = mDataList.get(mDataList.size() - 1).getSort();
                }
                mPullRefreshListView.showFooterView();
                initTopicList(mLastId, false);
            }
        };

        mItemViewClickListener = new IItemClickListener() {

            @Override
            public void onTopicUpClick(View v, int pos, boolean isUp) {
                // A logged-in user gets the like animation and request; otherwise the login page
                // opens with request code 804 and the topic id in the bundle.
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    v.startAnimation(mUpAnimation);
                    upTopicItem(pos, isUp);
                } else {
                    // 提示去登陆
                    Bundle b = new Bundle();
                    b.putString("topicid", mDataList.get(pos).getId());
                    b.putInt("from", 804);
                    AppEngine.getInstance().getTopicHelper()
                            .gotoExternalPageForResult(mActivity, 0, b,
                                    804);
                }

            }

            @Override
            public void onTopicItemClick(int pos) {
                gotoDetailPage(pos);
            }

            @Override
            public void onAttention(int type, int pos, View v) {

            }

            @Override
            public void onTopicDownClick(int pos, boolean isDown) {

            }

            @Override
            public void onTopicCommentClick(int pos) {
                gotoDetailPage(pos);
            }

            @Override
            public void onTopicDelClick(int pos) {

            }

            @Override
            public void onUserAvatarClick(int pos) {

            }
        };
    }

    /**
     * Used only for "lol". An empty response returns without changing visibility. Otherwise the
     * lol view replaces the generic one, and the first record's rolename, service_area_id and
     * bindf10 are loaded, with the area hidden when name or area is missing.
     */
    public void setBindInfoForLOL(BaseBean baseBean) {
        GameBindInfoBean bean = (GameBindInfoBean) baseBean;
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            gamebind_info_layout.setVisibility(View.VISIBLE);
            user_game_bindinfo.setVisibility(View.GONE);
            lol_game_bindinfo.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        gamedata = bean.getData();
        if (!gamedata.isEmpty()) {
            JSONObject object = (JSONObject) gamedata.get(0);
            String name=object.getString("rolename");
            String areaid=  object.getString("service_area_id");
            String userid= object.getString("bindf10");
            if (TextUtils.isEmpty(name)||TextUtils.isEmpty(areaid)) {
                gamebind_info_layout.setVisibility(View.GONE);
            } else {

                lol_game_bindinfo.load(name,areaid,userid);
            }
        } else {
            gamebind_info_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Generic path: the bind config from GameBindDataHelper maps each alias to the JSON key that
     * holds it, and the first response record is then read through those keys into the header
     * views. An empty response hides the area.
     */
    public void fillGameLayoutData(BaseBean baseBean) {
        GameBindInfoBean bean = (GameBindInfoBean) baseBean;
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            gamebind_info_layout.setVisibility(View.VISIBLE);
            user_game_bindinfo.setVisibility(View.VISIBLE);
            lol_game_bindinfo.setVisibility(View.GONE);
        } else {
            gamebind_info_layout.setVisibility(View.GONE);
            return;
        }
        gamedata = bean.getData();
        if (!gamedata.isEmpty()) {
            String careerField = "";
            String serverField = "";
            String levelField = "";
            String nickField = "";
            String roleTable = "";
            String levelTable = "";
            JSONObject object = (JSONObject) gamedata.get(0);
            // Stops when the config read in onCreate is missing, even though the keys below come
            // from GameBindDataHelper's copy.
            if (mGameBindBean == null || mGameBindBean.getData() == null || mGameBindBean.getData().size() <= 0) {
                return;
            }
            GameBindBean bindConfig = (GameBindBean) GameBindDataHelper.getGameBindInfoBean(getActivity());
            // bindConfig is not null-checked before use.
            if (bindConfig.getData() != null) {
                // Each entry is checked against the five aliases. Career also supplies the table
                // for icon lookup, and level supplies the sub-table used by the "cf" icon lookup.
                for (int i = 0; i < bindConfig.getData().size(); i++) {
                    if (bindConfig.getData().get(i).getAlias() != null
                            && MAIN_ROLE_CAREER.equals(bindConfig.getData().get(i).getAlias())) {
                        careerField = bindConfig.getData().get(i).getShowfield();
                        roleTable = bindConfig.getData().get(i).getDatasourcetable();
                    } else if (bindConfig.getData().get(i).getAlias() != null
                            && DUEL_LEVEL.equals(bindConfig.getData().get(i).getAlias())) {
                        bindConfig.getData().get(i).getShowfield();
                    } else if (bindConfig.getData().get(i).getAlias() != null
                            && MAIN_ROLE_SERVER.equals(bindConfig.getData().get(i).getAlias())) {
                        serverField = bindConfig.getData().get(i).getShowfield();
                    } else if (bindConfig.getData().get(i).getAlias() != null
                            && MAIN_ROLE_LELEVEL.equals(bindConfig.getData().get(i).getAlias())) {
                        levelField = bindConfig.getData().get(i).getShowfield();
                        levelTable = bindConfig.getData().get(i).getSubdatasourcetable();
                    } else if (bindConfig.getData().get(i).getAlias() != null
                            && MAIN_ROLE_NAME.equals(bindConfig.getData().get(i).getAlias())) {
                        nickField = bindConfig.getData().get(i).getShowfield();
                    }
                }
            }
            String game_bindinfo_career = object.getString(careerField);
            // The duel level and the extra data are read from the fixed keys bindf1 and bindf2,
            // not through the config.
            String game_bindinfo_duellevel = object.getString("bindf1");
            String game_data_4 = object.getString("bindf2");
            String game_bindinfo_lelevel = object.getString(levelField);
            // For "cf" the level keeps the part after the "-" and then the last space-separated
            // word, so "x-y z" becomes "y z" and then "z".
            if ("cf".equals(GlobalDefine.APP_NAME) && !TextUtils.isEmpty(game_bindinfo_lelevel)) {
                String[] levelInfo = game_bindinfo_lelevel.split("-");
                if (levelInfo.length == 2) {
                    game_bindinfo_lelevel = levelInfo[1];
                }
                levelInfo = game_bindinfo_lelevel.split(" ");
                if (levelInfo.length >= 2) {
                    game_bindinfo_lelevel = levelInfo[levelInfo.length - 1];
                }
            }
            // "swxf" reads career, duel level and extra data from fixed keys instead of the config
            // fields.
            if ("swxf".equals(GlobalDefine.APP_NAME)) {
                game_bindinfo_career = object.getString("rolename");
                game_bindinfo_duellevel = object.getString("bindf1");
                game_data_4 = object.getString("bindf2");
            }
            gamebind_nickname.setText(object.getString(nickField));
            gamebind_level.setText(object.getString(levelField));
            gamebind_serverarea.setText(object.getString(serverField));
            // The icon comes from a role table looked up by name: "cf" matches the parsed level,
            // other apps except "swxf" match the career, and "swxf" uses a fixed drawable set
            // further down. The first match wins.
            if ("cf".equals(GlobalDefine.APP_NAME)) {
                GridTempletBean roleBean = (GridTempletBean) GameBindDataHelper.getOtherRolesData(getActivity(), levelTable);
                for (GridTempletBean.GridItemBean data : roleBean.getData()) {
                    if (!TextUtils.isEmpty(game_bindinfo_lelevel) && data.getName().equals(game_bindinfo_lelevel)) {
                        ImageLoader.getInstance().displayImage(data.getIcon_ossdata(), gamebind_icon, GlobalDefine.emptyOption);
                        break;
                    }
                }
            } else if (!"swxf".equals(GlobalDefine.APP_NAME)) {
                GridTempletBean roleBean = (GridTempletBean) GameBindDataHelper.getOtherRolesData(getActivity(), roleTable);
                for (GridTempletBean.GridItemBean data : roleBean.getData()) {
                    if (data.getName().equals(game_bindinfo_career)) {
                        ImageLoader.getInstance().displayImage(data.getIcon_ossdata(), gamebind_icon, GlobalDefine.emptyOption);
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(game_bindinfo_career)) {
                gamebind_career.setVisibility(View.VISIBLE);
                gamebind_career.setText(game_bindinfo_career);
            }
            if (!"swxf".equals(GlobalDefine.APP_NAME)) {
                if (!TextUtils.isEmpty(game_bindinfo_duellevel)) {
                    gamebind_duellevel.setVisibility(View.VISIBLE);
                    gamebind_duellevel.setText(object.getString("bindf1"));
                }
            }
            // For "swxf" the career, duel level and third slot are hidden, then filled from the
            // comma-separated bindf2 text. "a,b,c,d" shows a, b and c, and the rest is ignored.
            if ("swxf".equals(GlobalDefine.APP_NAME)) {
                gamebind_nickname.setText(object.getString("rolename"));
                gamebind_career.setVisibility(View.VISIBLE);
                mView.findViewById(R.id.gamebind_level_icon).setVisibility(View.GONE);
                gamebind_career.setVisibility(View.GONE);
                mView.findViewById(R.id.gamebind_duellevel).setVisibility(View.GONE);
                mView.findViewById(R.id.gamebind3).setVisibility(View.GONE);

                if (!TextUtils.isEmpty(game_data_4)) {
                    String[] swxf = game_data_4.split(",");
                    for (int j = 0; j < swxf.length; j++) {
                        if (j == 0) {
                            gamebind_career.setVisibility(View.VISIBLE);
                            gamebind_career.setText(swxf[0]);
                        } else if (j == 1) {
                            mView.findViewById(R.id.gamebind_duellevel).setVisibility(View.VISIBLE);
                            ((TextView) mView.findViewById(R.id.gamebind_duellevel)).setText(swxf[1]);
                        } else if (j == 2) {
                            mView.findViewById(R.id.gamebind3).setVisibility(View.VISIBLE);
                            ((TextView) mView.findViewById(R.id.gamebind3)).setText(swxf[2]);
                            break;
                        }
                    }
                }
                gamebind_icon.setBackgroundResource(R.drawable.headerimg);
            }
        }
    }

    /**
     * Builds the path guide/<dir>/total/total.json, reads it from assets and parses it into the
     * requested class.
     */
    private BaseBean getDataFromAssets(Context context, String dir, Class<?> clazz) {
        BaseBean bean = null;

        // 读取guide目录下对应的json文件
        String jsonPath = "guide/" + dir + "/total/total.json";
        String json = FileUtils.getTextFromAssets(context, jsonPath);
        bean = BaseDao.parseJsonObject(json, clazz);

        return bean;
    }

    /**
     * Sums the unread counts of every IM conversation by index, truncating each long count to the
     * int total.
     */
    private int calcAllConversationUnreadNum() {
        int unReadNum = 0;
        // 获取所有会话数量
        long conversationCount = TIMManager.getInstance().getConversationCount();
        for (int i = 0; i < conversationCount; i++) {
            // 获取指定index的会话的未读消息数量
            long unreadMessageNum = TIMManager.getInstance().getConversationByIndex(i).getUnreadMessageNum();
            unReadNum += unreadMessageNum;
        }
        return unReadNum;
    }

    /**
     * Sends the recomputed unread total as type 1100 through a lazily created IMDao whose listener
     * ignores every callback.
     */
    private void resetUnreadImNum() {
        int unReadNum = calcAllConversationUnreadNum();

        if (mIMDao == null) {
            mIMDao = new IMDao(getActivity());
            mIMDao.setListener(new IRequestStatusListener() {

                @Override
                public void onSuccess(int type, BaseBean baseBean) {

                }

                @Override
                public void onStart(int type) {

                }

                @Override
                public void onError(VolleyError error, int type) {

                }
            });
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("params[resetNum]", "" + unReadNum);
        mIMDao.resetMsgNum(1100, params);
    }

    /**
     * Read-only access to the block, follow and self flags; showPopDialog itself uses
     * is_Attented_user.
     */
    public boolean ismIsBlack() {
        return mIsBlack;
    }

    public boolean is_Attented_user() {
        return isAttented_user;
    }

    public boolean is_Attented_me() {
        return isAttented_me;
    }

    public boolean ismIsSelf() {
        return mIsSelf;
    }

    /**
     * Reapplies theme colours to the root, the bind-info views, the topic title row and the
     * divider, then tells the lol view and the list to restyle and redraws the adapter rows.
     */
    public void onThemeChange() {
        super.onThemeChange();
        TypedValue typedValue = new TypedValue();
        // 更新主体背景
        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, mRootView);
        // ---更新游戏绑定信息
        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, gamebind_info_layout);
        ThemeUtil.setTextColorSelector(R.attr.t_3, typedValue, gamebind_nickname);
        ThemeUtil.setTextColorSelector(R.attr.t_7, typedValue, gamebind_level);
        ThemeUtil.setTextColorSelector(R.attr.t_1, typedValue, gamebind_serverarea);
        ThemeUtil.setTextColorSelector(R.attr.t_4, typedValue, gamebind_career);
        ThemeUtil.setTextColorSelector(R.attr.t_4, typedValue, gamebind_duellevel);
        ThemeUtil.setTextColorSelector(R.attr.t_3, typedValue, (TextView) mHeaderView.findViewById(R.id.gamebind3));
        // ---更新话题列表
        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, mTopicTitleLayout);
        ThemeUtil.setTextColorSelector(R.attr.t_6, typedValue, mTopicTitle);
        ThemeUtil.setBackGroundColor(R.attr.l_1, typedValue, mHeaderView.findViewById(R.id.line_1));
        // ---lol游戏绑定
        lol_game_bindinfo.onThemeChanged();

        mPullRefreshListView.onThemeChanged();
        if (mUserCenterAdapter != null) {
            mUserCenterAdapter.notifyDataSetChanged();
        }
    }
}
