/*
 * Shows one tag's list of recommended topics and news, with a swipeable banner header and an
 * optional template view above it, and mixes advert entries into both the list and the banner.
 * Loading is lazy: onCreateView builds the header, onViewCreated attaches it and the list adapter,
 * and onLazyLoad sends the first banner request (id 103) and list request (id 100) only when the
 * view is ready and the page is visible. Replies come back through onSuccess, onStart and onError,
 * keyed by request id. Paging uses the mLastId cursor, where "0" means the first page. Inserted
 * adverts are recorded by position in advertMapNews and advertMapBanner so that clicks and show
 * reports can find them.
 */
package com.evvenix.module.sns.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.TxtDetailBean;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.AppEngine;
import com.evvenix.base.DataObserverListener;
import com.evvenix.base.DataObserverManager;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.RecommendRecyclerAdapter;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.autoScrollViewpager.ImagePagerAdapter;
import com.evvenix.support.lib.pullToRefresh.recycle.AbstractRecyclerFragment;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.TabRefreshable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐列表Fragment
 */
public class NewsListFragment extends AbstractRecyclerFragment<TopicListBean> implements
        AdvertItemShowListener, DataObserverListener, IRequestStatusListener , TabRefreshable{
    public static final String TAG = "NewsListFragment";
    /**
     * Default tag value, used when the fragment has no arguments.
     */
    public static final String TAG_ALL = "0";
    public static final String TYPE_NEWS = "2";
    public static final String TYPE_TOPIC = "1";
    public static final String TYPE_NOTICE = "3";
    public static final String TYPE_MATCH = "6";
    /**
     * Count passed with every NEWS_MODE advert request.
     */
    private static final int LIST_SIZE = 20;
    /**
     * Value the "f_switch_news_template" config must equal before the template view is added to
     * the header.
     */
    private static final String NEWS_PEMPLATE_ON = "1";
    private static final String TYPE_ALL = "0";
    /**
     * Latest list reply; after a load-more its data is rebuilt to hold the whole adapter list, so
     * getList indexes match adapter positions. While it is null, onStart shows the loading view,
     * onError shows the failed view and onLazyLoad requests the first page.
     */
    private TopicListBean mTopicListBean = null;
    private TopicDao mTopicDao = null;
    private RecommendRecyclerAdapter mRecommendListAdapter = null;
    /**
     * Replaced by the "id" argument whenever arguments exist; Bundle.getString gives null if that
     * key is absent.
     */
    private String mTag = TAG_ALL;
    /**
     * Row whose action counts were last requested, so the id 104 reply can be applied to the same
     * row.
     */
    private int mCurrPos = 0;
    /**
     * Set while a list request is in flight and cleared by its reply or error; initRecommendList
     * sends nothing while it is set.
     */
    private boolean mFetchingList = false;
    /**
     * Same guard as mFetchingList, for banner request id 103.
     */
    private boolean mFetchingAdvert = false;
    private AutoScrollViewPager viewPager;
    private GameDao mGameDao;
    private AdvertDataBean mAdvertListDataBean;
    /**
     * Banner entries handed to the pager adapter in onCreateView; afterwards they are only cleared
     * and refilled in place, never reassigned.
     */
    private ArrayList<AdvertBean> mAdvertBeans = new ArrayList<>();
    private ImagePagerAdapter mImagePagerAdapter;
    private View mHeaderView;
    private RelativeLayout image_pager_layout,newsTemplateLayout;
    private AdvertManager advertManager;
    /**
     * Banner advert picked by the last setAdvertAdapter run; reportItem reports this one for any
     * FLASH_BOX_MODE page.
     */
    private AdvertDetailBean advertDetailBean;
    /**
     * Maps a banner page index to the advert inserted there.
     */
    private SparseArray<AdvertDetailBean> advertMapBanner = new SparseArray<>();
    /**
     * Maps an absolute list position to the advert inserted there; cleared whenever a first page
     * arrives.
     */
    private SparseArray<AdvertDetailBean> advertMapNews = new SparseArray<>();
    private static int listSize;
    /**
     * Time of the last accepted item click, used for the 700 ms debounce.
     */
    private long itemclickTime = 0;
    /**
     * Page index from the "pos" argument; only page 0 asks for simulated news adverts and shows
     * the template view.
     */
    private int mPos;
    private View temlateView;
    /**
     * isVisible and isPrepared must both be true before onLazyLoad requests anything.
     */
    private boolean isVisible = false;

    private boolean isPrepared = false;

    /**
     * Both DAOs report to this fragment, so every request's callbacks arrive in onStart, onSuccess
     * and onError. Arguments are read here, before onCreateView uses mPos. The fragment is also
     * registered with DataObserverManager, whose listener callback is observerUpData.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mTopicDao = new TopicDao(getActivity());
        mTopicDao.setListener(this);
        mGameDao = new GameDao(getActivity());
        mGameDao.setListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getString("id");
            mPos = bundle.getInt("pos");
        }
        advertManager = new AdvertManager(getActivity());
        DataObserverManager.getInstance().add(this);
    }

    /**
     * Relies on onCreateView having already inflated mHeaderView. isPrepared is set only after the
     * adapter is built, so onLazyLoad never fires a request before the list exists. It then calls
     * onLazyLoad itself, because setUserVisibleHint may have run before the view was ready.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        getListView().addHeader(mHeaderView);
        mLoadStatusView.setRetryClickListener(retryOnclickListener);
        buildListAdapter();
        advertManager.initPreLoadListener(mPullRefreshListView, "NEWS_MODE");
        isPrepared = true;
        onLazyLoad();
    }


    /**
     * Inflates the header with the banner pager and the template slot; the delete icon hides the
     * whole header. The pager adapter starts with an empty list and infinite looping off, and
     * setAdvertAdapter turns looping on once it has entries. Only for page 0 are news adverts
     * simulated ahead of time and the template view added, and the template only when the config
     * switch matches. The list view itself comes from the superclass.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHeaderView = inflater.inflate(R.layout.topic_advert_header_layout, null);
        viewPager = (AutoScrollViewPager) mHeaderView.findViewById(R.id.viewpager);
        image_pager_layout = (RelativeLayout) mHeaderView.findViewById(R.id.image_pager_layout);
        viewPager.setPageMargin(UiUtils.dip2px(getContext(), 15));
        viewPager.setSacleEnable();
        newsTemplateLayout = (RelativeLayout) mHeaderView.findViewById(R.id.news_template_layout);
        ImageView del_adv = (ImageView) mHeaderView.findViewById(R.id.del_adv);
        del_adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeaderView.setVisibility(View.GONE);
            }
        });


        mImagePagerAdapter = new ImagePagerAdapter(getActivity(), mAdvertBeans, true);
        mImagePagerAdapter.setImageCornerRadius(UiUtils.dip2px(getContext(), 5));
        mImagePagerAdapter.setInfiniteLoop(false);
        viewPager.setAdapter(mImagePagerAdapter);
        mImagePagerAdapter.setAdvertItemShowListener(this, "FLASH_BOX_MODE");
        mImagePagerAdapter.notifyDataSetChanged();

        if (mPos == 0) {
            advertManager.simulateRequstAdvertData("NEWS_MODE", LIST_SIZE);
            if (NEWS_PEMPLATE_ON.equals(UcmManager.getInstance().getConfig("f_switch_news_template"))) {
                temlateView = AppEngine.getInstance().getTemplateHelper().getTemplateView(EntranceEnum.NEWS);
                if (newsTemplateLayout != null) {
                    newsTemplateLayout.addView(temlateView);
                }
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Swaps in a freshly built template view. Unlike onCreateView, it uses newsTemplateLayout
     * without a null check, so it depends on the header having been inflated first.
     */
    @Override
    public void observerUpData(String d) {
        temlateView = AppEngine.getInstance().getTemplateHelper().getTemplateView(EntranceEnum.NEWS);
        newsTemplateLayout.removeAllViews();
        newsTemplateLayout.addView(temlateView);
    }

    /**
     * Can arrive before the view exists; onLazyLoad then does nothing until onViewCreated sets
     * isPrepared.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        onLazyLoad();
    }

    /**
     * Each request fires only while its data is still missing. For example, leaving the tab and
     * coming back after both replies have arrived sends nothing. The NEWS_MODE advert request goes
     * out together with the first list request.
     */
    private void onLazyLoad() {
        if (isVisible && isPrepared) {
            if (mAdvertListDataBean == null) {
                initAdvertList(true);
            }
            if (mTopicListBean == null) {
                initRecommendList(mLastId, mTag, true);
                if (advertManager != null) {
                    advertManager.requstAdvertData("NEWS_MODE", LIST_SIZE);
                }
            }

        }
    }

    /**
     * Sends request id 103 for the "topic_top" position; onSuccess or onError clears
     * mFetchingAdvert, and until then repeat calls are ignored.
     */
    private void initAdvertList(boolean show) {
        if (!mFetchingAdvert) {
            mFetchingAdvert = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[position]", "topic_top");
            mGameDao.getHeroAdvertList(params, 103, show, "NewsListFragment");
        }
    }

    /**
     * 初始化圈子列表
     *
     * @param lastId 指定获取ID
     * @param tagId  获取具体圈子集合的ID，全部传0
     */
    private void initRecommendList(String lastId, String tagId, boolean show) {
        // Sends request id 100; the cursor and tag go out as form parameters, and a call made
        // while one is pending is dropped.
        if (!mFetchingList) {
            mFetchingList = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[tagId]", tagId);
            map.put("params[lastId]", lastId);
            mTopicDao.getRecommendList(map, 100,
                    show);
        }
    }

    /**
     * Builds the list adapter and hands its clicks to gotoDetailPage.
     */
    @Override
    protected void buildListAdapter() {
        mRecommendListAdapter = new RecommendRecyclerAdapter(
                getActivity());
        mRecommendListAdapter.setAdvertItemShowListener(this);
        mRecommendListAdapter.setItemClickLitener(new RecommendRecyclerAdapter.ListItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Debounce: with clicks at 1000, 1500 and 1700 ms, the second is ignored because
                // 1500 - 1000 < 700, and the third is accepted.
                long now = System.currentTimeMillis();
                if (now - itemclickTime >= 700) {
                    itemclickTime = now;
                    gotoDetailPage(position);
                }
            }
        });
        mPullRefreshListView.setAdapter(mRecommendListAdapter);
    }

    /**
     * For NEWS_MODE the advert recorded at that list position is reported; SparseArray.get gives
     * null if no advert was inserted there. For FLASH_BOX_MODE the single stored banner advert is
     * reported, whatever the page.
     */
    @Override
    public void reportItem(String mode, int position) {
        if ("NEWS_MODE".equals(mode)) {
            if (advertManager != null && advertMapNews != null) {
                advertManager.reportShowEvent(advertMapNews.get(position));
            }
        } else if ("FLASH_BOX_MODE".equals(mode)) {
            advertManager.reportShowEvent(advertDetailBean);
        }
    }


    @Override
    protected void initTitle(View view) {
    }

    /**
     * Resetting the cursor to "0" makes onSuccess treat the reply as a first page, which clears
     * advertMapNews and replaces the adapter data. Both advert kinds are requested again along
     * with the list.
     */
    @Override
    protected void loadNewMsg() {
        mLastId = "0";
        initAdvertList(false);
        initRecommendList(mLastId, mTag, false);
        if (advertManager != null) {
            advertManager.requstAdvertData("FLASH_BOX_MODE");
            advertManager.requstAdvertData("NEWS_MODE", LIST_SIZE, true);
        }
    }

    /**
     * Takes the cursor from the last row. Advert rows (type "4" or "gdt") carry either a copied or
     * a timestamp id, so the row before them is used instead. For example, for rows [A id 31, B id
     * 30, advert], mLastId becomes "30". A list holding only one advert row shows the no-more
     * footer.
     */
    @Override
    protected void loadOldMsg() {
        if (mTopicListBean != null && mTopicListBean.getSize() > 0) {
            mPullRefreshListView.showFooterTips();
            TopicBean bean = mTopicListBean.getItem(mTopicListBean.getSize() - 1);
            if (bean != null) {
                if ("4".equals(bean.getType()) || "gdt".equals(bean.getType())) {
                    if (mTopicListBean.getSize() < 2) {
                        mPullRefreshListView.showNoMoreFooterView();
                        return;
                    }
                    mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 2).getId();
                } else {
                    mLastId = bean.getId();
                }
                initRecommendList(mLastId, mTag, false);
            }
        }
    }

    @Override
    protected void listViewItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public TopicListBean getList() {
        return mTopicListBean;
    }

    private View mRootView;

    /**
     * Ignores replies once the fragment is no longer added. A null reply only clears the matching
     * in-flight flag and, for the list, stops the refresh spinner.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int requestId, BaseBean data) {
        if (!isAdded()) {
            return;
        }
        if (data == null) {
            if (requestId == 100) {
                mFetchingList = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadStatusView.loadComplete();
            } else if (requestId == 103) {
                mFetchingAdvert = false;
            }
        } else {
            switch (requestId) {
                case 103:
                    try {
                        mFetchingAdvert = false;
                        // Stores the banner reply and rebuilds the banner entries from it.
                        mAdvertListDataBean = ((AdvertDataBean) data);
                        setAdvertAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 100:
                    try {
                        mFetchingList = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        List<TopicBean> datas = ((TopicListBean) data).getData();
                        mTopicListBean = (TopicListBean) data;
                        // A "0" cursor means this reply is a first page: adverts are inserted
                        // starting at absolute position 0, and the empty view is shown when no
                        // rows remain.
                        if ("0".equals(mLastId) || mTopicListBean == null) {
                            advertMapNews.clear();
                            if (mTopicListBean != null && mTopicListBean.getData() != null) {
                                insertAdvertDataIntoList(mTopicListBean.getData(), 0);
                            }
                            if (mTopicListBean == null || mTopicListBean.getData() == null || mTopicListBean.getData().size() == 0) {
                                if (ThemeUtil.isNight()) {
                                    mLoadStatusView.setEmptyAttention(R.drawable.no_data_night, getActivity().getString(R.string.topic_empty));
                                    mLoadStatusView.showEmpty();
                                } else {
                                    mLoadStatusView.setEmptyAttention(R.drawable.no_data, getActivity().getString(R.string.topic_empty));
                                    mLoadStatusView.showEmpty();
                                }
                            } else {
                                mLoadStatusView.loadComplete();
                                // setDataList runs later through the list view's post, after this
                                // callback has returned.
                                mPullRefreshListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            mRecommendListAdapter.setDataList(mTopicListBean.getData());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } else {
                            // Load-more path: an empty page shows the no-more footer. Otherwise
                            // adverts are inserted, with positions counted from the current
                            // adapter size, and the rows are appended.
                            if (datas.isEmpty()) {
                                mPullRefreshListView.showNoMoreFooterView();
                            } else {
                                insertAdvertDataIntoList(datas, mRecommendListAdapter.getList().size());
                                mRecommendListAdapter.addDataList(datas);
                            }
                            // Rebuilds mTopicListBean's data as the full adapter list, so getList,
                            // updateUpDownStatus and gotoDetailPage index the same rows the
                            // adapter shows.
                            mTopicListBean.getData().clear();
                            mTopicListBean.getData().addAll(mRecommendListAdapter.getList());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 104:
                    try {
                        TopicActionBean bean = (TopicActionBean) data;
                        try {
                            // The good count comes as a string; if parsing fails, the exception is
                            // caught and no row is updated.
                            int count = Integer.parseInt(bean.getData().getGood_count());
                            updateActionsToItem(mCurrPos, bean.getData().had_good(), count);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    /**
     * 将推荐列表与广告页列表进行融合
     *
     * @param data 后台返回公告数据
     */
    private void insertAdvertDataIntoList(List<TopicBean> data, int firstIndex) {
        if (advertManager != null) {
            if (AdvertManager.getAdvertEnabled("NEWS_MODE")) {
                int[] positionList = advertManager.getAdvertPositionInt("NEWS_MODE");
                if (positionList != null) {
                    for (int i = 0; i < positionList.length; i++) {
                        int position = Math.max(positionList[i], 0);
                        if (position >= firstIndex && position <= firstIndex + data.size()) {
                            AdvertDetailBean advertDetailBean = advertManager.getAdvertData("NEWS_MODE", i + 1);
                            if (advertDetailBean != null && advertDetailBean.getMaterials() != null && advertDetailBean.getMaterials().size() > 0) {
                                TopicBean topicBean = wrapMaterialToTopicBean(advertDetailBean);

                                int j = position - firstIndex;
                                // Giving the advert the preceding row's id keeps the paging cursor
                                // valid if the advert ends up last.
                                if (topicBean != null && j >= 1 && data.size() > j - 1) {
                                    topicBean.setId(data.get(j - 1).getId());
                                }

                                if (topicBean != null && j >= 0 && j < data.size()) {
                                    data.add(j, topicBean);
                                    advertMapNews.put(position, advertDetailBean);
                                } else if (topicBean != null && j >= 0 && j == data.size()) {
                                    data.add(topicBean);
                                    advertMapNews.put(position, advertDetailBean);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the full loading view only for the first list load; later loads keep their rows
     * visible.
     */
    @Override
    public void onStart(int requestId) {
        switch (requestId) {
            case 100:
                if (mTopicListBean == null) {
                    mLoadStatusView.showLoading();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A failed first load shows the failed view, whose retry listener reloads the list. A failed
     * later load only shows a footer tip. Clearing the flags lets the next call send the request
     * again.
     */
    @Override
    public void onError(VolleyError error, int requestId) {
        switch (requestId) {
            case 100:
                mFetchingList = false;
                if (mTopicListBean == null) {
                    mLoadStatusView.showFailed();
                } else {
                    mPullRefreshListView.showFooterTips("\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0a\u62c9\u91cd\u8bd5");
                }
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case 103:
                mFetchingAdvert = false;
                break;
            default:
                break;
        }
    }

    private void updateActionsToItem(int pos, boolean isGood, int goodCount) {
        if (pos >= getList().getData().size()) {
            return;
        }
        TopicBean item = getList().getData().get(pos);

        if (item == null) {
            return;
        }
    }

    /**
     * Refills the banner from the server list, then inserts the FLASH_BOX_MODE advert at each
     * configured position, asking for advert index 0 on every pass. For example, with entries [P0,
     * P1, P2] and positions {1}, the result is [P0, advert, P1, P2] with advertMapBanner {1:
     * advert}. A position past the end appends the advert. The pager is shown, looping and
     * auto-scrolling every 5000 ms, only if entries exist; otherwise it is hidden.
     */
    private void setAdvertAdapter() {
        int size = 0;
        if (mAdvertBeans != null) {
            mAdvertBeans.clear();
        }
        size = mAdvertListDataBean.getData() == null || mAdvertListDataBean.getData().getList() == null ? 0 : mAdvertListDataBean.getData().getList().size();
        if (size > 0) {
            mAdvertBeans.addAll(mAdvertListDataBean.getData().getList());
        }

        if (advertManager != null) {
            if (AdvertManager.getAdvertEnabled("FLASH_BOX_MODE")) {
                int[] positionList = advertManager.getAdvertPositionInt("FLASH_BOX_MODE");
                if (positionList != null && positionList.length > 0) {
                    advertMapBanner.clear();
                    for (int i = 0; i < positionList.length; i++) {
                        int position = positionList[i];
                        advertDetailBean = advertManager.getAdvertData("FLASH_BOX_MODE", 0);

                        if (advertDetailBean != null && advertDetailBean.getMaterials() != null && advertDetailBean.getMaterials().size() > 0) {
                            AdvertBean advertData = wrapMaterialToBannerAdvert(advertDetailBean.getMaterials().get(0));
                            if (position < 0) {
                                position = 0;
                            }
                            if (advertData != null && position >= 0) {
                                advertMapBanner.put(position, advertDetailBean);
                                if (position < mAdvertBeans.size()) {
                                    mAdvertBeans.add(position, advertData);
                                } else {
                                    mAdvertBeans.add(advertData);
                                }
                            } else {
                                LogTool.e(String.format("Advert data ignored! position=%s, data=%s", position, advertData));
                            }
                        }
                    }
                }
            }
        }

        if (mAdvertBeans != null && !mAdvertBeans.isEmpty()) {
            image_pager_layout.setVisibility(View.VISIBLE);
            mImagePagerAdapter.setAdvertClickListener(new ImagePagerAdapter.AdvertClickListener() {
                @Override
                public void onClick(int position, AdvertBean data) {
                    if (advertManager == null || getActivity() == null || advertMapBanner == null) {
                        return;
                    }

                    for (int i = 0; i < advertMapBanner.size(); i++) {
                        int index = advertMapBanner.keyAt(i);
                        if (index > position) {
                            position = index;
                            break;
                        }
                    }
                    advertManager.goToAdvertDetail(getActivity(), advertMapBanner.get(position));
                }
            });
            mImagePagerAdapter.setInfiniteLoop(true);
            mImagePagerAdapter.notifyDataSetChanged();
            viewPager.setInterval(5000);
            viewPager.startAutoScroll();
        } else {
            image_pager_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Only image materials produce a banner entry. The locally cached file from AdvertFileUitl is
     * used first, with the remote URL as fallback. When no URL results, or any exception occurs
     * (such as from an empty image list), null is returned, and setAdvertAdapter logs and skips
     * it.
     */
    private AdvertBean wrapMaterialToBannerAdvert(MaterialsDetailBean materialsDetailBean) {
        AdvertBean advertBean = null;
        try {
            if (materialsDetailBean != null) {
                String materialsType = materialsDetailBean.getType();
                String imgUrl = null;
                if (AdvertManager.MATERIALS_IMAGE.equals(materialsType)) {
                    ImageDetailBean imageDetailBean = materialsDetailBean.getImg().get(0);
                    if (imageDetailBean != null) {
                        String localUrl = AdvertFileUitl.getLocalAdvertUri(imageDetailBean.getUrl());
                        if (TextUtils.isEmpty(localUrl)) {
                            localUrl = imageDetailBean.getUrl();
                        }
                        imgUrl = localUrl;
                    }
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    advertBean = new AdvertBean();
                    advertBean.setImage_url(imgUrl);
                    advertBean.setRedirect_type("advert");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advertBean;
    }

    /**
     * Converts the first material of an advert into a list row. Only feed materials qualify, and
     * they need both an image and a text whose names match the two fixed strings below. The first
     * material is read outside the try block, so callers must check that the materials list is not
     * empty, as insertAdvertDataIntoList does.
     */
    @Nullable
    private TopicBean wrapMaterialToTopicBean(AdvertDetailBean advertDetailBeans) {
        TopicBean topicBean = null;
        MaterialsDetailBean materialsDetailBeans = advertDetailBeans.getMaterials().get(0);
        try {
            if (materialsDetailBeans != null) {
                String title = "";
                String materialsType = materialsDetailBeans.getType();
                String imgUrl = "";
                if (AdvertManager.MATERIALS_FEEDS.equals(materialsType)) {
                    List<TxtDetailBean> list = materialsDetailBeans.getFeeds().get(0).getTxts();
                    for (ImageDetailBean imageDetailBean : materialsDetailBeans.getFeeds().get(0).getImgs()) {
                        if ("\u5c01\u9762".equals(imageDetailBean.getName())) {
                            String localUrl = AdvertFileUitl.getLocalAdvertUri(imageDetailBean.getUrl());
                            if (TextUtils.isEmpty(localUrl)) {
                                localUrl = imageDetailBean.getUrl();
                            }
                            imgUrl = localUrl;
                        }
                    }

                    for (TxtDetailBean txtDetailBean : list) {
                        if ("\u6807\u9898".equals(txtDetailBean.getName())) {
                            title = txtDetailBean.getContent();
                        }
                    }
                }
                if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(title)) {
                    topicBean = new TopicBean();
                    topicBean.setTitle(title);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(imgUrl);
                    topicBean.setRecommend_covers(list);
                    // The type set here ("gdt" or "4") is what loadOldMsg, gotoDetailPage and the
                    // seen marking test to recognize advert rows.
                    if ("gdt".equals(advertDetailBeans.getProvider())) {
                        topicBean.setType("gdt");
                    } else {
                        topicBean.setType("4");
                    }
                    topicBean.setTag_desc(advertDetailBeans.getTag_desc());
                    // A timestamp id serves as a placeholder; insertAdvertDataIntoList overwrites
                    // it when a row comes before the advert.
                    topicBean.setId(System.currentTimeMillis() + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topicBean;
    }

    /**
     * Does nothing until the list view exists; otherwise it shows the spinner and reloads the
     * first page and the adverts.
     */
    public void refreshing() {
        if (mPullRefreshListView != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            loadNewMsg();
        }
    }


    /**
     * Retry reloads only the first list page, not the adverts.
     */
    private View.OnClickListener retryOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLastId = "0";
            initRecommendList(mLastId, mTag, false);
        }
    };

    /**
     * Sends request id 104 for the row's topic and records the row in mCurrPos; out-of-range
     * positions are ignored.
     */
    public void updateUpDownStatus(int pos) {
        if (getList() != null && getList().getData() != null && getList().getData().size() > pos) {
            mCurrPos = pos;
            String topicId = getList().getData().get(pos).getId();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[topicId]", topicId);
            mTopicDao.fetchTopicActions(map, 104, false, true);
        }
    }

    /**
     * Routes redirect types "7", "8" and "9" before looking at the row type. News rows open
     * NewsDetailActivity, advert rows open the advertMapNews entry at the same position, and all
     * other rows open TopicDetailActivity, each activity with request code 201. Position lookups
     * line up because mTopicListBean mirrors the adapter list. The row is then marked as seen, and
     * the list redraws after 500 ms.
     */
    private void gotoDetailPage(int position) {
        if (getList() != null && getList().getData() != null && getList().getData().size() > position) {
            TopicBean bean = getList().getData().get(position);
            if (bean != null) {
                Log.d(TAG, "type:" + bean.getType());

                String redirectType = bean.getRedirect_type();

                if ("7".equals(redirectType)) {//竞猜跳转
                    AppEngine.getInstance().getGuessHelper().gotoExternalPage(getActivity(), 1, null);
                } else if ("8".equals(redirectType)) {//比赛跳转
                    Bundle bundle = new Bundle();
                    bundle.putString("match_id", bean.getRedirect_data());
                    AppEngine.getInstance().getGuessHelper().gotoExternalPage(getActivity(), 2, bundle);
                } else if ("9".equals(redirectType)) {//竞猜用户
                    AppEngine.getInstance().getGuessHelper().gotoExternalPage(getActivity(), 6, null);

                } else if (bean.getType().equals(TYPE_NEWS)) {
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("topic_id", bean.getId());
                    intent.putExtra("pos", position);
                    ActivityUtils.next(getActivity(), intent, 201);
                } else if (("gdt".equals(bean.getType()) || "4".equals(bean.getType())) && advertManager != null) {
                    advertManager.goToAdvertDetail(getActivity(), advertMapNews.get(position));
                } else {
                    Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                    intent.putExtra("topic_id", bean.getId());
                    intent.putExtra("pos", position);
                    ActivityUtils.next(getActivity(), intent, 201);
                }
                if ("4".equals(bean.getType()) || "gdt".equals(bean.getType())) {//标记广告走过
                    mRecommendListAdapter.addAdvertStatus(bean.getId());
                } else {
                    mRecommendListAdapter.addTopicStatus(bean.getId());
                }
                mPullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecommendListAdapter.notifyDataSetChanged();
                    }
                }, 500);
            }
        }
    }

    /**
     * Adds one indicator view per banner entry and highlights the first. On a page change, it
     * turns the previous indicator off and the current one on.
     */
    private void setOvalLayout(final LinearLayout ovalLayout, final int itemLayout,
                               final int ovalLayoutItemId, final int reslvedImage, final int unReslvedImage) {
        if (ovalLayout != null) {
            ovalLayout.removeAllViewsInLayout();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < mAdvertBeans.size(); i++) {
                ovalLayout.addView(inflater.inflate(itemLayout, null));
            }
            if (mAdvertBeans.size() > 0) {
                ovalLayout.getChildAt(0).findViewById(ovalLayoutItemId)
                        .setBackgroundResource(reslvedImage);
            }
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int curIndex = 0, oldIndex = 0;

            @Override
            public void onPageSelected(int selectedPosition) {
                int imageCount = mAdvertBeans.size();
                if (imageCount == 0) {
                    return;
                }
                // The modulo maps looping page indexes to entries; with 3 entries, page 7 lights
                // indicator 1.
                curIndex = selectedPosition % imageCount;
                if (ovalLayout != null) {
                    ovalLayout.getChildAt(oldIndex).findViewById(ovalLayoutItemId).setBackgroundResource(unReslvedImage);
                    ovalLayout.getChildAt(curIndex).findViewById(ovalLayoutItemId).setBackgroundResource(reslvedImage);
                }
                oldIndex = curIndex;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }

    /**
     * Auto-scroll is stopped here and restarted in onResume, each only when the banner has
     * entries.
     */
    @Override
    public void onPause() {

        super.onPause();
        if (viewPager != null) {
            if (mAdvertBeans.size() > 0) {
                viewPager.stopAutoScroll();
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        if (viewPager != null) {
            if (mAdvertBeans.size() > 0) {
                viewPager.startAutoScroll();
            }
        }

    }

    /**
     * Reapplies the theme background to the root view and redraws the rows before the superclass
     * handles the theme change.
     */
    @Override
    public void onThemeChange() {
        TypedValue typedValue = new TypedValue();
        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, mRootView);
        if (mRecommendListAdapter != null) {
            mRecommendListAdapter.notifyDataSetChanged();
        }
        super.onThemeChange();
    }

    /**
     * Lets the advert manager release what it holds once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (advertManager != null) {
            advertManager.onDestroy();
        }

    }

    /**
     * Reloads the first page and scrolls the list back to the top when the current tab is tapped
     * again.
     */
    @Override
    public void refreshCurrentTab() {
        refreshing();
        if (mPullRefreshListView != null) {
            mPullRefreshListView.smoothScrollToPosition(0);
        }
    }
}
