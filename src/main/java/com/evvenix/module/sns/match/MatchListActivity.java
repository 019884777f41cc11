/*
 * Shows match schedules as a sectioned, pinned-header list that loads older pages on
 * pull-to-refresh and newer ones on load-more, with a popup that filters by competition. initView
 * wires the widgets, then asks MatchDao for the categories (code 101) and the first schedule page
 * (code 100), and results come back through onStart, onSuccess and onError. Paging rests on
 * mLastTime, a timestamp cursor taken from the first or last loaded match, where "0" means a fresh
 * load that replaces mScheduleList. After each page the list scrolls to the home-day section, and
 * a ViewAnimator switches among content, loading, retry and empty states.
 */
package com.evvenix.module.sns.match;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.GlobalDefine;
import com.evvenix.UMengAgent;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.MatchDao;
import com.evvenix.module.sns.topic.bean.MatchCataListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pinnedheaderlistview.OverScrollListView;
import com.evvenix.support.lib.pinnedheaderlistview.PinnedHeaderListView;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.widget.labelview.MenuData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 赛事列表
 */
public class MatchListActivity extends BaseActivity implements View.OnClickListener, IRequestStatusListener {

    public static final String TAG = "MatchListActivity";

    /**
     * 新的一页
     */
    public static final String DIRECTION_NEW = "new";
    /**
     * 老的一页
     */
    public static final String DIRECTION_OLD = "old";

    /**
     * Category name that buildMenuGroup stamps on menu entries; onMenuSelect changes the
     * competition filter only for entries carrying it.
     */
    public static final String FILTER_TYPE_MATCH = "赛事";

    private ImageView mMatchCateFilterArrowImg;
    private TextView mMatchCataFilterView;

    private PinnedHeaderListView mListView;
    private MatchDao mMatchDao;
    private MatchCataFilterPop mMatchCataFilterPop;
    /**
     * Each idle scroll replaces this reference, so onDestroy can cancel only the newest task.
     */
    private MatchAsyncTask task;

    /**
     * 对应发送包
     */
    private String mFilterMatchId = "0";
    /**
     * Team and player filters are never changed in this class, so every schedule request sends
     * them as "0".
     */
    private String mFilterTeamId = "0";
    private String mFilterPlayerId = "0";
    /**
     * Paging cursor sent as last_time; "0" asks for a fresh page, and updateList reads the same
     * field to decide whether to clear the list first.
     */
    private String mLastTime = "0";

    private View header;
    private View footer;

    /**
     * The adapter is given this same list object, so it must be changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private ArrayList<MatchListBean.MatchScheduleListItemBean> mScheduleList = new ArrayList<MatchListBean.MatchScheduleListItemBean>();
    private MatchListViewAdapter mMatchListViewAdapter;
    private View mLoadingView;
    private View mRetryView;
    private ViewAnimator mViewAnimator;

    private ImageView fmi_todayBtn;
    /**
     * Rebuilt by buildMenuGroup; popup click positions index straight into it, so its order must
     * match the menu shown.
     */
    private List<MenuData.MenuMasterData> mMatchCataList;

