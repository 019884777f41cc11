package com.evvenix.base;

import android.app.Application;

import com.evvenix.bean.CurrencyNameBean;
import com.evvenix.bean.FacePackageListBean;

/**
 * Holds the helpers that the parts of the app reach each other through: the user, topic (page
 * slots), guess, strategy, advert, download, template and emotion helpers, and the Application.
 * ApplicationInitHelper creates it first and registers its helpers on it.
 */
public class AppEngine {
    /**
     * Created lazily under the class lock and never reset, so helpers set on it last as long as
     * the process.
     */
    private static AppEngine mInstance;

    /**
     * The face packages and currency names as last fetched (EmojiDao); null until fetched, and set
     * back to null to fetch again.
     */
    public static FacePackageListBean mFacePackageListBean;
    public static CurrencyNameBean mCurrencyNameBean;

    private Application mApp;
    private UserInfoHelper mUserInfoHelper;
    private TopicHelper mTopicHelper;
    private TopicHelper mGuessHelper;
    private TopicHelper mStrategyHelper;
    private AdvertHelper mAdvertHelper;
    private NotificationDownloadHelper mNotificationDownloadHelper;
    private TemplateHelper mTemplateHelper;
    private EmotionHelper mEmotionHelper;
    private DownloadHelper mDownloadHelper;

    private AppEngine() {
        // The guess, strategy and download helpers exist from the start, so their getters never
        // return null; the other helpers stay null until set.
        mGuessHelper = new TopicHelper();
        mStrategyHelper = new TopicHelper();
        mDownloadHelper = new DownloadHelper();
    }

    public static synchronized AppEngine getInstance() {
        if (mInstance == null) {
            mInstance = new AppEngine();
        }
        return mInstance;
    }

    /**
     * Call once, early; a second call replaces the Application and builds a new emotion helper.
     */
    public void init(Application app) {
        mApp = app;
        // Only init creates the emotion helper, so getEmotionHelper answers null before it.
        mEmotionHelper = new EmotionHelper(app);
    }

    public Application getApp() {
        return mApp;
    }

    public String getPackageName() {
        // Throws NullPointerException when called before init.
        return mApp.getPackageName();
    }

    public UserInfoHelper getUserInfoHelper() {
        return mUserInfoHelper;
    }

    public void setUserHelper(UserInfoHelper userHelper) {
        mUserInfoHelper = userHelper;
    }

    public TopicHelper getTopicHelper() {
        return mTopicHelper;
    }

    public void setTopicHelper(TopicHelper topicHelper) {
        mTopicHelper = topicHelper;
    }

    /**
     * The page slots of the guess pages (filled by ApplicationInitHelper.initGuessHelper).
     */
    public TopicHelper getGuessHelper() {
        return mGuessHelper;
    }

    /**
     * The page slots of the strategy pages; none are registered in this app, so its pages open
     * nothing.
     */
    public TopicHelper getmStrategyHelper() {
        return mStrategyHelper;
    }

    public AdvertHelper getAdvertHelper() {
        return mAdvertHelper;
    }

    public void setAdvertHelper(AdvertHelper advertHelper) {
        mAdvertHelper = advertHelper;
    }

    public NotificationDownloadHelper getNotificationDownloadHelper() {
        return mNotificationDownloadHelper;
    }

    public void setNotificationDownloadHelper(NotificationDownloadHelper notificationDownloadHelper) {
        mNotificationDownloadHelper = notificationDownloadHelper;
    }

    public TemplateHelper getTemplateHelper() {
        return mTemplateHelper;
    }

    public void setTemplateHelper(TemplateHelper templateHelper) {
        mTemplateHelper = templateHelper;
    }

    public EmotionHelper getEmotionHelper() {
        return mEmotionHelper;
    }

    public DownloadHelper getDownloadHelper() {
        return mDownloadHelper;
    }
}
