/*
 * A fragment that shows one subject's topic items in a pull-to-refresh grid and pages through them
 * from a last-item cursor. onCreate reads the arguments and resolves an adapter class by name, and
 * onCreateView configures the grid's columns and spacing from that name. onViewCreated may insert
 * a banner item, builds the adapter over the shared list and requests the first page. The request
 * callbacks onStart, onSuccess and onError are keyed by code 100 (first page or refresh) and 101
 * (next page); they fill the list that the adapter reads and swap loading, empty or retry views in
 * an overlay container. Item clicks open a page chosen by the template's flag.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.Mode;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnPullEventListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnRefreshListener2;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.State;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.bean.TopicBean;
import com.evvenix.viewtemplet.bean.TopicListBean;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumDetailListFragment extends BaseFragment implements OnItemClickListener, IRequestStatusListener {

    /**
     * Compared with an item's type in onItemClick when the template flag is "2": this value opens
     * topic page 0 and TYPE_NEWS opens page 3.
     */
    public static final String TYPE_TOPIC = "1";

    public static final String TYPE_NEWS = "2";

    private View view;

    private PullToRefreshGridView gridView;

    private TopicBean headerData;

    private LinearLayout attentionView;

    private View mEmptyView;

    private View mLoadingView;

    private View mRetryView;

    private Bundle bundle;

    /**
     * Resolved in onCreate; buildListAdapter calls its first public constructor with (Activity,
     * list).
     */
    private Class<?> adapterClass;

    private BaseAdapter adapter;

    /**
     * Backing list shared with the adapter, so each change is followed by notifyDataSetChanged; in
     * banner mode index 0 holds headerData.
     */
    private List<TopicBean> list;

    private ViewTempletDao mViewTempletDao;

    /**
     * Paging cursor taken from the last item's id; pull-down resets it to "0".
     */
    private String mLastId = "0";

    private String pic;

    /**
     * Null until the first code-100 response arrives; after that, a code-100 response is handled
     * as a refresh that replaces the list.
     */
    private TopicListBean mTopicListBean = null;

    /**
     * True until the first success; onStart shows the loading view only while it is true, and
     * onError removes that view only while it is true.
     */
    private boolean isFirst;

    private ViewTempletListBean.ViewTemplet mViewTemplet;

    private String title;

    private String subId;

    private String itemValue;

    private View mHeadView;

    private String templetName;

    private int verticWidth;

    /**
     * The density is cast to int, so 1.5 becomes 1 and 15 * density gives 15 px, while 3.0 gives
     * 45 px.
     */
    private int density;

    private int spacingWidth;

    private int paddingLeft;

    private int paddingRight;

    private int paddingTop;

    private int paddingBottom;

    /**
     * Searched for in the template name, and stored as the type of the synthetic banner item.
     */
    private final String BANNER = "Banner";

    public AlbumDetailListFragment() {
        adapterClass = null;
        mTopicListBean = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("VIEWTEMPLET_PARAM_TITLE");
            pic = bundle.getString("VIEWTEMPLET_PARAM_PIC");
            subId = bundle.getString("subId");
            mViewTemplet = bundle.getParcelable("VIEWTEMPLET");
            // When arguments are present they must carry VIEWTEMPLET, because its item view and
            // name are read without a null check.
            itemValue = mViewTemplet.getItemView();
            templetName = mViewTemplet.getViewTempletName();

            try {
                // The adapter class is resolved by name from the template's item view, in the
                // adapter package. If lookup fails, adapterClass stays null, so buildListAdapter sets no
                // adapter and no header.
                adapterClass = Class.forName("com.evvenix.viewtemplet.adapter." + itemValue);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        isFirst = true;
        list = new ArrayList<TopicBean>();
        // The DAO reports back through this fragment's onStart, onSuccess and onError.
        mViewTempletDao = new ViewTempletDao(getActivity());
        mViewTempletDao.setListener(this);
    }

    private void initView() {
        // Needs view and gridView, which onCreateView assigns before calling this method.
        attentionView = (LinearLayout) view.findViewById(R.id.attention_view);
        // Inflated once and reused; onStart attaches it only while it has no parent, so it is
        // never added twice.
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        gridView.setMode(Mode.PULL_FROM_START);
        setLable();
        gridView.dismissFooterView();
        gridView.setOnPullEventListener(mPullListener);
        gridView.setOnRefreshListener(mRefreshListener);
        gridView.setOnItemClickListener(this);
        // Spacing and padding default to 15 * density, so at density 3 each is 45 px; the checks
        // below override them for some item views.
        density = (int) AndroidApiUtils.getDensity(getActivity());
        verticWidth = 15 * density;
        paddingLeft = 15 * density;
        paddingRight = 15 * density;
        paddingTop = 15 * density;
        paddingBottom = 15 * density;
        spacingWidth = 15 * density;

        // The column count follows the adapter name. Adapter06 also narrows horizontal spacing to
        // 12 * density, and 07 and 08 are single columns with no vertical spacing or padding.
        // Other names keep the layout's columns and the defaults.
        if ("AlbumDetail_Adapter01".equals(itemValue)) {
            gridView.setNumColumns(2);
        }
        if ("AlbumDetail_Adapter02".equals(itemValue)) {
            gridView.setNumColumns(3);
        }
        if ("AlbumDetail_Adapter03".equals(itemValue)) {
            gridView.setNumColumns(4);
        }
        if ("AlbumDetail_Adapter04".equals(itemValue)) {
            gridView.setNumColumns(1);
        }
        if ("AlbumDetail_Adapter05".equals(itemValue)) {
            gridView.setNumColumns(2);
        }
        if ("AlbumDetail_Adapter06".equals(itemValue)) {
            gridView.setNumColumns(3);
            spacingWidth = 12 * density;
        }
        if ("AlbumDetail_Adapter07".equals(itemValue)) {
            gridView.setNumColumns(1);
            verticWidth = 0;
            paddingLeft = 0;
            paddingRight = 0;
            paddingTop = 0;
            paddingBottom = 0;
        }
        if ("AlbumDetail_Adapter08".equals(itemValue)) {
            gridView.setNumColumns(1);
            verticWidth = 0;
            paddingLeft = 0;
            paddingRight = 0;
            paddingTop = 0;
            paddingBottom = 0;
        }

        // Applied after all the checks, so their overrides take effect.
        gridView.setVerticalSpacing(verticWidth);
        gridView.setHorizontalSpacing(spacingWidth);
        gridView.setGridViewPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_album_detail, container, false);
        // Inflated without a parent; updateHeader fills its title and image.
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.hero_album_detail_header, null);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.gridview);
        // Must run before initView, which registers mPullListener and mRefreshListener and would
        // otherwise pass nulls.
        initListener();
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Banner mode (Adapter08 with "Banner" in the template name) puts a synthetic item
        // carrying the title, and the picture as its content, at index 0 before the adapter is
        // built.
        if ("AlbumDetail_Adapter08".equals(itemValue) && templetName != null && templetName.contains(BANNER)) {
            headerData = new TopicBean();
            headerData.setTitle(title);
            headerData.setContent(pic);
            headerData.setType(BANNER);
            list.add(headerData);
        }
        // The adapter is built before the request, so the notifyDataSetChanged calls in onSuccess
        // have a target.
        buildListAdapter();
        initAlbumList(false);
    }

    public void buildListAdapter() {
        if (adapterClass != null) {
            // getConstructors returns only public constructors, and the first must accept
            // (Activity, List). If newInstance throws, the exception is printed and adapter keeps
            // its previous value, which is null on the first build.
            Constructor<?> constructor = adapterClass.getConstructors()[0];// 拿到这个类的构造方法
            Object[] parameter = new Object[]{getActivity(), list};
            try {
                adapter = (BaseAdapter) constructor.newInstance(parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            gridView.setAdapter(adapter);
            updateHeader();
        }
    }

    private void updateHeader() {
        TextView albumTitle = (TextView) mHeadView.findViewById(R.id.title);
        albumTitle.setText(title);
        ImageView albumImage = (ImageView) mHeadView.findViewById(R.id.album_image);
        // Only a non-empty picture is loaded; clearing the bitmap first keeps the earlier image
        // from showing while the new one loads.
        if (!TextUtils.isEmpty(pic)) {
            albumImage.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(pic, albumImage, GlobalDefine.topicImageOption);
        }
    }

    /**
     * Code 100 always asks from lastId "0", the first page; errorUpdate is passed through to the
     * DAO unchanged.
     */
    public void initAlbumList(boolean errorUpdate) {
        HashMap<String, String> PARAM = new HashMap<String, String>();
        PARAM.put("params[subId]", subId);
        PARAM.put("params[lastId]", "0");
        PARAM.put("api", "supersubject.list");
        mViewTempletDao.getTopicDaoList(PARAM, 100, errorUpdate);
    }

    /**
     * Code 101 asks for the page after the given id; for example, a last item with id "57" sends
     * params[lastId]=57.
     */
    public void initLastAlbumList(boolean errorUpdate, String lastId) {
        HashMap<String, String> PARAM = new HashMap<String, String>();
        PARAM.put("params[subId]", subId);
        PARAM.put("params[lastId]", lastId);
        PARAM.put("api", "supersubject.list");
        mViewTempletDao.getTopicDaoList(PARAM, 101, errorUpdate);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        try {
            // Responses that arrive after the fragment is detached are dropped, since the overlay
            // and resources belong to the attached view.
            if (!isAdded()) {
                return;
            }
            // Clears whatever loading, retry or empty view the overlay holds before hiding it.
            if (attentionView.getChildCount() != 0) {
                attentionView.removeAllViews();
            }
            attentionView.setVisibility(View.GONE);
            isFirst = false;
            switch (requestCode) {
                case 100:
                    // On the first response, empty or missing data shows the empty view and stops;
                    // otherwise the items are appended after any banner item.
                    if (mTopicListBean == null) {
                        mTopicListBean = (TopicListBean) baseBean;
                        if (mTopicListBean == null || mTopicListBean.getData() == null
                                || mTopicListBean.getData().size() == 0) {
                            mEmptyView = EmptyViewUtils.getEmptyView(getContext(),
                                    ThemeUtil.isNight() ? R.drawable.no_data_night : R.drawable.no_data, "专辑内容为空");
                            attentionView.addView(mEmptyView);
                            attentionView.setVisibility(View.VISIBLE);
                            return;
                        }
                        list.addAll(mTopicListBean.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        TopicListBean topicListBean = (TopicListBean) baseBean;
                        if (topicListBean == null || topicListBean.getData() == null) {
                            return;
                        }
                        // A refresh clears the list and puts the banner back at index 0, which
                        // keeps positions in line with the banner check in onItemClick. A non-null
                        // but empty result just leaves the list empty, without the empty view.
                        list.clear();
                        if ("AlbumDetail_Adapter08".equals(itemValue) && templetName != null
                                && templetName.contains(BANNER)) {
                            if (headerData != null) {
                                list.add(headerData);
                            }
                        }
                        list.addAll(topicListBean.getData());
                        // Posted with zero delay, so the refresh indicator stops on a later pass
                        // of the message loop rather than inside this callback.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                gridView.onRefreshComplete();
                            }
                        }, 0);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Appends the next page after the existing items, with no de-duplication.
                case 101:
                    TopicListBean topicListBean = (TopicListBean) baseBean;
                    if (topicListBean == null || topicListBean.getData() == null)
                        return;
                    list.addAll(topicListBean.getData());
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            gridView.onRefreshComplete();
                        }
                    }, 0);
                    adapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    gridView.onRefreshComplete();
                }
            }, 0);
        }
    }

    @Override
    public void onStart(int requstCode) {
        switch (requstCode) {
            case 100:
                // The loading view appears only for a first-page request made before any success,
                // and only while it is not already attached.
                if (isFirst && attentionView != null && mLoadingView.getParent() == null) {
                    attentionView.setVisibility(View.VISIBLE);
                    attentionView.addView(mLoadingView);
                    attentionView.setGravity(Gravity.CENTER);
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError volleyError, int requstCode) {
        // The indicator stops for every request code, but only a code-100 failure shows the retry
        // view.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                gridView.onRefreshComplete();
            }
        }, 0);
        switch (requstCode) {
            case 100:
                if (attentionView == null || !isAdded())
                    return;
                attentionView.setVisibility(View.VISIBLE);
                mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
                // Retry clears the overlay and re-requests the first page; before any success,
                // isFirst is still true, so onStart shows the loading view again.
                mRetryView.setOnClickListener(new OnClickListener() {

                    public void onClick(View clickedView) {
                        if (attentionView.getChildCount() != 0)
                            attentionView.removeAllViews();
                        initAlbumList(false);
                    }
                });
                // The loading view is removed only while isFirst is true, because that is the only
                // time onStart adds it.
                if (isFirst) {
                    attentionView.removeView(mLoadingView);
                }
                attentionView.addView(mRetryView);
                attentionView.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the list are ignored, and in banner mode position 0 is the banner item
        // and does nothing.
        if (list == null || position >= list.size() || list.get(position) == null) {
            return;
        } else if ("AlbumDetail_Adapter08".equals(itemValue) && templetName != null && templetName.contains(BANNER)
                && headerData != null && list.size() >= 1 && position == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        // Without a template, the item id is sent as topic_id to topic page 0.
        if (null == mViewTemplet) {
            bundle.putString("topic_id", list.get(position).getId());
            AppEngine.getInstance().getTopicHelper().gotoPage(getActivity(), 0, bundle);
        } else if (!TextUtils.isEmpty(mViewTemplet.getFlag())) {
            // Flag "1" looks up the next template by name and opens the activity whose class name
            // is that template's name in the activity package; when the lookup returns null,
            // nothing opens.
            if (mViewTemplet.getFlag().equals("1")) {
                if (!TextUtils.isEmpty(mViewTemplet.getNextTemplet())
                        && ViewTempletUtils.getViewTemplet(getActivity(), mViewTemplet.getNextTemplet()) != null) {
                    ViewTempletListBean.ViewTemplet viewTemplet = ViewTempletUtils.getViewTemplet(getActivity(),
                            mViewTemplet.getNextTemplet());
                    bundle.putParcelable("VIEWTEMPLET", viewTemplet);
                    bundle.putString("VIEWTEMPLET_PARAM_ID", list.get(position).getId());
                    bundle.putString("VIEWTEMPLET_PARAM_TITLE", list.get(position).getTitle());
                    ActivityUtils.next(getActivity(),
                            "com.evvenix.viewtemplet.ui.activity." + viewTemplet.getViewTempletName(), bundle);
                }
            } else if (mViewTemplet.getFlag().equals("2")) {
                if (position < list.size()) {
                    bundle.putString("topic_id", list.get(position).getId());
                    bundle.putString("VIEWTEMPLET_PARAM_ID", list.get(position).getId());
                    bundle.putString("VIEWTEMPLET_PARAM_TITLE", list.get(position).getTitle());
                    TopicHelper topicHelper = AppEngine.getInstance().getTopicHelper();
                    if (TYPE_TOPIC.equals(list.get(position).getType()))
                        topicHelper.gotoPage(getActivity(), 0, bundle);
                    else if (TYPE_NEWS.equals(list.get(position).getType()))
                        topicHelper.gotoPage(getActivity(), 3, bundle);
                }
            } else if (mViewTemplet.getFlag().equals("3")) {
                // Flag "3" needs a non-empty web URL, which is passed with the item to the
                // external page 2.
                if (!TextUtils.isEmpty(mViewTemplet.getWebUrl())) {
                    bundle.putString("VIEWTEMPLET_PARAM_ID", list.get(position).getId());
                    bundle.putString("VIEWTEMPLET_PARAM_TITLE", list.get(position).getTitle());
                    bundle.putString("VIEWTEMPLET_PARAM_WEBURL", mViewTemplet.getWebUrl());
                    TopicHelper topicHelper = AppEngine.getInstance().getTopicHelper();
                    topicHelper.gotoExternalPage(getActivity(), 2, bundle);
                }
            }
        }
    }

    private void initListener() {
        mRefreshListener = new OnRefreshListener2<GridView>() {

            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down resets the cursor and reloads from the first page with code 100, which
                // onSuccess handles as a refresh once an earlier response has set mTopicListBean.
                mLastId = "0";
                initAlbumList(false);
            }

            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Requests the page after the last item's id; an empty list or a null last item
                // sends nothing.
                if (list != null && list.size() > 0 && list.get(list.size() - 1) != null) {
                    mLastId = list.get(list.size() - 1).getId();
                    initLastAlbumList(false, mLastId);
                }
            }
        };
        mPullListener = new OnPullEventListener<GridView>() {

            // Fires on every pull event; only a pull from the end requests the next page from the
            // last item's id, just as pull-up does.
            public void onPullEvent(PullToRefreshBase<GridView> refreshView, State state, Mode direction) {
                if (direction == Mode.PULL_FROM_END && list != null && list.size() > 0
                        && list.get(list.size() - 1) != null) {
                    mLastId = list.get(list.size() - 1).getId();
                    initLastAlbumList(false, mLastId);
                }
            }
        };
    }

    //下拉刷新
    private OnRefreshListener2<GridView> mRefreshListener;

    //上拉或下拉事件变化监听
    private OnPullEventListener<GridView> mPullListener;

    //自定义下拉刷新
    public void setLable() {
        // getLoadingLayoutProxy(true, false) selects the start-side layout, labelled from string
        // resources; (false, true) selects the end-side layout, labelled with literal text.
        gridView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_refresh_pull_label));
        gridView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                getString(R.string.pull_to_refresh_refreshing_label));
        gridView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
        gridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        gridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入更多数据...");
        gridView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
    }

    public void onThemeChange() {
        // The root background and the grid are re-themed first; the adapter is then notified so
        // its items redraw with the new theme.
        ThemeUtil.setBackGroundColor(R.attr.b_3, view);
        gridView.onThemeChange();
        // The adapter is null when the adapter class could not be resolved.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
