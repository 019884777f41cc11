/*
 * Shows the favourite match schedule, with sections and their match rows in a pinned-header list,
 * and loads it page by page through MatchDao. initView wires the views and listeners and then
 * requests the first page. MatchDao reports back through the IRequestStatusListener callbacks with
 * request code 100. mPage is the shared paging state: a retry sets it to 0, each non-empty page
 * advances it, and a result for page 0 replaces the list instead of extending it. The callbacks
 * switch the ViewAnimator's displayed child: 1 while the first load runs, 2 after a failure, 3 for
 * an empty schedule and 0 once rows exist.
 */
package com.evvenix.module.sns.topic.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.match.MatchDetailActivity;
import com.evvenix.module.sns.match.MatchListBean;
import com.evvenix.module.sns.match.MatchListBean.MatchScheduleListItemBean;
import com.evvenix.module.sns.match.MatchListViewAdapter;
import com.evvenix.module.sns.topic.MatchDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pinnedheaderlistview.OverScrollListView;
import com.evvenix.support.lib.pinnedheaderlistview.PinnedHeaderListView;
import com.evvenix.ui.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchListFragment extends BaseFragment implements IRequestStatusListener {

    public static final String TAG = "MatchListActivity";

    private PinnedHeaderListView mListView;
    /**
     * The adapter holds this same list object, so every change here must be followed by
     * notifyDataSetChanged; each entry is one section whose getMatch() list holds its rows.
     */
    private ArrayList<MatchScheduleListItemBean> mScheduleList = new ArrayList<MatchScheduleListItemBean>();
    /**
     * Next page to request, sent as params[page]; while it is 0 the next successful result clears
     * the list before adding.
     */
    private int mPage = 0;
    private ViewAnimator mViewAnimator;
    private View mRootView;
    private MatchListViewAdapter mMatchListViewAdapter;
    private MatchDao mMatchDao;

    private View mLoadingView;
    private View mRetryView;
    private View footer;
    private View header;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_match_list, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        mMatchDao = new MatchDao();
        mMatchDao.setListener(this);

        header = getActivity().getLayoutInflater().inflate(R.layout.match_schedule_list_header, null);
        header.findViewById(R.id.vg_header_container).setVisibility(View.GONE);
        footer = getActivity().getLayoutInflater().inflate(R.layout.match_schedule_list_footer, null);
        mLoadingView = getActivity().getLayoutInflater().inflate(R.layout.global_empty_loading, null);
        mRetryView = getActivity().getLayoutInflater().inflate(R.layout.global_retry_loading, null);
        mViewAnimator = (ViewAnimator) mRootView.findViewById(R.id.animator_container);
        mViewAnimator.addView(mLoadingView);
        mViewAnimator.addView(mRetryView);
        // The night or day drawable is chosen once here, so a later theme switch keeps whichever
        // was picked.
        mViewAnimator.addView(EmptyViewUtils.getEmptyView(getContext(), ThemeUtil.isNight() ? R.drawable.square_no_attention_night : R.drawable.square_no_attention, "收藏些什么吧\n为了那一瞬间的触动"));
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to page 0 makes the next result replace the list rather than append to
                // it.
                mPage = 0;
                fetchMatchScheduelData(false);
            }
        });
        mListView = (PinnedHeaderListView) mRootView.findViewById(R.id.pinned_listview);
        mListView.setPullToRefreshHeaderView(header);
        mListView.setPullToLoadMoreFooterView(footer);
        mMatchListViewAdapter = new MatchListViewAdapter(mScheduleList, getContext());
        mListView.setAdapter(mMatchListViewAdapter);
        mListView.setOnRefreshListener(new OverScrollListView.OnRefreshListener() {

            @Override
            public void onRefresh(Object object) {
                // Pull-to-refresh only ends the animation; it sends no request, so the data stays
                // as it is.
                mListView.finishRefreshing();
            }

            @Override
            public void onRefreshAnimationEnd() {

            }
        });
        mListView.setOnLoadMoreListener(new OverScrollListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Requests mPage, which was already advanced past the last non-empty page
                // received.
                fetchMatchScheduelData(true);
            }
        });
        mListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // section indexes mScheduleList and position indexes that section's match list;
                // rows with an empty match id open nothing.
                String matchId = mScheduleList.get(section).getMatch().get(position).getMatch_id();
                if (!TextUtils.isEmpty(matchId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("match_id", matchId);
                    ActivityUtils.next(getActivity(), MatchDetailActivity.class, bundle);
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {

            }
        });
        // The first request passes true for isLoadMore, but mPage is still 0, so updateList treats
        // it as a fresh list.
        fetchMatchScheduelData(true);
    }

    private void fetchMatchScheduelData(boolean isLoadMore) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[page]", String.valueOf(mPage));
        params.put("params[game]", GlobalDefine.APP_NAME);
        // 100 is the request code that onSuccess checks; isLoadMore is passed on unchanged, and
        // replace versus append is decided here only by mPage.
        mMatchDao.getFavMatchList(params, 100, isLoadMore);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until onCreateView has run, so an early resume skips the refresh.
        if (mMatchListViewAdapter != null) {
            mMatchListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // Both indicators are ended whichever gesture started the request.
        mListView.finishRefreshing();
        mListView.finishLoadingMore();
        if (result == null) {
            // A null result shows the retry view only when nothing is listed; otherwise the
            // current rows stay visible.
            if (mScheduleList.isEmpty()) {
                mViewAnimator.setDisplayedChild(2);
            }
        } else {
            switch (requestCode) {
                case 100:
                    try {
                        updateList(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart(int requestCode) {
        // Loading is shown only for an empty list, so paging in more rows keeps the current list
        // on screen.
        if (mScheduleList.isEmpty()) {
            mViewAnimator.setDisplayedChild(1);
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mListView.finishRefreshing();
        mListView.finishLoadingMore();
        mListView.resetLoadMoreFooterView();
        // Unlike a null result, an error shows the retry view even when rows are already listed.
        mViewAnimator.setDisplayedChild(2);
    }

    /**
     * 更新列表
     */
    private void updateList(BaseBean result) {
        MatchListBean matchList = (MatchListBean) result;
        // If the data or its list is null, nothing changes, including the page counter and the
        // displayed child.
        if (matchList != null && matchList.getData() != null && matchList.getData().getList() != null){
            if (mPage == 0) {
                mScheduleList.clear();
                mListView.enableLoadMore(true);
            }
            mScheduleList.addAll(matchList.getData().getList());
            // An empty page ends paging: load-more is turned off and mPage is not advanced. For
            // example, after pages 0 and 1 return rows, mPage is 2, and an empty page 2 leaves it
            // at 2.
            if (matchList.getData().getList().isEmpty()) {
                mListView.enableLoadMore(false);
                TextView tv = (TextView) footer.findViewById(R.id.tv_load_more);
                tv.setText("真的已经到底啦！");
            } else {
                mPage++;
                mListView.enableLoadMore(true);
            }
            mMatchListViewAdapter.notifyDataSetChanged();
            // The current-day title is taken only from the page just received, but the position is
            // searched across all loaded sections.
            locateCurrentDay(matchList.getData().getList());
            // Only an empty first page, or an empty list after earlier empty pages, reaches child
            // 3.
            if (mScheduleList.isEmpty()) {
                mViewAnimator.setDisplayedChild(3);
            } else {
                mViewAnimator.setDisplayedChild(0);
            }
        }
    }

    /**
     * Finds the title of the first section flagged is_home in the new page, then adds up list rows
     * up to the matching section and selects one row past that count.
     */
    private void locateCurrentDay(ArrayList<MatchScheduleListItemBean> list) {
        if (list == null) return;
        String currentDayTitle = null;
        for (MatchScheduleListItemBean bean : list) {
            if (bean.is_home()) {
                currentDayTitle = bean.getTitle();
                break;
            }
        }
        int id = 0;
        int size = mScheduleList.size();
        if (size > 0 && currentDayTitle != null) {
            for (int i = 0; i < size; i++) {
                // Matches by contains, so any title that includes the current-day title counts.
                if (mScheduleList.get(i).getTitle().contains(currentDayTitle)) {
                    mListView.setSelection(id + 1);
                    return;
                } else {
                    // Each section adds its match rows plus one row for its header. With sections
                    // of 3 and 2 matches before the target, id is 4 + 3 = 7, and selection goes to
                    // 8.
                    id += mScheduleList.get(i).getMatch().size() + 1;
                }
            }
        }else {
            return;
        }
        // Reached only when no title matched; id is then the row count of all sections, so the
        // selection goes one past it.
        if (id != 0) {
            mListView.setSelection(id + 1);
        }
    }
}
