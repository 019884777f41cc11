/*
 * Builds and runs the user's "me" screen. It shows either a logged-in or a logged-out header,
 * counters for comments, favourites, downloads and live videos, rows for wallet, tasks, games,
 * VIP, guessing and Leying, and a game-binding card. onCreate builds the shared click listener and
 * the data-access objects, and every one of them reports back to this fragment through
 * IRequestStatusListener. onCreateView inflates and binds the layout, then fires the requests:
 * cached copies first, and network copies when a connection exists. Each response arrives in
 * onSuccess or onError under a numeric request id, which also clears the in-flight flags set by
 * the fetch methods. onResume and onActivityResult run the fetches again after a pause or after
 * another screen returns, and UcmManager flags plus GlobalDefine.APP_NAME decide which rows and
 * binding variants appear.
 */
package com.evvenix.module.user.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.gamebind.BindGame;
import com.evvenix.module.user.R;
import com.evvenix.bean.CurrencyNameBean;
import com.evvenix.module.user.bean.GameBindBean;
import com.evvenix.bean.GameBindInfoBean;
import com.evvenix.module.user.bean.GameCenterBean;
import com.evvenix.module.user.bean.GameMouldBean;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.bean.TaskDescBean;
import com.evvenix.module.user.bean.TaskDescDetailBean;
import com.evvenix.module.user.bean.UserVideoLiveBean;
import com.evvenix.module.user.bean.UserVipTitleBean;
import com.evvenix.module.user.bean.UserWalletTitleBean;
import com.evvenix.module.user.dao.GameBindDao;
import com.evvenix.module.user.dao.TaskDao;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.module.user.dao.UserVideoLiveDao;
import com.evvenix.module.user.gamebind.lol.LolBindInfoView;
import com.evvenix.module.user.templet.data.GameBindDataHelper;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.module.user.ui.activity.VipIntroduceActivity;
import com.evvenix.module.user.utils.UserBindParser;
import com.evvenix.preference.OnceTimePreference;
import com.evvenix.report.AvatarMaskManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.ChannelUtil;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseFragment;
import com.meituan.android.walle.WalleChannelReader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the one listener for UgcDao, GameBindDao, TaskDao and UserVideoLiveDao. All four
 * report through the same onStart, onSuccess and onError methods, so each request carries its own
 * id (100, 101, 102, 103, 105, 106, 107 or 108). The switch in onSuccess uses that id to cast the
 * BaseBean to the matching bean type.
 */
