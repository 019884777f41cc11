/*
 * Shows one album's items in a pull-to-refresh grid whose cell adapter class and layout come from
 * the view template passed in the arguments. onCreate reads the arguments, looks up the adapter
 * class by name and registers the fragment as listener on a ViewTempletDao. onCreateView then sets
 * up the grid, builds the adapter around mList and requests data. Replies to request 101 arrive in
 * onStart, onSuccess or onError, which swap a loading, empty or retry view in the attentionView
 * overlay and refresh the adapter. A pull-down resets mLastId to "0" so the next reply replaces
 * the list, and a tapped cell opens the next template with its id, name and picture.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.MobClickManager;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumListFragment extends BaseFragment implements AdapterView.OnItemClickListener, IRequestStatusListener {

    private View mRetryView;
    /**
     * Adapter class found by name from the template's item view; it stays null when the lookup
     * fails, and then buildListAdapter sets no adapter.
     */
    private Class<?> adapterClass = null;
    private ViewTempletDao mViewTempletDao;
    private Bundle bundle;
    /**
     * Value of the "Id" argument, sent as parentId or alias depending on api.
     */
    private String id_2;
    private String api;
    private AListViewOneBean mAListViewOneBean;
    /**
     * Starts null and is set to "0" only by a pull-down; later replies change mList only while it
     * is "0".
     */
    private String mLastId;
    private ViewTempletListBean.ViewTemplet mViewTemplet;
    private BaseAdapter adapter;
    /**
     * The same list object is handed to the adapter, so filling it and calling
     * notifyDataSetChanged updates the grid without building a new adapter.
     */
    private List<AListViewOneBean.AListViewOneItemBean> mList;
    private String itemValue;
    private View mLoadingView;
    private LinearLayout attentionView;
    private View mEmptyView;
    /**
     * True until the first successful reply; while true, onStart shows the loading view and
     * onError removes it before adding the retry view.
     */
    private boolean isFirst;

    private int density;
    private int verticWidth;
    private int spacingWidth;
    private PullToRefreshGridView gridView;
    private View view;
    private PullToRefreshBase.OnRefreshListener2<GridView> mRefreshListener;

    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the template fields and adapterClass stay null, and no adapter is
        // built.
        bundle = getArguments();
        if (bundle != null) {
            id_2 = bundle.getString("Id");
            api = bundle.getString("api");
            mViewTemplet = bundle.getParcelable("VIEWTEMPLET");
            itemValue = mViewTemplet.getItemView();
            try {
                // The class name is the adapter package plus the item view, so Album_Adapter02
                // gives com.evvenix.viewtemplet.adapter.Album_Adapter02; a missing class is only
                // printed.
                adapterClass = Class.forName("com.evvenix.viewtemplet.adapter." + itemValue);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        isFirst = true;
        // Created before any view exists, so the adapter built in onCreateView and the reply
        // handlers share one list.
        mList = new ArrayList<>();
        mViewTempletDao = new ViewTempletDao(getActivity());
        // Replies to requests from this DAO come back through onStart, onSuccess and onError
        // below.
        mViewTempletDao.setListener(this);
    }

    private void initView() {
        attentionView = (LinearLayout) view.findViewById(R.id.attention_view);
        // Inflated once and reused each time onStart shows the loading state.
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        // 是否显示footerView
        gridView.setOnRefreshListener(mRefreshListener);
        gridView.dismissFooterView();
        // Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setOnItemClickListener(this);

        /*
         * 按屏幕密度换算边距和间距
         */
        density = (int) AndroidApiUtils.getDensity(getActivity());
        // The density is cast to int before scaling, so 3.0 gives 45 px for each 15-unit margin,
        // while 1.5 becomes 1 and gives 15 px.
        paddingLeft = 15 * density;
        paddingRight = 15 * density;
        paddingTop = 15 * density;
        paddingBottom = 15 * density;

        // These defaults hold for any item view not matched below; each branch then sets the
        // column count and may change spacing or padding.
        spacingWidth = 15 * density;
        verticWidth = 15 * density;

        if ("Album_Adapter01".equals(itemValue)) {
            gridView.setNumColumns(2);
            spacingWidth = 15 * density;
        }

        if ("Album_Adapter02".equals(itemValue)) {
            gridView.setNumColumns(3);
            spacingWidth = 15 * density;
        }

        if ("Album_Adapter03".equals(itemValue)) {
            gridView.setNumColumns(4);
            spacingWidth = 15 * density;
        }
        if ("Album_Adapter04".equals(itemValue)) {
            gridView.setNumColumns(1);
            spacingWidth = 15 * density;
        }
        if ("Album_Adapter05".equals(itemValue)) {
            gridView.setNumColumns(2);
            spacingWidth = 15 * density;
        }
        if ("Album_Adapter06".equals(itemValue)) {
            gridView.setNumColumns(3);
            // Album_Adapter06 is the only layout with a 12-unit horizontal gap, 36 px at density
            // 3.
            spacingWidth = 12 * density;
        }
        if ("Album_Adapter07".equals(itemValue)) {
            gridView.setNumColumns(1);
            // Album_Adapter07 removes all padding and the vertical gap, so rows sit edge to edge.
            paddingLeft = 0;
            paddingRight = 0;
            paddingTop = 0;
            paddingBottom = 0;
            verticWidth = 0;
        }
        if ("Album_Adapter08".equals(itemValue)) {
            gridView.setNumColumns(1);
            // Album_Adapter08 drops only the side padding; top and bottom keep 15 * density.
            paddingLeft = 0;
            paddingRight = 0;
            verticWidth = 15 * density;
        }


        // Padding and spacing are applied once, after whichever branch matched has adjusted them.
        gridView.setGridViewPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);


        gridView.setHorizontalSpacing(spacingWidth);
        gridView.setVerticalSpacing(verticWidth);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_album_list, container, false);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.albumlist_gridview);
        // initView passes mRefreshListener to the grid, so the grid is found first and the
        // listener is created before initView runs.
        initListener();
        initView();
        // The adapter is built before the first request, so the reply only has to fill mList and
        // notify it.
        buildListAdapter();
        initAlbumList(false);
        return view;
    }

    /***
     * 创建下拉刷新和加载更多监听
     */
    private void initListener() {
        mRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Marking the reply as a refresh makes onSuccess clear mList and refill it from
                // the new bean.
                mLastId = "0";
                initAlbumList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        };

    }

    public void buildListAdapter() {
        if (adapterClass != null) {
            // The first entry of getConstructors() is called with (activity, mList), so the
            // adapter class needs a public constructor taking those two arguments; any failure is
            // printed.
            Constructor<?> constructor = adapterClass.getConstructors()[0];
            Object[] parameters = new Object[]{getActivity(), mList};
            try {
                adapter = (BaseAdapter) constructor.newInstance(parameters);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            gridView.setAdapter(adapter);
        }
    }

    /**
     * 获取数据的方法
     *
     * @param canRefresh
     */
    public void initAlbumList(boolean canRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only these two api values send the Id argument, as parentId or as alias; any other api
        // sends just the api name.
        if ("supersubject.getsub".equals(api)) {
            params.put("params[parentId]", id_2);
        } else if ("supersubject.getheaderbyalias".equals(api)) {
            params.put("params[alias]", id_2);
        }
        params.put("api", api);
        // Request code 101 is the one the status callbacks handle; canRefresh is passed to the DAO
        // unchanged.
        mViewTempletDao.getAListViewOneBean(params, 101, canRefresh);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        // A reply can arrive after the fragment is detached; then nothing is touched.
        if (!isAdded()) {
            return;
        }
        // Any loading, retry or empty view left from before is removed and the overlay hidden
        // before the reply is shown.
        if (attentionView.getChildCount() != 0) {
            attentionView.removeAllViews();
        }
        attentionView.setVisibility(View.GONE);
        isFirst = false;
        switch (requestCode) {
            case 101:
                // The first reply fills the list or shows the empty view, and both paths tell the
                // grid the refresh is done.
                if (mAListViewOneBean == null) {
                    mAListViewOneBean = (AListViewOneBean) bean;
                    if (mAListViewOneBean != null && mAListViewOneBean.getData() != null && mAListViewOneBean.getData().size() != 0) {
                        mList.addAll(mAListViewOneBean.getData());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The placeholder image follows the current day or night theme.
                        int emptyImg = ThemeUtil.isNight() ? R.drawable.no_data_night : R.drawable.no_data;
                        mEmptyView = EmptyViewUtils.getEmptyView(getContext(), emptyImg, "专辑内容为空");
                        attentionView.addView(mEmptyView);
                        attentionView.setVisibility(View.VISIBLE);
                        gridView.onRefreshComplete();
                        // The break leaves the switch here, so onRefreshComplete after the outer
                        // if is not called a second time.
                        break;
                    }
                } else if (bean != null) {
                    if ("0".equals(mLastId)) {
                        mAListViewOneBean = (AListViewOneBean) bean;
                        mList.clear();
                        if (mAListViewOneBean != null && mAListViewOneBean.getData() != null) {
                            // getData() is null-checked here, as on the first load.
                            mList.addAll(mAListViewOneBean.getData());
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                gridView.onRefreshComplete();
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 101:
                // attentionView is null until initView runs; after the first success no loading
                // view is shown for refreshes.
                if (isFirst && attentionView != null) {
                    attentionView.setVisibility(View.VISIBLE);
                    attentionView.addView(mLoadingView);
                    attentionView.setGravity(Gravity.CENTER);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 101:
                // Ends the pull-down spinner whether or not the overlay can be shown.
                gridView.onRefreshComplete();
                if (attentionView != null && isAdded()) {
                    attentionView.setVisibility(View.VISIBLE);
                    // A new retry view is inflated for each error; tapping it empties the overlay
                    // and repeats the request with the same api and Id.
                    mRetryView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.global_retry_loading, null);
                    mRetryView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (attentionView.getChildCount() != 0) {
                                attentionView.removeAllViews();
                            }
                            initAlbumList(false);
                        }
                    });
                    // Before any success, the loading view added by onStart is still in the
                    // overlay and is taken out first.
                    if (isFirst) {
                        attentionView.removeView(mLoadingView);
                    }
                    attentionView.addView(mRetryView);
                    attentionView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the end of mList are ignored.
        if (mList != null && position < mList.size()) {
            Bundle tmepletBundle = new Bundle();
            tmepletBundle.putString("VIEWTEMPLET_PARAM_ID", mList.get(position).getId());
            tmepletBundle.putString("VIEWTEMPLET_PARAM_TITLE", mList.get(position).getName());

            // Reports the tap through MobClickManager with the event name "album" and the item
            // name.
            MobClickManager.getInstance().mobclick(getActivity(), "album", mList.get(position).getName());
            String pic = mList.get(position).getExinfo().getPic();
            // The picture key is added only when the picture is non-empty.
            if (!TextUtils.isEmpty(pic)){
                tmepletBundle.putString("VIEWTEMPLET_PARAM_PIC", pic);
            }
            // The next template is opened from the current one with the item's id, title and
            // optional picture.
            BaseViewTemplet.nextTemplet(getActivity(), mViewTemplet, tmepletBundle);
        }
    }

    /**
     * This needs the view to exist, so it is only valid after onCreateView.
     */
    public void onThemeChange() {
        ThemeUtil.setBackGroundColor(R.attr.b_3, view);
        gridView.onThemeChange();
        if (adapter != null) {
            // Notifying the adapter makes the grid request its cells again after the theme
            // changes.
            adapter.notifyDataSetChanged();
        }
    }
}
