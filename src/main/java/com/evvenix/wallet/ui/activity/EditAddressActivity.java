package com.evvenix.wallet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.AddressBean;
import com.evvenix.wallet.dao.AddressDao;

import java.util.HashMap;

/**
 * The shipping address of a prize (from the prize record, for result 1001; extra
 * "BUNDLE_KEY_ADDRESS" the address to change). Saves it on the server and hands the saved
 * address back (result 200, "BUNDLE_KEY_ADDRESS"). Name, an 11-digit mobile number, province,
 * city and street must be filled; a QQ number, if given, is digits.
 */
public class EditAddressActivity extends BaseActivity implements IRequestStatusListener {
    public static final String BUNDLE_KEY_ADDRESS = "BUNDLE_KEY_ADDRESS";
    public static final int RESULT_SAVED = 200;
    private static final String TAG = "EditAddressActivity";

    private EditText mName;
    private EditText mPhone;
    private EditText mQQ;
    private EditText mProvince;
    private EditText mCity;
    private EditText mCounty;
    private EditText mStreet;
    private AddressBean mAddress;
    private AddressDao mAddressDao;
    private LoadingProgressUtil mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("收货地址");
        setContentView(R.layout.activity_edit_address);
        mName = (EditText) findViewById(R.id.name);
        mPhone = (EditText) findViewById(R.id.phone);
        mQQ = (EditText) findViewById(R.id.qq);
        mProvince = (EditText) findViewById(R.id.address_province);
        mCity = (EditText) findViewById(R.id.address_city);
        mCounty = (EditText) findViewById(R.id.address_county);
        mStreet = (EditText) findViewById(R.id.address);
        if (getIntent().getExtras() != null) {
            mAddress = (AddressBean) getIntent().getExtras().getSerializable(BUNDLE_KEY_ADDRESS);
        }
        if (mAddress != null) {
            mName.setText(mAddress.getName());
            mPhone.setText(mAddress.getPhone());
            mQQ.setText(mAddress.getQq());
            mProvince.setText(mAddress.getProvince());
            mCity.setText(mAddress.getCity());
            mCounty.setText(mAddress.getCounty());
            mStreet.setText(mAddress.getStreet());
        }
        mAddressDao = new AddressDao();
        mAddressDao.setListener(this);
        mLoading = new LoadingProgressUtil(this);
        findViewById(R.id.save_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    /** The reason the form can't be saved, or null. */
    private String check() {
        if (TextUtils.isEmpty(text(mName))) {
            return "请填写收货人姓名";
        }
        if (!text(mPhone).matches("1\\d{10}")) {
            return "请填写正确的手机号";
        }
        if (!TextUtils.isEmpty(text(mQQ)) && !text(mQQ).matches("\\d{5,12}")) {
            return "请填写正确的QQ号";
        }
        if (TextUtils.isEmpty(text(mProvince)) || TextUtils.isEmpty(text(mCity))) {
            return "请填写所在地区";
        }
        if (TextUtils.isEmpty(text(mStreet))) {
            return "请填写详细地址";
        }
        return null;
    }

    private void save() {
        String problem = check();
        if (problem != null) {
            ToastUtil.showToast(this, problem);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        if (mAddress != null && !TextUtils.isEmpty(mAddress.getId())) {
            params.put("params[id]", mAddress.getId());
        }
        params.put("params[name]", text(mName));
        params.put("params[phone]", text(mPhone));
        params.put("params[qq]", text(mQQ));
        params.put("params[province]", text(mProvince));
        params.put("params[city]", text(mCity));
        params.put("params[county]", text(mCounty));
        params.put("params[street]", text(mStreet));
        mAddressDao.saveAddress(100, params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart(int requestCode) {
        mLoading.show("正在保存...");
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        mLoading.hide();
        AddressDao.SavedAddressBean saved = (AddressDao.SavedAddressBean) data;
        if (saved == null || !"200".equals(saved.getCode()) || saved.getData() == null) {
            ToastUtil.showToast(this, saved != null && !TextUtils.isEmpty(saved.getMessage())
                    ? saved.getMessage() : "保存失败，请重试");
            return;
        }
        Intent result = new Intent();
        result.putExtra(BUNDLE_KEY_ADDRESS, saved.getData());
        setResult(RESULT_SAVED, result);
        finish();
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mLoading.hide();
        ToastUtil.showToast(this, "网络异常，请重试");
    }
}
