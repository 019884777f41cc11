/*
 * Shows when a given user took part in a given goods round and how many times. onCreateView builds
 * the list and the loading, empty and no-network views. onViewCreated then starts one
 * DiscoverShopDao request using the goods_id and user_id arguments. The fragment is the request
 * listener: the result callbacks fill the PartInTimeAdapter or switch the FullRelativeLayout's
 * state, and they check isAdded so a late response does not touch a detached fragment.
 */
package com.evvenix.wallet.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsPartInListBean;
import com.evvenix.wallet.bean.GoodsPartInTimeBean;
import com.evvenix.wallet.dao.DiscoverShopDao;

import java.util.List;

/**
 * When a user (argument "user_id") took part in a round (argument "goods_id") and how many times.
 */
public class GoodsPartInFragment extends BaseFragment implements IRequestStatusListener {
    private static final String TAG = "GoodsPartInFragment";
    private DiscoverShopDao mShopDao;
    private FullRelativeLayout mFullLayout;
    private PartInTimeAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is the view field inherited from BaseFragment.
        mView = inflater.inflate(R.layout.activity_goods_records, container, false);
        mFullLayout = (FullRelativeLayout) mView.findViewById(R.id.full_relative_layout);
        mFullLayout.setProgressView(R.layout.layout_view_loading);
        mFullLayout.setEmptyView(R.layout.layout_view_empty);
        mFullLayout.setNetWorkView(R.layout.layout_view_no_network);
        mAdapter = new PartInTimeAdapter(getActivity());
        ((ListView) mView.findViewById(R.id.list_view)).setAdapter(mAdapter);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only here, after onCreateView has set mFullLayout and mAdapter, which
        // the callbacks use.
        mShopDao = new DiscoverShopDao();
        mShopDao.setListener(this);
        // Missing arguments turn into null ids in the request.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mShopDao.getGoodsPartIn(100, TAG, args.getString("goods_id"), args.getString("user_id"), false);
    }

    /**
     * This onStart(int) is the request callback, an overload separate from the Fragment lifecycle
     * onStart().
     */
    @Override
    public void onStart(int requestCode) {
        mFullLayout.loading();
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // The response can arrive after the fragment has been removed, and returning here leaves
        // its views untouched.
        if (!isAdded()) {
            return;
        }
        // A null bean or a null or empty list shows the empty view. The cast expects a
        // GoodsPartInListBean.
        List<GoodsPartInTimeBean> list = data == null ? null : ((GoodsPartInListBean) data).getData();
        if (list == null || list.isEmpty()) {
            mFullLayout.empty();
        } else {
            mAdapter.setDataList(list);
            mAdapter.notifyDataSetChanged();
            mFullLayout.normal();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Only an attached fragment switches to the no-network view.
        if (isAdded()) {
            mFullLayout.network();
        }
    }
}
