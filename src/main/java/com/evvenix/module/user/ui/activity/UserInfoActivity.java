/*
 * Shows and edits the logged-in user's profile (birthday, sex, city, signature, qq, nickname,
 * avatar and a game-binding label). Edits go into a clone of the shared user held in mUserInfo,
 * and each change is sent to the server through UserInfoDao. The shared user is replaced with the
 * clone only after a reply with code "200". Dialog answers come back through the
 * IDateDialogListener and IInputDialogListener callbacks, and child-screen answers come through
 * onActivityResult. Network replies arrive in onStart, onSuccess and onError, told apart by
 * integer request codes: 100 save, 101 avatar upload, 102 nickname permission, 103 nickname change
 * and 105 game binding.
 */
package com.evvenix.module.user.ui.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BaseObjectBean;
import com.evvenix.bean.UserBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.gamebind.BindGame;
import com.evvenix.gamebind.UserBindInfoManager;
import com.evvenix.gamebind.lol.LolDataParse;
import com.evvenix.module.user.R;
import com.evvenix.module.user.account.ChangeSexActivity;
import com.evvenix.module.user.bean.GameBindBean;
import com.evvenix.bean.GameBindInfoBean;
import com.evvenix.module.user.bean.UserAvatarInfo;
import com.evvenix.module.user.bean.UserGameInfoBean;
import com.evvenix.module.user.bean.UserPropBean;
import com.evvenix.module.user.dao.GameBindDao;
import com.evvenix.module.user.dao.UserInfoDao;
import com.evvenix.module.user.utils.UserBindParser;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.MockUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DatePickerDialogFragment;
import com.evvenix.support.lib.dialogs.IDateDialogListener;
import com.evvenix.support.lib.dialogs.IInputDialogListener;
import com.evvenix.support.lib.dialogs.InputDialogFragment;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 *
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, IRequestStatusListener,
        IDateDialogListener, IInputDialogListener {
    /**
     * Also passed to the DAOs as the request tag in saveUserInfo and fetchGameBindInfo.
     */
    public static final String TAG = "UserInfoActivity";

    /**
     * Input-dialog request codes; onPositiveButtonClicked(int, String) uses them to decide which
     * field the typed text belongs to.
     */
    public static final int DIALOG_CODE_SIGN = 45;
    public static final int DIALOG_CODE_QQ = 46;
    public static final int DIALOG_CODE_NICKNAME = 47;
    /**
     * Child-screen codes. onActivityResult matches the city and bind results on the result code
     * alone, and the photo and sex results on both request and result code.
     */
    public static final int ACTIVITY_REQUEST_CODE_CITY = 1;
    public static final int ACTIVITY_RESULT_CODE_CITY = 100;

    public static final int ACTIVITY_REQUEST_CODE_PHOTO = 3;
    public static final int ACTIVITY_RESULT_CODE_PHOTO = 1;

    public static final int ACTIVITY_REQUEST_CODE_BIND = 2;
    public static final int ACTIVITY_RESULT_CODE_BIND = 200;

    public static final int ACTIVITY_REQUEST_CODE_PHONE = 4;
    public static final int ACTIVITY_RESULT_CODE_PHONE = 400;

    public static final int ACTIVITY_REQUEST_CODE_SEX = 5;
    public static final int ACTIVITY_RESULT_CODE_SEX = 401;

    private TextView mBirthdayTextView;
    protected TextView mSexTextView;
    private TextView mCityTextView;
    private TextView mSignatureTextView;
    private TextView mQQTextView;
    private CircleImageView mAvatarImageView;
    private TextView mNickNameTextView;
    private TextView mBindNameTextView;
    private LoadingProgressUtil mLoadingProgress;
    private TextView mUIdTextView;
    /**
     * Limit checked in onPositiveButtonClicked for the qq dialog; empty input skips the check.
     */
    public static final int QQ_MAXLENGTH = 15;
    /**
     * Binding array from the last code-105 reply; only element 0 is read to build the label.
     */
    private JSONArray gamedata;

    /**
     * DAO
     */
    private UserInfoDao mUserInfoDao;

    /**
     * status
     */
    private UserBean.UserMasterBean mUserInfo;
    /**
     * Shared by showDatePickerDialog and the date callback, so the picker opens at the parsed
     * birthday or at the last picked date. It stays at the current time when neither has been set.
     */
    private Calendar cal = Calendar.getInstance();
    /**
     * Set by birthday, signature, city and bind changes, and cleared only by a successful code-100
     * save. While it is set, the home menu item sends the profile again before leaving.
     */
    private boolean bModified = false;
    private UserGameInfoBean mUserGameInfoBean;
    /**
     * Field descriptions from UserBindParser; the code-105 handler maps their aliases to keys in
     * the first binding record.
     */
    private GameBindBean mGameBindBean;

    /**
     * Second DAO; its replies reach the same onStart/onSuccess/onError callbacks as mUserInfoDao.
     */
    private GameBindDao bindDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.edit_personal_info));
        setContentView(R.layout.activity_userinfo);
        setActionBar();

        mLoadingProgress = new LoadingProgressUtil(this);
        // Works on a clone() of the stored user; the stored user changes only through saveUser
        // calls in onSuccess after the server accepts an edit.
        mUserInfo = (UserBean.UserMasterBean) AppEngine.getInstance().getUserInfoHelper().getUser().clone();

        this.mUserInfoDao = new UserInfoDao();
        // Routes this DAO's replies to this activity's IRequestStatusListener methods.
        mUserInfoDao.setListener(this);

        this.bindDao = new GameBindDao();
        bindDao.setListener(this);

        // Must be assigned before fillView, because fillView starts the binding request whose
        // code-105 reply reads this bean.
        mGameBindBean = UserBindParser.getGameBindBean();

        // initView must run first because fillView writes into the views that initView looks up.
        initView();
        fillView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When APP_NAME equals "lol", the bind label is built from the static UserBindInfoManager
        // fields as "server name + space + role name". Rebuilding it on each resume shows whatever
        // those fields hold when the screen returns.
        if ("lol".equals(GlobalDefine.APP_NAME)) {
            if (!TextUtils.isEmpty(UserBindInfoManager.rolename)) {

                mBindNameTextView.setText(LolDataParse.getServerNameById(this, UserBindInfoManager.service_area_id) + " " + UserBindInfoManager.rolename);
            }
        }
    }

    /**
     * Sends an empty parameter map; the reply comes back to onSuccess as request code 105 with
     * isCache passed through unchanged.
     */
    private void fetchGameBindInfo(boolean isCache) {

        HashMap<String, String> params = new HashMap<String, String>();
        this.bindDao.getGameBindData(params, TAG, 105, isCache);
    }


    /**
     * 刷新游戏UI
     */
    private void refreashGameUI() {
        // Only runs for a logged-in user. It asks with isCache=false when the device is connected
        // and with isCache=true when it is not.
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            if (NetworkUtils.isConnect(this)) {
                fetchGameBindInfo(false);
            } else {
                fetchGameBindInfo(true);
            }
        }
    }

    private void initView() {
        mBirthdayTextView = (TextView) this.findViewById(R.id.personal_birthday_tv);
        mSexTextView = (TextView) this.findViewById(R.id.personal_sex_tv);
        mCityTextView = (TextView) this.findViewById(R.id.personal_city_tv);
        mSignatureTextView = (TextView) this.findViewById(R.id.personal_signature_tv);
        mQQTextView = (TextView) this.findViewById(R.id.personal_qq_tv);
        mAvatarImageView = (CircleImageView) findViewById(R.id.personal_avatar_iv);
        mNickNameTextView = (TextView) findViewById(R.id.personal_nickname_tv);
        mUIdTextView = (TextView) findViewById(R.id.personal_uid_tv);
        mBindNameTextView = (TextView) findViewById(R.id.personal_bind_tv);

        // Each row calls onClick. The sex row is wired separately in initSex, and the bind row may
        // be hidden again by isShowUI.
        this.findViewById(R.id.personal_city_layout).setOnClickListener(this);
        this.findViewById(R.id.personal_birthday_layout).setOnClickListener(this);
        this.findViewById(R.id.personal_avatar_layout).setOnClickListener(this);
        this.findViewById(R.id.personal_signature_layout).setOnClickListener(this);
        this.findViewById(R.id.personal_qq_layout).setOnClickListener(this);
        this.findViewById(R.id.personal_bind_layout).setOnClickListener(this);
        this.findViewById(R.id.personal_nickname_layout).setOnClickListener(this);
        initSex();

        isShowUI();

    }

    /**
     * The bind wrapper is made visible only when the "f_game_bind" config flag is true; otherwise
     * it keeps its layout visibility. Inside it, "bind_role" = "hide" in appConfig.json hides the
     * bind row and its label. If the JSON fails to parse, the exception is only printed, so both
     * keep their layout state.
     */
    public void isShowUI() {
        LinearLayout mBind = (LinearLayout) this.findViewById(R.id.personal_bind_warpper);
        if (UcmManager.getInstance().getBoolConfig("f_game_bind")) {
            mBind.setVisibility(View.VISIBLE);
            String json = MockUtil.readConfig(this, "appConfig.json");
            try {
                JSONObject appConfig = new JSONObject(json);
                if ("hide".equals(appConfig.optString("bind_role"))) {
                    this.findViewById(R.id.personal_bind_layout).setVisibility(View.GONE);
                    this.findViewById(R.id.bind_role).setVisibility(View.GONE);
                } else {
                    this.findViewById(R.id.personal_bind_layout).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.bind_role).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.personal_bind_layout).setOnClickListener(this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    private void initSex() {
        // When hasVerCode("100") is true, the sex row is locked by hiding its arrow, disabling it
        // and removing its click listener. Otherwise the row is re-enabled. This is called again
        // after ChangeSexActivity returns, so the lock state is re-read each time.
        if (AppEngine.getInstance().getUserInfoHelper().hasVerCode("100")) {
            this.findViewById(R.id.personal_sex_arrow).setVisibility(View.GONE);
            this.findViewById(R.id.personal_sex_layout).setEnabled(false);
            this.findViewById(R.id.personal_sex_layout).setOnClickListener(null);
        } else {
            this.findViewById(R.id.personal_sex_arrow).setVisibility(View.VISIBLE);
            this.findViewById(R.id.personal_sex_layout).setEnabled(true);
            this.findViewById(R.id.personal_sex_layout).setOnClickListener(this);
        }
    }

    private void fillView() {
        mBirthdayTextView.setText(mUserInfo.getBirth());
        // Sex codes map 1 to "男" and 2 to "女"; any other value, such as 0, leaves the field blank.
        if (mUserInfo.getSex() == 1) {
            mSexTextView.setText("男");
        } else if (mUserInfo.getSex() == 2) {
            mSexTextView.setText("女");
        } else {
            mSexTextView.setText("");
        }
        mCityTextView.setText(mUserInfo.getCity());
        mSignatureTextView.setText(mUserInfo.getSignature());
        mQQTextView.setText(mUserInfo.getQq());
        mNickNameTextView.setText(mUserInfo.getNickname());

        mUIdTextView.setText(mUserInfo.getUser_id());
        // Loads the avatar from the URL held in the clone, using the shared no-loading display
        // option.
        ImageLoader.getInstance()
                .displayImage(mUserInfo.getAvatar(), mAvatarImageView, GlobalDefine.noLoadingImageOption);

        // Same "lol" label rule as in onResume; the label stays unchanged when no role name is
        // stored.
        if ("lol".equals(GlobalDefine.APP_NAME)) {
            if (!TextUtils.isEmpty(UserBindInfoManager.rolename)) {
                mBindNameTextView.setText(LolDataParse.getServerNameById(this, UserBindInfoManager.service_area_id) + " " + UserBindInfoManager.rolename);
            }
        }
        // Every fillView call therefore also starts a code-105 binding request.
        refreashGameUI();
    }

    @Override
    public void onClick(View v) {

        // Birthday, signature and qq open dialogs directly. City, avatar, bind and sex open child
        // screens whose answers reach onActivityResult.
        if (v.getId() == R.id.personal_birthday_layout) {
            showDatePickerDialog();
        } else if (v.getId() == R.id.personal_signature_layout) {
            showSignDialog("输入个性签名", mSignatureTextView.getText(), DIALOG_CODE_SIGN);
        } else if (v.getId() == R.id.personal_qq_layout) {
            showQQDialog("输入qq", mQQTextView.getText(), DIALOG_CODE_QQ);
        } else if (v.getId() == R.id.personal_city_layout) {
            Intent intent = new Intent(this, LocationCityActivity.class);
            ActivityUtils.next(getCurrentActivity(), intent, ACTIVITY_REQUEST_CODE_CITY);
        } else if (v.getId() == R.id.personal_avatar_layout) {
            ActivityUtils.next(getCurrentActivity(), new Intent(this, SelectPicPopupWindow.class),
                    ACTIVITY_REQUEST_CODE_PHOTO);
        } else if (v.getId() == R.id.personal_bind_layout) {
            BindGame bindGame = new BindGame();
            // A non-empty screen name from BindGame is opened by name, otherwise GameBindActivity.
            // Both use request code 802, and onActivityResult refetches the binding for 802
            // whatever the result code is.
            String bindScreen = bindGame.getBindScreen(this);
            // 绑定页的请求码与onActivityResult中刷新绑定信息的判断一致
            if (!TextUtils.isEmpty(bindScreen)) {
                ActivityUtils.next(this, bindScreen, null, 802);
            } else {
                ActivityUtils.next(this, GameBindActivity.class, null, 802);
            }

        } else if (v.getId() == R.id.personal_sex_layout) {
            Intent intent = new Intent(this, ChangeSexActivity.class);
            ActivityUtils.next(getCurrentActivity(), intent, ACTIVITY_REQUEST_CODE_SEX);
        } else if (v.getId() == R.id.personal_nickname_layout) {
            // The nickname row opens no dialog itself. It asks the server with type "1" as request
            // 102, and the dialog opens only if that reply's isData() is true.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[type]", "1");
            mUserInfoDao.getUserPropInfo(params, 102, false);
        }
    }

    private void showQQDialog(String title, CharSequence message, int dialogCode) {
        // Uses FLAG_PHONE, while showSignDialog uses FLAG_SIGN; the dialog code chosen here
        // decides how the answer is handled.
        InputDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(title).setMessage(message)
                .setPositiveButtonText(R.string.positive_button).setNegativeButtonText(R.string.negative_button)
                .setRequestCode(dialogCode).setFlag(FLAG_PHONE).show();
    }

    private void showSignDialog(String title, CharSequence message, int dialogCode) {
        // Serves both the signature dialog (DIALOG_CODE_SIGN) and the nickname dialog
        // (DIALOG_CODE_NICKNAME).
        InputDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(title).setMessage(message)
                .setPositiveButtonText(R.string.positive_button).setNegativeButtonText(R.string.negative_button)
                .setRequestCode(dialogCode).setFlag(FLAG_SIGN).show();
    }

    /**
     * 生日字段，点击弹出日期选择框
     */
    public void showDatePickerDialog() {
        try {
            DatePickerDialogFragment.SimpleDialogBuilder builder = DatePickerDialogFragment
                    .createBuilder(this, getSupportFragmentManager());
            Date defaultDate = new Date();
            String birthString = mBirthdayTextView.getText().toString();
            // The displayed birthday is parsed as yyyy-MM-dd unless it is empty or "0000-00-00".
            // For example, "1990-05-20" moves cal to that day, and the picker opens there.
            if (!TextUtils.isEmpty(birthString) && !birthString.equals("0000-00-00")) {
                Date birth = new SimpleDateFormat("yyyy-MM-dd").parse(birthString);
                cal.setTime(birth);

            }
            builder.setTitle("设置生日");
            builder.setDate(cal.getTime());

            builder.setPositiveButtonText("确认");
            builder.setNegativeButtonText("取消");
            // 43 is the code the date callback checks; answers with any other code are ignored.
            builder.setRequestCode(43);
            builder.show();
        } catch (ParseException e) {
            e.printStackTrace();
            cal.setTime(new Date());
        }
    }

    public void showDatePickerDialogSystem() {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Date date) {
        if (requestCode == 43) {
            // A date after the present is rejected with a toast and nothing is saved. An accepted
            // date is formatted back to yyyy-MM-dd, shown, stored in the clone and sent with
            // saveUserInfo.
            cal.setTime(date);
            if (cal.after(Calendar.getInstance())) {
                ToastUtil.showToast(this, "生日不能在未来");
            } else {
                bModified = true;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String birth = sdf.format(cal.getTime());
                mBirthdayTextView.setText(birth);
                mUserInfo.setBirth(birth);
                saveUserInfo();
            }
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Date date) {
    }

    /**
     * 输入对话框的类型标记
     */
    private static final int FLAG_PHONE = 0;
    /**
     * Passed to InputDialogFragment.setFlag: FLAG_PHONE for the qq dialog, FLAG_SIGN for the
     * signature and nickname dialogs.
     */
    private static final int FLAG_SIGN = 2;

    @Override
    public void onPositiveButtonClicked(int requestCode, String input) {
        // Any signature text is accepted, including an empty one, and is saved at once.
        if (requestCode == DIALOG_CODE_SIGN) {
            bModified = true;
            mSignatureTextView.setText(input);
            mUserInfo.setSignature(input);
            saveUserInfo();
        } else if (requestCode == DIALOG_CODE_QQ) {
            // Input longer than QQ_MAXLENGTH only shows a toast; for example, a 16-character entry
            // is rejected, while 15 characters or an empty string is saved.
            if (!StringUtils.isEmpty(input) && input.length() > QQ_MAXLENGTH) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.qq_length_limit));
            } else {
                mQQTextView.setText(input);
                mUserInfo.setQq(input);
                saveUserInfo();
            }
        } else if (requestCode == DIALOG_CODE_NICKNAME) {
            // The nickname is compared after trimming on both sides, so " abc " over "abc" counts
            // as unchanged and sends no request.
            if (input != null && mNickNameTextView.getText() != null) {
                if (input.trim().equals(mNickNameTextView.getText().toString().trim())) {
                    return;
                }
            }

            // checkUserName returns an error message; a non-empty message is shown and the name is
            // not sent.
            String errMsg = StringUtils.checkUserName(input);
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.showToast(this, errMsg);
                return;
            }

            // The clone takes the new name before the server answers. On failure, code 103 in
            // onSuccess or onError restores it from the label, which still shows the old name
            // because the label changes only on success.
            mUserInfo.setNickname(input);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[nickname]", input);
            mUserInfoDao.changeUserNickname(params, 103);

        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, String input) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, String input) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home first resends pending changes when bModified is set, then leaves; either way the
        // event counts as handled.
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (bModified) {
                    saveUserInfo();
                }
                ActivityUtils.goBack(this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For a city result, only non-null extras are copied. The save is still sent even if both
        // extras are missing, as long as an Intent came back.
        if (resultCode == ACTIVITY_RESULT_CODE_CITY) {
            if (data != null) {
                String city = data.getStringExtra("city");
                String gps = data.getStringExtra("gps");

                if (city != null) {
                    mCityTextView.setText(city);
                    mUserInfo.setCity(city);
                }

                if (gps != null) {
                    mUserInfo.setGps(gps);
                }
                bModified = true;
                saveUserInfo();
            }
        } else if (resultCode == ACTIVITY_RESULT_CODE_BIND) {
            // Marks the profile as changed and, when APP_NAME is "lol", refreshes the label from
            // UserBindInfoManager; no request is sent here.
            bModified = true;

            if ("lol".equals(GlobalDefine.APP_NAME)) {
                if (!TextUtils.isEmpty(UserBindInfoManager.rolename)) {
                    mBindNameTextView.setText(LolDataParse.getServerNameById(this, UserBindInfoManager.service_area_id) + " " + UserBindInfoManager.rolename);
                }
            }


        } else if (resultCode == ACTIVITY_RESULT_CODE_PHOTO && requestCode == ACTIVITY_REQUEST_CODE_PHOTO) {
            if (data != null) {
                // Offline, checkNetWork is called and the picked image is neither shown nor
                // uploaded.
                if (!NetworkUtils.isConnect(this)) {
                    NetworkUtils.checkNetWork(this);
                } else {
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decodes at a quarter of each side, for example 2000x1600 to 500x400.
                            // This path only previews the image; nothing is uploaded from it.
                            options.inSampleSize = 4;
                            AssetFileDescriptor fileDescriptor = this.getContentResolver().openAssetFileDescriptor(uri,
                                    "r");
                            Bitmap bitmap = BitmapFactory
                                    .decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                            if (bitmap != null) {
                                mAvatarImageView.setImageBitmap(bitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Without a Uri, the file path comes from the "CROP_IMAGE_URL" extra;
                            // it is shown and, for a logged-in user, uploaded as request 101.
                            String path = data.getStringExtra("CROP_IMAGE_URL");
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            mAvatarImageView.setImageBitmap(bitmap);
                            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                                uploadImage(path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (requestCode == ACTIVITY_REQUEST_CODE_SEX && resultCode == ACTIVITY_RESULT_CODE_SEX) {
            // Reloads the clone from the shared user, then refreshes the sex lock and every view,
            // which also starts a new binding request.
            mUserInfo = (UserBean.UserMasterBean) AppEngine.getInstance().getUserInfoHelper().getUser().clone();
            initSex();
            fillView();
        } else if (requestCode == 802) {
            // Any return from the bind screen, whatever its result code, refetches the binding
            // through refreashGameUI.
            refreashGameUI();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the file with api "user.newavatar" as request 101; onStart shows the progress
     * indicator until onSuccess or onError hides it.
     */
    private void uploadImage(String filePath) {
        File file = new File(filePath);
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "user.newavatar");
        mUserInfoDao.upLoadImage(101, file, params);
    }

    /**
     * 保存用户信息到服务器
     */
    private void saveUserInfo() {
        // Only birthday, city, signature and qq are sent, and a null field is left out rather than
        // sent empty; nickname and avatar use their own requests.
        Map<String, String> params = new HashMap<String, String>();
        if (mUserInfo.getBirth() != null) {
            params.put("params[birth]", mUserInfo.getBirth());
        }
        if (mUserInfo.getCity() != null) {
            params.put("params[city]", mUserInfo.getCity());
        }
        if (mUserInfo.getSignature() != null) {
            params.put("params[signature]", mUserInfo.getSignature());
        }
        if (mUserInfo.getQq() != null) {
            params.put("params[qq]", mUserInfo.getQq());
        }
        mUserInfoDao.saveUserInfo(100, params, TAG);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 100:
                // Success requires code "200". Only then is bModified cleared and the clone
                // written to the shared user; any other answer keeps bModified set, so home
                // retries the save.
                if (baseBean != null && baseBean.getCode() != null && baseBean.getCode().equals("200")) {
                    ToastUtil.showToast(this, "修改成功");
                    bModified = false;
                    AppEngine.getInstance().getUserInfoHelper().saveUser(mUserInfo);
                } else {
                    ToastUtil.showToast(this, "修改失败");
                }
                break;
            case 101:
                // On success, the returned URL becomes both avatar and avatar_small, is displayed
                // and stored. On failure, the previous avatar URL is shown again. The progress
                // indicator is hidden in both cases.
                BaseObjectBean<UserAvatarInfo> bean = (BaseObjectBean<UserAvatarInfo>) baseBean;
                if (bean != null && bean.getData() != null && bean.getCode().equals("200")) {
                    ToastUtil.showToast(this, "上传头像成功");
                    mUserInfo.setAvatar(bean.getData().getUrl());
                    mUserInfo.setAvatar_small(bean.getData().getUrl());
                    ImageLoader.getInstance().displayImage(bean.getData().getUrl(), mAvatarImageView);
                    AppEngine.getInstance().getUserInfoHelper().saveUser(mUserInfo);
                } else {
                    ToastUtil.showToast(this, "上传头像失败");
                    ImageLoader.getInstance()
                            .displayImage(mUserInfo.getAvatar(), mAvatarImageView, GlobalDefine.noLoadingImageOption);
                }
                mLoadingProgress.hide();
                break;
            case 102:
                UserPropBean data = (UserPropBean) baseBean;
                if (data != null) {
                    // The server's isData() decides whether the nickname may be edited. When it is
                    // true, the dialog opens prefilled with the current nickname; when it is
                    // false, nothing happens.
                    if (data.isData()) {
                        showSignDialog("输入新昵称", mNickNameTextView.getText(), DIALOG_CODE_NICKNAME);
                    }
                }
                break;
            case 103:
                // On success the label takes the new name and the clone is stored. Otherwise the
                // clone's nickname is reset from the unchanged label.
                if (baseBean != null && "200".equals(baseBean.getCode())) {
                    ToastUtil.showToast(this, "修改成功");
                    mNickNameTextView.setText(mUserInfo.getNickname());
                    AppEngine.getInstance().getUserInfoHelper().saveUser(mUserInfo);
                } else {
                    mUserInfo.setNickname(mNickNameTextView.getText().toString());
                    ToastUtil.showToast(this, "修改失败");
                }
                break;
            case 105:

                // With APP_NAME "lol", the reply body is ignored and the label comes from the
                // static UserBindInfoManager fields.
                if ("lol".equals(GlobalDefine.APP_NAME)) {
                    if (!TextUtils.isEmpty(UserBindInfoManager.rolename)) {
                        mBindNameTextView.setText(LolDataParse.getServerNameById(this, UserBindInfoManager.service_area_id) + " " + UserBindInfoManager.rolename);
                    }
                } else {

                    GameBindInfoBean bindBean = (GameBindInfoBean) baseBean;
                    // Otherwise, the first binding record is read using the keys from
                    // mGameBindBean. For each field whose alias is "mainrolename" (any case) or
                    // exactly "battlenickname", the label takes that record's value under the
                    // field's bindinputfield. If both aliases match, the later field in the list
                    // wins. For example, bindinputfield "role" with record {"role":"X"} shows "X".
                    if (bindBean != null && bindBean.getData() != null && bindBean.getData().size() > 0) {
                        gamedata = bindBean.getData();
                        com.alibaba.fastjson.JSONObject firstBinding = (com.alibaba.fastjson.JSONObject) gamedata.get(0);
                        if (mGameBindBean != null && mGameBindBean.getData() != null
                                && mGameBindBean.getData().size() > 0) {
                            for (GameBindBean.GameBindData bindField : mGameBindBean.getData()) {
                                if ("mainrolename".equalsIgnoreCase(bindField.getAlias())) {
                                    mBindNameTextView.setText(firstBinding.getString(bindField.getBindinputfield()));
                                } else if ("battlenickname".equals(bindField.getAlias())) {
                                    mBindNameTextView.setText(firstBinding.getString(bindField.getBindinputfield()));
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestId) {
        // Only the avatar upload shows the progress indicator; the code-101 branches of onSuccess
        // and onError hide it.
        switch (requestId) {
            case 101:
                mLoadingProgress.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError result, int requestCode) {
        // Upload failure hides progress and reverts the avatar, and nickname failure restores the
        // old name. A failed code-100 save only leaves bModified set.
        switch (requestCode) {
            case 101:
                mLoadingProgress.hide();
                ToastUtil.showToast(getCurrentActivity(), "上传头像失败");
                ImageLoader.getInstance()
                        .displayImage(mUserInfo.getAvatar(), mAvatarImageView, GlobalDefine.noLoadingImageOption);
                break;
            case 103:
                mUserInfo.setNickname(mNickNameTextView.getText().toString());
                ToastUtil.showToast(this, "修改失败");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike the home menu item, the back key leaves through ActivityUtils.goBack without
            // calling saveUserInfo, even when bModified is set.
            ActivityUtils.goBack(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
