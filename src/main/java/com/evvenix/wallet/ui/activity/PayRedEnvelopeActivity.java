/*
 * Lists the red envelopes that can be used on a purchase and hands the one the user taps back to
 * the payment popup. The type, currency and total cost come from the intent extras and go into a
 * single DiscoverShopDao request. The activity is that request's listener, so onStart, onSuccess
 * and onError move the FullRelativeLayout between its loading, empty, normal and no-network views.
 * mList keeps the last loaded list, and taps index into it. The choice is passed through a static
 * setter on RedEnvelopePopWindow, not through an activity result.
 */
package com.evvenix.wallet.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.RedEnvelopeBean;
import com.evvenix.wallet.bean.RedEnvelopeListBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.ui.adapter.PayRedEnvelopeAdapter;
import com.evvenix.wallet.widget.RedEnvelopePopWindow;

import java.util.List;

/**
 * The red envelopes usable on a purchase (extras "red_id" the one chosen now, "red_type",
 * "all_cast", "currency"), from the payment popup; the one tapped goes back to the popup.
 */
public class PayRedEnvelopeActivity extends BaseActivity implements IRequestStatusListener {
    private static final String TAG = "PayRedEnvelopeActivity";
    private FullRelativeLayout mFullLayout;
    private PayRedEnvelopeAdapter mAdapter;
    private List<RedEnvelopeBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("选择红包");
        setContentView(R.layout.activity_goods_records);
        // Falls back to an empty Bundle, so a launch without extras gives null strings and an
        // all_cast of 0 instead of throwing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mFullLayout = (FullRelativeLayout) findViewById(R.id.full_relative_layout);
        mFullLayout.setProgressView(R.layout.layout_view_loading);
        mFullLayout.setEmptyView(R.layout.layout_view_empty);
        mFullLayout.setNetWorkView(R.layout.layout_view_no_network);
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new PayRedEnvelopeAdapter(this, extras.getString("red_id"));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mList is the same list given to the adapter in onSuccess, so position picks the
                // tapped row.
                RedEnvelopePopWindow.setRedEnvelope(mList.get(position));
                finish();
            }
        });
        DiscoverShopDao shopDao = new DiscoverShopDao();
        shopDao.setListener(this);
        // Request code 100 is echoed back to the callbacks below. all_cast is read as an int and
        // sent as its decimal string: 30 becomes "30", and a missing extra becomes "0".
        shopDao.getRedEnvelopeList(100, TAG, extras.getString("red_type"), extras.getString("currency"),
                String.valueOf(extras.getInt("all_cast")), false);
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
        // The cast expects a RedEnvelopeListBean. A null bean, a null list or an empty list shows
        // the empty view and leaves the adapter's earlier rows in place.
        mList = data == null ? null : ((RedEnvelopeListBean) data).getData();
        if (mList == null || mList.isEmpty()) {
            mFullLayout.empty();
        } else {
            mAdapter.setDataList(mList);
            mAdapter.notifyDataSetChanged();
            mFullLayout.normal();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Every request error shows the no-network view, whatever its cause.
        mFullLayout.network();
    }
}
