/*
 * Shows news categories as a horizontal tab strip above a ViewPager of child pages, loaded from a
 * label list fetched through TopicDao. onActivityCreated issues request type 100, and the onStart,
 * onSuccess and onError callbacks switch between the loading, retry and content views. On success,
 * initTabColumn first inserts UCM-configured tabs into the shared label list and binds the tab
 * adapter; initFragment then builds a page list whose order matches the labels, with
 * addUcmFragment inserting pages at the configured indexes. The tab strip and the pager are kept
 * in step through mCurrPage. Visibility, theme, refresh, activity-result and share calls are
 * passed on to the current child page.
 */
package com.evvenix.module.sns.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.model.ShareContentModel;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicSearchActivity;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;
import com.evvenix.module.sns.topic.bean.TabBean;
import com.evvenix.module.sns.topic.bean.TopicLabelBean;
import com.evvenix.module.sns.topic.bean.TopicLabelListBean;
import com.evvenix.report.ui.GameCenterFragment;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ChannelUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.TabRefreshable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsTabFragment extends BaseFragment implements IRequestStatusListener, TabRefreshable {
    public static String TAG = NewsTabFragment.class.getSimpleName();

    /**
     * Default base address of the game center page; getGameUrl uses it unless the UCM key
     * "f_game_center_mobile" holds a non-blank value.
     */
    public static String MOBILE_URL = "https://game." + InitHelper.DEFAULT_DOMAIN + "/hand/game";

    /**
     * Container of the tab strip; onThemeChanged recolours it from the b_4 theme attribute.
     */
    View mrl_column;

    private View mRetryView;
    private View mLoadingView;

    RecyclerView mTabList;
    private ViewPager mViewPager;

    /**
     * Cached result of parsing the UCM taglist; once it is non-empty, isAddUcmTab returns true
     * without parsing again.
     */
    private List<TabBean.TabDetailBean> mAddUcmTabList;
    /**
     * Pages in tab order, so page i belongs to tab i; initFragment clears and rebuilds it after
     * each successful load.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Null until request type 100 succeeds; addUcmTab and addGamePageTab change its data list in
     * place, and the tab adapter shows that same list.
     */
    private TopicLabelListBean mTopicLabelListBean = null;
    NewsTaAdapter mNewsTaAdapter;

    /**
     * Index of the selected tab and page, written by both the pager listener and the tab click
     * handler.
     */
    private int mCurrPage = 0;
    private TopicDao mTopicDao = null;

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // A tab click sets mCurrPage before calling setCurrentItem, so this check skips the
            // tab update and analytics event that the click has already handled.
            if (mCurrPage != position) {
                mCurrPage = position;
                HashMap<String, String> params = new HashMap<>();
                params.put("position", String.valueOf(mCurrPage));
                selectTab(position);
                MtaAgent.onItemEvent(getActivity(), "a_zybtj_recommend_tab", "tab" + mCurrPage);
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in mView because initView, setToolBar and the other lookups read the views from it.
        mView = inflater.inflate(R.layout.fragment_topic_layout, container, false);
        mrl_column = mView.findViewById(R.id.tabIndicator);

        initView();
        setToolBar();
        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called.
        setHasOptionsMenu(true);
        return mView;
    }

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        // The toolbar is installed as the support action bar only when the activity has none; the
        // click listener below is attached either way.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() == null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_search) {
                    MtaAgent.onEvent(getActivity(),"a_zybtj_recommend_search");
                    ActivityUtils.next(getActivity(), TopicSearchActivity.class);
                } else if (item.getItemId() == R.id.menu_video_live) {
                    MtaAgent.onEvent(getActivity(), "a_zybtj_recommend_live");
                    Bundle bundle = new Bundle();
                    bundle.putString("VIEWTEMPLET_TYPE_UMENG",
                            EntranceEnum.NEWS.name());
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(),
                            9, bundle);
                }
                // Returns true for every item, so the click counts as handled even when the id
                // matches neither branch.
                return true;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items already in the menu, so only this fragment's toolbar menu is shown.
        menu.clear();
        inflater.inflate(R.menu.toolbar_menu_news_fragment, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only the exact value "0" hides the live item; a missing or different value shows it.
        if("0".equals(UcmManager.getInstance().getConfig("f_switch_news_videoLive"))){
            menu.findItem(R.id.menu_video_live).setVisible(false);
        }else{
            menu.findItem(R.id.menu_video_live).setVisible(true);
        }
    }

    private void initView() {
        mRetryView = mView.findViewById(R.id.global_retry_loading);
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping retry swaps back to the loading view and sends the label request again.
                mRetryView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                initTopicLabelList();
            }
        });
        mLoadingView = mView.findViewById(R.id.global_loading);

        mTabList = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mTabList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mTabList.setHasFixedSize(true);

        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        // initFragment sets this listener again after it attaches a new adapter.
        mViewPager.setOnPageChangeListener(pageListener);

        if (ThemeUtil.isNight()) {
            mTabList.setBackgroundResource(R.drawable.the_label_night);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView because it needs the activity; passing this
        // routes the request callbacks to onStart, onSuccess and onError.
        mTopicDao = new TopicDao(getActivity());
        mTopicDao.setListener(this);

        initTopicLabelList();
    }

    private void initTopicLabelList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[alias]", "topic_category");
        // Request type 100 is the only case that onSuccess handles.
        mTopicDao.getTopicLabelsList(params, 100, true);
    }

    /**
     * 在ucm中增加了“游戏中心”功能开关配置承载字段
     * 1：发请求添加游戏中心分类
     * 其他：不添加
     */
    private boolean isAddPage() {
        return "1".equals(UcmManager.getInstance().getConfig("f_switch_news_game_center"));
    }

    /**
     * 在UCM中获取“游戏中心”添加的位置，解析失败时为0
     */
    private int getPagePos() {
        // A negative value passes through unchanged; addGamePageTab treats any value of 0 or less
        // like 0.
        int pos = 0;
        try {
            pos = Integer.valueOf(UcmManager.getInstance().getConfig("f_config_new_game_pos"));
        } catch (Exception e) {
        }
        return pos;
    }

    /**
     * 增加游戏中心分类
     */
    public void addGamePageTab() {
        // Requires mTopicLabelListBean to be loaded, because the size check below dereferences it.
        if (!isAddPage()) {
            return;
        }
        int addPos = getPagePos();
        if (mTopicLabelListBean.getData().size() > 0) {
            TopicLabelBean topicLabelBean = new TopicLabelBean();
            topicLabelBean.setName("手游");
            if (addPos > 0) {
                if (mTopicLabelListBean.getData().size() >= addPos + 1) {
                    // Overwrites the label at addPos instead of inserting: with 5 labels and
                    // addPos 2, label 2 is replaced; with addPos 7, the new label is appended.
                    mTopicLabelListBean.getData().set(addPos, topicLabelBean);
                } else {
                    mTopicLabelListBean.getData().add(topicLabelBean);
                }
            } else {
                // When addPos is 0 or less, slot 1 is replaced, or the label is appended when the
                // list has a single entry.
                if (mTopicLabelListBean.getData().size() > 1) {
                    mTopicLabelListBean.getData().set(1, topicLabelBean);
                } else {
                    mTopicLabelListBean.getData().add(topicLabelBean);
                }
            }
        }

    }

    private void initTabColumn() {
        // No tabs are built for a missing or empty label list; onSuccess shows the retry view in
        // that case.
        if (mTopicLabelListBean == null || mTopicLabelListBean.getData().isEmpty()) {
            return;
        }


        // UCM tabs go into the label list before the adapter is created and before initFragment
        // reads the label count, so both see them.
        if (isAddUcmTab()) {
            addUcmTab();
        }


        // The adapter holds the same list object rather than a copy, and the cast requires getData
        // to return an ArrayList.
        mNewsTaAdapter = new NewsTaAdapter(getActivity(), (ArrayList<TopicLabelBean>) mTopicLabelListBean.getData());
        mTabList.setAdapter(mNewsTaAdapter);
    }

    /**
     * 是否在UCM中配置了要添加的Tab
     */
    private boolean isAddUcmTab() {

        // A cached non-empty list means the config was already parsed on an earlier load.
        if (mAddUcmTabList != null && mAddUcmTabList.size() != 0) {
            return true;
        }
        String ucmTab = UcmManager.getInstance().getConfig("f_config_recommendroot_taglist");
        if (TextUtils.isEmpty(ucmTab)) {
            return false;
        }
        try {
            // The UCM value is JSON read with fastjson into a TabBean whose data is the list of
            // extra tabs.
            TabBean tab = JSON.parseObject(ucmTab, TabBean.class);
            if (tab == null) {
                return false;
            }
            mAddUcmTabList = tab.getData();
            if (mAddUcmTabList == null || mAddUcmTabList.size() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // Malformed JSON or an empty list is treated as no extra tabs.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在tab中增加ucm添加的tab名称
     */
    private void addUcmTab() {
        if (mAddUcmTabList == null || mAddUcmTabList.size() == 0) {
            return;
        }
        for (TabBean.TabDetailBean detail : mAddUcmTabList) {
            if (detail == null) {
                continue;
            }
            TopicLabelBean topicLabelBean = new TopicLabelBean();
            String name = detail.getName();
            // The "手游" entry is skipped on pure channels; addUcmFragment skips it the same way, so
            // no page is built for a tab that is missing.
            if ("手游".equals(name) && ChannelUtil.isPureChannel(getActivity())) {
                continue;
            }
            topicLabelBean.setName(name);
            // The "ucm_tab" redirect type matches neither branch of initFragment, so that method
            // builds no page for this label and addUcmFragment supplies it.
            topicLabelBean.setRedirect_type("ucm_tab");
            // The count is read again for each entry, so earlier insertions move later ones:
            // labels [A,B,C] with entry X at index 1 become [A,X,B,C].
            int count = mTopicLabelListBean.getData().size();
            int index = -1;
            try {
                index = Integer.valueOf(detail.getIndex());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A negative or unparsable index, where index stays -1, appends the tab at the end.
            if (index < 0) {
                mTopicLabelListBean.getData().add(topicLabelBean);
                continue;
            }
            if (index >= count) {
                mTopicLabelListBean.getData().add(topicLabelBean);
                continue;
            }

            mTopicLabelListBean.getData().add(index, topicLabelBean);
        }


    }

    /**
     * Builds pages for the UCM tabs: the "手游" entry becomes a GameCenterFragment with the game
     * center URL, and every other entry becomes a NewsWebFragment for its url. Each page is
     * inserted at its configured index, or appended when that index is negative, unparsable or not
     * below the label count. Example: labels [A,X,B,C] give pages [fA,fB,fC] from initFragment,
     * and X at index 1 makes them [fA,fX,fB,fC].
     */
    private void addUcmFragment() {
        if (mAddUcmTabList == null || mAddUcmTabList.size() == 0) {
            return;
        }
        for (TabBean.TabDetailBean detail : mAddUcmTabList) {
            if (detail == null) {
                continue;
            }
            int index = -1;
            // This count is the full label list, which already includes the UCM tabs added by
            // addUcmTab.
            int count = mTopicLabelListBean.getData().size();
            try {
                index = Integer.valueOf(detail.getIndex());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            BaseFragment baseFragment;
            BaseFragment fragment;
            if ("手游".equals(detail.getName())) {
                if (ChannelUtil.isPureChannel(getActivity())) {
                    continue;
                }
                Bundle bundle = new Bundle();
                fragment = new GameCenterFragment();
                String url = getGameUrl();
                bundle.putString("url", url);
                bundle.putBoolean("rejump", true);
                bundle.putString("VIEWTEMPLET_TYPE_UMENG",
                        EntranceEnum.NEWS.name());
                fragment.setArguments(bundle);
            } else {
                // Only the exact string "1" turns on the "show more" option.
                boolean showMore = "1".equals(detail.getShowMore());
                baseFragment = NewsWebFragment.newInstance(detail.getUrl(), showMore);
                // Reuses any arguments set by newInstance so that adding the entrance name keeps
                // them.
                Bundle bundle = baseFragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("VIEWTEMPLET_TYPE_UMENG", EntranceEnum.NEWS.name());
                baseFragment.setArguments(bundle);
                fragment = baseFragment;
            }
            if (index < 0) {
                fragments.add(fragment);
                continue;
            }
            if (index >= count) {
                fragments.add(fragment);
                continue;
            }
            fragments.add(index, fragment);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing tells the current web page it is no longer visible.
        setChildFragmentVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment can still be resumed, so visibility is restored only when it is not
        // hidden.
        if (!isHidden()) {
            setChildFragmentVisible(true);
        }
    }

    public boolean isFirst() {
        return mViewPager.getCurrentItem() == 0;
    }

    public boolean isEnd() {
        // With no pages, size() - 1 is -1, so this returns false.
        return mViewPager.getCurrentItem() == fragments.size() - 1;
    }

    private void selectTab(int sel) {
        // mNewsTaAdapter exists whenever pages exist, because onSuccess calls initTabColumn before
        // initFragment.
        mNewsTaAdapter.setSel(sel);
        scrolledDistance(sel);
    }

    private void scrolledDistance(int sel) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mTabList.getLayoutManager();

        // Both calls return RecyclerView.NO_POSITION (-1) when no item is fully visible; then sel
        // > -1 holds and the strip scrolls.
        int lastItemPos = layoutManager.findLastCompletelyVisibleItemPosition();
        int firstItemPos = layoutManager.findFirstCompletelyVisibleItemPosition();

        // Scrolls only when the selected tab is not fully on screen, bringing it to the start of
        // the strip.
        if (sel > lastItemPos || sel < firstItemPos) {
            layoutManager.scrollToPositionWithOffset(sel, 0);
        }
    }

    /**
     * Builds the game center address, for example MOBILE_URL + "?game=" + APP_NAME +
     * "&platform=1&user_id=...&token=..." when no UCM override is set.
     */
    public String getGameUrl() {
        String url = MOBILE_URL;
        String par = "?game=" + GlobalDefine.APP_NAME;
        try {
            UserInfoHelper helper = AppEngine.getInstance().getUserInfoHelper();
            // If reading the user id or token throws, the query falls back to the game parameter
            // alone.
            par = "?game=" + GlobalDefine.APP_NAME + "&platform=1&user_id=" + helper.getUserId() + "&token=" + helper.getToken();
        } catch (Exception e) {

        }
        String tempurl = UcmManager.getInstance().getConfig("f_game_center_mobile");
        // A value made only of whitespace does not replace the default address.
        if (!TextUtils.isEmpty(tempurl) && !TextUtils.isEmpty(tempurl.trim())) {
            url = tempurl;
        }
        url += par;
        return url;
    }

    private void initFragment() {
        if (mTopicLabelListBean != null) {
            // Clearing prevents duplicate pages when a retry succeeds after an earlier load.
            fragments.clear();
            int count = mTopicLabelListBean.getData().size();
            for (int i = 0; i < count; i++) {
                TopicLabelBean topicLabelBean = mTopicLabelListBean.getData()
                        .get(i);

                // An empty or "0" redirect type gives a list page for the label id, "1" gives a
                // web page for redirect_data, and any other type gets no page here.
                if (TextUtils.isEmpty(topicLabelBean.getRedirect_type())
                        || "0".equals(topicLabelBean.getRedirect_type())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",
                            topicLabelBean.getId());
                    // pos is the label's index, passed as an argument to the list page.
                    bundle.putInt("pos", i);
                    NewsListFragment fragment = new NewsListFragment();
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                } else if ("1".equals(topicLabelBean.getRedirect_type())) {
                    NewsWebFragment newsFragment = NewsWebFragment
                            .newInstance(topicLabelBean.getRedirect_data());
                    fragments.add(newsFragment);
                }
            }
            if (isAddUcmTab() && count > 0) {
                addUcmFragment();
            }
            FragmentPagerAdapter adapter = new FragmentPagerAdapter(
                    getChildFragmentManager(), fragments);

            // Keeps every page alive next to the current one, so swiping does not destroy and
            // rebuild children; count is the label total, UCM tabs included.
            mViewPager.setOffscreenPageLimit(count);
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(pageListener);
        }
    }

    @Override
    public void onSuccess(int requestType, BaseBean data) {
        // Returns early if the response arrives after the fragment has been detached, so no views
        // are touched.
        if (!isAdded()) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        // A null result only hides the loading view; the retry view and pager stay as they were.
        if (data == null) {
            return;
        }
        switch (requestType) {
            case 100:
                mViewPager.setVisibility(View.VISIBLE);
                mTopicLabelListBean = (TopicLabelListBean) data;

                // An empty category list is handled like a failure, showing the retry view.
                if (mTopicLabelListBean.getData() == null || mTopicLabelListBean.getData().isEmpty()) {
                    mRetryView.setVisibility(View.VISIBLE);
                } else {
                    mRetryView.setVisibility(View.GONE);
                    initTabColumn();
                    initFragment();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For 201, the "pos" extra (default 0) is passed to the current page, cast as a
            // NewsListFragment.
            case 201:
                if (data != null) {
                    int pos = data.getIntExtra("pos", 0);
                    if (fragments.size() > mCurrPage) {
                        NewsListFragment fragment = (NewsListFragment) fragments.get(mCurrPage);
                        fragment.updateUpDownStatus(pos);
                    }
                }
                break;
            case 801: {
                // For 801, the whole result is passed on to the current page.
                if (fragments.size() > mCurrPage) {
                    ((BaseFragment) fragments.get(mCurrPage)).onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
        }

    }

    @Override
    public void onStart(int requestType) {
        // Hides retry and shows loading for every request type.
        mRetryView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(VolleyError error, int requestType) {
        mLoadingView.setVisibility(View.GONE);
        // The pager is hidden on error; onSuccess makes it visible again.
        mViewPager.setVisibility(View.GONE);
        mRetryView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the tab labels to the strip and highlights the tab at sel; a tap selects the tab and
     * moves the pager to the same index.
     */
    private class NewsTaAdapter extends RecyclerView.Adapter<NewsTaAdapter.ViewHolder> implements
            View.OnClickListener {

        ArrayList<TopicLabelBean> data;
        Context mContext;
        int sel = 0;
        /**
         * One TypedValue is reused by every bind when resolving the theme text colour.
         */
        TypedValue typedValue = new TypedValue();

        public NewsTaAdapter(Context context, ArrayList<TopicLabelBean> data) {
            this.data = data;
            this.mContext = context;
        }

        public void setSel(int index) {
            sel = index;
            // Rebinds all rows so the old and new tabs change colour and selected state.
            notifyDataSetChanged();
        }

        @Override
        public NewsTaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_tab,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(NewsTaAdapter.ViewHolder holder, int position) {
            TopicLabelBean tabBean = data.get(position);


            // The selected tab uses the t_13 text colour attribute and every other tab uses t_12.
            if (position == sel) {
                ThemeUtil.setTextColor(R.attr.t_13, typedValue, holder
                        .mTabText);

            } else {
                ThemeUtil.setTextColor(R.attr.t_12, typedValue, holder.mTabText);

            }

            holder.mTabText.setText(tabBean.getName());
            holder.mTabText.setSelected((position == sel));
            // The position is stored in the tag so onClick knows which tab was tapped.
            holder.mTabText.setTag(position);
            holder.mTabText.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onClick(View v) {
            sel = (int) v.getTag();
            if (mCurrPage != sel) {
                mCurrPage = sel;
                HashMap<String, String> params = new HashMap<>();
                params.put("position", String.valueOf(mCurrPage));
                // mCurrPage is already equal to sel here, so the resulting onPageSelected call
                // skips its own update.
                mViewPager.setCurrentItem(sel);
                notifyDataSetChanged();
                LinearLayoutManager layoutManager = (LinearLayoutManager) mTabList.getLayoutManager();
                // Places the tapped tab one tab width from the start of the strip, which leaves
                // room for the tab before it.
                layoutManager.scrollToPositionWithOffset(mCurrPage, v.getWidth());
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTabText;

            public ViewHolder(View itemView) {
                super(itemView);
                mTabText = (TextView) itemView.findViewById(R.id.tab_tv);
            }
        }
    }


    /**
     * Reapplies theme backgrounds to the strip, rebinds the tab colours, and tells each list page
     * to change theme; web and game pages are not notified.
     */
    public void onThemeChanged() {
        TypedValue typedValue = new TypedValue();

        ThemeUtil.setBackGroundResource(R.attr.b_4, typedValue, mrl_column);

        if (ThemeUtil.isNight()) {
            mTabList.setBackgroundResource(R.drawable.the_label_night);
        } else {
            mTabList.setBackgroundResource(R.drawable.the_label);
        }

        if (mNewsTaAdapter != null) {
            mNewsTaAdapter.notifyDataSetChanged();
        }

        for (Fragment fragment : fragments) {
            if (fragment instanceof NewsListFragment) {
                NewsListFragment newsFragment = (NewsListFragment) fragment;
                newsFragment.onThemeChange();
            }
        }

    }

    @Override
    public void refreshCurrentTab() {
        // Delegates to the current page only when it implements TabRefreshable; otherwise nothing
        // happens.
        if (mViewPager == null || fragments == null) {
            return;
        }
        int pos = mViewPager.getCurrentItem();
        if (fragments.size() > pos) {
            Fragment fragment = fragments.get(pos);
            if (fragment instanceof TabRefreshable) {
                ((TabRefreshable) fragment).refreshCurrentTab();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing this fragment is passed to the current web page, as in onPause and
        // onResume.
        setChildFragmentVisible(!hidden);
    }

    /**
     * Only a NewsWebFragment page is told about visibility changes; other page types are ignored.
     */
    private void setChildFragmentVisible(boolean visible) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof NewsWebFragment) {
            NewsWebFragment webFragment = (NewsWebFragment) fragment;
            webFragment.setFragmentVisible(visible);
        }
    }

    /**
     * Returns null before the pager is set up, or when the current item has no matching page.
     */
    private Fragment getCurrentFragment() {
        if (mViewPager == null || fragments == null) {
            return null;
        }
        int pos = mViewPager.getCurrentItem();
        if (fragments.size() <= pos) {
            return null;
        }
        return fragments.get(pos);
    }

    /**
     * Share action callbacks reach the current page only when it implements PlatformCallBack.
     */
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof PlatformCallBack) {
            PlatformCallBack callBack = (PlatformCallBack) fragment;
            callBack.onPlatformAction(actionType, platformType);
        }
    }

    /**
     * Returns null when the current page is missing or does not provide share content.
     */
    public ShareContentModel getShareContent(ShareEnum.PlatformType platformType) {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof ShareContentListener) {
            return ((ShareContentListener) fragment).getShareContent(platformType);
        }
        return null;
    }

}
