/*
 * Shows the strategy topics for one weapon as a pull-to-refresh list, and opens a topic's detail
 * page when a row is tapped. newInstance stores the weapon id and type as arguments, onCreate
 * reads them and wires a TopicDao to the request listener, and onViewCreated builds the adapter
 * and asks for the first page. Every page request goes through initTopicList with request code
 * 100. The listener either keeps the first reply as mTopicListBean or merges later pages into it.
 * mLastSort is the shared paging cursor: "0" asks for the first page, and any other value holds
 * the sort key of the last loaded topic.
 */
package game.anzogame.pubg.weapon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.UMengAgent;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.umeng.analytics.MobclickAgent;

import game.anzogame.pubg.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 武器详情攻略
 */
public class WeaponDetailStrategyFragment extends AbstractListFragment {

    private TopicDao mTopicDao;
    public static final String WEAPON_DETAIL_DATA_ID_KEY = "WeaponDetailStrategyFragment.id_key";
    public static final String WEAPON_DETAIL_DATA_TYPE_KEY = "WeaponDetailStrategyFragment.type_key";

    private String mWeaponId;

    private IRequestStatusListener mRequestListener;

    private IPullToRefreshRetryListener mRetryListener;

    private WeaponStrategyTopicAdapter mWeaponStrategyTopicAdapter;

    private TopicListBean mTopicListBean;

    private String type = "";
    /**
     * Paging cursor shared by the load methods and both listeners; the success handler treats "0"
     * as a reload and clears the loaded topics before adding the new page.
     */
    protected String mLastSort = "0";

    /**
     * Factory that puts id and type into the arguments Bundle under the two keys above, which
     * onCreate reads back.
     */
    public static WeaponDetailStrategyFragment newInstance(String id, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(WEAPON_DETAIL_DATA_ID_KEY, id);
        bundle.putString(WEAPON_DETAIL_DATA_TYPE_KEY, type);
        WeaponDetailStrategyFragment weaponDetailStrategyFragment = new WeaponDetailStrategyFragment();
        weaponDetailStrategyFragment.setArguments(bundle);
        return weaponDetailStrategyFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mWeaponId = bundle.getString(WEAPON_DETAIL_DATA_ID_KEY);
            // A missing or null type becomes "", so the type parameter sent with each request is
            // never null.
            type = getArguments().getString(WEAPON_DETAIL_DATA_TYPE_KEY, "");
        }
        UMengAgent.onEvent(getContext(), "f_arms_strategy");
        // createListener must run first, because setListener is handed mRequestListener, which is
        // still null before that call.
        createListener();
        mTopicDao = new TopicDao(getActivity());
        mTopicDao.setListener(mRequestListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buildListAdapter();
        // Starts at cursor "0"; mTopicListBean was just set to null, so the reply is stored as the
        // whole list.
        initTopicList("0", false);
    }

