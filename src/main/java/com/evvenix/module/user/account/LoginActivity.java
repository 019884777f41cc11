/*
 * Runs the account login screen. It offers password login and third-party login, and reports the
 * logged-in user back to the caller. Every network reply comes back through onSuccess as a numeric
 * request id, and the ids chain into each other. Password login goes 100 → 102 (UGC). Third-party
 * login goes 103 (verify) → 104 → 102. Once the UGC is saved, an open-SDK caller (non-empty appKey
 * extra) also goes through 105 (open id) before loginSuccess sets the result and finishes. Results
 * from the child register and third-login screens return through onActivityResult under request
 * code 801. The shared loading dialog spans the whole chain.
 */
package com.evvenix.module.user.account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.AppContext;
import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ErrorCode;
import com.evvenix.base.OpenSdkBean;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.ThirdLoginBean;
import com.evvenix.module.user.dao.LoginDao;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.module.user.dao.UgcDao;
import com.evvenix.push.PushHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One listener object serves clicks, third-party login callbacks from ShareManager, and replies
 * from all three DAOs. Each request is therefore told apart only by the integer id passed to the
 * DAO, never by the DAO itself.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ThirdLoginListener,
        IRequestStatusListener {

    /**
     * Also passed as the request tag when fetching UGC, so it doubles as a log tag and a request
     * label.
     */
    public static final String TAG = "LoginActivity";

    private EditText mAccountEditText;

    private EditText mPasswordEditText;

    private TextView mLoginTextView;

    private LoadingProgressUtil mLoadingDialog;

    /**
     * Holds the last login reply from request 100 or 104, or a UserBean reply to request 101. It
     * is overwritten on each reply.
     */
    private UserBean mUserBean = null;

    /**
     * Passed back unchanged to the caller in loginSuccess. It is read from the intent after views
     * are set up, and stays null if the extra is absent.
     */
    private String mTopicId = "";

    /**
     * A non-empty value switches the flow into open-SDK mode: an extra open-id request, and result
     * code 812 with a JSON payload. getStringExtra yields null when missing, which
     * TextUtils.isEmpty treats as empty.
     */
    private String mAppKey = "";

    private ShareManager shareManager;

    /**
     * Set only on a COMPLETE third-party callback with a non-null model. The verify, use and
     * register steps all read it, so they must run after that callback.
     */
    private ThirdLoginModel thirdLoginModel;

    /**
     * Filled by reply 105. loginSuccess needs it non-null to build the open-SDK payload, otherwise
     * it falls back to a plain RESULT_OK.
     */
    private OpenSdkBean mOpenSdkBean;

    private LoginDao mLoginDao;

    private ThirdLoginDao mThirdLoginDao;

    private UgcDao mUgcDao;

    /**
     * All three DAOs share this activity as their listener, so request ids must stay unique across
     * them. The loading dialog is created last; closeLoadingDialog null-checks it for that reason.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.login));
        setContentView(R.layout.activity_login);
        setActionBar();
        if (getIntent() != null) {
            mAppKey = getIntent().getStringExtra("appKey");
        }
        shareManager = new ShareManager(this);
        mLoginDao = new LoginDao(this);
        mLoginDao.setListener(this);
        mThirdLoginDao = new ThirdLoginDao(this);
        mThirdLoginDao.setListener(this);
        mUgcDao = new UgcDao();
        mUgcDao.setListener(this);
        initViews();
        hiddenAcitonBar();
        if (getIntent() != null) {
            mTopicId = getIntent().getStringExtra("topicid");
        }
        mLoadingDialog = new LoadingProgressUtil(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Both inputs share one watcher, so editing either field re-evaluates the login button
        // from the contents of both.
        hiddenAcitonBar();
        mAccountEditText = (EditText) findViewById(R.id.accountInput);
        mPasswordEditText = (EditText) findViewById(R.id.passwordInput);
        mLoginTextView = (TextView) findViewById(R.id.loginBtn);
        mAccountEditText.addTextChangedListener(mTextWatcher);
        mPasswordEditText.addTextChangedListener(mTextWatcher);
        findViewById(R.id.login_find_password).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_sina).setOnClickListener(this);
        findViewById(R.id.login_wechat).setOnClickListener(this);
        // Back logs an event and hides the keyboard before leaving, so the soft input does not
        // stay over the previous screen.
        findViewById(R.id.backImage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(LoginActivity.this, "e_zybtj_login_cancel");
                AndroidApiUtils.hideInput(LoginActivity.this, mAccountEditText);
                ActivityUtils.goBack(LoginActivity.this);
            }
        });
        // Registration is started for result with code 801, the same code the third-login screen
        // uses. onActivityResult handles both the same way.
        findViewById(R.id.regestAccount).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MtaAgent.onEvent(LoginActivity.this, "e_zybtj_login_register");
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                ActivityUtils.next(BaseActivity.getCurrentActivity(), intent, 801);
            }
        });
        //配置关闭第三方登录时隐藏第三方登录入口
        if ("0".equals(UcmManager.getInstance().getConfig("f_verify_thirdLogin"))) {
            findViewById(R.id.third_login_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 输入框内容变化监听事件
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check reads both fields directly rather than the changed text s, since the
            // watcher cannot tell which field fired.
            if (TextUtils.isEmpty(mAccountEditText.getText())
                    || TextUtils.isEmpty(mPasswordEditText.getText())) {

                mLoginTextView.setClickable(false);
                mLoginTextView.setEnabled(false);
                ThemeUtil.setTextColor(getResources().getColor(R.color.tv_white_ffffff), mLoginTextView);

            } else {
                mLoginTextView.setClickable(true);
                mLoginTextView.setEnabled(true);
                // The click listener is attached only on first enable. Until both fields have had
                // text, the button keeps whatever clickable state the layout gave it.
                mLoginTextView.setOnClickListener(LoginActivity.this);
                ThemeUtil.setTextColor(getResources().getColor(R.color.tv_white_ffffff), mLoginTextView);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 执行登录操作
     */
    private void doLogin() {

        // The account is trimmed but the password is not, so leading or trailing spaces stay part
        // of the hashed password.
        String account = mAccountEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();
        // The account is checked before the password, so only one error shows at a time. A
        // whitespace-only account counts as empty after trimming.
        if (TextUtils.isEmpty(account)) {
            mAccountEditText.setError("\u8bf7\u8f93\u5165\u5e10\u53f7");
        } else if (TextUtils.isEmpty(password)) {
            mPasswordEditText.setError("\u8bf7\u8f93\u5165\u5bc6\u7801");
        } else {
            mLoadingDialog.show("\u6b63\u5728\u5c1d\u8bd5\u767b\u5f55\u4e2d..");
            // Only the MD5 hex of the password is sent, under the form key params[pwd]. The plain
            // text never goes into the request map.
            String md5Pwd = StringUtils.getMD5Str(password);
            Map<String, String> params = new HashMap<String, String>();
            params.put("params[name]", account);
            params.put("params[pwd]", md5Pwd);
            // Id 100 routes the reply to the password-login branch of onSuccess. That branch saves
            // the user, then chains to the UGC fetch.
            mLoginDao.login(100, params);
        }
    }

    /**
     * 登录成功，返回登录结果
     */
    private void loginSuccess() {

        // Reached only after the user and UGC, and in open-SDK mode the open id, have been saved.
        // The helper therefore already holds the current user id and token.
        ToastUtil.showToast(getApplicationContext(), getString(R.string.login_success));
        Intent intent = new Intent();
        intent.putExtra("user_id", AppEngine.getInstance().getUserInfoHelper().getUserId());
        intent.putExtra("token", AppEngine.getInstance().getUserInfoHelper().getToken());
        intent.putExtra("topicid", mTopicId);

        // 绑定别名
        PushHelper.bindAlias(this, AppEngine.getInstance().getUserInfoHelper().getUserId());

        // Clears the cached face-package list so it is reloaded for the newly logged-in user.
        AppEngine.mFacePackageListBean = null;
        sendBroadCast();

        // 如果是OPEN SDK 登陆则返回OPEN SDK 需要的数据
        UserInfoHelper userInfoHelper;
        // Both conditions are needed. If mOpenSdkBean is still null even though an appKey was
        // given, the caller gets a plain RESULT_OK with user id, token and topic id.
        if (!TextUtils.isEmpty(mAppKey) && mOpenSdkBean != null) {
            userInfoHelper = AppEngine.getInstance().getUserInfoHelper();
            try {
                JSONObject data = new JSONObject();
                //两层结构，数据内容放在data中
                JSONObject userFields = new JSONObject();
                if (userInfoHelper != null) {
                    // appOpenID and appOpenToken are always included. Other fields are added only
                    // if they are named in the allowed-properties list from reply 105.
                    userFields.put("appOpenID", userInfoHelper.getUser().getAppOpenID());
                    userFields.put("appOpenToken", userInfoHelper.getUser().getAppOpenToken());
                    //允许返回的内容
                    ArrayList<String> arrays = mOpenSdkBean.getData().getAllowProperties();
                    if (arrays.size() > 0) {
                        for (int i = 0; i < arrays.size(); i++) {
                            if ("nickName".equals(arrays.get(i))) {
                                userFields.put("nickName", userInfoHelper.getUser().getNickname());
                            } else if ("avatar".equals(arrays.get(i))) {
                                userFields.put("avatar", userInfoHelper.getUser().getAvatar());
                            } else if ("smallAvatar".equals(arrays.get(i))) {
                                userFields.put("smallAvatar", userInfoHelper.getUser().getAvatar_small());
                            } else if ("gender".equals(arrays.get(i))) {
                                userFields.put("gender", userInfoHelper.getUser().getSex());
                            } else if ("phone".equals(arrays.get(i))) {
                                userFields.put("phone", userInfoHelper.getUser().getPhone());
                            } else if ("deviceInfo".equals(arrays.get(i))) {
                                // Five pipe-separated parts with a trailing pipe. For example,
                                // with app name A, SDK level 30, version code 5 and device id D,
                                // the string is "A|android|30|5|D|".
                                StringBuilder deviceInfo = new StringBuilder();
                                deviceInfo.append(GlobalDefine.APP_NAME).append("|")
                                        .append("android")
                                        .append("|").append(Build.VERSION.SDK_INT).append("|")
                                        .append(GlobalDefine.APP_VERSION_CODE).append("|")
                                        .append(AppContext.getInstance().getDeviceId()).append("|");
                                userFields.put("deviceInfo", deviceInfo.toString());
                            }
                        }
                    }
                }
                data.put("code", "0");
                data.put("data", userFields);
                intent.putExtra("SDKResponseObject", data.toString());
                // Result code 812 marks an open-SDK reply. SDKResponseObject carries
                // {"code":"0","data":{...}} as a string. Any JSON or null failure above skips
                // setting a result.
                setResult(812, intent);
            } catch (Exception e) {
            }
        } else {
            // A normal caller receives user_id, token and topicid.
            setResult(RESULT_OK, intent);
        }
        // finish runs on every path, including when payload building throws.
        finish();
    }

    /**
     * 发送数据刷新广播
     */
    public void sendBroadCast() {
        Log.d("aaaaa", "\u53d1");
        Intent intent = new Intent();
        // The action string is the app's package name, so only receivers registered for that
        // action get this refresh. The extras carry isUpData=false and getui=true.
        intent.setAction(AndroidApiUtils.getPackageName(this));
        intent.putExtra("isUpData", false);
        intent.putExtra("getui", true);
        this.sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is null only if onResume ran before initViews, so the guard protects against
        // that ordering.
        if (mAccountEditText != null) {
            AndroidApiUtils.hideInput(this, mAccountEditText);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    // 委托回调执行
    @Override
    public void onClick(View v) {
        // Login and the third-party buttons each check connectivity first. With no network they
        // only toast, so no request id is ever issued.
        int id = v.getId();
        if (R.id.loginBtn == id) {
            MtaAgent.onEvent(this, "e_zybtj_login_login");
            if (!NetworkUtils.isConnect(this)) {
                ToastUtil.showToast(this, getString(R.string.NETWORK_NOT_CONNECTED));
                return;
            }
            // The keyboard is hidden through the decor view's window token. peekDecorView returns
            // null before the window has a decor, hence the check.
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            doLogin();
        } else if (R.id.login_find_password == id) {
            // The forgot-password screen is started without a result code, so its outcome never
            // reaches onActivityResult.
            ActivityUtils.next(this, GetVertifyCodeActivity.class);
            MtaAgent.onEvent(this, "e_zybtj_login_forgetPwd");

        } else if (R.id.login_qq == id) {
            MtaAgent.onEvent(this, "e_zybtj_login_qq");
            if (!NetworkUtils.isConnect(this)) {
                ToastUtil.showToast(this, getString(R.string.NETWORK_NOT_CONNECTED));
                return;
            }
            // ShareManager answers asynchronously through onThirdLogin. No loading dialog is shown
            // until that callback reports COMPLETE.
            shareManager.login(ShareEnum.PlatformType.QQ);
        } else if (R.id.login_sina == id) {
            MtaAgent.onEvent(this, "e_zybtj_login_weibo");
            if (!NetworkUtils.isConnect(this)) {
                ToastUtil.showToast(this, getString(R.string.NETWORK_NOT_CONNECTED));
                return;
            }
            shareManager.login(ShareEnum.PlatformType.SINA_WEIBO);
        } else if (R.id.login_wechat == id) {
            MtaAgent.onEvent(this, "e_zybtj_login_weChat");
            if (!NetworkUtils.isConnect(this)) {
                ToastUtil.showToast(this, getString(R.string.NETWORK_NOT_CONNECTED));
                return;
            }
            shareManager.login(ShareEnum.PlatformType.WX_FRIEND);
        }
    }

    /**
     * A null result is ignored without closing the loading dialog. Any exception, such as a failed
     * cast of the result type, closes the dialog and is printed.
     */
    @Override
    public void onSuccess(int id, BaseBean result) {
        if (result == null) {
            return;
        }

        try {
            switch (id) {
                // Password login reply. A non-null data object and code "200" are both required
                // before the user is saved and UGC is requested.
                case 100:
                    mUserBean = (UserBean) result;
                    if (mUserBean.getData() != null && mUserBean.getCode().equals("200")) {
                        AppEngine.getInstance().getUserInfoHelper().saveUser(mUserBean.getData());
                        fetchUgc();
                    } else {
                        handLoginError(mUserBean);
                    }
                    break;
                case 101:
                    // Reply 101 can be one of several bean types. A ThirdLoginBean opens the
                    // third-login screen with the nick flag and model, a UserBean logs in
                    // directly, and anything else is a server error.
                    if (result instanceof ThirdLoginBean) {
                        ThirdLoginBean bean = (ThirdLoginBean) result;
                        Bundle bundle = new Bundle();
                        bundle.putInt("nickEnable", bean.getData().getNickEnable());
                        bundle.putParcelable("thirdLoginModel", thirdLoginModel);
                        ActivityUtils.next(LoginActivity.this, ThirdLoginActivity.class,
                                bundle, 801);
                    } else if (result instanceof UserBean) {
                        mUserBean = (UserBean) result;
                        if (mUserBean.getData() != null && mUserBean.getCode().equals("200")) {
                            AppEngine.getInstance().getUserInfoHelper().saveUser(mUserBean.getData());
                            fetchUgc();
                        }
                    } else {
                        closeLoadingDialog();
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.SERVER_ERROR));
                    }
                    // The dialog is closed after every 101 branch, even when fetchUgc was just
                    // started.
                    closeLoadingDialog();
                    break;
                case 102:
                    // The dialog is closed first, so the following open-id request runs without
                    // it.
                    closeLoadingDialog();
                    //保存用户的信息
                    UserUgcBean ugc = (UserUgcBean) result;
                    if (ugc.getData() != null && ugc.getCode().equals("200")) {
                        AppEngine.getInstance().getUserInfoHelper().saveUserUgc(ugc.getData());
                        //如果是OPEN SDK登陆
                        if (!TextUtils.isEmpty(mAppKey)) {
                            fetchOpendID();
                        } else {
                            loginSuccess();
                        }
                    }
                    break;
                case 103:
                    BooleanBean verifyBean = (BooleanBean) result;
                    if (verifyBean != null) {
                        //可以直接第三方登录则登录，否则跳转注册页面
                        if (verifyBean.isData()) {
                            useThirdLogin();
                        } else {
                            closeLoadingDialog();
                            Intent intent = new Intent();
                            intent.putExtra("isThirdLogin", true);
                            intent.putExtra("thirdLoginModel", thirdLoginModel);
                            intent.setClass(this, RegisterActivity.class);
                            ActivityUtils.next(BaseActivity.getCurrentActivity(), intent, 801);
                        }
                    }
                    break;
                case 104:
                    // Same save-then-UGC chain as 100. A failed reply only closes the dialog, with
                    // no message.
                    mUserBean = (UserBean) result;
                    if (mUserBean != null && mUserBean.getData() != null && mUserBean.getCode().equals("200")) {
                        AppEngine.getInstance().getUserInfoHelper().saveUser(mUserBean.getData());
                        fetchUgc();
                    } else {
                        closeLoadingDialog();
                    }
                    break;
                case 105:
                    // Open-id reply. The SDK info is saved before loginSuccess, which then reads
                    // mOpenSdkBean to build the allowed fields. Failures toast the message mapped
                    // from the returned code.
                    mOpenSdkBean = (OpenSdkBean) result;
                    if (mOpenSdkBean != null) {
                        // 保存OPENID
                        if (mOpenSdkBean.getData() != null && mOpenSdkBean.getCode().equals("200")) {
                            AppEngine.getInstance().getUserInfoHelper().saveUserSdkInfo(mOpenSdkBean);
                            loginSuccess();
                        } else {
                            ToastUtil.showToast(this, ErrorCode.getMessage(mOpenSdkBean.getCode()));
                        }
                    } else {
                        ToastUtil.showToast(this, "\u672a\u77e5\u9519\u8bef");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            closeLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * 登录失败处理
     */
    private void handLoginError(UserBean userBean) {
        String userCode = userBean.getCode();
        if (!TextUtils.isEmpty(userCode)) {
            if (ErrorCode.EX_OPEN_TOKEN_EXPIRE.equals(userCode)) {

            } else if (ErrorCode.EX_ZYB_SELF_TOKEN_EXPIRE.equals(userCode)) {

            }
        }
        // Whatever the error code, this handler ends by closing the dialog.
        closeLoadingDialog();
    }

    @Override
    public void onStart(int flag) {

    }

    @Override
    public void onError(VolleyError error, int flag) {
        // Any transport error for any request id lands here. It only closes the dialog, so the
        // user can retry.
        closeLoadingDialog();
    }

    /**
     * 获取用户UGC信息
     */
    private void fetchUgc() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends an empty parameter map, tagged with TAG and id 102. The final flag is passed as
        // false.
        mUgcDao.geMyUgc(params, TAG, 102, false);
    }

    /**
     * 获取 OpenID
     */
    private void fetchOpendID() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the caller's appKey. Id 105 returns the open id and the allowed-properties list
        // that loginSuccess uses.
        params.put("params[appKey]", mAppKey);
        mLoginDao.fetchOpenId(105, params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu_login, menu);
        // Returning true shows the inflated login menu.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Covers both registration and the third-login screen, which share request code 801.
        // RESULT_CANCELED clears cached third-party data in ShareManager so the next attempt
        // starts fresh.
        if (requestCode == 801) {
            if (resultCode == RESULT_CANCELED) {
                shareManager.clearInfo();
            } else if (resultCode == RESULT_OK) {
                // An open-SDK caller still needs the 105 open-id round trip. Otherwise the user id
                // and token already saved by the child screen are returned directly, without
                // topicid.
                if (!TextUtils.isEmpty(mAppKey)) {
                    fetchOpendID();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("user_id", AppEngine.getInstance().getUserInfoHelper().getUserId());
                    intent.putExtra("token", AppEngine.getInstance().getUserInfoHelper().getToken());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onThirdLogin(ShareEnum.PlatformType platform, ShareEnum.ActionType action, ThirdLoginModel model) {
        // Every failure action shows its own message and closes the dialog. Only COMPLETE
        // continues the flow.
        switch (action) {
            case ERROR:
                ToastUtil.showToast(getApplicationContext(), getString(R.string.share_error_login));
                closeLoadingDialog();
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtil.showToast(getApplicationContext(), getString(R.string.share_empty_platform));
                closeLoadingDialog();
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtil.showToast(getApplicationContext(), getString(R.string.share_error_no_wx_client));
                closeLoadingDialog();
                break;
            case ERROR_NO_QZONE_CLIENT:
                ToastUtil.showToast(getApplicationContext(), getString(R.string.share_error_no_qzone_client));
                closeLoadingDialog();
                break;
            case CANCEL:
                ToastUtil.showToast(getApplicationContext(), getString(R.string.share_login_cancel));
                closeLoadingDialog();
                break;
            case COMPLETE:
                Log.i(TAG, "OK");
                // A COMPLETE callback with no model is treated as an error, and thirdLoginModel
                // keeps its previous value.
                if (model == null) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.third_login_empty));
                } else {
                    thirdLoginModel = model;
                    thirdLoginEnable();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends step 1 with the openid, token, nickname and third-party name, plus the app's package
     * name as the game parameter. The reply is handled under id 101.
     */
    private void thirdLogin(ThirdLoginModel model) {
        ToastUtil.showToast(getApplicationContext(), getString(R.string.share_loging));
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[step]", "1");
        params.put("params[openid]", model.getOpenid());
        params.put("params[thirdToken]", model.getThird_token());
        params.put("params[nickname]", model.getNickname());
        params.put("params[thirdName]", model.getThird_name());
        params.put("params[game]", AppEngine.getInstance().getPackageName());
        mThirdLoginDao.login(101,
                params);
    }

    /**
     * Logs in with the identity from thirdLoginModel. The model must be set, or the getter calls
     * throw.
     */
    private void useThirdLogin() {
        mLoadingDialog.show("\u767b\u5f55\u4e2d");
        Map<String, String> params = new HashMap<String, String>();

        params.put("params[openId]", thirdLoginModel.getOpenid());
        params.put("params[thirdToken]", thirdLoginModel.getThird_token());
        params.put("params[thirdName]", thirdLoginModel.getThird_name());
        mThirdLoginDao.userThirdLogin(104, params);
    }

    /**
     * First third-party request after COMPLETE. It shows the loading dialog, which stays up
     * through 104 and 102 until one of those paths closes it.
     */
    private void thirdLoginEnable() {
        mLoadingDialog.show("\u52a0\u8f7d\u4e2d");
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[openId]", thirdLoginModel.getOpenid());
        params.put("params[thirdToken]", thirdLoginModel.getThird_token());
        params.put("params[thirdName]", thirdLoginModel.getThird_name());
        mThirdLoginDao.isThirdLoginOk(103, params);
    }

    /**
     * Hides rather than recreates the dialog, so later show calls reuse the same instance made in
     * onCreate.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
    }

}
