package com.evvenix.wallet.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsLastRecordBean;
import com.evvenix.wallet.bean.GoodsLastRecordListBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.ui.adapter.GoodsLastRecordAdapter;

import java.util.List;

/**
 * The past rounds of a goods series (extra "series_id") with their winners, from the goods'
 * detail.
 */
public class GoodsLastRecordActivity extends BaseActivity implements IRequestStatusListener {
    private static final String TAG = "GoodsLastRecordActivity";
    private DiscoverShopDao mShopDao;
    private FullRelativeLayout mFullLayout;
    private GoodsLastRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("往期揭晓");
        setContentView(R.layout.activity_goods_records);
        mFullLayout = (FullRelativeLayout) findViewById(R.id.full_relative_layout);
        mFullLayout.setProgressView(R.layout.layout_view_loading);
        mFullLayout.setEmptyView(R.layout.layout_view_empty);
        mFullLayout.setNetWorkView(R.layout.layout_view_no_network);
        mAdapter = new GoodsLastRecordAdapter(this);
        ((ListView) findViewById(R.id.list_view)).setAdapter(mAdapter);
        mShopDao = new DiscoverShopDao();
        mShopDao.setListener(this);
        mShopDao.getGoodsLastRecord(100, TAG, getIntent().getStringExtra("series_id"), "0", false);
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
        mFullLayout.loading();
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        List<GoodsLastRecordBean> records = data == null ? null : ((GoodsLastRecordListBean) data).getData();
        if (records == null || records.isEmpty()) {
            mFullLayout.empty();
        } else {
            mAdapter.setRecordList(records);
            mAdapter.notifyDataSetChanged();
            mFullLayout.normal();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mFullLayout.network();
    }
}
