/*
 * Walks the user through confirming a phone number by SMS code in one of three modes picked from
 * the launch intent: binding a phone ("from" is "bind"), rebinding an account (the rebind extra is
 * true), or, by default, finding a lost password. The send button asks the server for a code
 * (request id 100) and starts a 60-second countdown once it succeeds. The next button submits
 * phone and code (request id 101), and the response either updates the current user or opens the
 * reset-password screen. In bind mode, a "number already bound" error relaunches this same
 * activity in one of the other two modes, and onActivityResult passes RESULT_OK back up so each
 * nested instance closes.
 */
package com.evvenix.module.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.module.user.R;
import com.evvenix.module.user.SmsObserver;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.dao.FindPwdDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own TextWatcher for both input fields and as the request listener for FindPwdDao, so
 * all validation and server callbacks meet in this class.
 */
public class GetVertifyCodeActivity extends BaseActivity implements
        TextWatcher, IRequestStatusListener {

    /**
     * Request codes for activities launched from here; onActivityResult finishes this screen with
     * RESULT_OK for 1002, 1003 and 1004.
     */
    public static final int REQUEST_CODE_VERTIFY_CODE = 1001;
    public static final int REQUEST_CODE_RESET_PWD = 1002;
    public static final int REQUEST_CODE_FIND_PWD = 1003;
    public static final int REQUEST_CODE_REBIND_ACCOUNT = 1004;

    /**
     * Intent extras read in onCreate; the bind-conflict dialog in onError sets them when it
     * relaunches this activity.
     */
    public static final String EXTRA_PHONE_NUMBER = "phone_number";
    public static final String EXTRA_REBIND_ACCOUNT = "is_rebind_account";

    /**
     * 短信观察者
     */
    private SmsObserver smsObserver;
    /**
     * Phone number last read from the field; each button click refreshes it, and requests and the
     * reset-password bundle use it.
     */
    private String phone_string;

    private EditText phone_num_et;
    private EditText vertifi_code_et;
    /**
     * Filled as a side effect of checkCode, so it holds the code typed when the last check ran.
     */
    private String vertifi_code_str;

    private TextView send_msg_tv;
    private TextView bind_tv;
    /**
     * Created in initView and started only after a code request gets a "200" reply.
     */
    private CountDownTimer time;
    private FindPwdDao mFindPwdDao;

    /**
     * Value of the "from" extra; isBindPhone compares it against "bind".
     */
    private String mFrom;

    public Handler smsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            System.out.println("smsHandler 执行了.....");

        }

    };
    private String originPhoneNumber;

    /**
     * Stays false when the intent has no extras, which together with a null mFrom leaves the
     * screen in find-password mode.
     */
    private boolean isRebindAccount = false;

    public static String TAG = "GetVertifyCodeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        hiddenAcitonBar();
        // Watches the SMS inbox; it is registered just below and unregistered in onDestroy so it
        // does not outlive the activity.
        smsObserver = new SmsObserver(this, smsHandler);
        mFindPwdDao = new FindPwdDao(this);
        mFindPwdDao.setListener(this);

        if (getIntent() != null && getIntent().getExtras() != null) {
            final Intent intent = getIntent();
            mFrom = intent.getExtras().getString("from");
            originPhoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
            isRebindAccount = getIntent().getBooleanExtra(EXTRA_REBIND_ACCOUNT, false);
        }

        // The true flag makes the observer also fire for changes under descendant URIs of the
        // inbox.
        getContentResolver().registerContentObserver(SmsObserver.SMS_INBOX, true, smsObserver);

        initView();
    }

    private boolean isBindPhone() {
        // Compares constant-first in effect via the null check, so a missing "from" extra simply
        // means not bind mode.
        return mFrom != null && mFrom.equals("bind");
    }

    private void initView() {
        findViewById(R.id.backImage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, and the back navigation waits 100 ms so that
                // hiding can happen before the screen closes.
                hideSoftInput();
                phone_num_et.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtils.goBack(GetVertifyCodeActivity.this);
                    }
                }, 100);

            }
        });
        phone_num_et = (EditText) findViewById(R.id.phone_num);
        send_msg_tv = (TextView) findViewById(R.id.send_msg);
        vertifi_code_et = (EditText) findViewById(R.id.vertifi_code);
        bind_tv = (TextView) findViewById(R.id.next);

        // Both buttons start disabled; afterTextChanged enables them once the input is valid.
        send_msg_tv.setEnabled(false);
        bind_tv.setEnabled(false);

        phone_num_et.addTextChangedListener(this);
        // The listener is already attached, so setText here runs afterTextChanged and enables the
        // send button when the prefilled number is valid. The launch extra wins over the number
        // StringUtils.getPhoneNumber returns.
        if (!TextUtils.isEmpty(originPhoneNumber)) {
            phone_num_et.setText(originPhoneNumber);
            phone_string = originPhoneNumber;
        } else if (!TextUtils.isEmpty(StringUtils.getPhoneNumber(GetVertifyCodeActivity.this))) {
            phone_num_et.setText(StringUtils.getPhoneNumber(GetVertifyCodeActivity.this));
            phone_string = StringUtils.getPhoneNumber(GetVertifyCodeActivity.this);
        }
        vertifi_code_et.addTextChangedListener(this);
        vertifi_code_et.addTextChangedListener(this);

        // Both bind-style modes share one title; find-password mode keeps the layout's default.
        if (isBindPhone() || isRebindAccount) {
            final TextView title = (TextView) findViewById(R.id.title);
            title.setText("绑定手机");
        }

        // Counts down 60 seconds in 1-second ticks; for example, 42500 ms left shows 42 through
        // integer division. When it finishes, the button text resets and the button is enabled
        // again.
        time = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                send_msg_tv.setEnabled(false);
                send_msg_tv.setText(getString(R.string.resend_code,
                        millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                send_msg_tv.setText(getString(R.string.get_vertify_code));
                send_msg_tv.setEnabled(true);
            }
        };
        // Format is checked before connectivity, so an invalid number shows only the phone error.
        // The countdown is not started here but on a successful reply in onSuccess.
        send_msg_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_string = phone_num_et.getText().toString();
                if (!StringUtils.isMobileNO(phone_string)) {
                    ToastUtil.showToast(GetVertifyCodeActivity.this.getApplicationContext(),
                            getString(R.string.phone_error));
                    return;
                }
                if (!NetworkUtils
                        .isConnect(GetVertifyCodeActivity.this.getApplicationContext())) {
                    ToastUtil.showToast(GetVertifyCodeActivity.this
                            .getApplicationContext(), getString(R.string.network_error_tip));
                    return;
                }

                getVertifiCode(phone_string);
            }
        });
        // Re-reads the field before checking, so vertifiPhone sends the number currently shown
        // rather than an older value.
        bind_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_string = phone_num_et.getText().toString();
                if (StringUtils.isMobileNO(phone_string)) {
                    vertifiPhone();
                } else {
                    ToastUtil.showToast(GetVertifyCodeActivity.this.getApplicationContext(),
                            getString(R.string.phone_error));
                }
            }
        });


    }

    // TextWatcher
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // TextWatcher
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // TextWatcher
    @Override
    public void afterTextChanged(Editable s) {
        // Shared by both fields, so typing in the code field also re-checks the phone number.
        // checkPhoneNum sets an error on the phone field each time it fails. checkCode(false)
        // updates the stored code without showing a toast.
        if (checkPhoneNum()) {
            send_msg_tv.setEnabled(true);
        } else {
            send_msg_tv.setEnabled(false);
        }

        if (checkPhoneNum() && checkCode(false)) {
            bind_tv.setEnabled(true);
        } else {
            bind_tv.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden and the SMS observer unregistered before the base class tears
        // down.
        AndroidApiUtils.hideInput(this, vertifi_code_et);
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    /**
     * Request id 100 sends the reply to case 100 of onSuccess and onError. Bind mode is tested
     * before rebind, so if both are set the bind API is used.
     */
    private void getVertifiCode(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[phone]", phone);
        if (isBindPhone()) {
            params.put("api", "user.getbindphonecode");
        } else if (isRebindAccount) {
            params.put("api", "user.getbindcode");
            params.put("apiVersion", "v2");
        } else {
            params.put("api", "user.findmypsw");
        }
        mFindPwdDao.getVertifyCode(100, params, TAG);
    }

    /**
     * Both checks run again even though the button is only enabled when they pass; checkCode(true)
     * tells the user with a toast which rule failed. Request id 101 sends the reply to case 101 of
     * onSuccess.
     */
    private void vertifiPhone() {
        if (checkPhoneNum()) {
            if (!checkCode(true)) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("params[phone]", phone_string);
            params.put("params[code]", vertifi_code_str);
            if (isBindPhone()) {
                params.put("api", "user.bindphone");
            } else if (isRebindAccount) {
                params.put("api", "user.newbind");
                params.put("apiVersion", "v2");
            } else {
                params.put("api", "user.verifyfindpwdcode");
            }
            mFindPwdDao.vertifyFindPwdCode(101, params);
        }
    }

    /**
     * Besides returning the result, it marks the phone field with an error message whenever the
     * number fails StringUtils.isMobileNO.
     */
    private boolean checkPhoneNum() {
        if (!StringUtils.isMobileNO(phone_num_et.getText().toString())) {
            phone_num_et.setError(getString(R.string.phone_error));
            return false;
        }
        return true;
    }

    /**
     * Accepts only a code of exactly six characters; for example, "12345" fails the length rule,
     * and an empty field fails the emptiness rule first. Each failure shows a toast only when
     * isToast is true.
     */
    private boolean checkCode(boolean isToast) {
        if (vertifi_code_et == null || vertifi_code_et.getText() == null) {
            return false;
        }
        vertifi_code_str = vertifi_code_et.getText().toString();
        if (StringUtils.isEmpty(vertifi_code_str)) {
            if (isToast) {
                ToastUtil.showToast(GetVertifyCodeActivity.this
                        .getApplicationContext(), getString(R.string.code_empty));
            }
            return false;
        }
        if (vertifi_code_str.length() != 6) {
            if (isToast) {
                ToastUtil.showToast(GetVertifyCodeActivity.this.getApplicationContext(),
                        getString(R.string.write_code_error));
            }
            return false;
        }
        return true;

    }

    /**
     * No work is done when a request starts.
     */
    public void onStart(final int what) {

    }

    /**
     * Dispatches on the request id passed to FindPwdDao; a null bean is ignored for both ids.
     * Exceptions in each case are caught and dropped, so a failure leaves the screen as it was.
     */
    public void onSuccess(int what, final BaseBean data) {
        if (data == null) {
            return;
        }
        switch (what) {
            // request for the verification code
            case 100:
                try {
                    if (data == null || data.getMessage() == null) {
                        time.cancel();
                        send_msg_tv.setText(getString(R.string.get_vertify_code));
                        send_msg_tv.setClickable(true);
                        send_msg_tv.setBackgroundResource(R.drawable.btn_common_selector);
                        ToastUtil.showToast(GetVertifyCodeActivity.this.getApplicationContext(),
                                getString(R.string.get_code_failed));
                    } else {
                        // Only server code "200" starts the countdown. Any other code resets the
                        // send button without a toast.
                        if (((BaseBean) data).getCode().equals("200")) {
                            time.start();
                            ToastUtil.showToast(GetVertifyCodeActivity.this
                                    .getApplicationContext(), getString(R.string.get_code_success));
                        } else {
                            time.cancel();
                            send_msg_tv.setText(getString(R.string.get_vertify_code));
                            send_msg_tv.setClickable(true);
                            send_msg_tv.setBackgroundResource(R.drawable.btn_common_selector);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            // check of the entered verification code
            case 101:
                try {

                    // The reply is treated as a BooleanBean, and only a true value counts as a
                    // correct code; false shows the code-error toast.
                    if (((BooleanBean) data).isData() == true) {
                        vertifi_code_str = vertifi_code_et.getText().toString();
                        // Bind mode stores the new number on the current user and closes the
                        // screen with RESULT_OK at once.
                        if (isBindPhone()) {
                            AppEngine.getInstance().getUserInfoHelper().getUser().setPhone(phone_string);
                            ToastUtil.showToast(this.getApplicationContext(), getString(R.string.bind_success));

                            setResult(RESULT_OK);
                            finish();

                        } else if (isRebindAccount) {
                            // The user is null-checked here, unlike the bind branch. The activity
                            // stays open until the dialog button is tapped, which sets RESULT_OK
                            // and finishes it.
                            if (AppEngine.getInstance().getUserInfoHelper().getUser() != null) {
                                AppEngine.getInstance().getUserInfoHelper().getUser().setPhone(phone_string);
                            }
                            final AnzoUiDialog3Fragment dialog = AnzoUiDialogManager.initDialog3();
                            dialog.setContentMessage("已重新完成绑定，原账号已解绑！");
                            dialog.setButtonText("知道了");
                            dialog.setButtonClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismissAllowingStateLoss();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                            dialog.showStyleDialog(GetVertifyCodeActivity.this);
                        } else {
                            // Find-password mode passes the checked phone and code on to
                            // ResetPwdActivity; its RESULT_OK comes back through onActivityResult.
                            final Bundle bundle = new Bundle();
                            bundle.putString("phone", phone_string);
                            bundle.putString("code", vertifi_code_str);
                            ActivityUtils.next(GetVertifyCodeActivity.this,
                                    ResetPwdActivity.class, bundle, REQUEST_CODE_RESET_PWD);
                        }
                    } else {
                        ToastUtil.showToast(GetVertifyCodeActivity.this
                                .getApplicationContext(), getString(R.string.code_error));
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onError(final VolleyError data, int what) {
        // Only code-request failures in bind mode are handled; errors in other modes and for
        // request 101 get no feedback here.
        switch (what) {
            case 100:
                try {
                    if (isBindPhone()) {
                        if (data == null) {
                            return;
                        }
                        // Server error code "10001" opens a two-choice dialog; other error codes
                        // are ignored.
                        if ("10001".equals(data.getErrorCode())) {


                            final AnzoUiDialog1Fragment dialog = AnzoUiDialogManager.initDialog1();
                            dialog.setContentMessage("该手机号已绑定过掌游宝帐号，请选择");
                            dialog.setLeftButtonMessage("找回原账号");
                            dialog.setRightButtonMessage("重新绑定");
                            // Relaunches this activity with only the phone extra, which puts the
                            // new instance in find-password mode.
                            dialog.setLeftClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(EXTRA_PHONE_NUMBER, phone_string);
                                    ActivityUtils.next(GetVertifyCodeActivity.this, GetVertifyCodeActivity.class, bundle,
                                            REQUEST_CODE_FIND_PWD);
                                }
                            });
                            // Relaunches with the rebind flag and the phone, so the new instance
                            // calls the rebind APIs with the number prefilled.
                            dialog.setRightClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean(EXTRA_REBIND_ACCOUNT, true);
                                    bundle.putString(EXTRA_PHONE_NUMBER, phone_string);
                                    ActivityUtils.next(GetVertifyCodeActivity.this, GetVertifyCodeActivity.class, bundle,
                                            REQUEST_CODE_REBIND_ACCOUNT);
                                }
                            });
                            dialog.showStyleDialog(GetVertifyCodeActivity.this);
                        }
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes RESULT_OK and the child's data back up, so a chain of instances closes together;
        // for example, when a rebind instance started from bind mode finishes with RESULT_OK, this
        // bind instance finishes as well.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RESET_PWD:
                case REQUEST_CODE_FIND_PWD:
                case REQUEST_CODE_REBIND_ACCOUNT:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


}
