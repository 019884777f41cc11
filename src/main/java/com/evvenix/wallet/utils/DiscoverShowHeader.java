/*
 * Drives a header view owned by an outside Activity; initShowHeader has to run first, binding the
 * view and activity, building three DAOs around one listener, wiring click targets and registering
 * a red-dot receiver. initScrollerMessage requests the ticker list (code 100); the response shows
 * the first message and, for two or more, a Handler message that re-posts itself advances the
 * ticker every two seconds over two alternating TextViews. updateHeader toggles the
 * login-dependent views, reportItem forwards advert show events, and onDestroy drops pending
 * messages, unregisters the receiver and tears down the DAOs.
 */
package com.evvenix.wallet.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.CurrencyInfoBean;
import com.evvenix.wallet.bean.ScrollMessageBean;
import com.evvenix.wallet.bean.ScrollMessageListBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.dao.MyWalletDao;
import com.evvenix.wallet.ui.activity.MyExploreActivity;
import com.evvenix.wallet.wallet.props.PropsActivity;

import java.util.List;

/**
 * 公共的header
 */

public class DiscoverShowHeader implements AdvertItemShowListener {
    /**
     * Request codes routed through the one shared listener: ONE for the ticker list, TWO for coin
     * info.
     */
    protected static final int REQUEST_CODE_ONE = 100;
    protected static final int REQUEST_CODE_TWO = 101;

    private View view;
    private Activity activity;
    private AdvertManager advertManager;
    private AdvertDetailBean advertDetailBean;
    private IRequestStatusListener mRequestListener;
    private DiscoverShopDao mDiscoverShopDao;
    private MyWalletDao mWalletDao;
    private GameDao mGameDao;
    private RedDotReceiveBroadCast mRedDotReceiveBroadCast;
    private TextView mContent;
    private List<ScrollMessageBean> mScrollMessageBeanList;

    /**
     * True means mContent0 goes out and mContent1 comes in on the next step; it flips on every
     * step.
     */
    private boolean mAnimationSwitch = true;
    /**
     * Index of the next message to show, wrapped to 0 in showContent.
     */
    private int mCurrentShowIndex = 0;
    private TextView mContent0;
    private TextView mContent1;
    private RelativeLayout mContentLayout;

    private LinearLayout mOvalLayout;
    private TextView mRewardTv;

    private AdvertDataBean mAdvertListDataBean;
    private SparseArray<AdvertDetailBean> advertMapBanner = new SparseArray<AdvertDetailBean>();
    /**
     * Advert details keyed by list position; reportItem looks up NEWS_MODE items here by pos.
     */
    private SparseArray<AdvertDetailBean> advertMapNews = new SparseArray<AdvertDetailBean>();

    /**
     * Order matters: activity must be set before initMore and initHeaderView use it, and initMore
     * creates the listener and DAOs before any request can be made.
     */
    public void initShowHeader(View view, Activity activity) {
        this.view = view;
        this.activity = activity;

        initMore();
        initHeaderView();
        registerRedDotReceiver();
    }

    private void initMore() {
        mDiscoverShopDao = new DiscoverShopDao();
        mWalletDao = new MyWalletDao();
        mGameDao = new GameDao(activity);
        advertManager = new AdvertManager(activity);

        createListener();
        mDiscoverShopDao.setListener(mRequestListener);
        mWalletDao.setListener(mRequestListener);
        mGameDao.setListener(mRequestListener);
    }

