/*
 * Shows a paged grid of wallpaper images loaded through ViewTempletDao, and opens a full-screen
 * image pager when an item is tapped. onCreateView builds the grid, registers this fragment as the
 * DAO's listener and requests the first page with cursor "0". The DAO reports back through
 * onStart, onSuccess and onError with request code 100. onSuccess either replaces mRingListBean
 * and rebuilds the adapter, or appends a later page to the loaded data and notifies the adapter.
 * Scrolling to the last item while idle requests the next page from the id of the last loaded
 * item, gated by isLoading and bLoadMore.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.custom.widget.GridViewWithHeaderAndFooter;
import com.evvenix.permission.PermissionManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.adapter.ImageWallListAdapter;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.support.transition.ImageTransitionUtil;
import com.evvenix.viewtemplet.ui.MImagePagerActivity;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 壁纸墙列表
 */
public class AGameWallPaperFragment extends BaseFragment implements AbsListView.OnScrollListener,
        IRequestStatusListener, IPullToRefreshRetryListener {

    /**
     * Argument key for an optional tag id; when it is non-empty it is sent as params[tagId] with
     * every list request and passed on to the pager.
     */
    public static final String KEY_WALL_PAPER_TAG_ID = "KEY_WALL_PAPER_TAG_ID";
    /**
     * Set by onStart and cleared by onSuccess or onError; onScrollStateChanged requests nothing
     * while it is set, so the same page is not asked for twice.
     */
    private boolean isLoading;
    /**
     * Paging cursor. "0" means the first page. onScroll also overwrites it with the last visible
     * position.
     */
    private String mLastId = "0";
    /**
     * Set when the latest list request asked for the first page; onSuccess then replaces the whole
     * list instead of appending.
     */
    private boolean mRefreshing;
    /**
     * Cleared when an appended page comes back empty or holds fewer items than its list_size;
     * while it is false, reaching the end of the grid sends no request.
     */
    private boolean bLoadMore = true;

    private View mFooterView;
    private GridViewWithHeaderAndFooter mGridView;
    private ImageWallListAdapter mImageWallListAdapter;

    protected View mLoadingView;
    protected View mRetryView;

    /**
     * Holds the loaded items; later pages are added to its data list before notifyDataSetChanged
     * is called, and tapping an item reads the whole list.
     */
    private RingListBean mRingListBean;
    /**
     * Template from the "VIEWTEMPLET" argument; its getApi() value is sent as the api parameter,
     * and the template itself is forwarded to the image pager.
     */
    private ViewTempletListBean.ViewTemplet mViewTemplet;

    private ViewTempletDao mViewTempletDao;

    private String tagId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mViewTemplet = bundle.getParcelable("VIEWTEMPLET");
            tagId = bundle.getString(KEY_WALL_PAPER_TAG_ID);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hero_image_wallpager, container, false);
        mGridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.wall_pager);
        // Inflated without a parent so they can be attached later; the retry view joins the grid's
        // parent only in onError.
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry restarts from cursor "0", so onSuccess replaces the list instead of
                // appending to it.
                initImageWallPagerList("0",true);
            }
        });
        mViewTempletDao = new ViewTempletDao(getActivity());
        // The listener is set before the first request below so that the DAO's callbacks for it
        // reach this fragment.
        mViewTempletDao.setListener(this);
        mGridView.setOnScrollListener(this);
        initImageWallPagerList("0",true);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, long l) {
                // Every loaded item is turned into a map holding only its "pic_url", not just the
                // visible ones, so the pager can move through the whole loaded list starting at
                // the tapped index.
                ArrayList<Map<String, Object>> gridItems = null;
                if (mRingListBean != null) {
                    gridItems = new ArrayList<Map<String, Object>>();
                    for (int j = 0; j < mRingListBean.getData().size(); j++) {
                        RingListBean.RingMasterModel ringMasterModel = mRingListBean.getData().get(j);
                        Map<String, Object> map = new HashMap<>();
                        map.put("pic_url", ringMasterModel.getResource_path());
                        gridItems.add(map);
                    }
                }
                final Intent intent = new Intent(getActivity(), MImagePagerActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("gridItems", gridItems);
                intent.putExtras(b);
                intent.putExtra("index", position);
                intent.putExtra("list_size", mRingListBean.getList_size());
                intent.putExtra("mViewTemplet", mViewTemplet);
                intent.putExtra("tagId", tagId);
                // The id of the last loaded item is sent as mLastId, together with tagId and the
                // template, matching the values this fragment uses when it loads the next page.
                intent.putExtra("mLastId", mRingListBean.getData().get(mRingListBean.getData().size() - 1).getId());
                ImageTransitionUtil.setTransitionFinderByItem(view);
                // The pager starts only after storage permission is granted; if it is denied, a
                // toast says the large image cannot be viewed.
                PermissionManager.Storage(getActivity(), new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // The transition name is formatted with the position, so each grid cell
                        // gets its own name for the shared-element transition.
                        ActivityUtils.nextWithTransition(getActivity(), intent, view, getString(R.string.transition_view_hd, position));
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        ToastUtil.showToast(getActivity(), "未授权存储权限，无法查看大图");
                    }
                });
            }
        });
        return rootView;
    }

    /**
     * Builds the list request: lastId is the paging cursor, type is always "1", tagId is added
     * only when non-empty, and api comes from the template; refresh is passed straight to the DAO.
     */
    public void initImageWallPagerList(String mlastId, boolean refresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[lastId]", mlastId);
        // Set before the request is sent because onSuccess reads it to choose between replacing
        // and appending; for example, cursor "0" means replace and any other id means append.
        mRefreshing = "0".equals(mlastId);
        params.put("params[type]", "1");
        if (!TextUtils.isEmpty(tagId))
            params.put("params[tagId]", tagId);
        params.put("api", mViewTemplet.getApi());
        mViewTempletDao.getRingOrImageWallList(params, 100, refresh);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestRetry() {
        initImageWallPagerList("0",true);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // Recomputes the cursor from the last loaded item, because onScroll may have overwritten
        // mLastId with a position.
        mLastId = mRingListBean.getData().get(mRingListBean.getData().size() - 1).getId();
        initImageWallPagerList(mLastId,false);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (isAdded()) {
            switch (requestCode) {
                case 100:
                    // First response: store it and build the adapter. A null result leaves
                    // mRingListBean unset, so a later error still shows the retry view.
                    if (mRingListBean == null) {
                        this.mRingListBean = (RingListBean) result;
                        if (mRingListBean == null)
                            break;
                        buildListAdapter();
                    } else if (result != null) {
                        // A first-page response replaces the whole list and builds a new adapter.
                        if (mRefreshing) {
                            this.mRingListBean = (RingListBean) result;
                            buildListAdapter();
                        } else {
                            // Example: with list_size 20, a page of 12 items (12 < 20) or 0 items
                            // stops further loading, while a page of 20 keeps it on.
                            if (((RingListBean) result).getData().isEmpty()
                                    || ((RingListBean) result).getData().size() < result.getList_size()) {
                                bLoadMore = false;
                            }
                            mRingListBean.getData().addAll(((RingListBean) result).getData());
                            mImageWallListAdapter.notifyDataSetChanged();
                        }

                    }
                    isLoading = false;
                    break;
            }
        }
    }

    /**
     * Creates a new adapter on every call. With no items it uses an empty list and sets the
     * empty-wallpaper message as the grid's empty view; otherwise it wraps the loaded data list.
     */
    private void buildListAdapter() {
        if (mRingListBean == null || mRingListBean.getData() == null || mRingListBean.getData().size() == 0) {
            ArrayList<RingListBean.RingMasterModel> datas = new ArrayList<>();
            mImageWallListAdapter = new ImageWallListAdapter(getActivity(), datas);
            mGridView.setAdapter(mImageWallListAdapter);
            mGridView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), getString(R.string.role_paper_empty)));
            return;
        }
        mImageWallListAdapter = new ImageWallListAdapter(getActivity(), mRingListBean.getData());
        mGridView.setAdapter(mImageWallListAdapter);
    }

    @Override
    public void onStart(int requestCode) {
        isLoading = true;
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        isLoading = false;
        // The retry view is shown only when nothing has loaded yet; a failed later page leaves the
        // grid as it is.
        if (mRingListBean == null && mRetryView != null) {
            ViewGroup parent = (ViewGroup) mGridView.getParent();
            if (parent != null) {
                // Keeps the grid attached; the retry view is shown as its empty view until items
                // arrive.
                parent.removeView(mRetryView);
                parent.addView(mRetryView);
                mGridView.setEmptyView(mRetryView);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with firstVisibleItem 8 and 6 items visible, the last index is 13 and mLastId
        // becomes "13". With no items visible the index is -1 and mLastId is left alone.
        int lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        if (lastVisibleIndex >= 0) {
            mLastId = lastVisibleIndex + "";
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page is requested only once scrolling stops with the final item visible; for
        // example, with 40 items the last visible position must be 39.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (bLoadMore && mRingListBean != null && mRingListBean.getData() != null && mRingListBean.getData().size() > 0 && !isLoading) {
                int index = mRingListBean.getData().size() - 1;
                // The cursor sent is the id of the last loaded item, replacing the position value
                // that onScroll wrote.
                mLastId = mRingListBean.getData().get(index).getId();
                initImageWallPagerList(mLastId, false);
            }
        }
    }
}
