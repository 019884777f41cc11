/*
 * Builds one text block and shows it in a single TextView. The block holds the signed-in user's
 * id, token and device id, the install channel, the version name and three server URLs. It is read
 * once in onCreate, so a value that changes later shows only after the page is reopened.
 */
package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.URLHelper;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.module.user.R;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.ui.BaseActivity;
import com.meituan.android.walle.WalleChannelReader;

/**
 * The super user's page (Settings → root row, shown for privilege "1"): who is signed in on
 * which device, channel and version, and the servers the app talks to.
 */
public class RootActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        setActionBar();
        setTitle(getString(R.string.root_title));
        UserInfoHelper user = AppEngine.getInstance().getUserInfoHelper();
        StringBuilder text = new StringBuilder();
        // Each line is "label: value" ended by a newline, except the last. A null value is
        // appended as the text "null" by StringBuilder.
        text.append("userid: ").append(user.getUserId()).append('\n')
                .append("token: ").append(user.getToken()).append('\n')
                .append("deviceid: ").append(user.getDeviceId()).append('\n')
                .append("channel: ").append(WalleChannelReader.getChannel(this)).append('\n')
                .append("version: ").append(AndroidApiUtils.getVersionName(this)).append('\n')
                .append("server: ").append(URLHelper.SERVER_API_URL).append('\n')
                .append("user: ").append(URLHelper.USER_API_URL).append('\n')
                .append("ucm: ").append(URLHelper.UCM_API_URL);
        ((TextView) findViewById(R.id.root_info)).setText(text);
    }
}
