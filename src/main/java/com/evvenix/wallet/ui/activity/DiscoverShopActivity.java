package com.evvenix.wallet.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsDetailBean;
import com.evvenix.wallet.bean.GoodsListBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.ui.fragment.ShopHeaderFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The lucky-draw shop (page slot T.ex13): the winners ticker (ShopHeaderFragment), the goods on
 * offer with how far each round has got, and my wish records. A goods opens its detail.
 */
public class DiscoverShopActivity extends BaseActivity implements IRequestStatusListener {
    private static final String TAG = "DiscoverShopActivity";

    private DiscoverShopDao mShopDao;
    private FullRelativeLayout mFullLayout;
    private GoodsAdapter mAdapter;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("许愿夺宝");
        setContentView(R.layout.activity_discover_shop);
        if (getIntent() != null) {
            mType = getIntent().getStringExtra("type");
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.shop_header_container, new ShopHeaderFragment()).commit();
        }
        mFullLayout = (FullRelativeLayout) findViewById(R.id.full_relative_layout);
        mFullLayout.setProgressView(R.layout.layout_view_loading);
        mFullLayout.setEmptyView(R.layout.layout_view_empty);
        View noNetwork = LayoutInflater.from(this).inflate(R.layout.layout_view_no_network, null);
        noNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGoods();
            }
        });
        mFullLayout.setNetWorkView(noNetwork);
        ListView list = (ListView) findViewById(R.id.shop_goods_list);
        mAdapter = new GoodsAdapter(this);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsDetailBean goods = (GoodsDetailBean) mAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", goods.getGoods_id());
                bundle.putString("define_id", goods.getRaid_define_id());
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(DiscoverShopActivity.this, 12, bundle);
            }
        });
        findViewById(R.id.shop_my_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    ActivityUtils.next(DiscoverShopActivity.this, MyWalletActivity.MY_EXPLORE, null);
                } else {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(DiscoverShopActivity.this, 0, null);
                }
            }
        });
        mShopDao = new DiscoverShopDao();
        mShopDao.setListener(this);
        loadGoods();
    }

    private void loadGoods() {
        mShopDao.getGoodsList(100, TAG, mType, false);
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
    protected void onDestroy() {
        super.onDestroy();
        mShopDao.onDestroy(TAG);
    }

    @Override
    public void onStart(int requestCode) {
        mFullLayout.loading();
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        List<GoodsDetailBean> goods = data == null ? null : ((GoodsListBean) data).getData();
        if (goods == null || goods.isEmpty()) {
            mFullLayout.empty();
        } else {
            mAdapter.setGoods(goods);
            mFullLayout.normal();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mFullLayout.network();
    }

    private static class GoodsAdapter extends BaseAdapter {
        private final Context mContext;
        private List<GoodsDetailBean> mGoods;

        GoodsAdapter(Context context) {
            mContext = context;
        }

        void setGoods(List<GoodsDetailBean> goods) {
            mGoods = goods;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mGoods == null ? 0 : mGoods.size();
        }

        @Override
        public Object getItem(int position) {
            return mGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods, parent, false);
            }
            GoodsDetailBean goods = mGoods.get(position);
            ImageLoader.getInstance().displayImage(goods.getGoods_url(),
                    (ImageView) convertView.findViewById(R.id.goods_pic), GlobalDefine.emptyOption);
            ((TextView) convertView.findViewById(R.id.name)).setText(goods.getName());
            int progress = goods.getRaid_amount() > 0 ? goods.getRaid_total() * 100 / goods.getRaid_amount() : 0;
            ((TextView) convertView.findViewById(R.id.goods_progress)).setText("当前进度：" + progress + "%");
            ((TextView) convertView.findViewById(R.id.price)).setText(goods.getPrice()
                    + (goods.getUnit_name() == null ? "" : goods.getUnit_name()) + "/次");
            return convertView;
        }
    }
}
