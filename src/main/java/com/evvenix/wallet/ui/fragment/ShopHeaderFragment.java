/*
 * Shows a header with a login prompt and a ticker that cycles reward messages, fed by two DAOs
 * that share one request listener. onCreate builds the DAOs and the listener. onViewCreated binds
 * the views, requests the ticker list (code 100) and registers a broadcast receiver. onResume
 * requests coin info (code 101) and toggles the prompt. When the list arrives the first message is
 * shown at once; with two or more, a java.util.Timer posts ticks to a Handler that slides the next
 * message in over two alternating TextViews, until onDestroy stops the timer and unregisters the
 * receiver.
 */
package com.evvenix.wallet.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.CurrencyInfoBean;
import com.evvenix.wallet.bean.ScrollMessageBean;
import com.evvenix.wallet.bean.ScrollMessageListBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.dao.MyWalletDao;
import com.evvenix.wallet.utils.RedDotHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopHeaderFragment extends BaseFragment {

    /**
     * One of two TextViews that trade roles on each ticker step, one sliding out while the other
     * slides in; mAnimationSwitch picks which is which.
     */
    private TextView mContent0;
    private TextView mContent1;
    /**
     * Shared by both DAOs, so onSuccess tells the responses apart by request code: 100 for the
     * scroll messages, 101 for coin info.
     */
    private IRequestStatusListener mRequestListener;
    private DiscoverShopDao mDiscoverShopDao;
    private MyWalletDao mWalletDao;
    private RedDotReceiveBroadCast mRedDotReceiveBroadCast;
    /**
     * Overlay line that shows the placeholder when there are no messages; during a slide it is
     * hidden, given the incoming text and shown again when the slide ends.
     */
    private TextView mContent;
    /**
     * Last non-null list received; a response with a null bean keeps the previous list.
     */
    private List<ScrollMessageBean> mScrollMessageBeanList;
    /**
     * Runs on its own thread and only posts to handler, so views are changed on the handler's
     * thread.
     */
    private Timer mTimer;
    /**
     * Index of the next message to show, wrapped to 0 in showContent; with 3 messages it runs 0,
     * 1, 2, 0.
     */
    private int mCurrentShowIndex = 0;
    /**
     * True means mContent0 goes out and mContent1 comes in on the next step; it flips on every
     * step.
     */
    private boolean mAnimationSwitch = true;
    private RelativeLayout mContentLayout;
    private Activity mActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mDiscoverShopDao = new DiscoverShopDao();
        mWalletDao = new MyWalletDao();
        // The listener has to exist before it is handed to the DAOs, so it is created first.
        createListener();
        mDiscoverShopDao.setListener(mRequestListener);
        mWalletDao.setListener(mRequestListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_shop_header, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        mContent = (TextView) view.findViewById(R.id.content);
        mContent0 = (TextView) view.findViewById(R.id.content0);
        mContent1 = (TextView) view.findViewById(R.id.content1);
        // Hidden until onResume has checked the login state.
        view.findViewById(R.id.wallet_unLogin_text2).setVisibility(View.GONE);
        view.findViewById(R.id.wallet_unLogin_text2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(getActivity(), 0, null, 801);
            }
        });
        // The response comes back through onSuccess under code 100.
        mDiscoverShopDao.getShopScrollerMessage(100, "ShopHeaderFragment", false);
        registerRedDotReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coin info is requested again on every resume; its response under code 101 only returns
        // early on null data and changes nothing on screen.
        mWalletDao.getCoinsInfo(101, "ShopHeaderFragment", false);
        // Checked on each resume so the prompt follows login changes made while the fragment was
        // not shown.
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            mView.findViewById(R.id.wallet_unLogin_text2).setVisibility(View.GONE);
            rewardRemind();
        } else {
            mView.findViewById(R.id.wallet_unLogin_text2).setVisibility(View.VISIBLE);
        }
    }

    private void createListener() {
        mRequestListener = new IRequestStatusListener() {

            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                // Responses can arrive after the fragment has been removed or destroyed. They are
                // ignored then, so views are not touched and no timer starts after onDestroy.
                if (isAdded()) {
                    switch (requestCode) {
                        case 101:
                            if (baseBean != null) {
                                if (((CurrencyInfoBean) baseBean).getData() == null) {
                                    return;
                                }
                            }
                            break;
                        case 100:
                            // A null bean leaves mScrollMessageBeanList as it was, so an earlier
                            // list can still be shown. The running ticker stops here; a list of
                            // two or more starts a new one below.
                            closeTimer();
                            ScrollMessageListBean scrollMessageBeanListBean = (ScrollMessageListBean) baseBean;
                            if (scrollMessageBeanListBean != null) {
                                mScrollMessageBeanList = scrollMessageBeanListBean.getData();
                            }
                            // Non-empty list: the overlay line is hidden and the first message
                            // goes into the incoming TextView without animation.
                            if (mScrollMessageBeanList != null && mScrollMessageBeanList.size() > 0) {
                                mContent.setVisibility(View.INVISIBLE);
                                showContent(false);
                                // A single message is shown once and never rotated.
                                if (1 < mScrollMessageBeanList.size()) {
                                    startTimer();
                                }
                            } else {
                                // An empty or never-received list falls back to a fixed
                                // placeholder coloured with theme attribute t_1.
                                mContent.setVisibility(View.VISIBLE);
                                mContent.setText("谁是第一个幸运儿，马上揭晓~");
                                ThemeUtil.setTextColor(R.attr.t_1, mContent);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError, int requestCode) {

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeTimer();
        unregisterRedDotReceiver();
    }

    private void startTimer() {
        // Each response with more than one message creates a new Timer. The listener has cancelled
        // the one before, so only one ticks.
        mTimer = new Timer();
        // First tick after 1000 ms, then every 2000 ms; run() executes on the timer thread, so it
        // only posts message 0.
        mTimer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 1000, 2000);
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so ticks posted from the timer
     * thread are handled there, where views can be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showContent(true);

        }
    };

    /**
     * Needs a non-null, non-empty list, which onSuccess checks before the first call. With 2
     * messages and index 2, the index resets to 0, message 0 is built, the views swap and the
     * index becomes 1.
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

    @NonNull
    private SpannableString getSpannableMessage() {
        // Builds "恭喜" + name + "获得" + reward for the current index; the name starts at offset 2
        // because the prefix is two characters long.
        StringBuffer sb = new StringBuffer();
        sb.append("恭喜")
                .append(mScrollMessageBeanList.get(mCurrentShowIndex).getUser_name())
                .append("获得")
                .append(mScrollMessageBeanList.get(mCurrentShowIndex).getReward());
        String message = sb.toString();

        SpannableString spannableInfo = new SpannableString(message);
        // A null user name leaves the message uncoloured instead of crashing, as in the
        // DiscoverShowHeader copy.
        try {
            int nameLength = mScrollMessageBeanList.get(mCurrentShowIndex).getUser_name().length();
            // The span end is exclusive, so for the name "abc" the coloured range is [2, 5),
            // exactly the name.
            int end = nameLength + 2;
            int color = ThemeUtil.getTextColorByTheme(R.attr.t_5,getActivity());
            //用颜色标记文本
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            spannableInfo.setSpan(span, 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {

        }
        return spannableInfo;
    }

    private void startAnimation(final TextView outTextView, final TextView inTextView, final SpannableString message) {
        // The outgoing view moves from its place up by its own height (Y 0 to -1); the incoming
        // view moves from one height below into place (Y 1 to 0).
        Animation hidAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);

        Animation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);

        // With fill-after each view keeps its end position once the 1000 ms slide ends, so the
        // outgoing view stays shifted up until it is reused.
        hidAnimation.setFillAfter(true);
        hidAnimation.setFillBefore(false);
        hidAnimation.setDuration(1000);
        showAnimation.setDuration(1000);
        showAnimation.setFillAfter(true);
        showAnimation.setFillBefore(false);

        // Both slides start together and last 1000 ms, half of the 2000 ms tick period, so one
        // finishes before the next begins.
        inTextView.startAnimation(showAnimation);
        outTextView.startAnimation(hidAnimation);

        // Keeps mContent in step: hidden and given the new text while the slide runs, shown again
        // when it ends.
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

    private void closeTimer() {
        // Does nothing to the timer when none was started; startTimer later replaces the cancelled
        // instance.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // A tick already posted is dropped too, so none runs once the ticker is stopped.
        handler.removeMessages(0);
    }

    private void rewardRemind() {
        String rewardId = RedDotHelper.getRewardMessage(mActivity, AppEngine.getInstance().getUserInfoHelper().getUserId());
        if (!TextUtils.isEmpty(rewardId)) {
            if ("152".equals(rewardId)) {
            }
        } else {
            if (RedDotHelper.getRedDotName(getActivity()).contains("幸运记录")) {
            }
        }
    }

    //幸运记录红点监听
    public void registerRedDotReceiver() {
        mRedDotReceiveBroadCast = new RedDotReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        // The action is prefixed with the app's package name, so only broadcasts sent with that
        // prefixed action arrive.
        filter.addAction(AndroidApiUtils.getPackageName(getActivity()) + ".broadcast.action.WALLET_RED_DOT");
        getActivity().registerReceiver(mRedDotReceiveBroadCast, filter);
    }

    private void unregisterRedDotReceiver() {
        // Null only if onViewCreated never ran, since that is where the receiver is created.
        if (mRedDotReceiveBroadCast != null) {
            getActivity().unregisterReceiver(mRedDotReceiveBroadCast);
        }
    }

    public class RedDotReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each red-dot broadcast reads the reward state again.
            rewardRemind();
        }
    }

}
