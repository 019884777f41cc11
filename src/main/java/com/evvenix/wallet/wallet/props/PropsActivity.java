/*
 * Shows the logged-in user's props in a RecyclerView with load-more paging, driven by a
 * PropsPresenter through the PropsContract.View callbacks. If no user is logged in, onCreate first
 * opens the login page, builds the screen only once onActivityResult confirms the login, and
 * closes otherwise. initView wires the state layout, divider, adapter and presenter, then calls
 * start. Each load-more sends the id of the item at the reported position as a cursor, and
 * addPropsItem appends the results and stops paging when the last returned id equals that cursor.
 */
package com.evvenix.wallet.wallet.props;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.utils.StateViewEmptyBuilder;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.PropsEntity;
import com.evvenix.wallet.widget.DividerItemDecoration;
import com.evvenix.wallet.widget.refresh.AbstractLoadMoreRecyclerAdapter;
import com.evvenix.wallet.widget.refresh.LoadMoreRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PropsActivity extends BaseActivity implements PropsContract.View {
    private PropsContract.Presenter mPresenter;
    private RecyclerView mRecyclerView;
    private FullRelativeLayout mFullRelativeLayout;
    /**
     * Id of the item whose position triggered the latest load-more; it stays null until the first
     * load-more, so a first batch never matches it.
     */
    private String mLastId;

    /**
     * The same instance is stored by ListAdapter, so items appended here are what the adapter
     * binds and counts.
     */
    private ArrayList<PropsEntity> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("我的道具");
        if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            // Open the login page first; request code 801 is handled in onActivityResult
            startActivityForResult(new Intent(this, AppEngine.getInstance().getTopicHelper().getExternalPage(0)),
                    801);
        } else {
            initView();
        }
    }

    public void initView() {
        setContentView(R.layout.activity_props);
        // The presenter gets this view before the views are looked up, but start is only called at
        // the end of initView, once the adapter is attached.
        mPresenter = new PropsPresenter(this);
        mFullRelativeLayout = (FullRelativeLayout) findViewById(R.id.relative_layout);
        mFullRelativeLayout.setEmptyView(StateViewEmptyBuilder.build(this, R.layout.layout_view_empty).emptyText("你目前没有道具").create());
        mFullRelativeLayout.setProgressView(R.layout.layout_view_loading);
        View noNetworkView = LayoutInflater.from(this).inflate(R.layout.layout_view_no_network, null);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch back to the loading state and retry
                switchStateView(2);
                mPresenter.retryRequestPropsList();
            }
        });
        mFullRelativeLayout.setNetWorkView(noNetworkView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Picks the divider drawable that matches the current night or day theme.
        if (ThemeUtil.isNight()) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.line_divider_item_night, 1));
        } else {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.line_divider_item, 1));
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ListAdapter adapter = new ListAdapter(mRecyclerView, mList);
        adapter.setLoadMoreListener(new AbstractLoadMoreRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // The adapter reports a position in mList; that item's id becomes the cursor sent
                // to the presenter.
                mLastId = mList.get(position).getId();
                mPresenter.requestPropsList(false, mLastId);
            }
        });
        mRecyclerView.setAdapter(adapter);
        mPresenter.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On the login result, a logged-in user gets the screen built; otherwise the activity
        // finishes, so it is never shown without a login.
        if (801 == requestCode) {
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                initView();
            } else {
                finish();
            }
        }
    }

    @Override
    public void addPropsItem(List<PropsEntity> items) {
        // Appends first and notifies after, because the adapter reads mList directly.
        mList.addAll(items);
        mRecyclerView.getAdapter().notifyDataSetChanged();
        try {
            // Example: a load-more at the item with id "30" sets mLastId to "30"; if the returned
            // batch also ends with id "30", noMoreData stops paging. An empty batch makes get(-1)
            // throw, which is caught and printed, so noMoreData is not called.
            if (TextUtils.equals(mLastId, items.get(items.size() - 1).getId())) {
                ((ListAdapter) mRecyclerView.getAdapter()).noMoreData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchStateView(int state) {
        // The state int is passed straight to FullRelativeLayout; the retry handler above uses 2.
        mFullRelativeLayout.switchState(state);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button goes back through ActivityUtils, and the item is still passed on to
        // super.
        if (id == android.R.id.home) {
            ActivityUtils.goBack(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * LoadMoreRecyclerAdapter handles the load-more logic; this subclass only supplies view
     * creation, binding and the item count through its do* hooks.
     */
    private class ListAdapter extends LoadMoreRecyclerAdapter<ListAdapter.ViewHolder> {

        private List<PropsEntity> list;

        public ListAdapter(RecyclerView recyclerView, ArrayList<PropsEntity> list) {
            super(recyclerView);
            this.list = list;
        }

        @Override
        protected ViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_props, parent, false));
        }

        @Override
        protected void doBindViewHolder(ViewHolder holder, int position) {
            // Returns early on a null or empty list, so list.get below never runs on an empty
            // list.
            if (list == null || list.size() == 0) {
                return;
            }
            final PropsEntity item = list.get(position);
            if (item != null) {
                holder.name.setText(item.getName());
                // Number and unit are joined with no separator between them.
                holder.count.setText(item.getNumber() + item.getUnit());
                holder.descript.setText(item.getDesc());
                // The icon loads asynchronously through the shared ImageLoader with
                // GlobalDefine.emptyOption as display options.
                ImageLoader.getInstance().displayImage(item.getIcon(), holder.icon, GlobalDefine.emptyOption);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the activity class is passed, with no item data, so every row opens
                        // the same detail screen.
                        ActivityUtils.next(PropsActivity.this, PropDetailListActivity.class);
                    }
                });
            }
        }

        @Override
        protected int doItemCount() {
            // Null-safe count, so a null list shows no rows instead of throwing.
            return list == null ? 0 : list.size();
        }

        /**
         * Looks up the four row views once per holder, so binding does not repeat findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView name;
            private TextView count;
            private ImageView icon;
            private TextView descript;

            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                count = (TextView) itemView.findViewById(R.id.count);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                descript = (TextView) itemView.findViewById(R.id.descript);
            }
        }
    }
}
