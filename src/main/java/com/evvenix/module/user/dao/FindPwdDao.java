package com.evvenix.module.user.dao;

import android.content.Context;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.bean.BooleanBean;

import java.util.Map;

/**
 * The code-by-SMS steps of the caller's api: ask a code (user.findmypsw, user.getbindphonecode,
 * user.getbindcode; a code other than "200" goes to onError with the server's code, e.g. 10001
 * when the phone is bound to another account), check it (user.verifyfindpwdcode,
 * user.bindphone, user.newbind) and set a new password with it (user.resetpswbycode).
 */
public class FindPwdDao extends UserApiDao {

    private static final String TAG = "FindPwdDao";

    public FindPwdDao(Context context) {
    }

    public void getVertifyCode(int requestCode, Map<String, String> params, String tag) {
        // serverCodeIsError is true only here, so only the code request sends a non-"200" code to
        // onError; the caller's tag keys it.
        post(null, null, params, tag, requestCode, BaseBean.class, false, true);
    }

    public void vertifyFindPwdCode(int requestCode, Map<String, String> params) {
        // No api name is given here, so params must carry it, or the request goes to the API
        // server.
        post(null, params, TAG, requestCode, BooleanBean.class, false);
    }

    public void resetPwdByPhone(int requestCode, Map<String, String> params) {
        post(null, params, TAG, requestCode, BooleanBean.class, false);
    }
}
