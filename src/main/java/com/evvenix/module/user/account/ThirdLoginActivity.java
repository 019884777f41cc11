/*
 * Completes a third-party sign-up: the user confirms a nickname, picks a sex and may enter a
 * numeric invite ID, and these are sent together with the third-party identity passed in the
 * launching intent. The activity listens to both DAOs, so every reply comes back here. Command 100
 * is the login; a "200" reply stores the user and chains command 102 to fetch UGC data. Only a
 * successful 102 sets RESULT_OK and closes the screen. The nickname, sex and inviteId fields are
 * filled by the radio listener and canLogin and then read by doLogin, so validation must run
 * before the request map is built.
 */
package com.evvenix.module.user.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.StringBean;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ThirdLoginActivity extends BaseActivity implements View.OnClickListener, IRequestStatusListener {

    public static final String TAG = "ThirdLoginActivity";

    /**
     * Third-party identity read from the "thirdLoginModel" parcelable extra; initView and doLogin
     * dereference it without a null check.
     */
    private ThirdLoginModel thirdLoginModel;

    private EditText mUserNameEditText;
    private EditText mInviteEditText;

    private RadioGroup mRadioGroup;

    private String nickname;
    /**
     * Stays null until a radio button is checked, which canLogin treats as no sex chosen.
     */
    private String sex;
    private String inviteId;
    /**
     * Defaults to 1 when the extra is absent; 0 makes onStart flag the name field as invalid.
     */
    private int nickEnable;
    private UserBean mUserBean;
    private LoadingProgressUtil mLoadingDialog;
    private ThirdLoginDao mThirdLoginDao;
    private UgcDao mUgcDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before initView, which uses thirdLoginModel to prefill the name.
        getExtraData();
        setContentView(R.layout.activity_third_login);
        mUgcDao = new UgcDao();
        mUgcDao.setListener(this);
        // Both DAOs report to this activity, so onStart(cmd), onSuccess and onError serve the
        // login and the UGC fetch alike.
        mThirdLoginDao = new ThirdLoginDao(this);
        mThirdLoginDao.setListener(this);
        initView();
        hiddenAcitonBar();
    }

    private void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, since the bundle is used without a null check.
        nickEnable = bundle.getInt("nickEnable", 1);
        thirdLoginModel = bundle.getParcelable("thirdLoginModel");
    }

    private void initView() {
        mUserNameEditText = (EditText) AndroidApiUtils.findViewById(this, R.id.usernameInput);
        mInviteEditText = (EditText) AndroidApiUtils.findViewById(this, R.id.inviteInput);
        mRadioGroup = (RadioGroup) AndroidApiUtils.findViewById(this, R.id.RadioGroup);
        if (!TextUtils.isEmpty(thirdLoginModel.getNickname())) {
            this.nickname = thirdLoginModel.getNickname();
            mUserNameEditText.setText(nickname);
            // Puts the cursor at the end of the prefilled name, but no further than index 10: a
            // 14-character nickname gets it at 10, a 6-character one at 6.
            if (thirdLoginModel.getNickname().length() > 10) {
                mUserNameEditText.setSelection(10);
            } else {
                mUserNameEditText.setSelection(thirdLoginModel.getNickname().length());
            }
        }
        ((TextView) findViewById(R.id.banner_title)).setText("介绍自己");
        setListener();
    }

    private void setListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Female maps to "2" and male to "1"; any other id leaves sex unchanged.
                if (checkedId == R.id.female_radio) {
                    sex = "2";
                } else if (checkedId == R.id.male_radio) {
                    sex = "1";
                }
            }
        });
        mUserNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field and strips blank characters. When something was removed,
                // setText fires this watcher again with the filtered text, the comparison then
                // matches, and the recursion stops.
                String name = mUserNameEditText.getText().toString();
                String nameWithoutBlanks = StringUtils.filterBlankChar(name);
                if (!nameWithoutBlanks.equals(name)) {
                    mUserNameEditText.setText(nameWithoutBlanks);
                }
                // Moves the cursor to the end after every edit, including after the replacement
                // above.
                mUserNameEditText.setSelection(mUserNameEditText.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.registerBtn).setOnClickListener(this);
        findViewById(R.id.banner_back).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every lifecycle start, so the error reappears each time the screen returns to
        // the foreground.
        if (nickEnable == 0) {
            mUserNameEditText.setError(getString(R.string.register_error_username_invalid));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.registerBtn) {
            doLogin();
        } else if (id == R.id.banner_back) {
            finish();
        }
    }

    private void doLogin() {
        if (canLogin()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("params[step]", "2");
            map.put("params[openid]", thirdLoginModel.getOpenid());
            map.put("params[thirdToken]", thirdLoginModel.getThird_token());
            map.put("params[nickname]", nickname);
            map.put("params[thirdName]", thirdLoginModel.getThird_name());
            map.put("params[game]", AppEngine.getInstance().getPackageName());
            // The invite id is sent only when entered; sex is always sent because canLogin has
            // already required it.
            if (!TextUtils.isEmpty(inviteId)) {
                map.put("params[invitedId]", inviteId);
            }
            map.put("params[sex]", sex);
            map.put("params[avatar]", thirdLoginModel.getAvatar());
            // Command 100 tags this request so onSuccess can tell its reply from the UGC fetch
            // (102).
            mThirdLoginDao.login(100, map);
        }
    }

    private boolean canLogin() {
        boolean canLogin = false;

        // Field values are captured here and kept in members for doLogin to read.
        nickname = mUserNameEditText.getText().toString();
        inviteId = mInviteEditText.getText().toString();
        // Besides checkUsername, a missing sex shows a toast, and a non-empty invite id must be
        // all digits: "123" passes, while "12a" fails and isNumeric marks the field.
        if (StringUtils.checkUsername(mUserNameEditText)) {
            if (TextUtils.isEmpty(sex)) {
                ToastUtil.showToast(getApplicationContext(), "性别没选哦");
            } else if (!TextUtils.isEmpty(inviteId)) {
                if (isNumeric(inviteId)) {
                    canLogin = true;
                }
            } else {
                canLogin = true;
            }
        }
        return canLogin;
    }

    /**
     * 是否是数字
     */
    public boolean isNumeric(String str) {
        // Scans from the last character back; an empty string skips the loop and returns true,
        // though canLogin only calls this with non-empty input.
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                mInviteEditText.setError("邀请ID只能为数字！");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSuccess(int cmd, BaseBean baseBean) {
        // A null bean is reported as a server error for either command.
        if (baseBean == null) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.SERVER_ERROR));
            closeLoadingDialog();
            return;
        }
        switch (cmd) {
            case 100:
                try {
                    if (baseBean instanceof UserBean) {
                        mUserBean = (UserBean) baseBean;
                        // Only non-null data with code "200" saves the user and starts the UGC
                        // fetch; the dialog is closed below either way.
                        if (mUserBean.getData() != null && mUserBean.getCode().equals("200")) {
                            AppEngine.getInstance().getUserInfoHelper().saveUser(mUserBean.getData());
                            HashMap<String, String> map = new HashMap<String, String>();
                            // 获取ugc信息
                            mUgcDao.geMyUgc(map, TAG, 102, false);
                        }
                    } else if (baseBean instanceof StringBean) {
                        StringBean rb = (StringBean) baseBean;
                        // 昵称冲突
                        if ("706".equals(rb.getCode())) {
                            // Code "706" shows the server's message on the name field; other
                            // StringBean codes give no feedback.
                            mUserNameEditText.setError(rb.getMessage());
                        }
                    } else {
                        // Any other bean type is shown as an invalid username.
                        mUserNameEditText.setError(getString(R.string.register_error_username_invalid));
                    }
                    closeLoadingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 102:
                try {
                    // If the reply has another type, the cast throws and is caught; the dialog is
                    // closed after the try in both cases.
                    UserUgcBean ub = (UserUgcBean) baseBean;
                    if (ub.getData() != null && ub.getCode().equals("200")) {
                        AppEngine.getInstance().getUserInfoHelper().saveUserUgc(ub.getData());
                        // RESULT_OK is set only after both the user and the UGC data are saved.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                closeLoadingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onStart(int cmd) {
        // This is the request-start callback, not the lifecycle onStart(). Each request creates
        // and shows a new dialog, and mLoadingDialog keeps only the latest one.
        mLoadingDialog = new LoadingProgressUtil(this);
        mLoadingDialog.show();
    }

    @Override
    public void onError(VolleyError volleyError, int cmd) {
        ToastUtil.showToast(getApplicationContext(), getString(R.string.SERVER_ERROR));
        closeLoadingDialog();
    }

    private void closeLoadingDialog() {
        // Null until the first request has started.
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
    }

}
