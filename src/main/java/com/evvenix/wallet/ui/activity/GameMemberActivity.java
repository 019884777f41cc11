package com.evvenix.wallet.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.UserBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.R;

/**
 * The game membership (user slot U9): whether the signed-in user is a member, and the way to
 * buy it (U10).
 */
public class GameMemberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("游戏会员");
        setContentView(R.layout.activity_game_member);
        TextView state = (TextView) findViewById(R.id.member_state);
        UserBean.UserMasterBean user = AppEngine.getInstance().getUserInfoHelper().isLogin()
                ? AppEngine.getInstance().getUserInfoHelper().getUser() : null;
        if (user == null) {
            state.setText("登录后查看会员状态");
        } else if ("1".equals(user.getIs_vip())) {
            state.setText("您已是会员");
        } else {
            state.setText("您还不是会员");
        }
        findViewById(R.id.member_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(GameMemberActivity.this, 10, null);
                } else {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(GameMemberActivity.this, 0, null);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
