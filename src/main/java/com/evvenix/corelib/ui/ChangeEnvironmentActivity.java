/*
 * Lets a user switch the app between API environments "0", "1" and "2", and edit the server URL.
 * Checking a radio button sets api_type, and the change button then asks for confirmation. A
 * positive answer saves api_type in the "API_TYPE" preferences, clears caches, logs out, and, when
 * a splash class is known, schedules that activity to start one second later through AlarmManager,
 * before calling BaseActivity.exit. The URL row only writes URLHelper.SERVER_API_URL in memory and
 * does not touch preferences.
 */
package com.evvenix.corelib.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.ConfigDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.Params;
import com.evvenix.corelib.R;
import com.evvenix.push.PushHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

/**
 * 环境切换页面
 */
public class ChangeEnvironmentActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ISimpleDialogListener {

    private RadioGroup change_enviro_radiogroup;
    private TextView change;
    private String api_type;// 记录切换的API类型
    /**
     * Environment at the time the screen opened, used only for the current-environment label.
     */
    private String old_api_type;
    private TextView current_environment;
    private String textContent;
    private LinearLayout url_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.change_enviroment));
        setContentView(R.layout.activity_change_enviroment);
        setActionBar();
        initViews();
    }

    private void initViews() {
        old_api_type = ConfigDefine.getAPI_TYPE();
        change = (TextView) findViewById(R.id.change);
        current_environment = (TextView) findViewById(R.id.current_environment);
        // Codes "0", "1" and "2" map to the test, prepare and formal labels, in that order.
        if ("0".equals(old_api_type)) {
            textContent = getResources().getString(R.string.test_enviro);
        } else if ("1".equals(old_api_type)) {
            textContent = getResources().getString(R.string.prepare_enviro);
        } else if ("2".equals(old_api_type)) {
            textContent = getResources().getString(R.string.formal_enviro);
        }
        current_environment.setText(getResources().getString(R.string.current_enviro) + textContent);
        change.setOnClickListener(this);
        change_enviro_radiogroup = (RadioGroup) findViewById(R.id.change_enviro_radiogroup);
        url_layout = (LinearLayout) findViewById(R.id.url_layout);
        change_enviro_radiogroup.setOnCheckedChangeListener(this);
        initUrls();
    }

    private void initUrls() {
        // Inflated with a null parent, so the row's own layout params are not applied, and addView
        // below gives it default ones.
        View v = LayoutInflater.from(this).inflate(R.layout.enviroment_url_item_layout, null);
        TextView names = (TextView) v.findViewById(R.id.url_name);
        final EditText url_et = (EditText) v.findViewById(R.id.url);
        // This is the row's own button and is separate from the activity's change field, which
        // opens the switch dialog.
        Button change = (Button) v.findViewById(R.id.change);
        names.setText("server url");
        url_et.setText(URLHelper.SERVER_API_URL);
        change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the static field changes. Nothing here saves the value, unlike the
                // environment choice.
                URLHelper.SERVER_API_URL = url_et.getText().toString();
                ToastUtil.showToast(ChangeEnvironmentActivity.this, "修改成功");
            }
        });

        url_layout.addView(v);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.goBack(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change) {
            // api_type stays null until a radio button is checked, so pressing change before
            // choosing only shows a prompt.
            if (TextUtils.isEmpty(api_type)) {
                ToastUtil.showToast(ChangeEnvironmentActivity.this, "请选择切换版本！");
            } else {
                // This activity is the dialog listener, and the switch happens in its
                // positive-button handler below.
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setMessage(R.string.change_environment_talk)
                        .setPositiveButtonText(R.string.positive_button)
                        .setNegativeButtonText(R.string.cancel).setNeutralButtonText("").show();
            }

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves api_type unchanged.
        if (checkedId == R.id.enviro_id_01) {
            api_type = "0";
        } else if (checkedId == R.id.enviro_id_02) {
            api_type = "1";
        } else if (checkedId == R.id.enviro_id_03) {
            api_type = "2";
        }

    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        SharedPreferences sharedPreferences = getSharedPreferences("API_TYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously, so the choice is on disk before the process is shut down
        // below.
        editor.putString("api_type", api_type);
        editor.commit();

        FileUtils.cleanCaches(this);
        logout();
        // Without a splash class, the app exits and no restart is scheduled.
        if (GameApplicationContext.splashClass != null) {
            Intent mStartActivity = new Intent(GameApplicationContext.mContext, GameApplicationContext.splashClass);
            int mPendingIntentId = 0;
            // FLAG_CANCEL_CURRENT cancels any matching pending intent with request code 0, so the
            // alarm carries this new intent.
            PendingIntent mPendingIntent = PendingIntent.getActivity(GameApplicationContext.mContext, mPendingIntentId, mStartActivity,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) GameApplicationContext.mContext.getSystemService(Context.ALARM_SERVICE);
            // AlarmManager.RTC does not wake the device, so the restart fires about one second
            // later, or when the device next wakes.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        }
        BaseActivity.exit();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    private void logout() {
        // Runs before logout, while the current user id can still be read.
        PushHelper.unBindAlias(this, AppEngine.getInstance().getUserInfoHelper().getUserId());
        AppEngine.getInstance().getUserInfoHelper().logout();
        ShareManager shareManager = new ShareManager(this);
        shareManager.clearInfo();
        AppEngine.mFacePackageListBean = null;
        FileUtils.cleanCaches(this);
        AppEngine.getInstance().getTopicHelper().logoutIM();
        // RESULT_OK and finish run here, before the caller reaches BaseActivity.exit.
        setResult(RESULT_OK);
        finish();
    }
}