    /**
     * Public so the host can call it again when the login state may have changed; initHeaderView
     * calls it once during setup.
     */
    public void updateHeader() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            view.findViewById(R.id.wallet_unLogin_text2).setVisibility(View.GONE);
            view.findViewById(R.id.my_resouce_view).setVisibility(View.VISIBLE);

        } else {
            view.findViewById(R.id.wallet_unLogin_text2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.my_resouce_view).setVisibility(View.GONE);
        }
    }

    private void initHeaderView() {
        mContentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        mContent = (TextView) view.findViewById(R.id.content);
        mContent0 = (TextView) view.findViewById(R.id.content0);
        mContent1 = (TextView) view.findViewById(R.id.content1);

        updateHeader();

        view.findViewById(R.id.wallet_unLogin_text2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(activity, 0, null, 801);
            }
        });
        view.findViewById(R.id.my_wish_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.next(activity, PropsActivity.class);
            }
        });
        view.findViewById(R.id.my_wish_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.next(activity, MyExploreActivity.class);
            }
        });
        //卡券开关
        if (ucmTrue("f_my_prop")) {
            view.findViewById(R.id.my_wish_card).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.my_wish_card).setVisibility(View.GONE);
        }
    }

    /**
     * Any value except "0" counts as on, and null does too because "0".equals(null) is false; only
     * an exception from the lookup gives false.
     */
    private boolean ucmTrue(String key) {
        boolean ubmSwitch = false;
        try {
            String ubmKey = UcmManager.getInstance().getConfig(key);
            ubmSwitch = !"0".equals(ubmKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ubmSwitch;
    }

    private void createListener() {
        mRequestListener = new IRequestStatusListener() {

            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                // activity is null only before initShowHeader, so responses that come earlier are
                // ignored.
                if (activity == null) {
                    return;
                }
                switch (requestCode) {
                    case REQUEST_CODE_TWO:
                        if (baseBean != null) {
                            // A bean with null data stops here; either way nothing else is done
                            // for coin info.
                            if (((CurrencyInfoBean) baseBean).getData() == null) {
                                return;
                            }
                        }
                        break;

                    case REQUEST_CODE_ONE:
                        // The pending tick goes; a list of two or more posts a new one below.
                        handler.removeMessages(1);
                        ScrollMessageListBean scrollMessageBeanListBean = (ScrollMessageListBean) baseBean;
                        if (scrollMessageBeanListBean != null) {
                            mScrollMessageBeanList = scrollMessageBeanListBean.getData();
                        }
                        // Non-empty list: the overlay line is hidden and the first message is
                        // placed without animation.
                        if (mScrollMessageBeanList != null && mScrollMessageBeanList.size() > 0) {
                            mContent.setVisibility(View.INVISIBLE);
                            showContent(false);
                            // With one message the ticker shows it once and does not rotate.
                            if (1 < mScrollMessageBeanList.size()) {
                                startTimer();
                            }
                        } else {
                            // An empty or never-received list shows a fixed placeholder coloured
                            // with theme attribute t_1.
                            mContent.setVisibility(View.VISIBLE);
                            mContent.setText("谁是第一个幸运儿，马上揭晓~");
                            ThemeUtil.setTextColor(R.attr.t_1, mContent);
                        }

                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onError(VolleyError volleyError, int requestCode) {

            }
        };
    }

    public void registerRedDotReceiver() {
        mRedDotReceiveBroadCast = new RedDotReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        // The action is prefixed with the app's package name, so only broadcasts sent with that
        // prefixed action arrive.
        filter.addAction(AndroidApiUtils.getPackageName(activity) + ".broadcast.action.WALLET_RED_DOT");
        activity.registerReceiver(mRedDotReceiveBroadCast, filter);
    }

    private void unregisterRedDotReceiver() {
        // Null only if initShowHeader never ran, since that is where the receiver is created.
        if (mRedDotReceiveBroadCast != null) {
            activity.unregisterReceiver(mRedDotReceiveBroadCast);
        }
    }

    @Override
    public void reportItem(String mode, int pos) {
        if ("NEWS_MODE".equals(mode)) {
            if (advertManager != null) {
                if (advertMapNews != null) {
                    advertManager.reportShowEvent(advertMapNews.get(pos));
                }
            }
        } else if ("FLASH_BOX_MODE".equals(mode)) {
            //上报

            advertManager.reportShowEvent(advertDetailBean);
        }
    }

    private void rewardRemind() {
        String rewardId = RedDotHelper.getRewardMessage(activity, AppEngine.getInstance().getUserInfoHelper().getUserId());
        // mRewardTv is never assigned here: the header has no reward label, so there is nothing
        // to show and the broadcast is passed over.
        if (mRewardTv == null) {
            return;
        }
        mRewardTv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(rewardId)) {
            mRewardTv.setVisibility(View.VISIBLE);
            if ("152".equals(rewardId)) {
                mRewardTv.setText("发货啦");
            }
        } else {
            if (RedDotHelper.getRedDotName(activity).contains("幸运记录")) {
                mRewardTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs a non-empty list, which onSuccess checks first. With 3 messages and index 3, the index
     * resets to 0, message 0 is built, the TextViews swap roles and the index becomes 1.
     */
    private void showContent(boolean needAnimation) {
        if (mCurrentShowIndex >= mScrollMessageBeanList.size()) {
            mCurrentShowIndex = 0;
        }
        if (mCurrentShowIndex < mScrollMessageBeanList.size()) {
            SpannableString content = getSpannableMessage();
            TextView outTextView;
            TextView inTextView;
            if (mAnimationSwitch) {
                outTextView = mContent0;
                inTextView = mContent1;
                mAnimationSwitch = false;
            } else {
                outTextView = mContent1;
                inTextView = mContent0;
                mAnimationSwitch = true;
            }
            // The text is set before any animation, so the incoming view already holds the new
            // message when it starts to move.
            inTextView.setText(content);
            if (needAnimation) {
                startAnimation(outTextView, inTextView, content);
            }
            mCurrentShowIndex++;
        }
    }

    private SpannableString getSpannableMessage() {
        StringBuffer sb = new StringBuffer();
        // Builds "恭喜" + name + "获得" + reward; a null name is appended as the text "null", and the
        // length call below then throws, so the message stays uncoloured.
        sb.append("恭喜")
                .append(mScrollMessageBeanList.get(mCurrentShowIndex).getUser_name())
                .append("获得")
                .append(mScrollMessageBeanList.get(mCurrentShowIndex).getReward());
        String message = sb.toString();
        SpannableString spannableInfo = new SpannableString(message);
        try {
            int nameLength = mScrollMessageBeanList.get(mCurrentShowIndex).getUser_name().length();
            // The name starts after the two-character prefix and the span end is exclusive, so for
            // the name "abc" the range is [2, 5).
            int end = nameLength + 2;
            int color = ThemeUtil.getTextColorByTheme(R.attr.t_5, activity);
            //用颜色标记文本
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            spannableInfo.setSpan(span, 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {

        }
        return spannableInfo;
    }

    private void startAnimation(final TextView outTextView, final TextView inTextView, final SpannableString message) {
        // The outgoing view moves from its place up by its own height; the incoming view moves
        // from one height below into place.
        Animation hidAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);

        Animation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);

        // With fill-after each view keeps its end position after the 1000 ms slide, which is half
        // of the 2000 ms tick delay.
        hidAnimation.setFillAfter(true);
        hidAnimation.setFillBefore(false);
        hidAnimation.setDuration(1000);
        showAnimation.setDuration(1000);
        showAnimation.setFillAfter(true);
        showAnimation.setFillBefore(false);

        inTextView.startAnimation(showAnimation);
        outTextView.startAnimation(hidAnimation);

        // Keeps mContent in step: hidden and given the new text during the slide, shown again when
        // it ends.
        hidAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mContent.setVisibility(View.INVISIBLE);
                mContent.setText(message);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Queues message 1 after 2000 ms, removing any pending one first so at most one tick waits;
     * handleMessage calls this again, so the chain continues until its messages are removed.
     */
    private void startTimer() {
        Message message = new Message();
        message.what = 1;
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendMessageDelayed(message, 2000);
    }

    /**
     * Each tick shows the next message with animation and then queues the one after it; the
     * message's what code is not checked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showContent(true);
            startTimer();
        }
    };

    public class RedDotReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each red-dot broadcast reads the reward state again.
            rewardRemind();
        }
    }

    /**
     * 页面销毁是使用
     */
    public void onDestroy() {
        // The DAOs are torn down using the same tag the requests were made with. Pending ticker
        // messages are removed here.
        handler.removeCallbacksAndMessages(null);
        // Unregisters from the same activity that was passed to initShowHeader.
        unregisterRedDotReceiver();
        if (mWalletDao != null) {
            mWalletDao.onDestroy("ShopHeaderFragment");
        }
        if (mGameDao != null) {
            mGameDao.onDestroy("ShopHeaderFragment");
        }
        if (mDiscoverShopDao != null) {
            mDiscoverShopDao.onDestroy("ShopHeaderFragment");
        }
    }

    /**
     * 初始化滚动信息
     */
    public void initScrollerMessage() {
        // The result comes back through the listener under REQUEST_CODE_ONE, which drops any
        // pending tick and starts the ticker again.
        mDiscoverShopDao.getShopScrollerMessage(REQUEST_CODE_ONE, "ShopHeaderFragment", false);
    }
}