public class UserFragment
        extends BaseFragment
        implements IRequestStatusListener
{
    public static final String TAG = "UserFragment";
    /**
     * Default game-centre page address, built once from InitHelper.DEFAULT_DOMAIN when the class
     * loads. The game-row click starts from this value and replaces it only with a non-blank
     * f_config_game_url value.
     */
    public static String GAME_URL = "https://game." + InitHelper.DEFAULT_DOMAIN + "/h5/user";
    
    /**
     * One handler shared by most rows. It is built in onCreate, so it already exists when initView
     * passes it to the views during onCreateView.
     */
    private View.OnClickListener mClickListener;
    /**
     * In-flight guards for the user-info (106), UGC-count (100) and game-bind (105) requests. The
     * fetch methods set them, and onSuccess or onError clears them. A second fetch made while one
     * is pending is dropped, not queued.
     */
    private boolean mIsFetchingUserInfo;
    private boolean mIsFetchingUserGc;
    /**
     * Cleared only by onError for request id 104.
     */
    private boolean mIsFetchingScore;
    /**
     * Root background and divider views, looked up in initView and recoloured by onThemeChanged.
     */
    View root;
    View div2;
    View div3;
    View div4;
    View div5;
    View div6;
    View div7;
    View div8;
    View div9;
    View div10;
    View div11;
    View div12;
    View div13;
    View div14;
    private View mAssociatorHeaderTag;
    private boolean mIsFetchingGameBind;
    private Activity mActivity;
    /**
     * Latest profile from response 106, or null when logged out or not yet loaded. Click handlers
     * that need the user id do nothing while it is null.
     */
    private UserBean.UserMasterBean mUserInfo;
    /**
     * UGC counts from response 100. The favourites click and the 806 result copy its per-group
     * counts into the bundle for the favourites page.
     */
    private UserUgcBean.UserUgcDataBean mUserUgcDataBean;
    /**
     * Unread-message text taken from the fragment arguments and applied to the badge once the view
     * exists.
     */
    private String messageCount;
    private UgcDao mUgcDao;
    private GameBindDao bindDao;
    private TaskDao mTaskDao;
    private RelativeLayout mUnLoginHeader;
    private RelativeLayout mLoginHeader;
    private ImageView mAvatarIv;
    private ImageView mImgVipFlag;
    private ImageView mAvatarFrame;
    private RelativeLayout messageLayout;
    private TextView messageTips;
    private RelativeLayout game_bind_layout;
    private TextView nickname;
    private LolBindInfoView lol_game_bindinfo;
    private RelativeLayout game_bindinfo_layout;
    private ImageView gamebind_icon;
    private TextView gamebind_nickname;
    private TextView gamebind_level;
    private TextView gamebind_serverarea;
    private TextView gamebind_career;
    private TextView gamebind_duellevel;
    private JSONArray gamedata;
    private TextView mNameTv;
    private ImageView mSexImageView;
    private View mSexWrapView;
    private TextView mAgeTextView;
    private TextView mVideoCount;
    private TextView mCommentCount;
    private TextView mFavCount;
    private TextView mFollowLab;
    private TextView mFollowCount;
    private TextView mFansLab;
    private TextView mFansCount;
    private TextView mLoginTv;
    private RelativeLayout mVideoLiveLayout;
    private TextView mVideoLiveTv;
    /**
     * Rebuilt from GAME_URL on every tap of the game row, so query parameters from an earlier tap
     * never pile up.
     */
    private String gameUrl;
    private RelativeLayout wallet_layout;
    private RelativeLayout mASsociatorLayout;
    private TextView wallet_title;
    ImageView mWalletImage;
    private View user_game_bindinfo;
    private TextView game_title;
    private TextView game_title_desc;
    private RelativeLayout game_layout;
    private ImageView game_img;
    private TextView task_title;
    private RelativeLayout game_bind_warpper;
    TextView mAssociatorTitle;
    TextView mVipTitleDesc;
    ImageView mAssociatorIv;
    View mAssociatorDote;

    private View mTaskLayout;
    TextView mTaskDescTv;
    private View mLeyingLayout;
    private View mGuessLayout;
    private TextView mGuessCount;
    TextView mCommentCountLabel;
    TextView mFavCountLabel;
    TextView mVideoCountLabel;
    TextView mVideoLiveLabel;
    TextView mGuessCountLabel;
    TextView mLeyinLabel;
    TextView wallet_title_desc;
    FrameLayout pubgBindView;

    /**
     * Game-template beans read in onCreate. setBindInfoForCommon shows a bound role only when
     * mGameBindBean holds at least one entry.
     */
    private GameMouldBean mGameMouldBean;
    /**
     * Set when a login started from the game-bind row (result 813) succeeds. The next game-bind
     * response then opens the bind screen, or sends the bind-info broadcast if a role is already
     * bound in the common layout, and clears the flag.
     */
    private boolean mNeedGoToGameBind;
    private CurrencyNameBean mCurrencyNameBean;
    /**
     * Time of the previous onResume, in milliseconds. It stays zero until the first resume, which
     * stops that first resume from refetching what onCreateView has just requested.
     */
    private long mLastShowTime;
    private TextView nicknameLabel;
    /**
     * Keys in the USER_TAG preferences file that cache the last wallet description, task
     * description and wallet icon URL. initView uses them to fill those rows before the network
     * answers.
     */
    private final String mWalletDesc = "wallet_desc";
    private final String mTaskDesc = "task_desc";
    private final String mWalletPic = "wallet_pic";
    private GameBindBean mGameBindBean;

    private static final int CODE_TO_SQUARE = 204;

    /**
     * Alias values looked for in the game-bind template. Each matching template entry gives, as
     * its showfield, the JSON key under which the bound role stores that value.
     */
    private String MAIN_ROLE_CAREER = "mainrolecareer";
    private String DUEL_LEVEL = "duellevel";
    private String MAIN_ROLE_SERVER = "mainroleserver";
    private String MAIN_ROLE_LELEVEL = "mainrolelevel";
    private String MAIN_ROLE_NAME = "mainrolename";

    public UserFragment()
    {
    }

    /**
     * Runs before onCreateView. It prepares the listener and the DAOs that onCreateView and
     * initView depend on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The hosting activity is kept for the whole life of the fragment and serves as the
        // context for DAOs, preferences and navigation.
        mActivity = getActivity();
        mUgcDao = new UgcDao();
        // All three DAOs send their results to this fragment, and onSuccess tells the results
        // apart only by request id.
        mUgcDao.setListener(this);
        bindDao = new GameBindDao();
        bindDao.setListener(this);
        mTaskDao = new TaskDao(mActivity);
        mTaskDao.setListener(this);
        mGameBindBean = UserBindParser.getGameBindBean();
        mGameMouldBean = UserBindParser.getGameMouldBean();
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // A missing key gives an empty string, which onCreateView treats the same as no unread
            // count.
            messageCount = getArguments().getString("message_count", "");
        }
        // Must run here, before onCreateView calls initView, because initView assigns
        // mClickListener to every clickable row.
        createListener();
    }

    /**
     * Requests the bound game roles, from cache when loadFromLocal is true or from the network
     * otherwise.
     */
    private void fetchGameBindInfo(boolean loadFromLocal)
    {
        // Does nothing while a request is pending or while f_game_bind is off, so with the flag
        // off the binding card never receives data.
        if (!mIsFetchingGameBind && UcmManager.getInstance().getBoolConfig("f_game_bind"))
        {
            mIsFetchingGameBind = true;
            HashMap<String, String> params = new HashMap<>();
            // Sends request id 105. onSuccess routes the answer to the LOL renderer or to the
            // common renderer, depending on APP_NAME.
            bindDao.getGameBindData(params, TAG, 105, loadFromLocal);
        }
    }
    
    /**
     * Inflates the layout, binds it, then starts the data requests that match the login state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // mView is kept on the base fragment, and setBindInfoForCommon later looks up extra
        // binding views through it.
        mView = inflater.inflate(R.layout.fragment_user_new, container, false);
        initView(mView);

        // Puts the count passed in the arguments on the message badge. An empty count leaves the
        // badge as the layout defines it.
        if (messageCount != null && !messageCount.isEmpty())
        {
            setUnreadMessasge(messageCount);
        }

        // Logged-in path: swap the headers right away, then fill them from cache and from the
        // network.
        if (AppEngine.getInstance().getUserInfoHelper().isLogin())
        {
            mUnLoginHeader.setVisibility(View.GONE);
            mLoginHeader.setVisibility(View.VISIBLE);
            // Cached copies are requested first for a quick render. Both calls share one in-flight
            // guard, so the network call below goes out only if the cached request has already
            // reported back and cleared its flag.
            fetchUserInfo(true);
            fetchUserGc(true);
            fetchGameBindInfo(true);

            // Without a connection only the cached copies are shown, and the live-video count is
            // not requested at all.
            if (NetworkUtils.isConnect(mActivity))
            {
                fetchUserInfo(false);
                fetchUserGc(false);
                fetchGameBindInfo(false);
                
                if (UcmManager.getInstance().getBoolConfig("f_switch_news_videoLive"))
                {
                    // Only the network copy of the live-video count is requested, and only when
                    // its row is enabled.
                    getVideoLiveCount(false);
                }
            }
        }
        else
        {
            // Logged out: a null user switches to the login prompt through cleanInfo and still
            // fills the download count.
            updateInfo(null);
        }
        // These rows are filled whatever the login state, and always straight from the network.
        getWalletTitle();
        getGameTitle();
        getTaskDesc();
        // The VIP title is requested only under the same flag that makes initView assign
        // mVipTitleDesc. Response 108 therefore never arrives while that view is unset.
        if (UcmManager.getInstance().getBoolConfig("f_config_myvip"))
        {
            getVipTitle();
        }

        return mView;
    }

    /**
     * Loads the current user's profile, answered as id 106 and rendered through updateInfo.
     */
    private void fetchUserInfo(boolean loadFromLocal)
    {
        if (!mIsFetchingUserInfo)
        {
            mIsFetchingUserInfo = true;
            HashMap<String, String> params = new HashMap<>();
            // The params map is empty; the DAO decides the endpoint and where the cache comes
            // from.
            mUgcDao.geMyUserInfo(params, TAG, 106, loadFromLocal);
        }
    }

    /**
     * Loads the user's comment and favourite counts, answered as id 100 and rendered through
     * updateUgc.
     */
    private void fetchUserGc(boolean loadFromLocal)
    {
        if (!mIsFetchingUserGc)
        {
            mIsFetchingUserGc = true;
            HashMap<String, String> params = new HashMap<>();
            mUgcDao.geMyUgc(params, TAG, 100, loadFromLocal);
            
        }
    }
    
    /**
     * Makes a new DAO on every call and has no in-flight guard, so repeated calls each send their
     * own request. The answer comes back as id 103.
     */
    private void getVideoLiveCount(boolean loadFromLocal)
    {
        UserVideoLiveDao dao = new UserVideoLiveDao();
        dao.setListener(this);
        dao.getVideoLive(103, TAG, loadFromLocal);

    }

    /**
     * Fetches the wallet row's description and icon, answered as id 101.
     */
    private void getWalletTitle()
    {
        HashMap<String, String> params = new HashMap<>();
        // The only parameter sent is params[type] with the value 1.
        params.put("params[type]", "1");
        mUgcDao.getWalletTile(params, TAG, 101, false);
    }
    /**
     * Fetches the VIP row's description and icon, answered as id 108.
     */
    private void getVipTitle()
    {
        mUgcDao.getUserVipTitle(TAG, 108, false);
    }
    
    /**
     * Fetches the "recent game" details for the game row, answered as id 107. It is called from
     * onCreateView and from every onResume.
     */
    private void getGameTitle()
    {
        HashMap<String, String> params = new HashMap<>();
        mUgcDao.getGameTile(params, TAG, 107, false);
    }

    /**
     * Fetches the task row's description, answered as id 102.
     */
    private void getTaskDesc()
    {
        mTaskDao.getTaskDesc(102, TAG, false);
    }

    private void showPUBGBindView()
    {
    }

    /**
     * Looks up every view, wires the click handlers and applies the visibility driven by config
     * and app name. It must run after createListener; otherwise each
     * setOnClickListener(mClickListener) call here would install null.
     */
    private void initView(View view)
    {
        messageTips = (TextView) view.findViewById(R.id.msg_tips);
        game_bind_warpper = (RelativeLayout) view.findViewById(R.id.game_bind_warpper);
        // The whole binding wrapper follows f_game_bind, the same flag that gates
        // fetchGameBindInfo.
        if (UcmManager.getInstance().getBoolConfig("f_game_bind"))
        {
            game_bind_warpper.setVisibility(View.VISIBLE);
        }
        else
        {
            game_bind_warpper.setVisibility(View.GONE);
        }
        pubgBindView = (FrameLayout) view.findViewById(R.id.pubgBindView);
        // For the pubg app the binding wrapper is hidden even when f_game_bind is on.
        if (GlobalDefine.APP_NAME.equals("pubg"))
        {
            game_bind_warpper.setVisibility(View.GONE);
            showPUBGBindView();
        }
        
        mLoginHeader = (RelativeLayout) view.findViewById(R.id.login_header_layout);
        mUnLoginHeader = (RelativeLayout) view.findViewById(R.id.unlogin_header_layout);
        game_bind_layout = (RelativeLayout) view.findViewById(R.id.game_bind_layout);
        game_bindinfo_layout = (RelativeLayout) view.findViewById(R.id.game_bindinfo_layout);
        user_game_bindinfo = (RelativeLayout) view.findViewById(R.id.user_game_bindinfo);
        lol_game_bindinfo = (LolBindInfoView) view.findViewById(R.id.lol_game_bindinfo);
        gamebind_icon = (ImageView) view.findViewById(R.id.gamebind_icon);
        gamebind_nickname = (TextView) view.findViewById(R.id.gamebind_nickname);
        gamebind_icon = (ImageView) view.findViewById(R.id.gamebind_icon);
        gamebind_level = (TextView) view.findViewById(R.id.gamebind_level);
        gamebind_serverarea = (TextView) view.findViewById(R.id.gamebind_serverarea);
        gamebind_career = (TextView) view.findViewById(R.id.gamebind_career);
        gamebind_duellevel = (TextView) view.findViewById(R.id.gamebind_duellevel);
        nicknameLabel = (TextView) view.findViewById(R.id.game_bind_left);
        // The dnf and swxf apps each replace the nickname label with their own string; other apps
        // keep the layout's text.
        if (GlobalDefine.APP_NAME.equals("dnf"))
        {
            nicknameLabel.setText(getResources().getString(R.string.game_bind_specific_title));
        }
        if (GlobalDefine.APP_NAME.equals("swxf"))
        {
            nicknameLabel.setText(getResources().getString(R.string.game_bind_specific_title_swxf));
        }
        nickname = (TextView) view.findViewById(R.id.game_bind_right);
        mFansCount = (TextView) view.findViewById(R.id.user_fans);
        mFollowCount = (TextView) view.findViewById(R.id.user_follows);
        mAvatarIv = (ImageView) view.findViewById(R.id.avatar_user);
        mImgVipFlag = (ImageView) UiUtils.findViewById(view, R.id.img_user_vip_flag);
        mAvatarFrame = (ImageView) view.findViewById(R.id.avatar_frame);
        mSexWrapView = (View) view.findViewById(R.id.sex_wrap);
        mSexImageView = (ImageView) view.findViewById(R.id.user_sex);
        mAgeTextView = (TextView) view.findViewById(R.id.user_age);
        mNameTv = (TextView) view.findViewById(R.id.nike_name);
        mCommentCount = (TextView) view.findViewById(R.id.user_comment_count);
        mFavCount = (TextView) view.findViewById(R.id.user_fav_count);
        mVideoCount = (TextView) view.findViewById(R.id.user_video_count);
        mFollowLab = (TextView) view.findViewById(R.id.user_follows_lab);
        mFansLab = (TextView) view.findViewById(R.id.user_fans_lab);
        RelativeLayout rl_setting = (RelativeLayout) view.findViewById(R.id.setting);
        RelativeLayout rl_comment = (RelativeLayout) view.findViewById(R.id.user_comment_layout);
        RelativeLayout rl_fav = (RelativeLayout) view.findViewById(R.id.user_fav_layout);
        RelativeLayout rl_video = (RelativeLayout) view.findViewById(R.id.user_video_layout);
        mLoginTv = (TextView) view.findViewById(R.id.login);

        messageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);
        // The message row has its own listener, not the shared one, and opens external page 24
        // whatever the login state.
        messageLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(
                        UserFragment.this.getActivity(),
                        24, null);
            }
        });
        wallet_layout = (RelativeLayout) view.findViewById(R.id.wallet_layout);
        // The wallet click goes through the shared listener, under request code 815.
        wallet_layout.setOnClickListener(mClickListener);
        task_title = (TextView) view.findViewById(R.id.task_title);
        wallet_title = (TextView) view.findViewById(R.id.wallet_title);
        mAssociatorTitle = (TextView) view.findViewById(R.id.associator_title);
        mAssociatorHeaderTag = view.findViewById(R.id.associator_flag);
        mASsociatorLayout = (RelativeLayout) view.findViewById(R.id.associator_layout);
        mAssociatorIv = (ImageView) view.findViewById(R.id.associator_title_img);
        mAssociatorDote = view.findViewById(R.id.associator_red_dote);
        // mVipTitleDesc is assigned only inside this branch and stays null when f_config_myvip is
        // off.
        if (UcmManager.getInstance().getBoolConfig("f_config_myvip"))
        {
            mVipTitleDesc = (TextView) view.findViewById(R.id.associator_title_desc);
            mASsociatorLayout.setVisibility(View.VISIBLE);
            mASsociatorLayout.setOnClickListener(mClickListener);
        }
        else
        {
            mASsociatorLayout.setVisibility(View.GONE);
        }
        // The red dot stays on until the first tap on the VIP row records it as closed in
        // OnceTimePreference.
        if (OnceTimePreference.isVipRedDoteClose(mActivity))
        {
            mAssociatorDote.setVisibility(View.GONE);
        }
        else
        {
            mAssociatorDote.setVisibility(View.VISIBLE);
        }
        game_layout = (RelativeLayout) view.findViewById(R.id.game_layout);
        game_img = (ImageView) view.findViewById(R.id.game_img);
        game_layout.setOnClickListener(mClickListener);
        game_title_desc = (TextView) view.findViewById(R.id.game_title_desc);
        game_title = (TextView) view.findViewById(R.id.game_title);
        mTaskLayout = view.findViewById(R.id.user_task_layout);
        mTaskLayout.setOnClickListener(mClickListener);
        mGuessLayout = (View) view.findViewById(R.id.user_guess_layout);
        mGuessCount = (TextView) view.findViewById(R.id.user_guess_count);
        mGuessLayout.setOnClickListener(mClickListener);
        // The Leying row appears only when this config holds a value. The click handler later uses
        // that same value as the page URL.
        String leying = UcmManager.getInstance().getConfig("f_config_leyingGuess");
        mLeyingLayout = (View) view.findViewById(R.id.user_leying_layout);
        mLeyinLabel = (TextView) view.findViewById(R.id.user_leying_tv);
        if (TextUtils.isEmpty(leying))
        {
            mLeyingLayout.setVisibility(View.GONE);
        }
        else
        {
            mLeyingLayout.setVisibility(View.VISIBLE);
            mLeyingLayout.setOnClickListener(mClickListener);
        }
        mVideoLiveTv = (TextView) view.findViewById(R.id.user_video_live_count);
        
        mVideoLiveLayout = (RelativeLayout) view.findViewById(R.id.user_video_live_layout);
        // Visibility follows the same flag that controls whether the live-video count is fetched.
        if (UcmManager.getInstance().getBoolConfig("f_switch_news_videoLive"))
        {
            mVideoLiveLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mVideoLiveLayout.setVisibility(View.GONE);
        }
        mVideoLiveLayout.setOnClickListener(mClickListener);
        mUnLoginHeader.setOnClickListener(mClickListener);
        mLoginHeader.setOnClickListener(mClickListener);
        mAvatarIv.setOnClickListener(mClickListener);
        mFollowLab.setOnClickListener(mClickListener);
        mFansLab.setOnClickListener(mClickListener);
        rl_setting.setOnClickListener(mClickListener);
        rl_comment.setOnClickListener(mClickListener);
        rl_fav.setOnClickListener(mClickListener);
        rl_video.setOnClickListener(mClickListener);
        game_bind_layout.setOnClickListener(mClickListener);
        game_bindinfo_layout.setOnClickListener(mClickListener);

        // Looked up here so onThemeChanged can recolour them later.
        root = view.findViewById(R.id.fragment_user_bg);
        div3 = view.findViewById(R.id.user_div3);
        div4 = view.findViewById(R.id.user_div4);
        div5 = view.findViewById(R.id.user_div5);
        div6 = view.findViewById(R.id.user_div6);
        div7 = view.findViewById(R.id.user_div7);
        div8 = view.findViewById(R.id.user_div8);
        div9 = view.findViewById(R.id.user_div9);
        div10 = view.findViewById(R.id.user_div10);
        div11 = view.findViewById(R.id.user_div11);
        div12 = view.findViewById(R.id.user_div12);
        div13 = view.findViewById(R.id.user_div13);
        div14 = view.findViewById(R.id.user_div14);
        mCommentCountLabel = (TextView) view.findViewById(R.id.user_comment_tv);
        mFavCountLabel = (TextView) view.findViewById(R.id.user_fav_tv);
        mVideoCountLabel = (TextView) view.findViewById(R.id.user_video_tv);
        mVideoLiveLabel = (TextView) view.findViewById(R.id.user_video_live_tv);
        mGuessCountLabel = (TextView) view.findViewById(R.id.user_guess_tv);

        wallet_title_desc = (TextView) view.findViewById(R.id.wallet_title_desc);
        mTaskDescTv = (TextView) view.findViewById(R.id.task_title_desc);
        mWalletImage = (ImageView) view.findViewById(R.id.wallet_title_img);

        // Last known wallet and task descriptions, saved by the 101 and 102 responses. The rows
        // show them until fresh data replaces them.
        String walletDesc = getUserSharPrence(mWalletDesc);
        String taskDesc = getUserSharPrence(mTaskDesc);

        // Keeps the text views from being given a null read.
        if (walletDesc == null)
        {
            walletDesc = "";
        }

        wallet_title_desc.setText(walletDesc);

        if (taskDesc == null)
        {
            taskDesc = "";
        }

        mTaskDescTv.setText(taskDesc);


        // Shows the icon URL saved by the last 101 response; a new response replaces it.
        ImageLoader.getInstance().displayImage(getUserSharPrence(mWalletPic), mWalletImage, GlobalDefine.emptyOption);
        // Runs last, so the channel and config rules it applies are the final word on the wallet,
        // game, task and guess rows.
        hideModule();

    }

    /**
     * Hides rows according to remote config and the install channel. It only ever sets GONE, so a
     * row hidden here stays hidden for the life of the view.
     */
    private void hideModule()
    { 
        // Channel name read from the installed package by WalleChannelReader; it is compared
        // against the comma lists in config.
        String channel = WalleChannelReader.getChannel(getActivity());
        
        // Each row is controlled by a pair of values: its on switch, and a comma-separated list of
        // channels where it is off.
        if (isHideModule(UcmManager.getInstance().getConfig("f_config_mywallet"),
                UcmManager.getInstance().getConfig("f_ch_config_mywallet_off"), channel))
        {
            wallet_layout.setVisibility(View.GONE);
        }

        if (isHideModule(UcmManager.getInstance().getConfig("f_config_game"),
                UcmManager.getInstance().getConfig("f_ch_config_mygame_off"), channel))
        {
            game_layout.setVisibility(View.GONE);
        }

        if (isHideModule(UcmManager.getInstance().getConfig("f_config_task"),
                UcmManager.getInstance().getConfig("f_ch_config_task_off"), channel))
        {
            mTaskLayout.setVisibility(View.GONE);
        }

        // The guess row has no channel list; any config value other than "1" hides it.
        if (!"1".equals(UcmManager.getInstance().getConfig("f_config_guess")))
        {
            mGuessLayout.setVisibility(View.GONE);
        }
        
        // Pure channels lose the game and task rows whatever the config says.
        if (ChannelUtil.isPureChannel(mActivity))
        {
            game_layout.setVisibility(View.GONE);
            mTaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true, meaning hide, unless ucmValue is exactly "1" and the channel is not excluded.
     * For example, ucm "1" with off list "a,b": channel "b" hides, channel "c" shows. An off list
     * containing "all" hides for every channel, and an empty off list shows the row. Any ucm value
     * other than "1", including null, hides it.
     */
    private boolean isHideModule(String ucmValue, String channelOffValue, String channel)
    {
        // Defaults to hide, so every early return below that does not clear it reports "hide".
        boolean isHide = true;
        if ("1".equals(ucmValue))
        {
            // Switched on with no exclusion list means the row is shown.
            if (TextUtils.isEmpty(channelOffValue))
            {
                isHide = false;
                return isHide;
            }

            // Splitting "," alone gives an empty array, which also counts as no exclusions.
            String[] channelOffTem = channelOffValue.split(",");
            if (channelOffTem == null || channelOffTem.length == 0)
            {
                isHide = false;
                return isHide;
            }
            else
            {
                // Stops at the first entry that is "all" or equals the channel exactly. The
                // comparison is case-sensitive and does not trim spaces, so "a, b" never matches
                // channel "b".
                for (String currentChannel : channelOffTem)
                {
                    if (currentChannel == null)
                    {
                        if (channel == null)
                        {
                            return isHide;
                        }
                    }
                    else if ("all".equals(currentChannel) || currentChannel.equals(channel))
                    {
                        return isHide;
                    }
                }
            }
            // No entry matched, so the row is shown.
            isHide = false;
        }
        return isHide;

    }

    /**
     * Builds the shared handler, which branches on the clicked view's id. Login prompts go through
     * gotoExternalPageForResult with a per-row request code (801, 806, 813, 816, 817, 818, 819).
     * onActivityResult maps those codes back to the action the user first tapped.
     */
    private void createListener()
    {
        mClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The logged-out header opens the login page under 801. onActivityResult answers
                // 801 by refreshing user and game data.
                if (v.getId() == R.id.unlogin_header_layout)
                {
                    MtaAgent.onEvent(UserFragment.this.getActivity(), "e_zybtj_me_login");
                    AppEngine.getInstance().getTopicHelper()
                            .gotoExternalPageForResult(mActivity, 0,
                                    null,
                                    801);
                    
                }
                else if (v.getId() == R.id.user_follows_lab)
                {
                    MtaAgent.onEvent(UserFragment.this.getActivity(), "e_zybtj_me_attentions");
                    // Before the profile loads, a tap on this label does nothing.
                    if (mUserInfo != null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id",
                                mUserInfo.getUser_id());
                        bundle.putInt("sex", mUserInfo.getSex());
                        // isMyFans is false for the follows list and true for the fans list. Both
                        // open the same activity, with the matching count.
                        bundle.putBoolean("isMyFans", false);
                        bundle.putString("count",
                                mUserInfo.getAttentions());
                        ActivityUtils.next(mActivity, UserFanAndAttentionActivity.class, bundle);
                    }
                }
                else if (v.getId() == R.id.user_fans_lab)
                {
                    MtaAgent.onEvent(UserFragment.this.getActivity(), "e_zybtj_me_fans");
                    if (mUserInfo != null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id",
                                mUserInfo.getUser_id());
                        bundle.putInt("sex", mUserInfo.getSex());
                        bundle.putBoolean("isMyFans", true);
                        bundle.putString("count",
                                mUserInfo.getFans());
                        ActivityUtils.next(mActivity, UserFanAndAttentionActivity.class, bundle);
                    }
                }
                else if (v.getId() == R.id.user_fav_layout)
                {
                    MtaAgent.onEvent(UserFragment.this.getActivity(), "e_zybtj_me_myFav");
                    // The logged-out branch below opens login under 806, and onActivityResult then
                    // opens favourites with the same bundle as here.
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin())
                    {
                        Bundle packet = new Bundle();
                        // Group counts are added only once UGC data has arrived; otherwise the
                        // page opens with an empty bundle.
                        if (mUserUgcDataBean != null && mUserUgcDataBean.getUser_fav_group() != null)
                        {
                            packet.putInt("user_fav_dynamic",
                                    mUserUgcDataBean.getUser_fav_group().getUser_fav_dynamic());
                            packet.putInt("user_fav_item",
                                    mUserUgcDataBean.getUser_fav_group().getUser_fav_item());
                            packet.putInt("user_fav_match",
                                    mUserUgcDataBean.getUser_fav_group().getUser_fav_match());
                        }

                        // 112 is passed as the request code of the favourites page; this fragment
                        // has no branch for it.
                        AppEngine.getInstance().getTopicHelper().gotoPage(mActivity,
                                1, packet,
                                112);
                    }
                    else
                    {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(
                                mActivity, 0, null,
                                806);
                    }
                    
                }
                else if (v.getId() == R.id.user_comment_layout)
                {
                    MtaAgent.onEvent(UserFragment.this.getActivity(), "e_zybtj_me_myCmt");
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin())
                    {
                        // A logged-in user whose profile has not loaded yet gets no response from
                        // this tap.
                        if (mUserInfo != null)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "user_reply");
                            bundle.putString("user_id",
                                    mUserInfo.getUser_id());
                            bundle.putString("count",
                                    mUserInfo.getUser_reply());
                            AppEngine.getInstance().getTopicHelper().gotoPage(mActivity,
                                    2, bundle);
                        }
                    }
                    else
                    {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(
                                mActivity, 0, null,
                                817);
                    }
                    
                }
                else if (v.getId() == R.id.user_video_layout)
                {
                    MtaAgent.onEvent(UserFragment.this.getActivity(), "e_zybtj_me_video");
                    // The download page opens without any login check.
                    AppEngine.getInstance().getDownloadHelper().gotoPage(mActivity, 0, null);
                }
                else if (v.getId() == R.id.user_video_live_layout)
                {
                    MtaAgent.onEvent(UserFragment.this.getActivity(), "e_zybtj_me_myLive");
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin())
                    {
                        // 跳转到我的视频直播页面
                        AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity,
                                4, null);
                        
                    }
                    else
                    {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(
                                mActivity, 0, null,
                                818);
                    }
                }
                else if (v.getId() == R.id.avatar_user)
                {
                    MtaAgent.onEvent(UserFragment.this.getActivity(), "e_zybtj_me_avatar");
                    // The profile editor opens only after the profile has loaded.
                    if (mUserInfo != null)
                    {
                        ActivityUtils.next(mActivity, UserInfoActivity.class);
                    }
                }
                else if (v.getId() == R.id.setting)
                {
                    MtaAgent.onEvent(UserFragment.this.getActivity(), "e_zybtj_me_setting");
                    // Settings return under 803. onActivityResult then refreshes everything and
                    // empties the pubg container.
                    ActivityUtils.next(mActivity, SettingActivity.class,
                            803);
                }
                else if (v.getId() == R.id.login_header_layout)
                {
                    MtaAgent.onEvent(UserFragment.this.getActivity(), "e_zybtj_me_user");
                    
                    // The header opens the user's own home page, keyed by user id, once the
                    // profile is known.
                    if (mUserInfo != null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id",
                                mUserInfo.getUser_id());
                        AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity,
                                1, bundle);
                    }
                }
                else if (v.getId() == R.id.game_bind_layout)
                {
                    MtaAgent.onEvent(UserFragment.this.getActivity(), "e_zybtj_me_gameBind");
                    // Logged out, the same login flow is used under 813, which sets
                    // mNeedGoToGameBind so the bind screen opens after login.
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin())
                    {
                        Bundle bundle = new Bundle();
                        // BindGame may name an app-specific bind screen; when it returns empty,
                        // the generic GameBindActivity is opened. Both use 802, so returning
                        // refreshes the bind card.
                        final String target = new BindGame()
                                .getBindScreen(UserFragment.this.getActivity());
                        if (!TextUtils.isEmpty(target))
                        {
                            ActivityUtils.next(mActivity, target, bundle,
                                    802);
                        }
                        else
                        {
                            ActivityUtils.next(mActivity, GameBindActivity.class, bundle,
                                    802);
                        }
                        
                    }
                    else
                    {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(
                                mActivity, 0, null,
                                813);
                    }
                }
                else if (v.getId() == R.id.game_bindinfo_layout)
                {
                    MtaAgent.onEvent(UserFragment.this.getActivity(), "e_zybtj_me_gameBind");
                    // The LOL app reopens its bind screen, but only when BindGame names one. Other
                    // apps announce the tap with a broadcast for a receiver elsewhere to handle.
                    if ("lol".equals(GlobalDefine.APP_NAME))
                    {
                        final String target = new BindGame()
                                .getBindScreen(UserFragment.this.getActivity());
                        if (!TextUtils.isEmpty(target))
                        {
                            ActivityUtils.next(mActivity, target, new Bundle(),
                                    802);
                        }
                    }
                    else
                    {
                        sendGameBindInfoOnClickBroadcast();
                    }

                }
                else if (v.getId() == R.id.user_task_layout)
                {
                    MtaAgent.onEvent(UserFragment.this.getActivity(), "e_zybtj_me_myTask");
                    AppEngine.getInstance().getGuessHelper().gotoExternalPage(mActivity,
                            3, null);
                }
                else if (v.getId() == R.id.user_guess_layout)
                {
                    // Guessing opens straight away when logged in, or after login through result
                    // 816.
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin())
                    {
                        AppEngine.getInstance().getGuessHelper().gotoPage(mActivity,
                                1, null);
                    }
                    else
                    {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(
                                mActivity, 0, null,
                                816);
                    }
                }
                else if (v.getId() == R.id.wallet_layout)
                {
                    // 815 has no branch in onActivityResult, so returning from the wallet triggers
                    // no refresh here.
                    AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(mActivity,
                            10, null,
                            815);

                }

                else if(v.getId() == R.id.associator_layout)
                {
                    // The red dot is dismissed and saved on the first tap only, so later taps skip
                    // the preference write.
                    if(!OnceTimePreference.isVipRedDoteClose(mActivity))
                    {
                        OnceTimePreference.setVipRedDoteClose(mActivity, true);
                        mAssociatorDote.setVisibility(View.GONE);
                    }
                    ActivityUtils.next(mActivity, VipIntroduceActivity.class);
                    UMengAgent.onEventSecond(mActivity,
                            getResources().getString(com.evvenix.wallet.R.string.f_zybvip_e),
                            getResources().getString(com.evvenix.wallet.R.string.umeng_zybvip_e));
                }
                else if (R.id.game_layout == v.getId())
                {
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin())
                    {
                        // With the default base and a loaded profile, the result is GAME_URL
                        // followed by "?userId=" and the id, then "&token=" and the token. Without
                        // a profile the bare base URL is opened.
                        gameUrl = GAME_URL;
                        String url = UcmManager.getInstance().getConfig("f_config_game_url");
                        
                        // A config value made only of spaces is ignored, not used as a URL.
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim()))
                        {
                            gameUrl = url;
                        }
                        if (mUserInfo != null)
                        {
                            gameUrl += "?userId=" + mUserInfo.getUser_id()
                                    + "&token=" + mUserInfo.getToken();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", gameUrl);
                        // The bundle sends the URL with IS_SHOW_MENU set to false to external page
                        // 2.
                        bundle.putBoolean("IS_SHOW_MENU", false);
                        AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(),
                                2, bundle);
                        UMengAgent.onEventSecond(mActivity,
                                getResources().getString(com.evvenix.report.R.string.f_gamecenter_e),
                                getResources().getString(com.evvenix.report.R.string.umeng_gamecenter_e));
                    }
                    else
                    {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(
                                mActivity, 0, null,
                                801);
                    }
                }
                else if(R.id.user_leying_layout == v.getId())
                {
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin())
                    {
                        // The config value is read again at tap time, so a value that changed
                        // after initView is still used here.
                        String leYingUrl = UcmManager.getInstance().getConfig("f_config_leyingGuess");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IS_SHOW_MENU", false);
                        bundle.putBoolean("IS_LOCK_TITLE", true);
                        bundle.putString("VIEWTEMPLET_PARAM_TITLE", "乐盈竞猜");
                        bundle.putString("VIEWTEMPLET_PARAM_WEBURL",leYingUrl);
                        AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(),
                                21, bundle);
                        UMengAgent.onEventSecond(mActivity,
                                getResources().getString(R.string.f_lyguess_e),
                                getResources().getString(R.string.umeng_lyguess_e));
                    }
                    else
                    {
                        // After login, result 819 opens the same page with the same bundle.
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(
                                mActivity, 0, null,
                                819);
                    }
                }
            
            }
        };
    }

    /**
     * Announces a tap on the bound-game card through a broadcast whose action is the package name
     * followed by ".broadcast.action.GAME_BIND_INFO_ON_CLICK".
     */
    private void sendGameBindInfoOnClickBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction(AndroidApiUtils.getPackageName(getActivity())
                    + ".broadcast.action.GAME_BIND_INFO_ON_CLICK");

            getActivity().sendBroadcast(intent);
        } catch (Exception e) {
            // Any exception, for example from a fragment with no activity, is printed and the tap
            // is otherwise dropped.
            e.printStackTrace();
        }
    }

    /**
     * Switches to the logged-out header and blanks the comment, favourite and live counts. It also
     * hides the bound-role card and shows the bind entry row again.
     */
    private void cleanInfo()
    {
        mUnLoginHeader.setVisibility(View.VISIBLE);
        mLoginHeader.setVisibility(View.GONE);
        mAvatarFrame.setVisibility(View.GONE);
        mCommentCount.setText("");
        mFavCount.setText("");
        game_bindinfo_layout.setVisibility(View.GONE);
        game_bind_layout.setVisibility(View.VISIBLE);
        mVideoLiveTv.setText("");
    }
    
    /**
     * Saves the profile and renders it. The download count is filled first, whatever the login
     * state. A logged-in header is shown only when the helper reports a login and the profile is
     * non-null; any other case falls through to cleanInfo.
     */
    private void updateInfo(UserBean.UserMasterBean userInfo)
    {
        // Stored before any view work, so click handlers see the same profile that was rendered.
        mUserInfo = userInfo;
        try
        {
            // Asks the download module for its total by method name. A missing method, a null or a
            // non-integer result throws here, and the catch below keeps the previous text.
            int count = (Integer) AppEngine.getInstance().getDownloadHelper().invokeMethod(
                    "getAllDownloadCount", 1, null, new Class[0]);
            
            // Zero downloads show as blank, not as "0".
            if (count != 0)
            {
                mVideoCount.setText(String.valueOf(count));
            }
            else
            {
                mVideoCount.setText("");
            }
        }
        catch (Exception e)
        {
        }
        
        // Both checks are needed. A cached login with no profile yet, or a profile left over after
        // logout, still gives the logged-out header.
        if (AppEngine.getInstance().getUserInfoHelper().isLogin() && mUserInfo != null)
        {
            mUnLoginHeader.setVisibility(View.GONE);
            mLoginHeader.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mUserInfo.getAvatar_small(), mAvatarIv,
                    GlobalDefine.avatarImageOption);
            AvatarMaskManager.getInstance().loadMaskIcon(getActivity(),
                    mUserInfo.getUserLogoFrameId(), mAvatarFrame);
            // 1 shows the certification flag. Any other value uses INVISIBLE rather than GONE, so
            // the layout keeps its space.
            if (mUserInfo.getCertification_title() == 1)
            {
                mImgVipFlag.setVisibility(View.VISIBLE);
            }
            else
            {
                mImgVipFlag.setVisibility(View.INVISIBLE);
            }

            // VIP用户的用户名使用VIP颜色
            boolean isVip = AppEngine.getInstance().getUserInfoHelper()
                    .isVipUser(mUserInfo.getIs_vip());
            // The special name colour and the VIP tag need both the user's VIP status and the
            // f_config_vip_effect switch.
            boolean isOpen = UcmManager.getInstance().getBoolConfig("f_config_vip_effect");
            int textColor = ThemeUtil.getTextColor(mActivity, R.attr.t_3);
            if (isVip && isOpen)
            {
                textColor = AppEngine.getInstance().getUserInfoHelper()
                        .getVipNameColor(mActivity, textColor);
                mAssociatorHeaderTag.setVisibility(View.VISIBLE);
            }
            else
            {
                mAssociatorHeaderTag.setVisibility(View.GONE);
            }

            mNameTv.setTextColor(textColor);
            mNameTv.setText(mUserInfo.getNickname());
            // Shrinks long nicknames on wide screens. This runs after setText, so the new name
            // decides the size.
            adjustTextSize(mNameTv, mUserInfo.getNickname());
            // 1 selects the male background and 2 the female one. Any other value hides the icon
            // but still sets the male background.
            if (mUserInfo.getSex() == 1)
            {
                mSexImageView.setVisibility(View.VISIBLE);
                mSexWrapView.setBackgroundResource(R.drawable.male);
            }
            else if (mUserInfo.getSex() == 2)
            {
                mSexImageView.setVisibility(View.VISIBLE);
                mSexWrapView.setBackgroundResource(R.drawable.female);
            }
            else
            {
                mSexImageView.setVisibility(View.GONE);
                mSexWrapView.setBackgroundResource(R.drawable.male);
            }

            // An unparseable or empty birthday gives an empty age label.
            mAgeTextView.setText(birthdayToAge(mUserInfo.getBirth()));
            
            String follows = mUserInfo.getAttentions();
            String fans = mUserInfo.getFans();
            // Missing counts show as "0" here, unlike the UGC counters, which show blank.
            if (TextUtils.isEmpty(follows))
            {
                follows = "0";
            }
            if (TextUtils.isEmpty(fans))
            {
                fans = "0";
            }
            mFollowCount.setText(follows);
            mFansCount.setText(fans);
        }
        else
        {
            cleanInfo();
        }
    }
    
    /**
     * Renders the comment and favourite counters. data must be non-null; onSuccess checks that
     * before calling.
     */
    private void updateUgc(UserUgcBean.UserUgcDataBean data)
    {
        mUserUgcDataBean = data;
        // Counts arrive as strings; only "0" and empty are hidden, and any other text is shown as
        // received.
        String comment = data.getUser_reply();
        String fav = data.getUser_fav();

        Log.i(TAG, "fav:" + fav);
        
        // A count of "0", null or empty leaves the counter blank.
        if (!"0".equals(comment) && !TextUtils.isEmpty(comment))
        {
            mCommentCount.setText(comment);
        }
        else
        {
            mCommentCount.setText("");
        }
        
        if (!"0".equals(fav) && !TextUtils.isEmpty(fav))
        {
            mFavCount.setText(fav);
        }
        else
        {
            mFavCount.setText("");
        }
    }
    
    /**
     * Lowers the font size for long text on screens at least 1080 pixels wide. The weighted length
     * from calcStrLen above 20 lowers 18sp by one for every two extra units, with a floor of 14sp.
     * For example, a weighted length of 26 gives 18 - 3 = 15sp, and 30 gives 13, which is raised
     * to 14.
     */
    private void adjustTextSize(TextView tv, String content)
    {
        if (tv == null || TextUtils.isEmpty(content))
        {
            return;
        }
        
        // Starting size in sp, from which the reduction is subtracted.
        final int TEXT_SIZE = 18;
        
        // Reads the display width in pixels through WindowManager; only outSize.x is used.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        LogTool.e("outSize.x:" + outSize.x + ",outSize.y" + outSize.y);
        // Two-unit characters make a name reach the threshold sooner: 11 two-unit characters
        // already give 22.
        int len = calcStrLen(content);
        // 根据机型设置textSize，以适应1080分辨率的数值，即分寸基本一致
        if (len > 20 && 1080 <= outSize.x)
        {
            // Only the part above 20 counts, and integer division means 21 gives a reduction of 0
            // and 22 a reduction of 1.
            len = len - 20;
            int targetTextSize = TEXT_SIZE - len / 2;
            // Any excess above 27 would drop below 14, so the size is held at 14sp.
            if (targetTextSize < 14)
            {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            else
            {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, targetTextSize);
            }
        }
        
    }
    
    /**
     * Weighted length of str, with each character class counted separately. For example, "ab12"
     * plus two other characters gives 2 + 2 + 2 * 2 = 8. str must be non-null; adjustTextSize
     * checks that before calling.
     */
    public int calcStrLen(String str)
    {
        int len = 0;
        int digitCount = 0;
        int letterCount = 0;
        for (int i = 0; i < str.length(); i++)
        {
            final char c = str.charAt(i);
            // Only ASCII digits count as one unit; digits from other scripts fall to the two-unit
            // group.
            if (c >= '0' && c <= '9')
            {
                digitCount++;
            }
            else
            {
                // Only ASCII letters count as one unit; accented or other-script letters weigh
                // two.
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
                {
                    letterCount++;
                }
                else
                {
                    len++;
                }
            }
        }
        System.out.println(len);
        System.out.println(digitCount);
        System.out.println(letterCount);
        // 数字和字母算1，其他字符算2
        return digitCount + letterCount + len * 2;
    }
    
    /**
     * Age as the current calendar year minus the number before the first "-" in birthday. Month
     * and day are ignored, so the result can be one more than the exact age. Empty input, year 0
     * or an unparseable year all give "".
     */
    private String birthdayToAge(String birthday)
    {
        String age = "";
        if (TextUtils.isEmpty(birthday))
        {
            return age;
        }
        
        // Only the first dash-separated part is read, as the year.
        String[] strs = birthday.split("-");
        if (strs == null || strs.length == 0)
        {
            return age;
        }
        
        try
        {
            // A non-numeric part throws NumberFormatException, which the catch prints while age
            // stays "".
            int year = Integer.valueOf(strs[0]);
            // Year 0 is treated as an unset birthday.
            if (year != 0)
            {
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                age = String.valueOf(currentYear - year);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return age;
    }
    
    /**
     * Refetches user and game data when the fragment comes back more than three seconds after its
     * previous resume, and refreshes the game row every time.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        
        // For example, with a previous resume at t, a resume at t + 5000 refetches and one at t +
        // 2000 does not. Either way, now becomes the new reference.
        long now = System.currentTimeMillis();
        // The zero check skips the first resume, which follows the requests onCreateView has just
        // made.
        if (mLastShowTime > 0 && now - mLastShowTime > 3000L)
        {
            refreashUserUI();
            refreashGameUI();
        }

        // The game row's "recent game" can change while the user is away, so it is refetched on
        // every resume.
        getGameTitle();
        
        // Updated on every resume, so the three-second window is measured from the most recent
        // one.
        mLastShowTime = now;

    }

    /**
     * Handles only RESULT_OK returns. Each request code continues the action the click handler
     * started, usually after a login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed returns are ignored, so a dismissed login leaves the screen as it
        // was.
        if (resultCode == Activity.RESULT_OK)
        {
            // Back from settings: both areas are reloaded, since the login state may have changed
            // there.
            if (requestCode == 803)
            {
                refreashUserUI();
                refreashGameUI();
                // The pubg container is emptied and hidden.
                pubgBindView.removeAllViews();
                pubgBindView.setVisibility(View.GONE);
            }
            else if (requestCode == 801)
            {
                // Back from a login started by the header or the game row: user and game data are
                // reloaded for the new account.
                refreashUserUI();
                refreashGameUI();
                showPUBGBindView();
            }
            else if (requestCode == 802)
            {
                // Back from a bind screen: only the binding card is reloaded.
                refreashGameUI();
            }
            else if (requestCode == 813)
            {
                // The flag must be set before the refresh, so the 105 response it triggers opens
                // the bind screen the user first asked for.
                mNeedGoToGameBind = true;
                refreashGameUI();
            }

            else if (requestCode == 806)
            {
                // Login may still be absent despite RESULT_OK, so the check is repeated before the
                // favourites page opens.
                if (AppEngine.getInstance().getUserInfoHelper().isLogin())
                {
                    Bundle packet = new Bundle();
                    if (mUserUgcDataBean != null && mUserUgcDataBean.getUser_fav_group() != null)
                    {
                        packet.putInt("user_fav_dynamic",
                                mUserUgcDataBean.getUser_fav_group().getUser_fav_dynamic());
                        packet.putInt("user_fav_item",
                                mUserUgcDataBean.getUser_fav_group().getUser_fav_item());
                        packet.putInt("user_fav_match",
                                mUserUgcDataBean.getUser_fav_group().getUser_fav_match());
                    }
                    AppEngine.getInstance().getTopicHelper().gotoPage(mActivity,
                            1, packet,
                            112);
                }
            }
            else if(requestCode == 816)
            {
                if (AppEngine.getInstance().getUserInfoHelper().isLogin())
                {
                    AppEngine.getInstance().getGuessHelper().gotoPage(mActivity,
                            1, null);
                }
            }
            else if(requestCode == 817)
            {
                if (AppEngine.getInstance().getUserInfoHelper().isLogin())
                {
                    // Uses the helper's user id, not mUserInfo, because the profile may not have
                    // loaded yet right after login.
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "user_reply");
                    bundle.putString(
                            "user_id",
                            AppEngine.getInstance().getUserInfoHelper().getUserId() + "");
                    AppEngine.getInstance().getTopicHelper().gotoPage(mActivity,
                            2, bundle);
                }
            }
            else if(requestCode == 818)
            {
               // Continues the live-video tap once login is confirmed.
               if (AppEngine.getInstance().getUserInfoHelper().isLogin())
                {
                    // 跳转到我的视频直播页面
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity,
                            4, null);
                }
            }
            else if(requestCode == 819)
            {
                // Repeats the Leying click action after login; unlike the branches above, it does
                // not check the login state again.
                String leYingUrl = UcmManager.getInstance().getConfig("f_config_leyingGuess");
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_SHOW_MENU", false);
                bundle.putBoolean("IS_LOCK_TITLE", true);
                bundle.putString("VIEWTEMPLET_PARAM_TITLE", "乐盈竞猜");
                bundle.putString("VIEWTEMPLET_PARAM_WEBURL",leYingUrl);
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(),
                        21, bundle);
                UMengAgent.onEventSecond(mActivity,
                        getResources().getString(R.string.f_lyguess_e),
                        getResources().getString(R.string.umeng_lyguess_e));
            }
        }
    }

    /**
     * Reloads the profile and the UGC counts from the network when connected, or from cache
     * otherwise. When logged out it shows the logged-out header.
     */
    private void refreashUserUI()
    {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin())
        {
            // The live-video count is refreshed only online; offline it keeps its last text.
            if (NetworkUtils.isConnect(mActivity))
            {
                fetchUserInfo(false);
                fetchUserGc(false);
                
                if (UcmManager.getInstance().getBoolConfig("f_switch_news_videoLive"))
                {
                    getVideoLiveCount(false);
                }
            }
            else
            {
                // Offline, cached copies at least show the last known values for the current
                // account.
                fetchUserInfo(true);
                fetchUserGc(true);
            }
        }
        else
        {
            // The user has logged out, so the header is reset without any request.
            updateInfo(null);
        }
    }

    /**
     * Reloads the game binding from the network or from cache, matching connectivity. When logged
     * out it does nothing, so the card keeps its current state.
     */
    private void refreashGameUI()
    {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin())
        {
            if (NetworkUtils.isConnect(mActivity))
            {
                fetchGameBindInfo(false);
            }
            else
            {
                fetchGameBindInfo(true);
            }
        }
    }
    
    /**
     * Returns the icon URL of the first template game whose name matches gameName, ignoring case.
     * It returns "" when the template is empty, when gameName is empty, or when nothing matches.
     */
    public String getGameMouldIconUrl(String gameName)
    {
        if (mGameMouldBean != null && mGameMouldBean.getData() != null
                && mGameMouldBean.getData().size() > 0)
        {
            for (GameMouldBean.GameMouldData mould : mGameMouldBean.getData())
            {
                // The emptiness check is inside the loop, so an empty gameName still walks the
                // list but never matches.
                if (!StringUtils.isEmpty(gameName) && gameName.equalsIgnoreCase(mould.getName()))
                {
                    return mould.getIcon_ossdata();
                }
            }
        }
        
        return "";
    }
    
    /**
     * Writes one string into the USER_TAG preferences file.
     */
    private void setUserSharePrence(String prenceKey, String value)
    {
        SharedPreferences preferences = mActivity.getSharedPreferences("USER_TAG",
                Context.MODE_PRIVATE);
        
        // commit writes synchronously on the calling thread before returning.
        preferences.edit().putString(prenceKey, value).commit();
    }
    
    /**
     * Reads one string from the USER_TAG preferences file.
     */
    private String getUserSharPrence(String prenceKey)
    {
        SharedPreferences preferences = mActivity.getSharedPreferences("USER_TAG",
                Context.MODE_PRIVATE);
        // A missing key gives an empty string, not null.
        return preferences.getString(prenceKey, "");
    }
    
    @Override
    public void onStart(int requestId)
    {
        
    }
    
    /**
     * Dispatches each response by request id. Everything is inside one try, so a bad cast or a
     * missing field prints a stack trace and leaves the rest of that response unapplied. In-flight
     * flags are cleared before any parsing, so they reset even when the rest fails.
     */
    @Override
    public void onSuccess(int requestId, BaseBean data)
    {
        try
        {
            switch (requestId)
            {
                case 106:
                    // Cleared first so the next fetch can go out even if the parsing below throws.
                    mIsFetchingUserInfo = false;
                    UserBean info = (UserBean) data;
                    if (info != null)
                    {
                        mUserInfo = info.getData();
                        // A null payload reaches updateInfo and shows the logged-out header.
                        updateInfo(mUserInfo);
                        AppEngine.getInstance().getUserInfoHelper().saveUser(mUserInfo);
                    }
                    break;
                case 100:
                    mIsFetchingUserGc = false;
                    UserUgcBean ugc = (UserUgcBean) data;
                    if (ugc.getData() != null)
                    {
                        // Counts are applied and saved only when the response code is "200".
                        if (ugc.getCode().equals("200"))
                        {
                            AppEngine.getInstance().getUserInfoHelper()
                                    .saveUserUgc(ugc.getData());
                            updateUgc(ugc.getData());
                        }
                    }
                    
                    break;
                case 105:
                    
                    mIsFetchingGameBind = false;
                    GameBindInfoBean gamebind = (GameBindInfoBean) data;
                    // LOL apps render their own bind view; all others go through the
                    // template-driven common renderer.
                    if ("lol".equals(GlobalDefine.APP_NAME))
                    {
                        setBindInfoForLOL(gamebind);
                    }
                    else
                    {
                        setBindInfoForCommon(gamebind);
                    }

                    break;
                case 101:

                    if(data != null)
                    {
                        UserWalletTitleBean.WalletTitleBean walletTitleBean = ((UserWalletTitleBean) data).getData();
                        if(walletTitleBean != null)
                        {
                            String desc = walletTitleBean.getDeclare();
                            String src = walletTitleBean.getIcon();
                            // A null description is stored as "" so the cached text and the view
                            // agree.
                            if (desc == null) {
                                desc = "";
                            }
                            wallet_title_desc.setText(desc);
                            setUserSharePrence(mWalletDesc, desc);
                            // An empty icon hides the image and keeps the previously cached icon
                            // URL in preferences.
                            if (TextUtils.isEmpty(src)) {
                                mWalletImage.setVisibility(View.GONE);
                            } else {
                                mWalletImage.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(src, mWalletImage, GlobalDefine.emptyOption);

                                setUserSharePrence(mWalletPic, src);
                            }

                        }

                    }
                    break;
                case 102:

                    if (data != null)
                    {
                        // A missing data block leaves both the text and the cache unchanged.
                        TaskDescDetailBean taskDescDetailBean = ((TaskDescBean) data).getData();
                        if(taskDescDetailBean != null)
                        {
                            String desc = taskDescDetailBean.getTask_declare();
                            if (desc == null) {
                                desc = "";
                            }

                            // Saved so initView can show this text before the next response
                            // arrives.
                            mTaskDescTv.setText(desc);
                            setUserSharePrence(mTaskDesc, desc);
                        }

                    }

                    break;
                case 107:

                    // Both views are hidden up front, so a response without game details leaves no
                    // stale icon or label on screen.
                    game_img.setVisibility(View.GONE);
                    game_title_desc.setVisibility(View.GONE);
                    if (data != null)
                    {
                        GameCenterBean gameCenterBean = (GameCenterBean) data;
                        if (gameCenterBean != null)
                        {
                            GameCenterBean.DataBean mData = gameCenterBean.getData();
                            if (null != mData)
                            {
                                GameCenterBean.DataBean.GameDetailBean mDetailBean = mData.getData();
                                if (null != mDetailBean)
                                {
                                    String desc = "";
                                    // Type "1" selects one of two fixed labels; any other type,
                                    // including null, selects the other.
                                    if ("1".equals(mDetailBean.getType()))
                                    {
                                        desc = "最近玩过";
                                    }
                                    else
                                    {
                                        desc = "最近下载";
                                    }

                                    String iconUrl = mDetailBean.getGame_icon();

                                    game_title_desc.setVisibility(View.VISIBLE);
                                    game_title_desc.setText(desc);
                                    // The label still shows when the icon URL is empty; only the
                                    // image stays hidden.
                                    if (TextUtils.isEmpty(iconUrl))
                                    {
                                        game_img.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        game_img.setVisibility(View.VISIBLE);
                                        ImageLoader.getInstance().displayImage(iconUrl, game_img,
                                                GlobalDefine.emptyOption);
                                    }
                                }

                            }
                        }

                    }

                    break;
                case 108:

                    if (data != null)
                    {
                        // mVipTitleDesc is set only when f_config_myvip is on, the same condition
                        // under which getVipTitle sends this request.
                        UserVipTitleBean.UserVipTitleDetailBean mTitleBean = ((UserVipTitleBean) data).getData();
                        if (null != mTitleBean)
                        {

                            String desc = mTitleBean.getContent();
                            // An empty description ends the whole callback, leaving the VIP text
                            // and icon as they were.
                            if (TextUtils.isEmpty(desc))
                            {
                                return;
                            }

                            mVipTitleDesc.setText(desc);

                            // The icon is only considered once a description exists.
                            String iconUrl = mTitleBean.getIcon();
                            if (TextUtils.isEmpty(iconUrl))
                            {
                                mAssociatorIv.setVisibility(View.GONE);
                            }
                            else
                            {
                                mAssociatorIv.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(iconUrl,
                                        mAssociatorIv, GlobalDefine.emptyOption);
                            }

                        }

                    }

                    break;
                case 103:
                    // A null response blanks the live-video counter.
                    if (null != data)
                    {
                        UserVideoLiveBean.UserVideoLiveDetailBean mVideoLiveBean = ((UserVideoLiveBean) data)
                                .getData();
                        // A missing detail block blanks the counter and ends the callback.
                        if (null == mVideoLiveBean)
                        {
                            mVideoLiveTv.setText("");
                            return;
                        }
                        // The total is shown as received, with no special case for zero.
                        mVideoLiveTv.setText(mVideoLiveBean.getTotal());
                    }
                    else
                    {
                        mVideoLiveTv.setText("");
                    }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Renders the LOL variant of the binding card. Any non-empty binding list shows the card and
     * lets LolBindInfoView load its own content; otherwise the bind entry row is shown. The
     * pending bind navigation then runs in both cases.
     */
    public void setBindInfoForLOL(GameBindInfoBean gamebind) {
        // Only the list's size matters here; its entries are not read.
        if (gamebind != null && gamebind.getData() != null
                && gamebind.getData().size() > 0) {
            game_bindinfo_layout.setVisibility(View.VISIBLE);
            user_game_bindinfo.setVisibility(View.GONE);
            lol_game_bindinfo.setVisibility(View.VISIBLE);
            // LolBindInfoView fetches and renders the role itself.
            lol_game_bindinfo.load();
        } else {
            game_bindinfo_layout.setVisibility(View.GONE);
            game_bind_layout.setVisibility(View.VISIBLE);
        }

        // After a login started from the bind row, the bind screen opens even if a role is already
        // bound, and the flag is cleared so it opens only once.
        if (mNeedGoToGameBind) {
            Bundle bundle = new Bundle();
            final String target = new BindGame()
                    .getBindScreen(UserFragment.this.getActivity());
            if (!TextUtils.isEmpty(target)) {
                ActivityUtils
                        .next(mActivity, target, bundle,
                                802);
            } else {
                ActivityUtils
                        .next(mActivity, GameBindActivity.class, bundle,
                                802);
            }

            mNeedGoToGameBind = false;
        }
    }

    /**
     * Renders the bound role for every app except LOL, from the first entry of gamebind's data.
     * Template entries, matched by alias, give the JSON keys for the name, level, server, career
     * and duel level. The app-specific rules below for cf and swxf choose the values, the icon and
     * which views appear. gamebind must be non-null; a null ends in an exception that onSuccess
     * catches.
     */
    private void setBindInfoForCommon(GameBindInfoBean gamebind) {

        // The card is shown before the data is checked; the else branch at the end hides it again
        // when there is nothing to show.
        game_bindinfo_layout.setVisibility(View.VISIBLE);
        user_game_bindinfo.setVisibility(View.VISIBLE);
        lol_game_bindinfo.setVisibility(View.GONE);
        game_bind_layout.setVisibility(View.GONE);

        // Kept in a field, but only the first element is read below.
        gamedata = gamebind.getData();

        String MAIN_ROLE_CAREER_DIS = "";
        String MAIN_ROLE_LELEVEL_DIS = "";
        String MAIN_ROLE_CAREER_TABLE = "";
        String MAIN_ROLE_LEVEL_TABLE = "";
        String DUEL_LEVEL_DIS = "";
        String MAIN_ROLE_NAME_DIS = "";
        String MAIN_ROLE_SERVER_DIS = "";

        // Both the response and the parser's template must be non-empty. If either is empty, the
        // user is offered the bind entry row instead.
        if (gamedata != null && gamedata.size() > 0 && mGameBindBean != null
                && mGameBindBean.getData() != null && mGameBindBean.getData().size() > 0)
        {
            // The aliases are read from the helper's template, not from mGameBindBean;
            // mGameBindBean only controls whether this branch runs.
            GameBindBean gamemould = (GameBindBean) (GameBindDataHelper
                    .getGameBindInfoBean(getActivity()));
            if (gamemould.getData() != null) {
                // When several entries share an alias, the last one wins. Only the career and
                // level entries also supply a table name for the icon lookup.
                for (int i = 0; i < gamemould.getData().size(); i++)
                {
                    if (gamemould.getData().get(i).getAlias() != null
                            && MAIN_ROLE_CAREER.equals(gamemould.getData().get(i).getAlias()))
                    {
                        MAIN_ROLE_CAREER_DIS = gamemould.getData().get(i)
                                .getShowfield();
                        MAIN_ROLE_CAREER_TABLE = gamemould.getData().get(i)
                                .getDatasourcetable();
                    }
                    else if (gamemould.getData().get(i).getAlias() != null
                            && DUEL_LEVEL.equals(gamemould.getData().get(i).getAlias()))
                    {
                        DUEL_LEVEL_DIS = gamemould.getData().get(i).getShowfield();
                    }
                    else if (gamemould.getData().get(i).getAlias() != null
                            && MAIN_ROLE_SERVER.equals(gamemould.getData().get(i)
                                    .getAlias()))
                    {
                        MAIN_ROLE_SERVER_DIS = gamemould.getData().get(i).getShowfield();
                    }
                    else if (gamemould.getData().get(i).getAlias() != null
                            && MAIN_ROLE_LELEVEL.equals(gamemould.getData().get(i)
                                    .getAlias()))
                    {
                        MAIN_ROLE_LELEVEL_DIS = gamemould.getData().get(i).getShowfield();
                        MAIN_ROLE_LEVEL_TABLE = gamemould.getData().get(i)
                                .getSubdatasourcetable();
                    }
                    else if (gamemould.getData().get(i).getAlias() != null
                            && MAIN_ROLE_NAME.equals(gamemould.getData().get(i).getAlias())) {
                        MAIN_ROLE_NAME_DIS = gamemould.getData().get(i).getShowfield();
                    }
                }

            }

            // Only the first bound role is shown, and the cast requires that element to be a
            // fastjson JSONObject.
            JSONObject jsonObject = (JSONObject) gamedata.get(0);

            // Each value is looked up under the showfield found for its alias.
            String MAIN_ROLE_CAREER_DISVALUE = jsonObject.getString(MAIN_ROLE_CAREER_DIS);
            String MAIN_ROLE_LELEVEL_DISVALUE = jsonObject.getString(MAIN_ROLE_LELEVEL_DIS);
            String DUEL_LEVEL_DISVALUE = jsonObject.getString(DUEL_LEVEL_DIS);
            // For cf, the level value is reduced to its last word, for use in the icon lookup. For
            // example, "A-B C" becomes "B C" after the dash split and "C" after the space split,
            // while a plain "B" is left unchanged.
            if ("cf".equals(GlobalDefine.APP_NAME))
            {
                if(!TextUtils.isEmpty(MAIN_ROLE_LELEVEL_DISVALUE))
                {
                    // The dash part is dropped only when the dash splits the value into exactly
                    // two pieces.
                    String[] levels = MAIN_ROLE_LELEVEL_DISVALUE.split("-");
                    if(levels.length == 2)
                    {
                        MAIN_ROLE_LELEVEL_DISVALUE = levels[1];
                    }
                    // Runs on the value that may already be cut, and keeps the last
                    // space-separated word when there are at least two.
                    levels = MAIN_ROLE_LELEVEL_DISVALUE.split(" ");
                    if(levels.length >= 2)
                    {
                        MAIN_ROLE_LELEVEL_DISVALUE = levels[levels.length-1];
                    }
                }
            
            }
            if ("swxf".equals(GlobalDefine.APP_NAME))
            {
                // swxf ignores the template keys and reads the fixed keys rolename, bindf1 and
                // bindf2.
                MAIN_ROLE_CAREER_DISVALUE = jsonObject.getString("rolename");
                MAIN_ROLE_LELEVEL_DISVALUE = jsonObject.getString("bindf1");
                DUEL_LEVEL_DISVALUE = jsonObject.getString("bindf2");
            }
            // The level view shows the raw JSON value; the cf-trimmed value is used only for the
            // icon lookup and the duel-level check.
            gamebind_nickname.setText(jsonObject.getString(MAIN_ROLE_NAME_DIS));
            gamebind_level.setText(jsonObject.getString(MAIN_ROLE_LELEVEL_DIS));
            gamebind_serverarea.setText(jsonObject.getString(MAIN_ROLE_SERVER_DIS));
            // cf picks the icon from the level table, matching its trimmed level value. Other apps
            // except swxf match the career value in the career table. swxf uses a fixed drawable
            // further down.
            if ("cf".equals(GlobalDefine.APP_NAME))
            {
                GridTempletBean otherRoles = (GridTempletBean) GameBindDataHelper
                        .getOtherRolesData(getActivity(), MAIN_ROLE_LEVEL_TABLE);
                List<GridTempletBean.GridItemBean> datas = otherRoles.getData();
                for (GridTempletBean.GridItemBean othRole : datas)
                {
                    // The first role whose name equals the trimmed level supplies the icon; if
                    // none matches, the icon is left as it was.
                    if (!TextUtils.isEmpty(MAIN_ROLE_LELEVEL_DISVALUE)
                            && othRole.getName().equals(MAIN_ROLE_LELEVEL_DISVALUE))
                    {
                        ImageLoader.getInstance().displayImage(othRole.getIcon_ossdata(),
                                gamebind_icon, GlobalDefine.emptyOption);
                        break;
                    }
                }
            }
            else if (!"swxf".equals(GlobalDefine.APP_NAME))
            {
                // The table name comes from the career entry's datasourcetable.
                GridTempletBean otherRoles = (GridTempletBean) GameBindDataHelper
                        .getOtherRolesData(getActivity(), MAIN_ROLE_CAREER_TABLE);
                List<GridTempletBean.GridItemBean> datas = otherRoles.getData();
                for (GridTempletBean.GridItemBean othRole : datas)
                {
                    if (othRole.getName().equals(MAIN_ROLE_CAREER_DISVALUE))
                    {
                        ImageLoader.getInstance().displayImage(othRole.getIcon_ossdata(),
                                gamebind_icon, GlobalDefine.emptyOption);
                        break;
                    }
                }
            }
            // The career view is shown only for a non-empty value. An earlier visible state is not
            // reset, so an old value can stay on screen.
            if (!TextUtils.isEmpty(MAIN_ROLE_CAREER_DISVALUE))
            {
                gamebind_career.setVisibility(View.VISIBLE);
                gamebind_career.setText(MAIN_ROLE_CAREER_DISVALUE);
            }
            
            // Outside swxf, the duel-level view is shown when the level value is non-empty, and it
            // is filled from the fixed bindf1 key.
            if (!"swxf".equals(GlobalDefine.APP_NAME))
            {
                if (!TextUtils.isEmpty(MAIN_ROLE_LELEVEL_DISVALUE))
                {
                    gamebind_duellevel.setVisibility(View.VISIBLE);
                    gamebind_duellevel.setText(jsonObject.getString("bindf1"));
                }

            }
            // swxf shows its role name as the nickname and hides the level icon and the three
            // extra views. It then shows up to three items from the bindf2 value.
            if ("swxf".equals(GlobalDefine.APP_NAME))
            {
                gamebind_nickname.setText(MAIN_ROLE_CAREER_DISVALUE);
                gamebind_career.setVisibility(View.VISIBLE);
                // The extra views are looked up through mView on every call, and
                // gamebind_duellevel is the same view as the R.id.gamebind_duellevel lookups.
                mView.findViewById(R.id.gamebind_level_icon).setVisibility(View.GONE);
                gamebind_duellevel.setVisibility(View.GONE);
                gamebind_career.setVisibility(View.GONE);
                mView.findViewById(R.id.gamebind_duellevel).setVisibility(View.GONE);
                mView.findViewById(R.id.gamebind3).setVisibility(View.GONE);
                // An empty or missing bindf2 value leaves all three extra views hidden.
                if (!TextUtils.isEmpty(DUEL_LEVEL_DISVALUE))
                {
                    // 逗号分隔的最多三项依次显示
                    String[] values = DUEL_LEVEL_DISVALUE.split(",");
                    // For example, "a,b,c,d" puts a in the career view, b in the duel-level view
                    // and c in gamebind3; d is not shown.
                    int length = values.length;
                    for (int i = 0; i < length; i++)
                    {
                        // The item's index decides which view receives it, so the items keep their
                        // order.
                        if(i == 0)
                        {
                            gamebind_career.setVisibility(View.VISIBLE);
                            gamebind_career.setText(values[0]);
                        } else if(i == 1)
                        {
                            mView.findViewById(R.id.gamebind_duellevel).setVisibility(View.VISIBLE);
                            ((TextView)mView.findViewById(R.id.gamebind_duellevel)).setText(values[1]);
                        } else if(i == 2)
                        {
                            mView.findViewById(R.id.gamebind3).setVisibility(View.VISIBLE);
                            ((TextView)mView.findViewById(R.id.gamebind3)).setText(values[2]);
                            // Stops after the third item, so any further items are ignored.
                            break;
                        }
                    }
                }
                // swxf always shows a fixed header drawable in place of a looked-up icon.
                gamebind_icon.setBackgroundResource(R.drawable.headerimg);
            }
            // With a role already bound, the pending post-login bind action becomes the same
            // broadcast that a tap on the card sends.
            if (mNeedGoToGameBind)
            {
                sendGameBindInfoOnClickBroadcast();
                mNeedGoToGameBind = false;
            }
        }
        else
        {
            // Nothing is bound or the template is missing: the entry row is shown so the user can
            // start binding.
            game_bindinfo_layout.setVisibility(View.GONE);
            game_bind_layout.setVisibility(View.VISIBLE);
            // A login started from the bind row continues straight to the bind screen, and the
            // flag is cleared so this happens once.
            if (mNeedGoToGameBind) {

                Bundle bundle = new Bundle();
                final String target = new BindGame()
                        .getBindScreen(UserFragment.this.getActivity());
                if (!TextUtils.isEmpty(target)) {
                    ActivityUtils
                            .next(mActivity, target, bundle,
                                    802);
                } else {
                    ActivityUtils
                            .next(mActivity, GameBindActivity.class, bundle,
                                    802);
                }

                mNeedGoToGameBind = false;
            }
        }
    }

    /**
     * Only clears the in-flight flag for the failed request; the UI keeps whatever it last showed.
     * Ids with no case here, such as 101 to 103, 107 and 108, are ignored.
     */
    @Override
    public void onError(VolleyError error, int requestId)
    {
        // Without this reset a failed request would block all later fetches of the same kind.
        switch (requestId)
        {
            case 106:
                mIsFetchingUserInfo = false;
                break;
            case 100:
                mIsFetchingUserGc = false;
                break;
            // 104 is cleared here, though no fetch in this fragment sends it.
            case 104:
                mIsFetchingScore = false;
                break;
            case 105:
                mIsFetchingGameBind = false;
                break;
        }
    }
    
    /**
     * Recolours backgrounds, dividers and texts from the current theme attributes, then asks the
     * LOL binding view to do the same. It needs the views from initView, so it must not be called
     * before onCreateView.
     */
    public void onThemeChanged()
    {
        // One TypedValue is reused as scratch space for every attribute lookup below.
        TypedValue typedValue = new TypedValue();
        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, root);
        ThemeUtil.setBackGroundResource(R.attr.b_2, typedValue,
                root.findViewById(R.id.user_content_ll));
        // The t_3 colour is shared by the header texts and is the base colour for the nickname.
        int textColor = ThemeUtil.getTextColor(getActivity(), R.attr.t_3, typedValue);
        mLoginTv.setTextColor(textColor);
        mFollowLab.setTextColor(textColor);
        mFollowCount.setTextColor(textColor);
        mFansLab.setTextColor(textColor);
        mFansCount.setTextColor(textColor);

        // The name stays in the VIP colour after a theme change, under the same two conditions as
        // in updateInfo.
        if (null != mUserInfo)
        {
            // VIP用户的用户名使用VIP颜色
            boolean isVip = AppEngine.getInstance().getUserInfoHelper()
                    .isVipUser(mUserInfo.getIs_vip());
            boolean isOpen = UcmManager.getInstance().getBoolConfig("f_config_vip_effect");
            if (isVip && isOpen)
            {
                textColor = AppEngine.getInstance().getUserInfoHelper()
                        .getVipNameColor(mActivity, textColor);
            }
        }
        // Set after the VIP check, so it receives either the plain colour or the VIP colour.
        mNameTv.setTextColor(textColor);
        
        ThemeUtil.setTextColor(R.attr.t_4, typedValue, mAgeTextView);
        // The bind-card value text also uses t_3.
        int infoColor = ThemeUtil.getTextColor(getActivity(), R.attr.t_3, typedValue);
        nickname.setTextColor(infoColor);

        // Every divider gets the l_2 line colour.
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div4);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div2);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div3);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div11);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div5);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div6);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div7);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div8);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div10);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div10);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div12);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div13);
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, div14);

        // Row labels use t_3 and row counts use t_1.
        int labelColor = ThemeUtil.getTextColor(getActivity(), R.attr.t_3, typedValue);
        mCommentCountLabel.setTextColor(labelColor);
        mFavCountLabel.setTextColor(labelColor);
        mVideoCountLabel.setTextColor(labelColor);
        mVideoLiveLabel.setTextColor(labelColor);
        mGuessCountLabel.setTextColor(labelColor);
        mLeyinLabel.setTextColor(labelColor);
        nicknameLabel.setTextColor(labelColor);

        int countColor = ThemeUtil.getTextColor(getActivity(), R.attr.t_1, typedValue);
        mCommentCount.setTextColor(countColor);
        mFavCount.setTextColor(countColor);
        mVideoCount.setTextColor(countColor);
        mGuessCount.setTextColor(countColor);
        mVideoLiveTv.setTextColor(countColor);

        ThemeUtil.setTextColor(R.attr.t_3, typedValue, wallet_title);
        ThemeUtil.setTextColor(R.attr.t_3, typedValue, task_title);
        ThemeUtil.setTextColor(R.attr.t_3, typedValue, game_title);
        ThemeUtil.setTextColor(R.attr.t_3, typedValue, game_title_desc);
        ThemeUtil.setTextColor(R.attr.t_3, typedValue, mAssociatorTitle);
        ThemeUtil.setBackGroundResource(R.attr.user_avatar_bg, typedValue, mAvatarIv);

        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, game_bindinfo_layout);
        ThemeUtil.setTextColor(R.attr.t_3, typedValue, gamebind_nickname);

        ThemeUtil.setTextColor(R.attr.t_7, typedValue, gamebind_level);
        ThemeUtil.setTextColor(R.attr.t_4, typedValue, gamebind_career);
        ThemeUtil.setTextColor(R.attr.t_4, typedValue, gamebind_duellevel);
        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, game_bind_warpper);
        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, div9);
        ThemeUtil.setBackGroundColor(R.attr.b_2, typedValue, game_bind_layout);
        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, lol_game_bindinfo);
        // The LOL binding view handles its own internal colours.
        lol_game_bindinfo.onThemeChanged();
    }
    
    /**
     * Updates the unread badge: empty or null hides it, and any other text is shown as given.
     */
    public void setUnreadMessasge(String messageCount2)
    {
        // messageTips is set in initView, so calling this before onCreateView would hit a null
        // view.
        if (TextUtils.isEmpty(messageCount2))
        {
            messageTips.setVisibility(View.GONE);
        }
        else
        {
            messageTips.setVisibility(View.VISIBLE);
            messageTips.setText(messageCount2);
        }

    }
    
}