    /*
     * (non-Javadoc)
     *
     * @see com.evvenix.ui.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_list);
        hiddenAcitonBar();
        // initView also starts the first network requests, so they go out before the analytics
        // event below is logged.
        initView();

        Intent intent = getIntent();
        if (intent != null)
        {
            String type = intent.getStringExtra("VIEWTEMPLET_TYPE_UMENG");
            // Only the NEWS and STRATEGY entrances log an event; a missing or different extra logs
            // nothing.
            if (EntranceEnum.NEWS.name().equals(type))
            {
                UMengAgent.onEventSecond(this, getResources().getString(R.string.f_match_a), getResources().getString(R.string.umeng_match_a));
            }
            else if (EntranceEnum.STRATEGY.name().equals(type))
            {
                UMengAgent.onEventSecond(this, getResources().getString(R.string.f_match_b), getResources().getString(R.string.umeng_match_b));
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so nothing falls through to the superclass; only Home has
        // an effect.
        return true;
    }

    private void initView()
    {
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mMatchCataFilterView = (TextView) this.findViewById(R.id.match_cata_filter);
        mMatchCateFilterArrowImg = (ImageView) this.findViewById(R.id.match_cata_filter_arrow);
        mMatchCataFilterView.setOnClickListener(this);

        mMatchDao = new MatchDao();
        // With the activity as listener, request results arrive in onStart, onSuccess and onError,
        // keyed by request code.
        mMatchDao.setListener(this);

        header = getLayoutInflater().inflate(R.layout.match_schedule_list_header, null);
        footer = getLayoutInflater().inflate(R.layout.match_schedule_list_footer, null);

        mLoadingView = getLayoutInflater().inflate(R.layout.global_empty_loading, null);
        mRetryView = getLayoutInflater().inflate(R.layout.global_retry_loading, null);
        mViewAnimator = (ViewAnimator) findViewById(R.id.animator_container);
        // These three views are appended after the layout's own children, and onStart, onError,
        // onSuccess and updateList pick children by fixed index, so this order must not change.
        mViewAnimator.addView(mLoadingView);
        mViewAnimator.addView(mRetryView);
        mViewAnimator.addView(EmptyViewUtils.getEmptyView(this,
                ThemeUtil.isNight() ? com.evvenix.module.guess.R.drawable.failed_to_load_night : com.evvenix.module.guess.R.drawable.failed_to_load,
                "还没有相关赛事哦！"));

        mRetryView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retry resets the cursor to "0" with no direction, so the reply replaces the
                // whole list; no progress dialog is asked for.
                fetchMatchScheduelData("", true, false);
            }
        });
        fmi_todayBtn = (ImageView) findViewById(R.id.fmi_todayBtn);
        fmi_todayBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Searches the whole loaded list, not just the last page, for the home-day
                    // section.
                    locateCurrentDay(mScheduleList, true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

        mListView = (PinnedHeaderListView) this.findViewById(R.id.pinned_listview);

        mListView.setPullToRefreshHeaderView(header);
        mListView.setPullToLoadMoreFooterView(footer);

        mMatchListViewAdapter = new MatchListViewAdapter(mScheduleList, this);

        mListView.setAdapter(mMatchListViewAdapter);
        mListView.setOnTouchListener(new View.OnTouchListener()
        {

            public boolean onTouch(View v, MotionEvent event)
            {
                if (mMatchCataFilterPop != null)
                {
                    mMatchCataFilterPop.dismiss();
                }
                // Any touch on the list closes the filter popup; returning false leaves scrolling
                // and clicks to the list.
                return false;
            }
        });
        mListView.setOnRefreshListener(new OverScrollListView.OnRefreshListener()
        {
            @Override
            public void onRefreshAnimationEnd()
            {
            }

            @Override
            public void onRefresh(Object param)
            {
                // Pulling down asks for the older page, which updateList prepends.
                fetchMatchScheduelData(DIRECTION_OLD, false, false);
            }
        });
        mListView.setOnLoadMoreListener(new OverScrollListView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // Load-more asks for the newer page, which updateList appends.
                fetchMatchScheduelData(DIRECTION_NEW, false, true);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == SCROLL_STATE_IDLE)
                {

                    // A new task per idle scroll gets the today button and the current visible
                    // range.
                    task = new MatchAsyncTask(fmi_todayBtn, mScheduleList,
                            mListView.getFirstVisiblePosition(), mListView.getLastVisiblePosition());
                    task.execute(1);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
        mListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener()
        {
            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id)
            {
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id)
            {
                // Treats section and position as indices into mScheduleList and into that
                // section's match list.
                String matchId = mScheduleList.get(section).getMatch().get(position).getMatch_id();
                // Rows without a match id open nothing.
                if (!TextUtils.isEmpty(matchId))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("match_id", matchId);
                    ActivityUtils.next(MatchListActivity.this, MatchDetailActivity.class, bundle);
                }
            }
        });

        // The filter popup stays null until the category reply arrives, so the filter label does
        // nothing before then.
        fetchMatchCataList(true);
        // An empty direction with the initial cursor "0" makes this the first page, shown with a
        // dialog.
        fetchMatchScheduelData("", false, true);
    }

    /**
     * Builds the filter menu with a leading "全部赛事" entry of id 0, checked by default, whose
     * selection restores the unfiltered competition id "0". For the match category each item's cid
     * becomes the entry id and its short name the label. Any exception, such as a cid that is not
     * an integer, is swallowed and ends the loop, so entries added before it stay. mMatchCataList
     * is replaced on each call, so click positions must come from the same call.
     */
    private MenuData buildMenuGroup(String categoryName, BaseBean bean)
    {
        mMatchCataList = new ArrayList<MenuData.MenuMasterData>();
        MenuData menuData = new MenuData();
        menuData.setMenuDataList(mMatchCataList);

        MenuData.MenuMasterData allData = new MenuData.MenuMasterData();
        allData.setMenuId(0);
        allData.setMenuName("全部赛事");
        allData.setmCategoryName(categoryName);
        allData.setShowIfCheck(false);
        allData.setChecked(true);
        mMatchCataList.add(allData);

        try
        {
            if (FILTER_TYPE_MATCH.equals(categoryName))
            {
                MatchCataListBean matchCataBean = (MatchCataListBean) bean;
                if (matchCataBean != null && matchCataBean.getData() != null)
                {
                    for (MatchCataListBean.MatchCataListItemBean itemBean : matchCataBean.getData())
                    {
                        MenuData.MenuMasterData matchCataData = new MenuData.MenuMasterData();
                        matchCataData.setMenuId(Integer.parseInt(itemBean.getCid()));
                        matchCataData.setMenuName(itemBean.getShort_name());
                        matchCataData.setmCategoryName(categoryName);
                        matchCataData.setShowIfCheck(true);
                        matchCataData.setChecked(false);
                        mMatchCataList.add(matchCataData);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

        return menuData;
    }

    /**
     * Ignores null. Only match-category entries change mFilterMatchId; the label changes for any
     * entry, and a reset fetch replaces the list.
     */
    private void onMenuSelect(MenuData.MenuMasterData data)
    {
        if (data == null)
        {
            return;
        }
        if (FILTER_TYPE_MATCH.equals(data.getmCategoryName()))
        {
            this.mFilterMatchId = String.valueOf(data.getMenuId());
        }
        mMatchCataFilterView.setText(data.getMenuName());
        fetchMatchScheduelData("", true, true);
    }

    /**
     * Works out the paging cursor, then requests a page. isReset, an empty cursor or an empty list
     * give "0"; older pages use the first match's timestamp, newer pages the last match's. Any
     * exception while reading, such as a single empty section, also falls back to "0".
     */
    private void fetchMatchScheduelData(String direction, boolean isReset, boolean showDialog)
    {

        if (isReset)
        {
            mLastTime = "0";
        }
        else if (TextUtils.isEmpty(mLastTime))
        {
            mLastTime = "0";
        }
        else
        {
            try
            {
                if (mScheduleList == null || mScheduleList.size() == 0)
                {
                    mLastTime = "0";
                }
                else
                {
                    if (DIRECTION_OLD.equals(direction))
                    {
                        // With sections [[], [t1, t2]] the empty first section is skipped and the
                        // cursor becomes t1.
                        if (mScheduleList.get(0).getMatch().size() > 0)
                        {
                            mLastTime = mScheduleList.get(0).getMatch().get(0).getTimestamp();
                        }
                        else
                        {
                            mLastTime = mScheduleList.get(1).getMatch().get(0).getTimestamp();
                        }
                    }
                    else
                    {
                        // With sections [[a, b], [c], []] the last is empty, so group becomes 1
                        // and the cursor is c's timestamp.
                        int group = mScheduleList.size() - 1;
                        if (mScheduleList.get(group).getMatch().size() <= 0)
                        {
                            group = mScheduleList.size() - 2;
                        }
                        int child = mScheduleList.get(group).getMatch().size() - 1;
                        mLastTime = mScheduleList.get(group).getMatch().get(child).getTimestamp();
                    }
                }

            }
            catch (Exception e)
            {
                LogTool.e("wtu_895", "异常==cccc===" + e.toString());
                mLastTime = "0";
            }
        }

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("params[team_id]", mFilterTeamId);
        param.put("params[player_id]", mFilterPlayerId);
        param.put("params[direction]", direction);
        param.put("params[last_time]", mLastTime);
        param.put("params[game]", GlobalDefine.APP_NAME);
        param.put("params[competition_id]", mFilterMatchId);
        // Code 100 routes the reply to updateList in onSuccess.
        mMatchDao.getMatchList(param, 100, showDialog);
    }

    private void fetchMatchCataList(boolean showDialog)
    {
        HashMap<String, String> param = new HashMap<String, String>();
        // Sends no parameters; code 101 routes the reply to initMatchCataFilterPop.
        mMatchDao.getMatchCataList(param, 101, showDialog);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mMatchListViewAdapter != null)
        {
            // Redraws the rows on return to the activity without fetching again.
            mMatchListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mMatchCataFilterPop != null)
        {
            mMatchCataFilterPop.dismiss();
        }
        if (task != null)
        {
            // Cancels the newest scroll task only while it is running, allowing interruption.
            if (task.getStatus() == AsyncTask.Status.RUNNING)
                task.cancel(true);
        }
    }

    @Override
    public void onSuccess(int what, BaseBean data)
    {
        // Both loaders are stopped whichever request finished.
        mListView.finishRefreshing();
        mListView.finishLoadingMore();
        // A null result shows child 2 only when nothing is loaded yet; existing rows stay on
        // screen.
        if (data == null)
        {
            if (mScheduleList.isEmpty())
            {
                mViewAnimator.setDisplayedChild(2);
            }
            return;
        }
        // Results are dispatched by request code; other codes are ignored, and exceptions from
        // either handler are only printed.
        switch (what)
        {
            case 100:
                try
                {
                    updateList(data);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 101:
                try
                {
                    initMatchCataFilterPop(data);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Creates a new popup whenever categories arrive; a click maps the row position onto
     * mMatchCataList, and the bounds check drops positions past its end.
     */
    private void initMatchCataFilterPop(BaseBean data)
    {
        mMatchCataFilterPop = new MatchCataFilterPop(this);

        mMatchCataFilterPop.setMenuData(buildMenuGroup(FILTER_TYPE_MATCH, data), new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (mMatchCataList != null && mMatchCataList.size() > position)
                {
                    onMenuSelect(mMatchCataList.get(position));
                }
            }

        });
        // Dismissal from any cause, including list touches and onDestroy, turns the arrow back
        // down.
        mMatchCataFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                mMatchCateFilterArrowImg.setImageResource(R.drawable.matchlist_arrow_down);
            }
        });
    }

    @Override
    public void onStart(int what)
    {
        // Loading is shown only while nothing is loaded, so paging keeps the current rows visible.
        if (mScheduleList.isEmpty())
        {
            mViewAnimator.setDisplayedChild(1);
        }
    }

    @Override
    public void onError(VolleyError error, int what)
    {
        mListView.finishRefreshing();
        mListView.finishLoadingMore();
        mListView.resetLoadMoreFooterView();
        // Shows child 2 even when rows are already loaded.
        mViewAnimator.setDisplayedChild(2);
    }

    /**
     * Merges a schedule page into mScheduleList. A cursor of "0" marks a fresh load, so the list
     * is cleared and load-more re-enabled first. Whether to prepend or append follows the
     * direction in the response, not the one requested.
     */
    private void updateList(BaseBean data)
    {
        MatchListBean bean = (MatchListBean) data;
        if (bean == null || bean.getData() == null || bean.getData().getList() == null)
        {
            return;
        }
        if ("0".equals(mLastTime))
        {
            mScheduleList.clear();
            mListView.enableLoadMore(true);
        }
        if (DIRECTION_OLD.equals(bean.getData().getDirection()))
        {
            int selectPosition = 0;
            mScheduleList.addAll(0, bean.getData().getList());
            mMatchListViewAdapter.notifyDataSetChanged();
            for (MatchListBean.MatchScheduleListItemBean temp : bean.getData().getList())
            {
                // Each section takes one header row plus one row per match, so new sections of 3
                // and 1 matches give 4 + 2 = 6, keeping the formerly first row in view after the
                // prepend.
                selectPosition = selectPosition + temp.getMatch().size() + 1;
            }
            mListView.setSelection(selectPosition);
            // Moves again only if the prepended page holds the home-day section.
            locateCurrentDay(bean.getData().getList(), false);
        }
        else
        {
            mScheduleList.addAll(bean.getData().getList());
            mMatchListViewAdapter.notifyDataSetChanged();
            // An empty newer page stops further load-more attempts; any non-empty page turns them
            // back on.
            if (bean.getData().getList().isEmpty())
            {
                mListView.enableLoadMore(false);
            }
            else
            {
                mListView.enableLoadMore(true);
            }

            // On a fresh load, isEmptyTitle true makes the list jump even with no home day found;
            // later pages move it only for a home day in the new page.
            if ("0".equals(mLastTime))
            {
                locateCurrentDay(bean.getData().getList(), true);
            }
            else
            {
                locateCurrentDay(bean.getData().getList(), false);
            }
        }

        // Child 3 when nothing is loaded after the merge, otherwise child 0.
        if (mScheduleList.isEmpty())
        {
            mViewAnimator.setDisplayedChild(3);
        }
        else
        {
            mViewAnimator.setDisplayedChild(0);
        }
    }

    /**
     * Takes the title of the first is_home section in list, then scrolls to the section in
     * mScheduleList with that title. With no home section, isEmptyTitle true searches for an empty
     * title instead, while false leaves the position alone. The target is one past the running
     * count of header and match rows: for sections of 3 and 2 matches with the second as home, the
     * count is 4 and the selection 5. The today button is hidden whenever list is not null, even
     * if nothing moves.
     */
    private void locateCurrentDay(ArrayList<MatchListBean.MatchScheduleListItemBean> list, boolean isEmptyTitle)
    {
        if (list != null)
        {
            String date = null;
            for (MatchListBean.MatchScheduleListItemBean temp : list)
            {
                if (temp.is_home())
                {
                    date = temp.getTitle();
                    break;
                }
            }
            if (date == null && isEmptyTitle)
                date = "";

            fmi_todayBtn.setVisibility(View.GONE);
            int size = mScheduleList.size();
            if (size > 0)
            {
                if (date != null)
                {
                    int selectPosition = 0;
                    for (int i = 0; i < size; i++)
                    {
                        if (date.equals(mScheduleList.get(i).getTitle()))
                        {
                            mListView.setSelection(selectPosition + 1);
                            return;
                        }
                        selectPosition = selectPosition + mScheduleList.get(i).getMatch().size() + 1;
                    }
                    // no matching day: jump past the last section
                    mListView.setSelection(selectPosition + 1);
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // The popup is shown only once categories have loaded, with the arrow turned up until
        // dismissal turns it down.
        if (R.id.match_cata_filter == v.getId())
        {
            if (mMatchCataFilterPop != null)
            {
                mMatchCateFilterArrowImg.setImageResource(R.drawable.matchlist_arrow_up);
                mMatchCataFilterPop.showAsDropDown(mMatchCataFilterView);
            }
        }
    }

}
