package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.fragment.UserCenterFragment;
import com.evvenix.ui.BaseActivity;

/**
 * Another user's page (T.ex1; extra "user_id", or "userid"): hosts UserCenterFragment. The
 * action bar fades in over the header as the page scrolls and then shows the user's name.
 */
public class UserCenterActivity extends BaseActivity {
    public static final String EXTRA_USER_ID = "user_id";
    private static final int ALPHA_OPAQUE = 255;

    public static Intent createIntent(Context context, String userId) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle("");
        }
        if (savedInstanceState == null) {
            String userId = getIntent().getStringExtra(EXTRA_USER_ID);
            if (TextUtils.isEmpty(userId)) {
                userId = getIntent().getStringExtra("userid");
            }
            Bundle args = new Bundle();
            args.putString(EXTRA_USER_ID, userId);
            UserCenterFragment fragment = new UserCenterFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    /**
     * alpha 0 (header in view) to 255 and more (header gone): the bar's background opacity; once
     * opaque the bar shows the nickname.
     */
    public void updateActionBarBg(int alpha, String nickname) {
        if (mActionBar == null) {
            return;
        }
        int a = Math.max(0, Math.min(ALPHA_OPAQUE, alpha));
        int color = ThemeUtil.getTextColor(this, R.attr.b_2);
        mActionBar.setBackgroundDrawable(new ColorDrawable((a << 24) | (color & 0x00FFFFFF)));
        mActionBar.setTitle(a >= ALPHA_OPAQUE ? nickname : "");
    }
}
