/*
 * Lists search results and opens a target screen for a tapped row, inflating a new empty view each
 * time a result has no rows. Results arrive through setSearchResult as code 101 on onSuccess.
 * Depending on whether a previous response is held and on the cursor mLastId, the accumulated list
 * is either replaced and rebuilt with buildListAdapter, or the new page is appended and the
 * existing adapter notified. mAListViewThreeListBean is the single list the adapter is built from
 * and getList returns. Pull-to-refresh is disabled, and later pages are requested by handing the
 * last row's id to pageLoadingListener.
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
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.adapter.AListViewThreeAdapter;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;
import com.evvenix.viewtemplet.listener.IAlbumClickListener;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.util.ArrayList;

public class Search_TopicFragment extends Search_BaseSearchFragment implements IRequestStatusListener, IPullToRefreshRetryListener, IAlbumClickListener {
    private AListViewThreeAdapter mAlbumDetailListAdapter;
    /**
     * Most recent response; null marks that the next code 101 result starts over, replacing the
     * rows or showing the empty view.
     */
    private AListViewThreeBean mAListViewThreeBean;
    /**
     * Rows accumulated across pages and shown by the adapter; it is assigned in onCreate, so
     * getList returns it from then on.
     */
    private AListViewThreeBean mAListViewThreeListBean;
    private ViewTempletDao mViewTempletDao;
    /**
     * Optional template from the "VIEWTEMPLET" argument; it decides where a tapped row leads.
     */
    private ViewTempletListBean.ViewTemplet mViewTemplet;
    private String subId;
    @Override
    public AListViewThreeBean getList() {
        return mAListViewThreeListBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        this.mAListViewThreeListBean = new AListViewThreeBean();
        // Without arguments, mViewTemplet stays null and row taps go to the topic page.
        if(bundle!=null){
            mViewTemplet=bundle.getParcelable("VIEWTEMPLET");
            subId = bundle.getString("subId");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Listener wiring, footer removal and the disabled pull mode are done before
        // super.onViewCreated, so the base class setup already sees them.
        mViewTempletDao = new ViewTempletDao(getActivity());
        mViewTempletDao.setListener(this);
        mPullRefreshListView.removeFooter();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
            	ActivityUtils.goBack(getActivity());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void buildListAdapter() {

        if (mAListViewThreeListBean != null) {
            if (mAListViewThreeListBean.getData() != null && mAListViewThreeListBean.getData().size() != 0) {
                // Receiving fewer rows than getList_size() means this is the last page, so the
                // load-more footer is removed; for example, 12 rows against 20 removes it.
                if (mAListViewThreeListBean.getData().size() < mAListViewThreeListBean.getList_size()) {
                    mPullRefreshListView.removeFooter();
                }

                // No adapter is built while detached, since there is no activity to create it
                // with.
                if (getActivity() != null) {
                    mAlbumDetailListAdapter = new AListViewThreeAdapter(getActivity(), mAListViewThreeListBean.getData(), this);
                    getListView().setAdapter(mAlbumDetailListAdapter);
                }

            } else {
                // A fresh empty view is inflated on each empty result. An empty adapter replaces the
                // old one, so earlier rows do not stay visible.
                mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), getString(R.string.search_empty)));
                if (getActivity() != null) {
                    mAlbumDetailListAdapter = new AListViewThreeAdapter(getActivity(), new ArrayList<AListViewThreeBean.AListViewThreeItemBean>(), this);
                    getListView().setAdapter(mAlbumDetailListAdapter);
                }
            }
        }
    }

    @Override
    protected void initTitle(View view) {
    }

    @Override
    protected void loadNewMsg() {
        // Setting the cursor to "0" sends the next result to the replace path of onSuccess.
        mLastId = "0";
    }

    @Override
    protected void loadOldMsg() {
        // The last row's id is the paging cursor; the list is read by index, so at least one row
        // must be present.
        mLastId = mAListViewThreeListBean.getData().get(mAListViewThreeListBean.getSize() - 1).getId();
        // The footer is shown first, then the cursor is passed on if a pageLoadingListener is set.
        mPullRefreshListView.addFooter(getActivity());
        if(pageLoadingListener != null) {
            pageLoadingListener.onPageLoadMore(mLastId);
        }

    }

    @Override
    protected void listViewItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onRequestRetry() {

    }

    @Override
    public void onRequestLoadMoreRetry() {

    }

    @Override
    public void onSuccess(int requestCode, BaseBean response) {
        // Results that arrive while the fragment is not added are discarded.
        if (isAdded()) {
            switch (requestCode) {
                case 101: {

                    // No response held: this result starts the list afresh, or falls back to the
                    // empty view when it carries no rows.
                    if (mAListViewThreeBean == null) {
                        mAListViewThreeBean = (AListViewThreeBean) response;

                        if (mAListViewThreeBean != null && mAListViewThreeBean.getData() != null && mAListViewThreeBean.getData().size() != 0) {
                            this.mAListViewThreeListBean.setData(mAListViewThreeBean.getData());
                            buildListAdapter();
                        } else {
                            // The accumulated list is left untouched on this path; only the
                            // adapter shown is replaced with an empty one.
                            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), getString(R.string.search_empty)));

                            if (getActivity() != null) {
                                mAlbumDetailListAdapter = new AListViewThreeAdapter(getActivity(), new ArrayList<AListViewThreeBean.AListViewThreeItemBean>(), this);
                                getListView().setAdapter(mAlbumDetailListAdapter);
                            }
                        }
                    } else {
                        // A response is already held, so the cursor decides: "0" replaces the
                        // list, and any other value appends a page.
                        if (response != null) {
                            mAListViewThreeBean = (AListViewThreeBean) response;
                            if ("0".equals(mLastId)) {
                                this.mAListViewThreeListBean.setData(mAListViewThreeBean.getData());
                                buildListAdapter();
                            } else {
                                // A next page with no rows ends paging; the footer goes and the
                                // current rows remain.
                                if (mAListViewThreeBean.getData() == null || mAListViewThreeBean.getData().size() == 0) {
                                    mPullRefreshListView.removeFooter();
                                } else {
                                    // A partial page also ends paging: 3 rows with getList_size()
                                    // of 20 removes the footer, and the 3 rows are still appended.
                                    if (mAListViewThreeBean.getData().size() < mAListViewThreeBean.getList_size()) {
                                        mPullRefreshListView.removeFooter();
                                    }
                                    this.mAListViewThreeListBean.getData().addAll(mAListViewThreeBean.getData());
                                    // Uses the adapter created by the earlier rebuild instead of
                                    // building a new one.
                                    mAlbumDetailListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100:
                // The loading view is shown only when getList() returns null.
                if(getList() == null) {
                    mPullRefreshListView.onStart(mLoadingView, "0");
                }

                break;



        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {



            case 100:

                    // The retry view is shown with this fragment as retry listener and the current
                    // cursor, and the footer is switched to its load-failed form.
                    mPullRefreshListView.onFailure(mRetryView, this, mLastId);
                    mPullRefreshListView.showLoadFailFooterView();


                break;

        }
    }

    @Override
    public void onAlbumItemClick(int position) {
        // Taps on positions at or past the current row count do nothing.
        if (position < mAListViewThreeListBean.getData().size()) {
            Bundle bundle = new Bundle();
            // Without a template, the row id is passed as "topic_id" to the topic page.
            if(mViewTemplet == null) {
                bundle.putString("topic_id", mAListViewThreeListBean.getData().get(position).getId());
                AppEngine.getInstance().getTopicHelper().gotoPage(getActivity(), 0, bundle);
            } else {
                if(!TextUtils.isEmpty(mViewTemplet.getFlag())) {
                    // Flag "1" follows the next template, if one can be found, to an activity
                    // whose class name is the package prefix plus the template name, carrying the
                    // row id and title.
                    if(mViewTemplet.getFlag().equals("1")) {
                        if(!TextUtils.isEmpty(mViewTemplet.getNextTemplet()) && ViewTempletUtils.getViewTemplet(getActivity(), mViewTemplet.getNextTemplet()) != null) {
                            ViewTempletListBean.ViewTemplet nextTemplet=ViewTempletUtils.getViewTemplet(getActivity(), mViewTemplet.getNextTemplet());
                            bundle.putParcelable("VIEWTEMPLET",nextTemplet);
                            bundle.putString("VIEWTEMPLET_PARAM_ID",mAListViewThreeListBean.getData().get(position).getId());
                            bundle.putString("VIEWTEMPLET_PARAM_TITLE",mAListViewThreeListBean.getData().get(position).getTitle() );
                            ActivityUtils.next(getActivity(), "com.evvenix.viewtemplet.ui.activity." +nextTemplet.getViewTempletName(),bundle);
                        }
                    } else if(mViewTemplet.getFlag().equals("2")) {
                        // Flag "2" opens the template's native view and passes the row id under
                        // both "topic_id" and the template id key.
                        if(!TextUtils.isEmpty(mViewTemplet.getNativeView())) {
                            bundle.putString("topic_id",mAListViewThreeListBean.getData().get(position).getId());
                            bundle.putString("VIEWTEMPLET_PARAM_ID",mAListViewThreeListBean.getData().get(position).getId());
                            bundle.putString("VIEWTEMPLET_PARAM_TITLE",mAListViewThreeListBean.getData().get(position).getTitle() );
                            ActivityUtils.next(getActivity(), mViewTemplet.getNativeView(), bundle);
                        }
                    } else if(mViewTemplet.getFlag().equals("3")) {
                        // Flag "3" opens the template's web address as an external page; any other
                        // flag does nothing.
                        if(!TextUtils.isEmpty(mViewTemplet.getWebUrl())) {
                            bundle.putString("VIEWTEMPLET_PARAM_ID",mAListViewThreeListBean.getData().get(position).getId());
                            bundle.putString("VIEWTEMPLET_PARAM_TITLE",mAListViewThreeListBean.getData().get(position).getTitle() );
                            bundle.putString("VIEWTEMPLET_PARAM_WEBURL", mViewTemplet.getWebUrl());
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), 2, bundle);
                        }

                    }
                }
            }
        }
    }

	@Override
	public void setSearchResult(BaseBean response, boolean clean) {
		// When clean is false, the held response is dropped so this result is treated as a first
		// result; when clean is true, onSuccess replaces or appends based on mLastId.
		if (!clean) {
			mAListViewThreeBean = null;
		}
		this.onSuccess(101, response);

	}
}
