/*
 * Shows the guess web page on top of NewsWebFragment's web view. On becoming visible, it shows a
 * notice dialog once and logs an analytics event chosen by the entry argument. The web view keeps
 * touch gestures from its parents and does not load network images. Back history is cleared after
 * the home page or a failed load. On resume, the page reloads if the logged-in user id differs
 * from the one last seen. A result for request 801 is passed to the JavaScript listener.
 */
package com.evvenix.module.sns.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.EntranceEnum;
import com.evvenix.dialogs.AnzoUiDialog7Fragment;
import com.evvenix.module.sns.R;
import com.evvenix.preference.OnceTimePreference;
import com.evvenix.ui.JSCallHelper_new;

/**
 * 竞猜web
 */
public class GuessWebFragment extends NewsWebFragment {
    private FragmentActivity mActivity;
    /**
     * User id captured in onCreate; checkLoginChanged compares against it and updates it.
     */
    private String mLastUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mLastUserId = AppEngine.getInstance().getUserInfoHelper().getUserId();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The flag is cleared right after showing, so the notice appears at most once.
            if (OnceTimePreference.isShowLeyingGuessNotice(mActivity)) {
                showGuessDialog();
                OnceTimePreference.setLeyingGuessNotice(mActivity, false);
            }
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Only NEWS and STRATEGY entries log an event; any other value or a missing key
                // logs nothing.
                String umengTempletType = bundle.getString("VIEWTEMPLET_TYPE_UMENG");
                if (EntranceEnum.NEWS.name().equals(umengTempletType)) {
                    UMengAgent.onEventSecond(mActivity, getResources().getString(R.string.f_lyguess_a),
                            getResources().getString(R.string.umeng_lyguess_a));
                } else if (EntranceEnum.STRATEGY.name().equals(umengTempletType)) {
                    UMengAgent.onEventSecond(mActivity, getResources().getString(R.string.f_lyguess_b),
                            getResources().getString(R.string.umeng_lyguess_b));
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = getWebView();
        if (webView != null) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    WebView view = (WebView) v;
                    // Stops parent views, such as a pager, from intercepting the gesture.
                    // Returning false still lets the WebView handle the touch itself.
                    view.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
        // Like the listener above, this runs only when getWebView() returned a view.
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            // With this set, the WebView does not load images from the network.
            settings.setBlockNetworkImage(true);
        }
    }

    @Override
    protected void loadFinish(WebView view, String url, boolean error) {
        super.loadFinish(view, url, error);

        //初次加载完成才清除历史记录
        if (view != null && !TextUtils.isEmpty(url) && (url.equals(getHomeWebUrl()) || error)) {
            // Back navigation then cannot return to pages loaded before the home page or the
            // error.
            view.clearHistory();
        }
    }

    @Override
    protected void goBack() {
        super.goBack();
    }

    @Override
    protected void retryLoad() {
        // Calls doRetryLoad directly instead of the parent's retryLoad.
        doRetryLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A user change since the last check triggers a full reload, so the page reflects the new
        // account.
        if (checkLoginChanged()) {
            reLoadWebView();
        }
    }

    /**
     * 显示乐赢竞猜引导提示
     */
    private void showGuessDialog() {
        AnzoUiDialog7Fragment dialogFragment = new AnzoUiDialog7Fragment();
        dialogFragment.setTitle("竞猜告知");
        dialogFragment.setContent(getString(com.evvenix.module.guess.R.string.guess_change_leying));
        dialogFragment.setCloseText("朕知道了");
        dialogFragment.showStyleDialog(mActivity);
    }

    /**
     * 返回来后判断用户是否发生了变化。
     */
    private boolean checkLoginChanged() {
        // Returns true when nobody was logged in and now someone is ("" to "42"), or when a known
        // id differs, including logout ("42" to null). Both empty returns false. It stores the new
        // id, so the next resume returns false.
        String nowUserId = AppEngine.getInstance().getUserInfoHelper().getUserId();
        if (TextUtils.isEmpty(mLastUserId)) {
            if (!TextUtils.isEmpty(nowUserId)) {
                mLastUserId = nowUserId;
                return true;
            }
        } else if (!mLastUserId.equals(nowUserId)) {
            mLastUserId = nowUserId;
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 801) {
            //登录回调
            int loginInfo = AppEngine.getInstance().getUserInfoHelper().isLogin()?0:-1;
            JSCallHelper_new.notifyJSCallListener(JSCallHelper_new.JSCallType.NATIVE_LOGIN, null, loginInfo);
        }
    }
}
