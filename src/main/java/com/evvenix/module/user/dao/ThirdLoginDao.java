package com.evvenix.module.user.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.RegistThirdLoginBean;
import com.evvenix.module.user.bean.StringBean;
import com.evvenix.module.user.bean.ThirdLoginBean;
import com.evvenix.module.user.bean.ThirdLoginEggBean;

import java.util.Map;

/**
 * Sign-in through QQ, WeChat or Weibo with the platform's open id and token:
 * user.thirdlogin (step 1 signs in or asks for a profile, step 2 sends it), whether the open id
 * has an account (user.isthirdlogin), sign-in of that account (user.thirdloginbyopenid), a free
 * nickname (user.checknickname), sign-up with the platform's profile (user.thirdregister), and
 * binding a phone to it: code (user.getthirdbindcode), check (user.verifythirdbindcode) and bind
 * (user.bindthirdlogin).
 */
public class ThirdLoginDao extends UserApiDao {

    private static final String TAG = "ThirdLoginDao";

    public ThirdLoginDao(Context context) {
    }

    /**
     * The answer comes as the user when signed in (UserBean), as ThirdLoginBean when a profile is
     * needed (its data has nickEnable), else as StringBean (e.g. code 706, nickname taken).
     */
    public void login(int requestCode, Map<String, String> params) {
        // Has its own parser because one method answers in three shapes. The last argument is
        // false, so server codes never go to onError here.
        post("user.thirdlogin", null, params, TAG, requestCode, new AnswerParser() {
            @Override
            public BaseBean parse(String response) {
                return parseLogin(response);
            }
        }, false, false);
    }

    private static BaseBean parseLogin(String response) {
        try {
            JSONObject json = JSON.parseObject(response);
            Object data = json.get("data");
            // Both a "200" code and an object as data are needed before the keys are checked; data
            // that is a string or an array falls to StringBean.
            if ("200".equals(json.getString("code")) && data instanceof JSONObject) {
                // user_id is tested first, so an answer carrying both keys is read as a signed-in
                // user.
                if (((JSONObject) data).containsKey("user_id")) {
                    return parse(response, UserBean.class);
                } else if (((JSONObject) data).containsKey("nickEnable")) {
                    return parse(response, ThirdLoginBean.class);
                }
            }
            // Covers non-"200" codes and a "200" whose data has neither key, e.g. code 706.
            StringBean bean = new StringBean();
            bean.setCode(json.getString("code"));
            bean.setMessage(json.getString("message"));
            // Data of any kind is kept as its JSON text; a missing data stays null.
            bean.setData(data == null ? null : String.valueOf(data));
            return bean;
        } catch (Exception e) {
            // An answer that is not JSON yields null, which the listener then receives through
            // onSuccess.
            return null;
        }
    }

    public void userThirdLogin(int requestCode, Map<String, String> params) {
        post("user.thirdloginbyopenid", params, TAG, requestCode, UserBean.class, false);
    }

    public void isThirdLoginOk(int requestCode, Map<String, String> params) {
        post("user.isthirdlogin", params, TAG, requestCode, BooleanBean.class, false);
    }

    public void nickNmaeThirdLogin(int requestCode, Map<String, String> params) {
        post("user.checknickname", params, TAG, requestCode, BooleanBean.class, false);
    }

    public void useThirdInfoRegist(int requestCode, Map<String, String> params) {
        post("user.thirdregister", params, TAG, requestCode, UserBean.class, false);
    }

    public void getThirdLoginVerifyCode(int requestCode, Map<String, String> params) {
        post("user.getthirdbindcode", params, TAG, requestCode, ThirdLoginEggBean.class, false);
    }

    public void verifyThirdLoginCode(int requestCode, Map<String, String> params) {
        post("user.verifythirdbindcode", params, TAG, requestCode, BooleanBean.class, false);
    }

    public void registThirdLoginInfo(int requestCode, Map<String, String> params) {
        post("user.bindthirdlogin", params, TAG, requestCode, RegistThirdLoginBean.class, false);
    }
}