    /**
     * Sends the weapon id, type and cursor as params; request code 100 is the only code the
     * listeners react to, and every shown caller passes is_refresh false.
     */
    private void initTopicList(String last_sort, boolean is_refresh) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[id]", String.valueOf(mWeaponId));
        params.put("params[type]", type);
        params.put("params[lastSort]", last_sort);
        mTopicDao.getGameTopicList(params, 100, is_refresh);
    }

    @Override
    protected void initTitle(View v) {

    }

    @Override
    public TopicListBean getList() {
        return mTopicListBean;
    }

    @Override
    protected void buildListAdapter() {
        // Clearing the bean makes the next successful reply take the first-response branch in
        // onSuccess and replace the list wholesale.
        mTopicListBean = null;
        mWeaponStrategyTopicAdapter = new WeaponStrategyTopicAdapter(getActivity());
        getListView().setAdapter(mWeaponStrategyTopicAdapter);
    }

    @Override
    protected void loadNewMsg() {
        // Pull-down refresh: resetting the cursor to "0" makes onSuccess clear the old topics
        // before appending the new page.
        mLastSort = "0";
        initTopicList(mLastSort, false);
    }

    @Override
    protected void loadOldMsg() {
        // Load-more runs only once something is loaded; the cursor becomes the sort key of the
        // last topic, so with 20 topics loaded it reads getItem(19).
        if (mTopicListBean != null && mTopicListBean.getSize() > 0) {
            mPullRefreshListView.showFooterView();
            mLastSort = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getMy_sort();
            initTopicList(mLastSort, false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        gotoDetailPage(position);

    }

    private void gotoDetailPage(int position) {
        MobclickAgent.onEvent(getActivity(), "recommend_item");
        // The tapped position indexes straight into the loaded topic list.
        TopicBean topicBean = getList().getData().get(position);
        if (topicBean != null) {
            // Type "2" opens the news detail screen and every other type opens the topic detail
            // screen; both get the topic id and position and are started with request code 201.
            if (topicBean.getType().equals("2")) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("topic_id", topicBean.getId());
                intent.putExtra("pos", position);
                ActivityUtils.next(getActivity(), intent, 201);
            } else {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("topic_id", topicBean.getId());
                intent.putExtra("pos", position);
                ActivityUtils.next(getActivity(), intent, 201);
            }
            // Records the opened topic's id in the adapter and redraws the rows 500 ms later
            // rather than immediately.
            mWeaponStrategyTopicAdapter.addTopicStatus(getList().getData().get(position).getId());
            mPullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWeaponStrategyTopicAdapter.notifyDataSetChanged();
                }
            }, 500);

        }
    }

    private void createListener() {
        mRetryListener = new IPullToRefreshRetryListener() {

            @Override
            public void onRequestRetry() {
                // A full retry restarts from the first page.
                mLastSort = "0";
                initTopicList(mLastSort, false);
            }

            @Override
            public void onRequestLoadMoreRetry() {
                // Load-more retry: with no loaded data it falls back to the first page, otherwise
                // it repeats the request after the last loaded topic.
                if (mTopicListBean == null) {
                    mLastSort = "0";
                } else {
                    mLastSort = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getMy_sort();
                }
                initTopicList(mLastSort, false);
            }
        };

        mRequestListener = new IRequestStatusListener() {

            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                if (baseBean == null) {
                    return;
                }

                // Replies can arrive after the fragment is detached; isAdded keeps the handler
                // from touching views or getActivity() at that point.
                if (isAdded()) {
                    switch (requestCode) {
                        case 100:
                            mPullRefreshListView.onRefreshComplete();
                            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.no_data,
                                    "暂无攻略数据", 0));
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            // First reply since buildListAdapter: the bean itself becomes the list
                            // and its data goes to the adapter, while later replies take the else
                            // branch.
                            if (mTopicListBean == null) {
                                mTopicListBean = (TopicListBean) baseBean;

                                if (mTopicListBean != null && mTopicListBean.getData() != null) {
                                    mWeaponStrategyTopicAdapter.setDataList(mTopicListBean.getData());
                                    mPullRefreshListView.removeFooter();
                                }
                            } else {
                                TopicListBean topicListBean = (TopicListBean) baseBean;
                                // Cursor "0" means this reply is a refresh, so old topics are
                                // dropped before merging.
                                if ("0".equals(mLastSort)) {
                                    mTopicListBean.getData().clear();
                                }
                                // An empty page shows the no-more footer after a load-more, but
                                // after a refresh it only removes the footer.
                                if (topicListBean.getData().isEmpty()) {
                                    if (!"0".equals(mLastSort)) {
                                        mPullRefreshListView.showNoMoreFooterView();
                                    } else {
                                        mPullRefreshListView.removeFooter();
                                    }
                                } else {
                                    // A short page marks the end: list_size 10 with 7 items shows
                                    // the no-more footer and still appends the 7.
                                    if (topicListBean.getData().size() < topicListBean.getList_size()) {
                                        mPullRefreshListView.showNoMoreFooterView();
                                    }
                                    mTopicListBean.getData().addAll(topicListBean.getData());
                                }
                                mWeaponStrategyTopicAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onStart(int requestCode) {
                switch (requestCode) {
                    case 100:
                        // The full loading view appears only while nothing has been loaded yet;
                        // later page loads rely on the list's own footer.
                        if (mTopicListBean == null) {
                            mPullRefreshListView.onStart(mLoadingView, "" + mLastSort);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                switch (requestCode) {
                    case 100:
                        // Hands the retry view, the retry listener and the current cursor to the
                        // list so the matching retry callback can run.
                        mPullRefreshListView.onFailure(mRetryView, mRetryListener, mLastSort);
                        break;
                    default:
                        break;
                }
            }

        };
    }

}
