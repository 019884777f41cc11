/*
 * Collects a nickname, sex, an optional numeric invite ID and sometimes a password, then creates
 * the account either as a plain phone registration or from third-party login data passed in the
 * launching Intent. In register mode a register request (101) runs; on success it saves the user
 * and fetches UGC data (102), then finishes. In third-party mode the nickname is checked (103),
 * the account is registered with the third-party fields (104), and UGC is fetched (105). Every
 * request reports to onSuccess, which switches on the code given to the dao, so those codes must
 * match. checkForm copies the inputs into fields that the request builders read later, so it must
 * run before any of them.
 */
package com.evvenix.module.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.dao.RegisterDao;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.push.PushHelper;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.meituan.android.walle.WalleChannelReader;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FillInfoActivity extends BaseActivity implements View.OnClickListener, IRequestStatusListener, ISimpleDialogListener {
    private UgcDao mUgcDao;
    private ThirdLoginDao mThirdLoginDao;
    private ThirdLoginModel thirdLoginModel;
    private LoadingProgressUtil mLoadingDialog;
    public static final String TAG = "FillInfoActivity";
    /**
     * 第三方登录信息
     */
    public static final String THIRD_LOGIN = "thirdlogin";
    public static final String MODE = "mode";
    public static final String CODE = "code";
    public static final String PHONE = "phone";
    public static final int MODE_3RD_LOGIN = 1;
    public static final int MODE_REGISTER = 0;
    /**
     * Any mode value other than MODE_3RD_LOGIN takes the register path in onClick.
     */
    private int mMode = MODE_REGISTER;
    private String phone;
    private String code;
    private EditText mUserNameEditText;
    private EditText mPasswordEditText;
    private EditText mInviteEditText;
    private RegisterDao mRegisterDao;
    private String nickname;
    /**
     * Stays null until a radio button is checked; checkForm refuses to submit while it is empty.
     */
    private String sex;
    /**
     * Holds the raw password text after checkForm; register() overwrites it in place with its MD5
     * hash.
     */
    private String pwd;
    private String inviteId;
    private FrameLayout passwordLayout;
    private TextView setpwd_tips;
    public RadioGroup mRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.fillinfo));
        setContentView(R.layout.activity_fillinfo);
        setActionBar();
        mRegisterDao = new RegisterDao(this);
        mRegisterDao.setListener(this);
        mUgcDao = new UgcDao();
        mUgcDao.setListener(this);
        mThirdLoginDao = new ThirdLoginDao(this);
        mThirdLoginDao.setListener(this);
        mLoadingDialog = new LoadingProgressUtil(this);
        initExtra();
        initView();
    }

    private void initExtra() {
        if (getIntent() != null) {
            // May be null; registUserByThirdInfo checks for that before building its request.
            thirdLoginModel = getIntent().getParcelableExtra(THIRD_LOGIN);
            mMode = getIntent().getIntExtra(MODE, MODE_REGISTER);
            phone = getIntent().getStringExtra(PHONE);
            // phone and code fall back to an empty string, so neither is ever sent as null.
            if (phone == null) {
                phone = "";
            }
            code = getIntent().getStringExtra(CODE);
            if (code == null) {
                code = "";
            }
        }
    }

    private void initView() {
        hiddenAcitonBar();
        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
        setpwd_tips = (TextView) findViewById(R.id.setpwd_tips);
        mUserNameEditText = (EditText) findViewById(R.id.usernameInput);
        mInviteEditText = (EditText) findViewById(R.id.inviteInput);
        mPasswordEditText = (EditText) findViewById(R.id.passwordInput);
        mRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        passwordLayout = (FrameLayout) findViewById(R.id.passwordLayout);
        setpwd_tips.setOnClickListener(this);

        // Register mode always shows the password field and hides the tip; in other modes the
        // field stays as laid out until the tip is tapped.
        if (mMode == MODE_REGISTER) {
            passwordLayout.setVisibility(View.VISIBLE);
            setpwd_tips.setVisibility(View.GONE);

        }

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Female maps to "2" and male to "1"; any other id leaves the previous value.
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
                // Removes blank characters as they are typed; setText fires this watcher again,
                // and that second call changes nothing once the text equals its filtered form.
                String name = mUserNameEditText.getText().toString();
                String nameWithoutBlanks = StringUtils.filterBlankChar(name);
                if (!nameWithoutBlanks.equals(name)) {
                    mUserNameEditText.setText(nameWithoutBlanks);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.registerBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both modes submit only after checkForm passes; the third-party path checks the nickname
        // before registering.
        if (id == R.id.registerBtn) {
            if (mMode == MODE_3RD_LOGIN) {
                //第三方登录
                if (checkForm()) {
                    checkNickName();
                }
            } else {
                //注册
                MtaAgent.onEvent(this, "e_zybtj_register_finish");
                if (checkForm()) {
                    register();
                }
            }
        } else if (id == R.id.setpwd_tips) {
            passwordLayout.setVisibility(View.VISIBLE);
            setpwd_tips.setVisibility(View.GONE);
        }
    }

    /**
     * 校验昵称
     */
    private void checkNickName() {
        // The loading dialog shown here is hidden at the start of onSuccess when the 103 reply
        // arrives.
        mLoadingDialog.show("提交中");
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[applyNickname]", nickname);
        mThirdLoginDao.nickNmaeThirdLogin(103, params);
    }

    /**
     * 校验表单输入
     */
    private boolean checkForm() {
        boolean result = false;
        pwd = mPasswordEditText.getText().toString();
        nickname = mUserNameEditText.getText().toString();
        inviteId = mInviteEditText.getText().toString();
        // Only the first failing check is reported: username, then sex, then the password (only
        // while its field is visible), then the invite ID.
        if (StringUtils.checkUsername(mUserNameEditText)) {
            if (TextUtils.isEmpty(sex)) {
                ToastUtil.showToast(getApplicationContext(), "性别没选哦");
            } else if (passwordLayout.getVisibility() == View.VISIBLE && !checkPwd(pwd)) {
                mPasswordEditText.setError("请输入6~20位密码，数字或字母");
            } else if (!TextUtils.isEmpty(inviteId) && !isNumeric(inviteId)) {
                result = false;

            } else {
                result = true;
            }
        }
        return result;
    }

    private boolean checkPwd(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        // The whole string must be 6 to 20 ASCII letters or digits: "abc123" passes, "abc12" is
        // too short and "abc_123" fails on the underscore.
        return Pattern.compile("[a-zA-Z0-9]{6,20}", Pattern.CASE_INSENSITIVE).matcher(pwd)
                .matches();
    }

    private boolean isNumeric(String str) {
        // Scans from the last character back to the first. Character.isDigit also accepts
        // non-ASCII Unicode digits.
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                mInviteEditText.setError("邀请ID只能为数字！");
                return false;
            }
        }
        return true;
    }


    private void registerSuccess() {
        ToastUtil.showToast(FillInfoActivity.this.getApplicationContext(), "注册成功！");
        loginSuccess();
    }

    private void closeLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
    }

    @Override
    public void onSuccess(int what, BaseBean data) {
        // Hidden before the null check, so a null reply still clears the dialog.
        closeLoadingDialog();
        if (data == null) {
            return;
        }
        switch (what) {
            case 101:
                try {
                    UserBean userBean = (UserBean) data;
                    // The user must be saved before the UGC fetch, because the 102 path ends in
                    // loginSuccess, which reads the user id and token back from the helper.
                    if (userBean.getData() != null && userBean.getCode().equals("200")) {

                        // 保存本地用户信息
                        AppEngine.getInstance().getUserInfoHelper().saveUser(userBean.getData());
                        HashMap<String, String> params = new HashMap<String, String>();
                        mUgcDao.geMyUgc(params, TAG, 102, false);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), userBean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 102:
                try {
                    UserUgcBean ugcBeans = (UserUgcBean) data;
                    if (ugcBeans.getData() != null && ugcBeans.getCode().equals("200")) {
                        AppEngine.getInstance().getUserInfoHelper().saveUserUgc(ugcBeans.getData());
                        registerSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 103:
                try {
                    BooleanBean booleanBean = (BooleanBean) data;
                    if (booleanBean == null) {
                        break;
                    }
                    // A true result means the nickname was accepted, so registration proceeds;
                    // otherwise the server message is shown and the user can edit and retry.
                    if (booleanBean.isData()) {
                        registUserByThirdInfo();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), booleanBean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 104:
                try {
                    UserBean user = (UserBean) data;
                    if (user == null) {
                        break;
                    }
                    // Like case 101, the user is saved first so that fetchUgc and loginSuccess can
                    // read the saved id and token.
                    if (user.getData() != null && user.getCode().equals("200")) {
                        // 保存本地用户信息
                        AppEngine.getInstance().getUserInfoHelper().saveUser(user.getData());
                        ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.share_login_success));
                        // fetchUgc reopens the loading dialog, which the 105 reply hides again.
                        fetchUgc();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 105:
                try {
                    UserUgcBean ugcBean = (UserUgcBean) data;
                    if (ugcBean.getData() != null && ugcBean.getCode().equals("200")) {
                        AppEngine.getInstance().getUserInfoHelper().saveUserUgc(ugcBean.getData());
                        // The third-party path finishes without the "registered" toast, having
                        // already shown the login-success toast in case 104.
                        loginSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    private void fetchUgc() {
        mLoadingDialog.show("加载中");
        HashMap<String, String> params = new HashMap<String, String>();
        mUgcDao.geMyUgc(params, TAG, 105, false);
    }

    /**
     * Returns RESULT_OK to the caller with the saved user id and token, plus an empty topicid.
     */
    private void loginSuccess() {
        Intent intent = new Intent();
        intent.putExtra("user_id", AppEngine.getInstance().getUserInfoHelper().getUserId());
        intent.putExtra("token", AppEngine.getInstance().getUserInfoHelper().getToken());
        intent.putExtra("topicid", "");
        PushHelper.bindAlias(this, AppEngine.getInstance().getUserInfoHelper().getUserId());
        sendBroadCast();
        // setResult must come before finish for the caller to receive the intent.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void sendBroadCast() {
        Intent intent = new Intent();
        // The action is the app's package name, so only receivers filtering on that action get
        // this broadcast.
        intent.setAction(AndroidApiUtils.getPackageName(this));
        intent.putExtra("isUpData", false);
        intent.putExtra("getui", true);
        sendBroadcast(intent);
    }

    /**
     * 第三方登录后注册
     */
    private void registUserByThirdInfo() {
        // Without the third-party data there is nothing to link, so it stops before showing the
        // loading dialog.
        if (thirdLoginModel == null) {
            ToastUtil.showToast(getApplicationContext(), "第三方信息不存在");
            return;
        }
        mLoadingDialog.show("提交中");
        Map<String, String> params = new HashMap();
        // Channel and version code are joined with no separator; for example, channel "x" and
        // version 12 give "x12".
        params.put("params[channel]", WalleChannelReader.getChannel(this) + AndroidApiUtils.getVersionCode(this));
        params.put("params[code]", code);
        params.put("params[invitationCode]", inviteId);
        params.put("params[nickname]", nickname);
        // pwd still holds raw text here because register() never runs in this mode; it is hashed
        // even when the password field stayed hidden and empty.
        params.put("params[password]", StringUtils.getMD5Str(pwd));
        params.put("params[phone]", phone);
        // The "" + sex concatenation only matters for a null sex, which checkForm has already
        // ruled out.
        params.put("params[sex]", "" + sex);
        params.put("params[avatar]", thirdLoginModel.getAvatar());
        params.put("params[openId]", thirdLoginModel.getOpenid());
        params.put("params[thirdToken]", thirdLoginModel.getThird_token());
        params.put("params[thirdName]", thirdLoginModel.getThird_name());
        mThirdLoginDao.useThirdInfoRegist(104, params);
    }

    private void register() {
        // Hashing overwrites the field, but a retry after a failed request is not hashed twice,
        // because checkForm reads the raw text back into pwd first.
        pwd = StringUtils.getMD5Str(pwd);
        Map params = new HashMap<String, String>();
        params.put("params[pwd]", pwd);
        params.put("params[nickname]", nickname);
        params.put("params[sex]", sex);
        // The keys here differ from the third-party request: invitedId and pwd here,
        // invitationCode and password there.
        params.put("params[invitedId]", inviteId);
        params.put("params[phone]", phone);
        params.put("params[code]", code);

        params.put("params[channel]", WalleChannelReader.getChannel(this) + AndroidApiUtils.getVersionCode(this));
        params.put("params[game]", AppEngine.getInstance().getPackageName());
        // Only this request names its API in the params; the third-party requests rely on the dao
        // method called.
        params.put("api", "user.register");
        mRegisterDao.register(101, params);
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onError(VolleyError error, int what) {

    }

    /**
     * super is not called, so Back only opens the confirm dialog and never closes the screen by
     * itself.
     */
    @Override
    public void onBackPressed() {
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        // Request code 1001 is set, but the button callbacks below ignore requestCode and act the
        // same for every dialog.
        SimpleDialogFragment.createBuilder(FillInfoActivity.this, getSupportFragmentManager()).setMessage("还没填完 Σ( ° △ °|||)︴").setPositiveButtonText("继续写完").setNegativeButtonText("狠心拒绝")
                .setRequestCode(1001).show();
    }

    /**
     * Choosing to keep writing just dismisses the dialog and leaves the form as it was.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
        // Finishes without setResult, so the caller gets Android's default RESULT_CANCELED and no
        // user extras.
        finish();
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {
    }
}
