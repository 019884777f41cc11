/*
 * Lists albums for one alias, loaded through ViewTempletDao into the pull-to-refresh list that
 * AbstractListFragment provides. onViewCreated registers this fragment as the DAO's listener and
 * requests a page using the inherited mLastId cursor, and pulling down resets the cursor to "0"
 * and requests again. onSuccess stores the first response, replaces the list when the cursor is
 * "0", and otherwise appends the page. It removes the footer when a page is short or empty.
 * Tapping a row opens the next template with the album's id, its name and, when present, its
 * picture.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.viewtemplet.adapter.AListViewOneAdapter;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.util.HashMap;

/**
 * 专辑列表
 */
public class AListViewOneFragment extends AbstractListFragment<AListViewOneBean> implements
        IRequestStatusListener, IPullToRefreshRetryListener {

    private AListViewOneAdapter mAListViewOneAdapter;
    /**
     * Loaded albums, returned by getList; onStart shows the full loading view only while this is
     * null.
     */
    private AListViewOneBean mAListViewOneBean;
    private ViewTempletListBean.ViewTemplet mViewTemplet;
    /**
     * Album alias from "VIEWTEMPLET_PARAM_ID", sent as params[alias] with every request.
     */
    private String id;
    private ViewTempletDao mViewTempletDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mViewTemplet = bundle.getParcelable("VIEWTEMPLET");
            id = bundle.getString("VIEWTEMPLET_PARAM_ID");
        }
    }

    @Override
    public AListViewOneBean getList() {
        return mAListViewOneBean;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The DAO and its listener are set up before the first request is sent, so the request's
        // callbacks reach this fragment.
        mViewTempletDao = new ViewTempletDao(getActivity());
        mViewTempletDao.setListener(this);
        getListView().setDividerHeight(UiUtils.dp2px(14.0F, 
                getActivity()));
        initAlbumList(false);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The home button leaves through ActivityUtils.goBack and consumes the event; any other item
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.goBack(getActivity());
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    protected void buildListAdapter() {
        try {
            if (mAListViewOneBean == null || mAListViewOneBean.getData() == null) {
                return;
            }
            if (mAListViewOneBean.getData().size() < mAListViewOneBean.getList_size()) {
                mPullRefreshListView.removeFooter();
            }
            mAListViewOneAdapter = new AListViewOneAdapter(getActivity(), mAListViewOneBean.getData());
            getListView().setAdapter(mAListViewOneAdapter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initTitle(View view) {

    }

    @Override
    protected void loadNewMsg() {
        // Resetting the cursor to "0" makes onSuccess replace the list instead of appending to it.
        mLastId = "0";
        initAlbumList(false);
    }

    @Override
    protected void loadOldMsg() {

    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        if (mAListViewOneBean == null || mAListViewOneBean.getData() == null) {
            return;
        }
        // Positions past the end of the loaded data are ignored.
        if (position < mAListViewOneBean.getData().size()) {
            Bundle bundle = new Bundle();
            bundle.putString("VIEWTEMPLET_PARAM_ID", mAListViewOneBean.getData().get(position).getId());
            bundle.putString("VIEWTEMPLET_PARAM_TITLE", mAListViewOneBean.getData().get(position).getName());
            String pic = mAListViewOneBean.getData().get(position).getExinfo().getPic();
            // The picture key is added only for a non-empty value, so when no picture exists the
            // key is absent rather than empty.
            if (!TextUtils.isEmpty(pic)) {
                bundle.putString("VIEWTEMPLET_PARAM_PIC", pic);
            }
            BaseViewTemplet.nextTemplet(getActivity(), mViewTemplet, bundle);
        }
    }

    /**
     * bShowReload is passed straight to the DAO, and every caller in this class passes false; 100
     * is the only request code the callbacks handle.
     */
    public void initAlbumList(boolean bShowReload) {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[lastId]", mLastId);
        params.put("params[alias]", id);
        params.put("api", mViewTemplet.getApi());
        mViewTempletDao.getAListViewOneBean(params, 100, bShowReload);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestRetry() {
        initAlbumList(false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        initAlbumList(false);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (isAdded()) {
            switch (requestCode) {
                case 100:
                    // First response: when its data list is empty, the album-empty message becomes
                    // the list's empty view before the adapter is built.
                    if (mAListViewOneBean == null) {
                        this.mAListViewOneBean = (AListViewOneBean) result;
                        if (mAListViewOneBean == null)
                            break;
                        if (mAListViewOneBean.getData() != null && mAListViewOneBean.getData().size() == 0) {
                            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(
                                    getActivity(), getString(R.string.album_empty)));
                        }
                        buildListAdapter();
                    } else if (result != null) {
                        if ("0".equals(mLastId)) {
                            this.mAListViewOneBean = (AListViewOneBean) result;
                            buildListAdapter();
                        } else {
                            AListViewOneBean moreBean = (AListViewOneBean) result;
                            // An empty page removes the footer and leaves the list unchanged. A
                            // page shorter than its list_size, such as 5 items with list_size 10,
                            // is appended and also removes the footer.
                            if (moreBean.getData().isEmpty()) {
                                mPullRefreshListView.removeFooter();
                            } else {
                                if (moreBean.getData().size() < moreBean.getList_size()) {
                                    mPullRefreshListView.removeFooter();
                                }
                                mAListViewOneBean.getData().addAll(moreBean.getData());
                                mAListViewOneAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Runs for every handled response except a null first one, so the pull
                    // indicator is reset after both a replace and an append.
                    mPullRefreshListView.onRefreshComplete();
                    break;
            }
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100:
                if (getList() == null) {
                    // The full loading view appears only before any list exists; later requests
                    // keep the current rows on screen.
                    mPullRefreshListView.onStart(mLoadingView, "0");
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 100:
                // A failure shows the retry view, with this fragment as its retry listener and the
                // current cursor, and also shows the load-failed footer.
                mPullRefreshListView.onFailure(mRetryView, this, mLastId);
                mPullRefreshListView.showLoadFailFooterView();
                break;
        }
    }
}
