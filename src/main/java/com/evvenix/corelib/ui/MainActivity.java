package com.evvenix.corelib.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androlua.LuaDownloadService;
import com.androlua.LuaHelper;
import com.androlua.LuaParserManage;
import com.androlua.LuaUtils;
import com.evvenix.MtaAgent;
import com.evvenix.UMengAgent;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.base.AppEngine;
import com.evvenix.base.AdvertCloseListener;
import com.evvenix.base.AdvertHelper;
import com.evvenix.base.FontGradientHelper;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.InitHelper;
import com.evvenix.base.TemplateHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.MessageBean;
import com.evvenix.bean.MessageListBean;
import com.evvenix.component.ComponentContext;
import com.evvenix.corelib.R;
import com.evvenix.corelib.receiver.PushInitHelper;
import com.evvenix.model.ShareContentModel;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.news.VideoDownloadHelper;
import com.evvenix.module.sns.tim.TIMHelper;
import com.evvenix.module.sns.tim.dao.IMDao;
import com.evvenix.module.sns.tim.utils.MessageHelper;
import com.evvenix.module.sns.tim.utils.OnMessageCountGet;
import com.evvenix.module.sns.topic.EmojiDao;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.fragment.SquareFragment;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.parser.video.DolitScriptManager;
import com.evvenix.permission.PermissionManager;
import com.evvenix.plug.lib.WoquPlugsManager;
import com.evvenix.preference.OnceTimePreference;
import com.evvenix.report.AdvertReporter;
import com.evvenix.report.AppUpgradeManager;
import com.evvenix.report.DevInfoCollectManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ChannelUtil;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.support.transition.ImageTransitionUtil;
import com.evvenix.tinker.service.TinkerPatchDownloadService;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ui.TemplateEntranceManager;
import com.meituan.android.walle.WalleChannelReader;
import com.nius.bird.BirdQuality;
import com.tencent.TIMManager;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主 activity
 */
public class MainActivity extends BaseActivity implements AppUpgradeManager.IBaiduMarketManager, PlatformCallBack, ShareContentListener {
    private String TAG = "MainActivity";
    private RadioGroup mRadioGroup;
    private MessageDao mMessageDao = null;

    private static final String WIFI = "WIFI";
    private boolean mProtectFromChecked;
    private MsgReceiver mMsgReceiver;
    private Date mLastCloseTime;
    private boolean isFirst = true;

    private static final String XIAOMI_APP_ID = "";
    private static final String XIAOMI_APP_KEY = "";
    private long lastTimeReceive = 0;
    private boolean shouldUpData;
    private AdvertReporter advertReporter;
    private String HOT_FIX_UCM_KEY = "f_android_patch_usable";
    private String HIDDEN_SQUARE = "f_hidden_square";

    public static String BIRD_QUALITY = "http://report.quality." + InitHelper.DEFAULT_DOMAIN
            + "/apple/proxy.php";
    private int qualityIndex = 0;

    private int calcAllConversationUnreadNum() {
        int totalNum = 0;
        long chatNum = TIMManager.getInstance().getConversationCount();

        for (int i = 0; i < chatNum; i++) {
            totalNum += TIMManager.getInstance().getConversationByIndex(i)
                    .getUnreadMessageNum();
        }


        return totalNum;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeUtil.isNight()) {
            setTheme(R.style.Evvenix_Theme_Night_NoTitle);
        } else {
            setTheme(R.style.Evvenix_Theme_Light_NoTitle);
        }
        LogTool.e("launch", "MainActivity onCreate  start 主界面启动 开始");
        long startTime = System.currentTimeMillis();
        // 更新版本
        AppUpgradeManager.getInstance().setBaiduManager(this);

        setContentView(R.layout.activity_main_tabhost);
        setStatusBarStyle(false);
        //广告回来在检测版本
        shouldUpData = true;
        showSplashAdvert();
        registerMyReceiver();

