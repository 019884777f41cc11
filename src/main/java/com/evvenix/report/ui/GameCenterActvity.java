package com.evvenix.report.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.report.R;
import com.evvenix.ui.BaseActivity;

/**
 * The game centre (page slot T.ex18, push type 162): the game-centre web page in a
 * GameCenterFragment, with the user's game parameters. Back goes back in the page first; "关闭"
 * shows once the page has a history and leaves at once.
 */
public class GameCenterActvity extends BaseActivity {

    /**
     * The mobile games list and the H5 game centre; the start-up moves them to the domain that
     * UCM "f_config_service" names.
     */
    public static String MOBILE_URL = "http://game." + InitHelper.DEFAULT_DOMAIN + "/hand/game";
    public static String WEBPAGE_URL = "https://game." + InitHelper.DEFAULT_DOMAIN + "/h5/index";

    private GameCenterFragment mFragment;
    private TextView mCloseView;

    /**
     * The query the game pages read the app and the signed-in user from, e.g.
     * "?game=jdqs&platform=1&user_id=12&token=ab".
     */
    public static String getGameUrlParam() {
        String param = "?game=" + GlobalDefine.APP_NAME + "&platform=1";
        UserInfoHelper helper = AppEngine.getInstance().getUserInfoHelper();
        if (helper != null && helper.isLogin()) {
            param += "&user_id=" + helper.getUserId() + "&token=" + helper.getToken();
        }
        return param;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNoTitle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_center);
        mCloseView = (TextView) findViewById(R.id.close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.onKeyDown();
            }
        });
        String url = getIntent().getStringExtra(GameCenterFragment.URL);
        if (TextUtils.isEmpty(url)) {
            url = WEBPAGE_URL + getGameUrlParam();
        }
        Bundle args = new Bundle();
        args.putString(GameCenterFragment.URL, url);
        mFragment = (GameCenterFragment) getSupportFragmentManager().findFragmentById(R.id.game_center_content);
        boolean restored = mFragment != null;
        if (!restored) {
            mFragment = new GameCenterFragment();
            mFragment.setArguments(args);
        }
        mFragment.setListen(new ShowCloseListen() {
            @Override
            public void showClose(boolean canGoBack, GameCenterFragment fragment) {
                mCloseView.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
            }
        });
        if (!restored) {
            getSupportFragmentManager().beginTransaction().add(R.id.game_center_content, mFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mFragment != null) {
            return mFragment.onKeyDown();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Told when the page has finished loading whether it can go back.
     */
    public interface ShowCloseListen {
        void showClose(boolean canGoBack, GameCenterFragment fragment);
    }
}
