/*
 * Shows a subject's header and a paged list of its items, driven by a view template passed in the
 * fragment arguments. Depending on the template's api, it either resolves an alias to a subject id
 * first (request 100) and then loads the list, or takes the id directly and loads the header info
 * (102) and the list (101) together. Every request goes through one ViewTempletDao whose results
 * come back to onSuccess, onStart and onError, keyed by request id. Pages are merged into one
 * accumulated bean that backs the adapter, with mLastId as the paging cursor, and item clicks
 * route onward according to the template's flag.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.support.lib.searchview.SearchEditText;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.adapter.AListViewThreeAdapter;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;
import com.evvenix.viewtemplet.bean.AListViewThreeItemHeaderBean;
import com.evvenix.viewtemplet.listener.IAlbumClickListener;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.evvenix.viewtemplet.ui.activity.Search_CommonSearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * Serves as the DAO's request listener, the pull-to-refresh retry target, the search box click
 * handler and the adapter's album click listener, so all of those callbacks share the fields
 * below.
 */
public class AListViewThreeFragment extends AbstractListFragment<AListViewThreeBean>
    implements IRequestStatusListener, IPullToRefreshRetryListener, SearchEditText.OnClickListener, IAlbumClickListener {

    /**
     * Accumulated list that backs the adapter and getList(); it is created empty in onCreate, and
     * its data is replaced on a first page and appended to on later pages.
     */
    private AListViewThreeBean mAListViewThreeListBean;

    private AListViewThreeAdapter mAlbumDetailListAdapter;

    private View mHeadView;

    /**
     * Created in onViewCreated, so the initAlbum methods can only run once the view exists.
     */
    private ViewTempletDao mViewTempletDao;
    /**
     * Subject id sent with the list and header requests; it comes from paramId on the list path or
     * from the first item of the alias lookup on the alias path.
     */
    private String subId;
    /**
     * Header image URL, first read from the arguments and later overwritten by the alias lookup or
     * the header response.
     */
    private String pic;
    /**
     * Most recent page response; it stays null until the first list response, which is how
     * onSuccess tells the first load apart from later ones.
     */
    private AListViewThreeBean mAListViewThreeBean;
    private String title;

    private ViewTempletListBean.ViewTemplet mViewTemplet;

    /**
     * Id from the arguments, used as the alias on the alias path and as the subject id on the list
     * path.
     */
    private String paramId;

    @Override
    public AListViewThreeBean getList() {
        return mAListViewThreeListBean;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundleArgument = getArguments();
        mAListViewThreeListBean = new AListViewThreeBean();
        // Without arguments the template stays null, and onViewCreated then starts no request.
        if (bundleArgument != null) {
            mViewTemplet = bundleArgument.getParcelable("VIEWTEMPLET");
            paramId = bundleArgument.getString("VIEWTEMPLET_PARAM_ID");
            title = bundleArgument.getString("VIEWTEMPLET_PARAM_TITLE");
            pic = bundleArgument.getString("VIEWTEMPLET_PARAM_PIC");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        mViewTempletDao = new ViewTempletDao(getActivity());
        mViewTempletDao.setListener(this);
        // mHeadView was inflated in onCreateView, which runs before this method, and the header is
        // added here before buildListAdapter sets any adapter.
        getListView().addHeaderView(mHeadView);
        mPullRefreshListView.removeFooter();

        // Alias path: only the lookup starts here, and the list request follows from onSuccess
        // once subId is known. Any other api value starts no request.
        if (mViewTemplet != null && "supersubject.getheaderbyalias".equals(mViewTemplet.getApi())) {
            initAlbumList(false);
        } else if (mViewTemplet != null && "supersubject.list".equals(mViewTemplet.getApi())) {
            // List path: paramId already is the subject id, so the header and the list are
            // requested at once, with the list allowed to use the cache.
            subId = paramId;
            initAlbumHeader();
            initAlbumDetailList(true);
        }
        super.onViewCreated(view, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because it is attached later as a list header.
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.hero_album_detail_header, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            // The up button goes back through ActivityUtils and reports the item as handled.
            case android.R.id.home:
                ActivityUtils.goBack(getActivity());
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void buildListAdapter() {
        if (mAListViewThreeListBean != null) {
            // With no data, the empty view is shown instead of building an adapter.
            if (mAListViewThreeListBean.getData() == null || mAListViewThreeListBean.getData().size() == 0) {
                mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),
                        getString(R.string.album_empty)));
            } else {
                // A short page means the server has nothing more: with list_size 20 and 12 items,
                // 12 < 20 shows the no-more footer.
                if (mAListViewThreeListBean.getData().size() < mAListViewThreeListBean.getList_size()) {
                    mPullRefreshListView.showNoMoreFooterView();
                }
                // The adapter needs a context, so it is skipped when the fragment is detached,
                // while the header is still updated.
                if (getActivity() != null) {
                    mAlbumDetailListAdapter = new AListViewThreeAdapter(getActivity(),
                            mAListViewThreeListBean.getData(), this);
                    getListView().setAdapter(mAlbumDetailListAdapter);
                }
                updateHeader();
            }
        }
    }

    private void updateHeader() {
        TextView tvTitle = (TextView) mHeadView.findViewById(R.id.title);
        tvTitle.setText(title);
        ImageView ivAlbum = (ImageView) mHeadView.findViewById(R.id.album_image);

        if (!TextUtils.isEmpty(pic)) {
            // Clearing the old bitmap first keeps the previous picture from showing while the new
            // URL loads.
            ivAlbum.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(pic, ivAlbum, GlobalDefine.topicImageOption);
        }
    }

    @Override
    protected void initTitle(View view) {

    }

    @Override
    protected void loadNewMsg() {
        // A pull-down refresh restarts from cursor "0", which onSuccess treats as the first page
        // and uses to replace the data.
        mLastId = "0";
        initAlbumDetailList(false);

    }

    @Override
    protected void loadOldMsg() {
        // The cursor for the next page is the id of the item at getSize() - 1, and the footer is
        // shown while that page loads.
        mLastId = mAListViewThreeListBean.getData().get(mAListViewThreeListBean.getSize() - 1).getId();
        mPullRefreshListView.addFooter(getActivity());
        initAlbumDetailList(false);

    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {

    }

    /**
     * Request 100 looks up the subject by alias; its result supplies subId and pic before the list
     * is fetched.
     */
    public void initAlbumList(boolean useCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[alias]", paramId);
        params.put("api", "supersubject.getheaderbyalias");
        mViewTempletDao.getAListViewOneBean(params, 100, useCache);
    }

    public void initAlbumHeader() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[subId]", subId);
        params.put("api", "supersubject.getsubjectinfo");
        // Request 102 is sent with useCache false; its response sets the title and the image.
        mViewTempletDao.getAListViewThreeHeader(params, 102, false);
    }

    public void initAlbumDetailList(boolean useCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        // "0" asks for the first page; any other value is the id of the last item already shown.
        params.put("params[lastId]", mLastId);
        params.put("params[subId]", subId);

        if (mViewTemplet != null && TextUtils.isEmpty(mViewTemplet.getApi())) {
            params.put("api", mViewTemplet.getApi());
        } else {
            params.put("api", "supersubject.list");
        }

        // All list pages share request id 101, so onSuccess tells them apart by mLastId.
        mViewTempletDao.getAListViewThreeBean(params, 101, useCache);
    }

    @Override
    public void onRequestRetry() {
        // A full retry repeats the alias lookup, the first step of the alias path.
        initAlbumList(false);

    }

    @Override
    public void onRequestLoadMoreRetry() {
        // Retrying a failed load-more resends the list request with the current cursor.
        initAlbumDetailList(false);
    }

    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        // Responses that arrive after the fragment is detached are dropped, because the code below
        // needs getActivity() and getString().
        if (!isAdded()) {
            return;
        }

        switch (requestId) {
            case 100:
                AListViewOneBean albumBean = (AListViewOneBean) bean;
                if (albumBean == null || albumBean.getData() == null || albumBean.getData().size() == 0) {
                    mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),
                            getString(R.string.album_empty)));
                } else {
                    // The first lookup result supplies the subject id and image, and the list
                    // request then runs without the cache.
                    subId = albumBean.getData().get(0).getId();
                    pic = albumBean.getData().get(0).getExinfo().getPic();
                    initAlbumDetailList(false);
                }
                break;
            case 101:
                // First list response. If it is empty, the break below leaves the switch before
                // the delayed refresh completion is posted.
                if (mAListViewThreeBean == null) {
                    mAListViewThreeBean = (AListViewThreeBean) bean;
                    if (mAListViewThreeBean == null || mAListViewThreeBean.getData() == null
                            || mAListViewThreeBean.getData().size() == 0) {
                        mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),
                                getString(R.string.album_empty)));
                        break;
                    } else {
                        mAListViewThreeListBean.setData(mAListViewThreeBean.getData());
                        buildListAdapter();
                    }
                } else {
                    if (bean != null) {
                        mAListViewThreeBean = (AListViewThreeBean) bean;
                        // 加载第一页
                        if ("0".equals(mLastId)) {
                            mAListViewThreeListBean.setData(mAListViewThreeBean.getData());
                            buildListAdapter();
                        } else {

                            // Later page: an empty page only shows the no-more footer; otherwise
                            // the page is appended to the shared data and the existing adapter is
                            // refreshed.
                            if (mAListViewThreeBean.getData() == null || mAListViewThreeBean.getData().size() == 0) {
                                mPullRefreshListView.showNoMoreFooterView();
                            } else {
                                // Example: list_size 20 with 7 items returned shows the no-more
                                // footer, and the 7 items are still appended.
                                if (mAListViewThreeBean.getData().size() < mAListViewThreeBean.getList_size()) {
                                    mPullRefreshListView.showNoMoreFooterView();
                                }
                                mAListViewThreeListBean.getData().addAll(mAListViewThreeBean.getData());
                                mAlbumDetailListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // new Handler() is bound to the calling thread's looper, and the refresh indicator
                // closes two seconds after the list response.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }, 2000);
                break;
            case 102:
                if (bean != null) {
                    // The header response replaces the title and image, and the header is redrawn
                    // at once.
                    AListViewThreeItemHeaderBean headerBean = (AListViewThreeItemHeaderBean) bean;
                    title = headerBean.getData().getName();
                    pic = headerBean.getData().getExinfo().getPic();
                    updateHeader();
                }

                break;

        }
    }

    @Override
    public void onStart(int requestId) {
        switch (requestId) {
            // Only the alias request hands the loading view to the list, with cursor "0".
            case 100:
                if (getList() == null)
                    mPullRefreshListView.onStart(mLoadingView, "0");
                break;
        }

    }

    @Override
    public void onError(VolleyError error, int requestId) {
        switch (requestId) {
            case 100:
            case 101:
            case 102:
                // Failures of the alias lookup, list and header requests are all shown, and the
                // refresh indicator is closed.
                mPullRefreshListView.onFailure(mRetryView, this, mLastId);
                // The load-fail footer is shown for every request id, including the header
                // request.
                mPullRefreshListView.showLoadFailFooterView();
                break;
        }

    }

    @Override
    public void onAlbumItemClick(int position) {
        // Positions past the loaded data are ignored.
        if (position < mAListViewThreeListBean.getData().size()) {
            Bundle bundle = new Bundle();

            // Without a template, the item opens as a topic page by its id.
            if (mViewTemplet == null) {
                bundle.putString("topic_id", mAListViewThreeListBean.getData().get(position).getId());
                AppEngine.getInstance().getTopicHelper().gotoPage(getActivity(), 0, bundle);
            } else {

                if (!TextUtils.isEmpty(mViewTemplet.getFlag())) {
                    // Flag "1" opens the next template's activity by class name under the
                    // viewtemplet activity package, passing the item's id and title; nothing
                    // happens if that template cannot be found.
                    if (mViewTemplet.getFlag().equals("1")) {
                        if (!TextUtils.isEmpty(mViewTemplet.getNextTemplet())
                            && ViewTempletUtils.getViewTemplet(getActivity(), mViewTemplet.getNextTemplet()) != null) {
                            ViewTempletListBean.ViewTemplet viewTemplet = ViewTempletUtils.getViewTemplet(getActivity(),
                                    mViewTemplet.getNextTemplet());
                            bundle.putParcelable("VIEWTEMPLET", viewTemplet);
                            bundle.putString("VIEWTEMPLET_PARAM_ID", mAListViewThreeListBean.getData().get(position)
                                    .getId());
                            bundle.putString("VIEWTEMPLET_PARAM_TITLE", mAListViewThreeListBean.getData().get(position)
                                    .getTitle());
                            ActivityUtils.next(getActivity(),
                                    "com.evvenix.viewtemplet.ui.activity." + viewTemplet.getViewTempletName(), bundle);
                        }
                    } else if (mViewTemplet.getFlag().equals("2")) {
                        // Flag "2" opens the template's native view by name, with the item's id
                        // sent both as topic_id and as the param id.
                        if (!TextUtils.isEmpty(mViewTemplet.getNativeView())) {
                            bundle.putString("topic_id", mAListViewThreeListBean.getData().get(position).getId());
                            bundle.putString("VIEWTEMPLET_PARAM_ID", mAListViewThreeListBean.getData().get(position)
                                    .getId());
                            bundle.putString("VIEWTEMPLET_PARAM_TITLE", mAListViewThreeListBean.getData().get(position)
                                    .getTitle());
                            ActivityUtils.next(getActivity(), mViewTemplet.getNativeView(), bundle);
                        }
                    } else if (mViewTemplet.getFlag().equals("3")) {
                        // Flag "3" passes the template's web URL with the item's id and title to
                        // the topic helper's external page, with 2 as the second argument.
                        if (!TextUtils.isEmpty(mViewTemplet.getWebUrl())) {
                            bundle.putString("VIEWTEMPLET_PARAM_ID", mAListViewThreeListBean.getData().get(position)
                                    .getId());
                            bundle.putString("VIEWTEMPLET_PARAM_TITLE", mAListViewThreeListBean.getData().get(position)
                                    .getTitle());
                            bundle.putString("VIEWTEMPLET_PARAM_WEBURL", mViewTemplet.getWebUrl());

                            AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), 2, bundle);
                        }
                    }

                }
            }
        }

    }

    @Override
    public void onClick(EditText v) {
        // Opens the common search screen scoped to the current subject id and template, with
        // identify set to "4".
        Intent nextActivity = new Intent(getActivity(), Search_CommonSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("subId", subId);
        bundle.putParcelable("VIEWTEMPLET", mViewTemplet);
        bundle.putString("identify", "4");
        nextActivity.putExtras(bundle);
        startActivity(nextActivity);
        // The fade animations replace the default transition into the search screen.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