        //动态获取权限
        requestAppPermissions();
        advertReporter = new AdvertReporter(MainActivity.this);
        advertReporter.reportParam();

        mMessageDao = new MessageDao();

        mMessageDao.setListener(new IRequestStatusListener() {
            @Override
            public void onSuccess(int what, BaseBean baseBean) {
                if (baseBean != null) {
                    MessageListBean baseModle = (MessageListBean) baseBean;
                    sendTipBroadcast(baseModle);
                }
            }

            @Override
            public void onStart(int what) {
                Log.d("aaaaa", ": " + what);
            }

            @Override
            public void onError(VolleyError cError, int what) {
                Log.d("aaaaa", "onError: " + cError.getMessage());
            }
        });
        initMessageList(false);


        try {
            initiView();

            // 记录activity唯一标识
            GameApplicationContext.mMainActivity = this;
            ComponentContext.setContext(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        doBackground();
        long endTime = System.currentTimeMillis();


        MessageHelper.INSTANCE.Init(this);
        MessageHelper.INSTANCE.setOnMessageCountGet(new OnMessageCountGet() {
            @Override
            public void onGet(int count) {
                if (msg_tips != null && count > 0) {
                    //更新消息条数
                    msg_tips.setVisibility(View.VISIBLE);
                    messageCount = count;
                    if (99 < count) {
                        if (userFragment != null) {
                            userFragment.setUnreadMessasge("99+");
                        }
                    } else {
                        if (userFragment != null) {
                            userFragment.setUnreadMessasge("" + count);
                        }
                    }
                } else {
                    if (msg_tips != null) {
                        msg_tips.setVisibility(View.INVISIBLE);
                        if (userFragment != null) {
                            userFragment.setUnreadMessasge("");
                        }
                    }
                }
            }
        });

        LogTool.e("launch", "MainActivity onCreate  end 主界面启动 完成 time=" + (endTime - startTime));
    }

    private void requestAppPermissions() {
        PermissionManager.PermissionForStart(MainActivity.this, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            }
        });
    }

    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * 回调成功
     *
     * @param grantedPermissions
     */
    @PermissionYes(REQUEST_CODE_PERMISSION_MULTI)
    private void getMultiYes(@NonNull List<String> grantedPermissions) {
    }

    /**
     * 回调失败
     *
     * @param deniedPermissions
     */
    @PermissionNo(REQUEST_CODE_PERMISSION_MULTI)
    private void getMultiNo(@NonNull List<String> deniedPermissions) {
        LogTool.e("deniedPermissions", "deniedPermissions:" + deniedPermissions.toString());
    }

    /**
     * 后台初始化三秒后执行
     */
    private void doBackground() {
        // 后台任务延迟3秒执行
        mRadioGroup.postDelayed(new Runnable() {

            @Override
            public void run() {
                LogTool.e("launch", "MainActivity doBackground  start 后台初始化 开始");
                long startTime = System.currentTimeMillis();
                // 保存当前启动时间
                saveAppStartTime();
                ImageTransitionUtil.setExitCallBackCompat(GameApplicationContext.mMainActivity);
                EmojiDao dao = new EmojiDao();
                dao.init();
                //开启后台任务
                try {
                    //设备信息收集
                    DevInfoCollectManager.getInstance().init(MainActivity.this);
                    WoquPlugsManager.getInstance().init(MainActivity.this);
                    //Lua环境初始化
                    initLuaEnv();
                    //检测视频解析插件更新情况
                    LuaParserManage.getInstance().checkLuaVideoParser(TAG);
                    //检测Plug插件更新
                    WoquPlugsManager.getInstance().checkPlugsUpdate(false, true, false);
                    //检测热修复
                    String isHotUcm = UcmManager.getInstance().getConfig(HOT_FIX_UCM_KEY);
                    if ("1".equals(isHotUcm)) {
                        checkPatchUpdate();
                    }
                    //推送初始化
                    PushInitHelper.init(MainActivity.this);
                    // 初始化解析脚本
                    DolitScriptManager.getInstance().checkUpdate();
                } catch (Throwable e) {
                }
                //清理缓存文件
                autoDeleteFile();
                //网络质量检测
                BirdQuality.fly(getBaseContext(), new BirdQuality.IQualityParams() {
                    @Override
                    public String getVersion() {
                        return "1.0.0";
                    }

                    @Override
                    public String getChannel() {
                        return "";
                    }

                    @Override
                    public String getMac() {
                        String mac = AndroidApiUtils.getLocalMacAddress(getApplicationContext());
                        if (TextUtils.isEmpty(mac) || mac.equals("")) {
                            return "";
                        }
                        return mac;
                    }

                    @Override
                    public String getUrl() {
                        return BIRD_QUALITY;
                    }
                }, new BirdQuality.IQualityTaskListener() {
                    @Override
                    public void onStep(int index) {
                        qualityIndex = index;
                        BirdQuality.setReportStatus(getApplicationContext(), true, qualityIndex);
                    }

                    @Override
                    public void onExit(String reason) {
                        BirdQuality.sendReport(getApplicationContext(), reason, qualityIndex);
                    }
                });
                long endTime = System.currentTimeMillis();
                LogTool.e("launch", "MainActivity  doBackground  end 后台初始化 完成 time=" + (endTime - startTime));
            }
        }, 3000);
    }

    //检测补丁更新
    public void checkPatchUpdate() {
        Intent service = new Intent(this, TinkerPatchDownloadService.class);
        startService(service);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private TextView msg_tips;
    private View mUserSpot;

    /**
     * Description: 初始化页面
     */
    private void initiView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        if (ThemeUtil.isNight()) {
            mRadioGroup.setBackgroundResource(R.drawable.main_tab_bac_night);
        } else {
            mRadioGroup.setBackgroundResource(R.drawable.main_tab_bac);
        }

        final String newsStr = getString(R.string.main_tab_recommend);
        getString(R.string.main_tab_message);
        final String gameStr = getString(R.string.main_tab_game);
        final String squareStr = getString(R.string.main_tab_square);
        final String userStr = getString(R.string.main_tab_personal);

        msg_tips = (TextView) findViewById(R.id.msg_tips);
        mUserSpot = findViewById(R.id.user_spot);

        initTemplateListener();

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                if (mNewsTabFragment != null) {
                    transaction.hide(mNewsTabFragment);
                }
                if (gameFragment != null) {
                    transaction.hide(gameFragment);
                }
                if (mSquareFragment != null) {
                    transaction.hide(mSquareFragment);
                }
                if (userFragment != null) {
                    transaction.hide(userFragment);
                }
                if (dataFragment != null){
                    transaction.hide(dataFragment);
                }

                if (ThemeUtil.isNight()) {
                    mRadioGroup.findViewById(R.id.select0).setAlpha(0.5f);
                    mRadioGroup.findViewById(R.id.select1).setAlpha(0.5f);
                    mRadioGroup.findViewById(R.id.select2).setAlpha(0.5f);
                    mRadioGroup.findViewById(R.id.select4).setAlpha(0.5f);
                    mRadioGroup.findViewById(R.id.select5).setAlpha(0.5f);
                } else {
                    mRadioGroup.findViewById(R.id.select0).setAlpha(1f);
                    mRadioGroup.findViewById(R.id.select1).setAlpha(1f);
                    mRadioGroup.findViewById(R.id.select2).setAlpha(1f);
                    mRadioGroup.findViewById(R.id.select4).setAlpha(1f);
                    mRadioGroup.findViewById(R.id.select5).setAlpha(1f);
                }
                mRadioGroup.findViewById(R.id.select2).setVisibility(View.GONE);
                if (isHideSquare()) {
                    mRadioGroup.findViewById(R.id.select2).setVisibility(View.GONE);
                } else {
                    mRadioGroup.findViewById(R.id.select2).setVisibility(View.VISIBLE);
                }
                FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select0), 3);
                FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select1), 3);
                FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select2), 3);
                FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select4), 3);
                FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select5), 3);
                if (checkedId == R.id.select0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nextActivity(2);
                        }
                    }, 500);


                    if (mNewsTabFragment == null) {
                        mNewsTabFragment = new NewsTabFragment();
                        transaction.add(R.id.realcontent, mNewsTabFragment, newsStr);
                    }
                    transaction.show(mNewsTabFragment);

                    FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select0), 4);
                    mProtectFromChecked = true;
                } else if (checkedId == R.id.select5) {
                    UMengAgent.onEvent(MainActivity.this,"f_data");
                    if (dataFragment == null) {
                        try {
                            dataFragment = (Fragment) Class.forName("game.evvenix.pubg.militaryexploits.DataFragment").newInstance();
                        } catch (java.lang.InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        transaction.add(R.id.realcontent, dataFragment,"");
                    }
                    transaction.show(dataFragment);
                    FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select5), 4);
                } else if (checkedId == R.id.select1) {
                    MtaAgent.onEvent(MainActivity.this, "");
                    if (gameFragment == null) {
                        gameFragment = new GameFragment();
                        transaction.add(R.id.realcontent, gameFragment, gameStr);
                    }
                    gameFragment.onVisible();
                    gameFragment.checkAutoInstallPlugs();
                    transaction.show(gameFragment);

                    FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select1), 4);
                } else if (checkedId == R.id.select2) {
                    MtaAgent.onEvent(MainActivity.this, "");
                    if (mSquareFragment == null) {
                        mSquareFragment = new SquareFragment();
                        transaction.add(R.id.realcontent, mSquareFragment, squareStr);
                    }
                    transaction.show(mSquareFragment);
                    FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select2), 4);
                    mProtectFromChecked = true;
                } else if (checkedId == R.id.select4) {
                    MtaAgent.onEvent(MainActivity.this, "");
                    if (userFragment == null) {
                        userFragment = new UserFragment();
                        Bundle bundle=new Bundle();
                        bundle.putString("user_id", AppEngine.getInstance().getUserInfoHelper().getUserId());
                        bundle.putBoolean("is_personal_center",true);

                        int totalNumFromIntent = messageCount+timCount;

                        if(totalNumFromIntent!=0){
                            bundle.putString("message_count",""+totalNumFromIntent);
                            messageCount = 0;
                            timCount =0;
                        }

                        userFragment.setArguments(bundle);
                        transaction.add(R.id.realcontent, userFragment, userStr);
                    }
                    transaction.show(userFragment);
                    FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select4), 4);

                }

                transaction.commitAllowingStateLoss();
            }
        });

        UiUtils.findViewById(mRadioGroup, R.id.select0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mProtectFromChecked) {
                    mProtectFromChecked = false;
                } else {
                    mNewsTabFragment.refreshCurrentTab();
                }
            }
        });

        UiUtils.findViewById(mRadioGroup, R.id.select2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mProtectFromChecked) {
                    mProtectFromChecked = false;
                } else {
                    mSquareFragment.refreshCurrentTab();
                }
            }
        });
        ((RadioButton) mRadioGroup.findViewById(R.id.select0)).setChecked(true);
    }

    private boolean isHideSquare() {
        if (ChannelUtil.isPureChannel(MainActivity.this)) {
            return true;
        }
        String value = UcmManager.getInstance().getConfig(HIDDEN_SQUARE);
        if (TextUtils.isEmpty(value))
            return false;
        String[] arr = value.split(",");
        if (arr != null) {
            String channelId = WalleChannelReader.getChannel(this);
            for (String str : arr) {
                if (str != null && (channelId == null || str.equals(channelId) || "all".equals(str))) {
                    return true;
                }
            }
        }
        return false;
    }

    NewsTabFragment mNewsTabFragment;
    SquareFragment mSquareFragment;
    UserFragment userFragment;
    GameFragment gameFragment;
    Fragment dataFragment;

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        ImageTransitionUtil.handleReenter(resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == CODE_TO_SQUARE && resultCode == RESULT_OK) {
            ((RadioButton) mRadioGroup.findViewById(R.id.select2)).setChecked(true);
        } else if (requestCode == REQUEST_CODE_SETTING) {
        } else {
            // 将结果分发给已添加的fragment
            List<Fragment> fs = getSupportFragmentManager().getFragments();
            if (fs != null) {
                for (Fragment f : fs) {
                    if(f != null && f.isAdded()){
                        f.onActivityResult(requestCode & 0xffff, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Date currentTime = new Date();
            if (null != mLastCloseTime
                    && currentTime.getTime() - mLastCloseTime.getTime() < 2000) {
                exitApp();
            } else {
                ToastUtil.showToast(
                        getApplicationContext(),
                        "再按一次退出程序");
            }
            mLastCloseTime = new Date();
            isConsumed = true;
        } else {
            isConsumed = super.onKeyUp(keyCode, event);
        }

        return isConsumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogTool.e("launch", "MainActivity onResume  start");

        AppEngine.getInstance().getTopicHelper().loginIM();
        mRadioGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWindows();
            }
        }, 1000);
        changeUserSpotStatus();
        LogTool.e("launch", "MainActivity onResume end");
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        if (ThemeUtil.isNight()) {
            mRadioGroup.setBackgroundResource(R.drawable.main_tab_bac_night);
        } else {
            mRadioGroup.setBackgroundResource(R.drawable.main_tab_bac);
        }

        if (mNewsTabFragment != null) {
            mNewsTabFragment.onThemeChanged();
        }
        if (gameFragment != null) {
            gameFragment.onThemeChanged();
        }
        if (mSquareFragment != null) {
            mSquareFragment.onThemeChanged();
        }
        if (userFragment != null) {
            userFragment.onThemeChanged();
        }

        if (ThemeUtil.isNight()) {
            mRadioGroup.findViewById(R.id.select0).setAlpha(0.5f);
            mRadioGroup.findViewById(R.id.select1).setAlpha(0.5f);
            mRadioGroup.findViewById(R.id.select2).setAlpha(0.5f);
            mRadioGroup.findViewById(R.id.select4).setAlpha(0.5f);
            mRadioGroup.findViewById(R.id.select5).setAlpha(0.5f);
        } else {
            mRadioGroup.findViewById(R.id.select0).setAlpha(1f);
            mRadioGroup.findViewById(R.id.select1).setAlpha(1f);
            mRadioGroup.findViewById(R.id.select2).setAlpha(1f);
            mRadioGroup.findViewById(R.id.select4).setAlpha(1f);
            mRadioGroup.findViewById(R.id.select5).setAlpha(1f);
        }

        FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select0), 3);
        FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select1), 3);
        FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select2), 3);
        FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select4), 3);
        FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select5), 3);

        int id = mRadioGroup.getCheckedRadioButtonId();
        if (id == R.id.select0) {
            FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select0), 4);
        } else if (id == R.id.select1) {
            FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select1), 4);
        } else if (id == R.id.select2) {
            FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select2), 4);
        } else if (id == R.id.select4) {
            FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select4), 4);
        } else if (id == R.id.select5) {
            FontGradientHelper.setFontGradient((RadioButton) mRadioGroup.findViewById(R.id.select5), 4);
        }
    }

    /**
     * Description: 退出app并且把所有的资源释放
     */
    private void exitApp() {
        try {
            try {
                MobclickAgent.onKillProcess(this);

                // 暂停正在下载的视频
                VideoDownloadHelper.getInstance().pauseAllVideoDownload();

                AppEngine.getInstance().getNotificationDownloadHelper().onDestroy();

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                manager.cancelAll();

                // 关闭热修复服务
                Intent service = new Intent(this, TinkerPatchDownloadService.class);
                stopService(service);
            } catch (Exception e) {
            }

            finish();
            BaseActivity.exit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mNetReceiver);
        if (mMsgReceiver != null) {
            unregisterReceiver(mMsgReceiver);
        }
        WoquPlugsManager.getInstance().onDestory();
        exitApp();
        super.onDestroy();
    }

    // 监听网络变化
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (mSquareFragment != null && mSquareFragment.isAdded()) {
                    mSquareFragment.onNetworkChanged();
                }

                if (gameFragment != null && gameFragment.isAdded()) {
                    gameFragment.onNetworkChanged();
                }
            }
        }
    };

    private void registerMyReceiver() {
        mMsgReceiver = new MsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(com.evvenix.support.component.util.AndroidApiUtils.getPackageName(this));
        registerReceiver(mMsgReceiver, filter);

        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceiver, netFilter);
        TIMHelper.getInstance().loginIM();

        IntentFilter filterIMhelper = new IntentFilter("com.evvenix.im.action.LOGIN");
        filterIMhelper.addAction("com.evvenix.im.action.MSG");
        filterIMhelper.addAction("com.evvenix.im.action.LOGOUT");
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MessageHelper.INSTANCE.getAllUnreadMessage();
            }
        }, filterIMhelper);

    }

    //Lua环境初始化
    private void initLuaEnv() {
        LuaHelper.getInstance().init(this);

        //检测视频解析插件更新情况
        HashMap<String, String> paramsMap = LuaUtils.getLuaRequestParams(null);
        Intent intent = new Intent(getApplicationContext(), LuaDownloadService.class);
        intent.putExtra("param", paramsMap);
        startService(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (shouldUpData) {
            initUpdata();
        }
    }

    public void initUpdata() {
        if (!isFinishing()) {
            shouldUpData = false;
            AppUpgradeManager.getInstance().checkUpdate(MainActivity.this, new AppUpgradeManager.AppUdateListener() {
                @Override
                public void isUpdating(boolean isUpdating) {
                }
            }, false);
        }
    }

    /**
     * Description: 保存app启动的时间
     */
    public void saveAppStartTime() {
        SharedPreferences sp = getSharedPreferences("device_start",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // 此处记录的是启动时间转换成秒来记录
        editor.putLong("app_start_time", System.currentTimeMillis() / 1000);
        editor.apply();
    }

    /**
     * Shows the splash advert the launcher fetched over this screen; when it closes (shown to its
     * end, skipped or failed) advertShowFinsh runs. With the splash switched off it runs at once.
     */
    private void showSplashAdvert() {
        AdvertHelper advertHelper = AppEngine.getInstance().getAdvertHelper();
        if (advertHelper == null || !advertHelper.getSplashSwitch()) {
            advertShowFinsh();
            return;
        }
        advertHelper.setAdvertCloseListener(new AdvertCloseListener() {
            @Override
            public void advertFinsh() {
                advertShowFinsh();
            }
        });
        advertHelper.showSplashAdvert(this, false);
    }

    @Override
    public void advertShowFinsh() {
        super.advertShowFinsh();
        if (shouldUpData) {
            initUpdata();
        }
    }

    /**
     * Description: 清理缓存文件
     */
    public void autoDeleteFile() {
        mRadioGroup.post(new Runnable() {

            @Override
            public void run() {
                try {
                    AppEngine.getInstance().getAdvertHelper().autoDeleteFile();
                } catch (Exception e) {
                }
            }
        });
    }

    private class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getBooleanExtra("", false);
            int unReadNumFromIm = 0;
            int totalNum = 0;
            try {
                unReadNumFromIm = Integer.parseInt(intent.getStringExtra("unReadNumFromIm"));
                LogTool.e("MsgReceiver", "unReadNumFromIm:" + unReadNumFromIm);
            } catch (Exception e) {
                int zanNum = 0;
                int replyNum = 0;
                int imNum = 0;
                // 解析失败的数目
                int failCount = 0;
                try {
                    imNum = Integer.parseInt(intent.getStringExtra("imNum"));
                    //计算所有会话未读数
                    int allConversationUnreadNum = calcAllConversationUnreadNum();
                    if (imNum != allConversationUnreadNum) {
                        Map<String, String> params = new HashMap<>();
                        params.put("params[resetNum]", "" + allConversationUnreadNum);
                        IMDao dao = new IMDao(MainActivity.this);
                        dao.resetMsgNum(104, params);
                        imNum = allConversationUnreadNum;
                    }

                } catch (Exception e1) {
                    failCount++;
                    LogTool.e("MsgReceiver", "intent1:" + intent.toString());
                }
                try {
                    replyNum = Integer.parseInt(intent.getStringExtra("notificationNum"));
                } catch (Exception e1) {
                    failCount++;
                    LogTool.e("MsgReceiver", "intent2:" + intent.toString());
                }
                try {
                    zanNum = Integer.parseInt(intent.getStringExtra("announcementNum"));
                } catch (Exception e1) {
                    failCount++;
                    LogTool.e("MsgReceiver", "intent3:" + intent.toString());
                }
                if (3 == failCount) {
                    return;
                }
                totalNum = imNum + zanNum + replyNum;
            }

            if (totalNum == 0) {
                totalNum = unReadNumFromIm;
            }
            LogTool.e("MsgReceiver", "totalNum:" + totalNum);


            long now = System.currentTimeMillis();
            if (now - lastTimeReceive > 500) {
                lastTimeReceive = now;

                MessageHelper.INSTANCE.getAllUnreadMessage();


            }
        }
    }

    @Override
    public void baiduCheckUpdate() {
        if ("baiduMartket".equals(WalleChannelReader.getChannel(this))) {
        }
    }

    private int messageCount = 0;
    private int timCount = 0;

    private static final int CODE_TO_SQUARE = 204;

    private void nextActivity(int page) {
        String launch_guide = UcmManager.getInstance().getConfig("f_launch_guide");
        if (TextUtils.isEmpty(launch_guide) || "0".equals(launch_guide)) {
            return;
        }
        SharedPreferences sp = getSharedPreferences("guide_game",
                Context.MODE_PRIVATE);
        switch (page) {
            case 0:
                if (!"1".equals(sp.getString("userGuide", ""))) {
                    done(page);
                }
                break;
            case 1:
                if (!"1".equals(sp.getString("gameGuide", ""))) {
                    done(page);
                }
                break;
            default:
                if (!"1".equals(sp.getString("recommedGuide", ""))) {
                    done(page);
                }
                break;
        }
    }

    private void done(int page) {
        Intent intent = new Intent(this, GuideAcitity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", page);
        intent.putExtra("type", page);
        intent.putExtras(mBundle);
        startActivity(intent);
        this.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    private void changeUserSpotStatus() {
        if (OnceTimePreference.isVipRedDoteClose(this)) {
            mUserSpot.setVisibility(View.GONE);
        } else {
            String usespot = UcmManager.getInstance().getConfig("");
            if ("1".equals(usespot)) {
                mUserSpot.setVisibility(View.VISIBLE);
            } else {
                mUserSpot.setVisibility(View.GONE);
            }
        }
    }

    private void showWindows() {
        String launch_guide = UcmManager.getInstance().getConfig("f_launch_guide");
        if (TextUtils.isEmpty(launch_guide) || "0".equals(launch_guide)) {
            return;
        }
        SharedPreferences sp = getSharedPreferences("guide_game",
                Context.MODE_PRIVATE);
        if (!"1".equals(sp.getString("userGuide", ""))) {

        }
        SharedPreferences guidePrefs = getSharedPreferences("guide_user",
                Context.MODE_PRIVATE);
        if (!"1".equals(guidePrefs.getString("guide", ""))) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = inflater.inflate(R.layout.popwindow, null);
            final PopupWindow mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            int[] location = new int[2];
            findViewById(R.id.radio_group).getLocationOnScreen(location);
            mPopupWindow.showAtLocation((View) findViewById(R.id.radio_group), Gravity.TOP | Gravity.RIGHT, 40, location[1] - com.evvenix.support.component.util.AndroidApiUtils.DipToPixels(this, 56) + 20);
            SharedPreferences.Editor editor = guidePrefs.edit();
            editor.putString("guide", "1");
            editor.commit();
            mRadioGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPopupWindow.dismiss();
                }
            }, 3000);
        }
    }

    public void initTemplateListener(){
        TemplateHelper templateHelper = AppEngine.getInstance().getTemplateHelper();
        if (templateHelper == null) {
            templateHelper = new TemplateEntranceManager();
            templateHelper.setmContext(this);
            AppEngine.getInstance().setTemplateHelper(templateHelper);
        }
        templateHelper.preLoad();
        templateHelper.setClickListener(new TemplateClickListener());
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        if (mRadioGroup.getCheckedRadioButtonId() == R.id.select0) {
            mNewsTabFragment.onPlatformAction(actionType, platformType);
        }
    }

    @Override
    public ShareContentModel getShareContent(ShareEnum.PlatformType platformType) {
        if (mRadioGroup.getCheckedRadioButtonId() == R.id.select0) {
            return mNewsTabFragment.getShareContent(platformType);
        }
        return null;
    }

    private void initMessageList(boolean isFirst) {
        AppEngine.getInstance().getUserInfoHelper().getUserId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[max_unread_notification_id]", "");
        if (AppEngine.getInstance().getUserInfoHelper().getUserId() != null && AppEngine.getInstance().getUserInfoHelper().getUserId() != "") {
            params.put("params[max_read_announcement_id]", "0");
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("max_delete_announcement", Context.MODE_PRIVATE);
            String max_delete_announcement_id = sharedPreferences.getString("max_delete_announcement_id", "0");

            params.put("params[max_delete_announcement_id]", "" + max_delete_announcement_id);
            sharedPreferences = getSharedPreferences("msg_group_max_read", Context.MODE_PRIVATE);
            String max_read_announcement_id = sharedPreferences.getString("msg_group_max_read", "0");
            params.put("params[max_read_announcement_id]", "" + max_read_announcement_id);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("installTime", Context.MODE_PRIVATE);
        String installTime = sharedPreferences.getString("installTime", "");
        if (TextUtils.isEmpty(installTime)) {
            installTime = String.valueOf((System.currentTimeMillis() / 1000));
            params.put("params[installTime]", installTime);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("installTime", installTime);
            edit.commit();
        } else {
            params.put("params[installTime]", installTime);
        }

        mMessageDao.getMessageList(params, 100, isFirst);

    }



    private int havaUnread(MessageListBean baseModle) {
        int count = 0;
        List<MessageBean> beans = baseModle.getData();
        for (MessageBean bean : beans) {
            Log.d("aaaaaa", ": " + bean.getUnread());
            try {
                count = count + Integer.parseInt(bean.getUnread());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    private void sendTipBroadcast(MessageListBean baseModle) {
        Intent intent = new Intent();

        intent.setAction(com.evvenix.support.component.util.AndroidApiUtils.getPackageName(MainActivity.this));
        int havaUnread = havaUnread(baseModle);
        Log.d("aaaa", "" + havaUnread);
        intent.putExtra("", true);
        intent.putExtra("unReadNumFromIm", "" + havaUnread);
        this.sendBroadcast(intent);
    }
}
