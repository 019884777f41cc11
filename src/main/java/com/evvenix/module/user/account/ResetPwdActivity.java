/*
 * Screen for setting a new password after a phone code check: the phone and code arrive as intent
 * extras, and the user types the new password twice. On submit, checkForm validates both fields
 * and stores the password in pswNew; then ChangePasswordReq sends it as an MD5 hash through
 * FindPwdDao under request id 100. FindPwdDao reports back through this activity's listener
 * methods, and a true result shows a toast, returns RESULT_OK and closes the screen.
 */
package com.evvenix.module.user.account;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.dao.FindPwdDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPwdActivity extends BaseActivity implements IRequestStatusListener {

    public static String TAG = "ResetPwdActivity";
    /**
     * Filled by checkForm and read by ChangePasswordReq, so the form must be validated before each
     * request.
     */
    private String pswNew = "";
    private EditText etPswNew;
    private EditText etPswNewAgain;
    private LoadingProgressUtil loadingProgress;
    private FindPwdDao mFindPwdDao;
    private String phone;
    private String code;

    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        hiddenAcitonBar();
        mFindPwdDao = new FindPwdDao(this);
        // Registering this activity as listener routes the reset response to onSuccess and onError
        // below.
        mFindPwdDao.setListener(this);

        // Without these extras, phone and code stay null and are still put into the request map.
        if (getIntent() != null && getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("phone");
            code = getIntent().getExtras().getString("code");
        }

        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (checkForm()) {
                    ChangePasswordReq();
                }

            }
        });

        etPswNew = (EditText) findViewById(R.id.password_new);
        etPswNewAgain = (EditText) findViewById(R.id.password_new_again);

        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ActivityUtils.goBack(ResetPwdActivity.this);
            }
        });

    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Requires the whole string to match: 6 to 20 ASCII letters or digits. For example, "abc12" (5
     * chars) and "abc 123" (space) fail, while "Abc123" passes.
     */
    private boolean checkPwd(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        Pattern p = Pattern.compile("[a-zA-Z0-9]{6,20}", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(pwd);
        return m.matches();
    }

    /**
     * The id 100 passed with the request is the value onSuccess switches on to recognise this
     * reply.
     */
    public void ChangePasswordReq() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[phone]", phone);
        params.put("params[code]", code);
        params.put("params[newPsw]", StringUtils.getMD5Str(pswNew));
        params.put("api", "user.resetpswbycode");
        mFindPwdDao.resetPwdByPhone(100, params);
    }

    /**
     * Both checks always run, so each field can show its own error at once. For example, "abc" and
     * "abd" mark the first field as too short and the second as different.
     */
    private boolean checkForm() {
        boolean result = true;
        pswNew = etPswNew.getText().toString();
        String pswNewAgain = etPswNewAgain.getText().toString();
        if (!checkPwd(pswNew)) {
            etPswNew.setError("请输入6~20位密码，数字或字母");
            result = false;
        }

        // Compares the raw texts, so the two fields must match exactly, including case.
        if (!pswNew.equals(pswNewAgain)) {
            etPswNewAgain.setError("两次输入的密码不同");
            result = false;
        }

        return result;
    }

    @Override
    public void onStart(int requestId) {

    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        if (result != null) {
            switch (requestId) {
                case 100:
                    // The cast assumes that FindPwdDao returns a BooleanBean for request 100.
                    BooleanBean bean = (BooleanBean) result;
                    // A false result leaves the screen open with no message.
                    if (bean != null && bean.isData()) {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.reset_pwd_success));
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {

    }
}
