/*
 * Runs a phone-number screen that either registers a new account or confirms the phone for an
 * account coming from a third-party login, depending on an intent flag read once in onCreate.
 * Typing validates the phone and six-digit code and enables the send and next buttons. Sending a
 * code starts a 60-second countdown. The code responses set mCanLogin or mEggData, which the
 * next-step handler reads later, so a code must be requested before next step is pressed. Every
 * DAO reports to onSuccess under a numeric request id, and each handler chains the next request or
 * screen. The chain ends in FillInfoActivity, a confirm dialog, or a finished activity carrying
 * RESULT_OK.
 */
package com.evvenix.module.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.R;
import com.evvenix.module.user.account.widget.UserInfoDialog;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.RegistThirdLoginBean;
import com.evvenix.module.user.bean.ThirdLoginEggBean;
import com.evvenix.module.user.bean.VerCodeBean;
import com.evvenix.module.user.dao.RegisterDao;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.push.PushHelper;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is itself the text watcher for both fields, the click listener for send, next and
 * agreement, and the listener for every DAO response, which is why onSuccess must branch on
 * request id.
 */
public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener, IRequestStatusListener {

    public static String TAG = "RegisterActivity";
    /**
     * Disables the send button for the countdown and relabels it each tick. It is reset on finish
     * or when a code request comes back with a non-200 code.
     */
    private CountDownTimer time;
    private TextView mSendTextView;
    private RegisterDao mRegisterDao;
    private EditText mPhoneEditText;
    private EditText mCodeEditText;
    private LoadingProgressUtil mLoadingDialog;
    /**
     * Stays false until a successful code response (id 100) copies canlogin() from it. In
     * registration mode it decides whether next step logs in directly or verifies a registration
     * code.
     */
    private boolean mCanLogin = false;
    private boolean isThirdLogin;
    /**
     * Read from the intent only in third-login mode, so it is null in registration mode. It
     * supplies openid, token and name to requests 107 and 108.
     */
    private ThirdLoginModel thirdLoginModel;
    private TextView nextStep;
    private ThirdLoginDao mThirdLoginDao;
    private UgcDao mUgcDao;
    /**
     * Taken from every third-login code response (id 105), even a non-200 one. After the code is
     * verified, a non-null value means the phone already has an account to confirm; null means new
     * details must be filled in.
     */
    private UserBean.UserMasterBean mEggData;

    // 手机验证码
    String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to false, which selects plain registration.
        isThirdLogin = getIntent().getBooleanExtra("isThirdLogin", false);
        if (isThirdLogin) {
            thirdLoginModel = getIntent().getParcelableExtra("thirdLoginModel");
            setTitle(getString(R.string.phone_verify));
        } else {
            setTitle(getString(R.string.register));
        }
        setContentView(R.layout.activity_register);
        hiddenAcitonBar();
        mRegisterDao = new RegisterDao(this);
        // All three DAOs use this activity as listener, so their responses share onSuccess and
        // onError and are told apart only by request id.
        mRegisterDao.setListener(this);
        mUgcDao = new UgcDao();
        mUgcDao.setListener(this);
        mThirdLoginDao = new ThirdLoginDao(this);
        mThirdLoginDao.setListener(this);
        mLoadingDialog = new LoadingProgressUtil(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ActivityUtils.goBack(RegisterActivity.this);
            }
        });
        nextStep = (TextView) findViewById(R.id.nextStep);
        mCodeEditText = (EditText) findViewById(R.id.vertifi_code);
        mPhoneEditText = (EditText) findViewById(R.id.phone_num);
        TextView mShowAgreement = (TextView) findViewById(R.id.show_agreement);
        mPhoneEditText.addTextChangedListener(this);
        mCodeEditText.addTextChangedListener(this);
        mSendTextView = (TextView) findViewById(R.id.send_msg);
        mSendTextView.setOnClickListener(this);
        // Both buttons start disabled and are only enabled by afterTextChanged once the inputs
        // validate.
        mSendTextView.setEnabled(false);
        nextStep.setOnClickListener(this);
        nextStep.setEnabled(false);
        // Runs for 60000 ms with 1000 ms ticks, and the label shows whole seconds by integer
        // division. For example, 59500 ms left shows 59.
        time = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                mSendTextView.setEnabled(false);
                mSendTextView.setText(getString(R.string.resend_code, millisUntilFinished / 1000));
            }

            public void onFinish() {
                resetSendButton();
            }
        };
        mShowAgreement.setOnClickListener(this);
        // setText fires the registered text watcher, so a prefilled valid number enables the send
        // button right away.
        if (!TextUtils.isEmpty(StringUtils.getPhoneNumber(this))) {
            mPhoneEditText.setText(StringUtils.getPhoneNumber(this));
        }
    }

    private void resetSendButton() {
        mSendTextView.setText(getString(R.string.get_vertify_code));
        mSendTextView.setEnabled(true);
    }

    /**
     * Send picks the code endpoint by mode. Next step in third-login mode always verifies the
     * code. In registration mode it logs in with the phone if the code response reported canlogin,
     * and otherwise verifies a registration code.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_msg) {
            MtaAgent.onEvent(this, "e_zybtj_register_getCode");
            if (isThirdLogin) {
                thirdLoginVerifyCode();
            } else {
                getVertifiCode();
            }
        } else if (id == R.id.nextStep) {
            MtaAgent.onEvent(this, "e_zybtj_register_next");
            if (isThirdLogin) {
                verifyThirdLoginCode();
            } else {
                if (mCanLogin) {
                    loginWithPhone();
                } else {
                    verifyRegistCode();
                }
            }
        } else if (id == R.id.show_agreement) {
            Bundle bundle = new Bundle();
            // The agreement address passes through InitHelper.replaceServerDomain before being
            // handed to the web view.
            bundle.putString("VIEWTEMPLET_PARAM_WEBURL",
                    InitHelper.replaceServerDomain(getString(R.string.agreement_url)));
            bundle.putString("VIEWTEMPLET_PARAM_TITLE", getString(R.string.agreement));
            bundle.putBoolean("IS_SHOW_MENU", false);
            ActivityUtils.next(this, WebViewActivity.class, bundle);
        }
    }

    /**
     * Requests a third-login code under id 105. The countdown starts as soon as the request is
     * sent, before any response arrives. An invalid number gets both a field error and a toast.
     */
    private void thirdLoginVerifyCode() {
        if (checkPhoneNum()) {
            if (!NetworkUtils.isConnect(getApplicationContext())) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.network_error_tip));
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("params[phone]", mPhoneEditText.getText().toString());
                mThirdLoginDao.getThirdLoginVerifyCode(105, params);
                // The timer is cancelled only by a failed 100 response, so a failed 105 or a
                // network error still leaves the full countdown running.
                time.start();
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.phone_error));
        }
    }

    /**
     * Validates the phone and a six-digit code, shows the loading dialog, and asks the server to
     * verify the code under id 102. A true result leads to gotoFillInfo. The dialog is hidden in
     * onSuccess or onError.
     */
    private void verifyRegistCode() {
        if (checkPhoneNum() && checkCode(true)) {
            mLoadingDialog.show("加载中");
            Map<String, String> params = new HashMap<String, String>();
            params.put("api", "user.verifycode4regist");
            params.put("params[phone]", mPhoneEditText.getText().toString());
            params.put("params[code]", mCodeEditText.getText().toString());
            mRegisterDao.verifyRegistCode(102, params);
        }
    }

    /**
     * Verifies the code for the third-login flow under id 106. The handler then branches on
     * mEggData, which the earlier 105 response must have set.
     */
    private void verifyThirdLoginCode() {
        if (checkPhoneNum() && checkCode(true)) {
            mLoadingDialog.show("加载中");
            Map<String, String> params = new HashMap<String, String>();
            params.put("params[phone]", mPhoneEditText.getText().toString());
            params.put("params[code]", mCodeEditText.getText().toString());
            mThirdLoginDao.verifyThirdLoginCode(106, params);
        }
    }

    /**
     * Called from the confirm button of the third-login dialog. It binds the third-party identity
     * to the verified phone under id 107, and a true result continues to useThirdLogin.
     */
    private void registThirdLoginInfo() {
        mLoadingDialog.show("加载中");
        if (thirdLoginModel == null) {
            ToastUtil.showToast(getApplicationContext(), "第三方信息不存在");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("params[phone]", mPhoneEditText.getText().toString());
            params.put("params[code]", mCodeEditText.getText().toString());
            params.put("params[openId]", thirdLoginModel.getOpenid());
            params.put("params[thirdToken]", thirdLoginModel.getThird_token());
            params.put("params[thirdName]", thirdLoginModel.getThird_name());
            mThirdLoginDao.registThirdLoginInfo(107, params);
        }
    }

    /**
     * Requests a registration code under id 100. Its response decides mCanLogin, so this must run
     * before next step in registration mode.
     */
    private void getVertifiCode() {
        if (checkPhoneNum()) {
            if (!NetworkUtils.isConnect(getApplicationContext())) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.network_error_tip));
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("params[phone]", mPhoneEditText.getText().toString());
                params.put("api", "user.getregistcode");
                mRegisterDao.getRegisterCode(100, params);
                time.start();
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.phone_error));
        }
    }

    /**
     * Logs in with phone and code under id 101 without showing the loading dialog. A failed or
     * empty user response falls back to gotoFillInfo, so an unknown phone moves on to
     * registration.
     */
    private void loginWithPhone() {
        if (checkPhoneNum() && checkCode(true)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("params[phone]", mPhoneEditText.getText().toString());
            params.put("params[code]", mCodeEditText.getText().toString());
            mRegisterDao.loginWithPhone(101, params);
        }
    }

    /**
     * Opens FillInfoActivity in mode 0 with phone and code, using request code 801. A RESULT_OK
     * coming back is forwarded in onActivityResult.
     */
    private void gotoFillInfo() {
        if (checkPhoneNum() && checkCode(true)) {
            Intent intent = new Intent();
            intent.setClass(this, FillInfoActivity.class);
            intent.putExtra("mode", 0);
            intent.putExtra("phone", mPhoneEditText.getText().toString());
            intent.putExtra("code", mCodeEditText.getText().toString());
            ActivityUtils.next(this, intent, 801);
        }
    }

    /**
     * Sets the error text on the phone field as a side effect, and it runs on every keystroke from
     * afterTextChanged.
     */
    private boolean checkPhoneNum() {
        boolean result = true;
        if (!StringUtils.isMobileNO(mPhoneEditText.getText().toString())) {
            mPhoneEditText.setError(getString(R.string.phone_error));
            result = false;
        }
        return result;
    }

    /**
     * Accepts only non-empty codes of exactly six characters, so "12345" fails with
     * write_code_error. Passing false keeps typing from raising toasts. A null field or text
     * returns false without a toast.
     */
    private boolean checkCode(boolean showToast) {
        boolean result = false;
        if (mCodeEditText != null && mCodeEditText.getText() != null) {
            String code = mCodeEditText.getText().toString();
            if (StringUtils.isEmpty(code)) {
                if (showToast) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.code_empty));
                }
                result = false;
            } else if (code.length() != 6) {
                if (showToast) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.write_code_error));
                }
                result = false;
            } else {
                result = true;
            }

        }
        return result;
    }

    private void closeLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
    }

    /**
     * The loading dialog is hidden before any branching, and a null result is ignored. Each case
     * casts to the bean its request returns, and a wrong type is caught and only printed.
     */
    @Override
    public void onSuccess(int requestId, BaseBean result) {
        closeLoadingDialog();
        if (result != null) {

            switch (requestId) {
                case 101:
                    try {
                        UserBean user = (UserBean) result;
                        // Any non-200 code or missing data sends the user to registration.
                        // Otherwise the existing account is shown for confirmation.
                        if (user == null || user.getData() == null || !user.getCode().equals("200")) {
                            gotoFillInfo();
                        } else {
                            showUserDialog(user);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 102:
                    try {
                        BooleanBean bean = (BooleanBean) result;
                        if (bean != null) {
                            if (bean.isData()) {
                                gotoFillInfo();
                            } else {
                                ToastUtil.showToast(getApplicationContext(), bean.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 100:
                    try {
                        VerCodeBean bean = (VerCodeBean) result;
                        // A null message counts as failure. A non-200 code cancels the countdown
                        // so the user can request another code at once. Only a 200 code updates
                        // mCanLogin.
                        if (bean.getMessage() != null) {
                            if (bean.getCode().equals("200")) {
                                mCanLogin = bean.canlogin();
                                code = bean.getMessage();
                                ToastUtil.showToast(getApplicationContext(), getString(R.string.get_code_success));
                            } else {
                                time.cancel();
                                resetSendButton();
                            }
                        } else {
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.get_code_failed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 105:
                    try {
                        ThirdLoginEggBean bean = (ThirdLoginEggBean) result;
                        if (bean != null) {
                            // Assigned before the code is checked, so a failed response still
                            // replaces the previous value, possibly with null.
                            mEggData = bean.getUser_simply_info_of_phone();
                            if ("200".equalsIgnoreCase(bean.getCode())) {
                                ToastUtil.showToast(getApplicationContext(), getString(R.string.get_code_success));
                            } else {
                                ToastUtil.showToast(getApplicationContext(), bean.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 106:
                    try {
                        if (result != null) {
                            BooleanBean bean = (BooleanBean) result;
                            // A true result with mEggData present shows the existing account for
                            // binding. Without it, FillInfoActivity opens in mode 1 carrying the
                            // third-party model, with request code 801.
                            if (bean.isData()) {
                                if (mEggData != null) {
                                    UserBean eggData = new UserBean();
                                    eggData.setData(mEggData);
                                    showUserThirdDialog(eggData);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(this, FillInfoActivity.class);
                                    intent.putExtra("mode", 1);
                                    intent.putExtra("phone", mPhoneEditText.getText().toString());
                                    intent.putExtra("thirdlogin", thirdLoginModel);
                                    intent.putExtra("code", mCodeEditText.getText().toString());
                                    ActivityUtils.next(this, intent, 801);
                                }
                            } else {
                                ToastUtil.showToast(getApplicationContext(), bean.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 107:
                    try {
                        RegistThirdLoginBean bean = (RegistThirdLoginBean) result;
                        if (bean != null && bean.isData()) {
                            useThirdLogin();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Second step of the third-party sign-in chain (107 to 108 to 109). The user is
                // saved and the chain goes on to fetch UGC, and a failed response leaves the
                // activity open with no message.
                case 108:
                    try {
                        UserBean user = (UserBean) result;
                        if (user == null || user.getData() == null || !user.getCode().equals("200")) {

                        } else {
                            AppEngine.getInstance().getUserInfoHelper().saveUser(user.getData());
                            ToastUtil.showToast(getApplicationContext(), getResources()
                                    .getString(R.string.share_login_success));
                            fetchUgc();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 109:
                    try {
                        UserUgcBean ugc = (UserUgcBean) result;
                        // Only a 200 response with data saves the UGC and completes sign-in
                        // through loginSuccess.
                        if (ugc.getData() != null && ugc.getCode().equals("200")) {
                            AppEngine.getInstance().getUserInfoHelper().saveUserUgc(ugc.getData());
                            loginSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Finishes the third-party chain. It returns the stored user id and token with an empty
     * topicid, binds the push alias to the user id, and broadcasts before finishing.
     */
    private void loginSuccess() {
        Intent intent = new Intent();
        intent.putExtra("user_id", AppEngine.getInstance().getUserInfoHelper().getUserId());
        intent.putExtra("token", AppEngine.getInstance().getUserInfoHelper().getToken());
        intent.putExtra("topicid", "");
        PushHelper.bindAlias(this, AppEngine.getInstance().getUserInfoHelper().getUserId());
        sendBroadCast();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The broadcast action is the app's package name, with isUpData false and getui true as
     * extras.
     */
    public void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction(AndroidApiUtils.getPackageName(this));
        intent.putExtra("isUpData", false);
        intent.putExtra("getui", true);
        sendBroadcast(intent);
    }

    private void fetchUgc() {
        mLoadingDialog.show("加载中");
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends an empty parameter map with TAG under id 109, and its response completes the
        // login.
        mUgcDao.geMyUgc(params, TAG, 109, false);
    }

    /**
     * Reads thirdLoginModel without a null check. It is only reached from a successful 107
     * response, whose request is sent only when the model is non-null.
     */
    private void useThirdLogin() {
        mLoadingDialog.show("加载中");
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[openId]", thirdLoginModel.getOpenid());
        params.put("params[thirdToken]", thirdLoginModel.getThird_token());
        params.put("params[thirdName]", thirdLoginModel.getThird_name());
        mThirdLoginDao.userThirdLogin(108, params);
    }

    @Override
    public void onStart(int requestId) {

    }

    /**
     * Only hides the loading dialog. The countdown and the mCanLogin and mEggData state are left
     * as they are.
     */
    @Override
    public void onError(VolleyError error, int requestId) {
        if (mLoadingDialog.isShow()) {
            mLoadingDialog.hide();
        }

    }

    /**
     * 展示用户信息对话框
     *
     * @param bean
     */
    private void showUserThirdDialog(final UserBean bean) {
        // Confirming starts the binding request without dismissing the dialog. Rejecting clears
        // both fields, which through the text watcher disables both buttons.
        final UserInfoDialog dialog = new UserInfoDialog(this);
        dialog.show(bean, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(RegisterActivity.this, "e_zybtj_register_rightUser");
                registThirdLoginInfo();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(RegisterActivity.this, "e_zybtj_register_wrongUser");
                mPhoneEditText.setText("");
                mCodeEditText.setText("");
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirming saves the user and finishes with RESULT_OK and no data. Unlike loginSuccess, it
     * binds no push alias and sends no broadcast.
     */
    private void showUserDialog(final UserBean bean) {
        final UserInfoDialog dialog = new UserInfoDialog(this);
        dialog.show(bean, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(RegisterActivity.this, "e_zybtj_register_rightUser");
                AppEngine.getInstance().getUserInfoHelper().saveUser(bean.getData());
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(RegisterActivity.this, "e_zybtj_register_wrongUser");
                mPhoneEditText.setText("");
                mCodeEditText.setText("");
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 801 is used by both FillInfoActivity launches, and a successful result and its data are
        // passed straight back to this activity's caller. Other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 801) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen whenever a stored login already exists, for example on returning after
        // logging in elsewhere.
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both fields share this watcher, so an edit to either one re-evaluates both buttons. Next
     * step needs a valid phone and a six-digit code.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (checkPhoneNum()) {
            mSendTextView.setEnabled(true);
        } else {
            mSendTextView.setEnabled(false);
        }
        if (checkPhoneNum() && checkCode(false)) {
            nextStep.setEnabled(true);
        } else {
            nextStep.setEnabled(false);
        }

    }
}
