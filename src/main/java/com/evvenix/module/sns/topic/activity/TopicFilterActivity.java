package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.adapter.TopicFilterAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.listener.IItemClickListener;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The posts of one hashtag (T.in6, extra "subject_id"): its hot posts first (more pages on tap),
 * then the latest posts, paged by sort as the list scrolls. A row opens the post (T.in0), its
 * author opens the user's page (T.ex1); likes and follows go to the server (sign-in first).
 */
public class TopicFilterActivity extends BaseActivity implements IRequestStatusListener, IItemClickListener {
    private static final int REQUEST_FEEDS = 100;
    private static final int REQUEST_HOT = 101;
    private static final int REQUEST_UP = 102;
    private static final int REQUEST_ATTENTION = 103;
    private static final int REQUEST_DETAIL = 201;
    private static final int REQUEST_LOGIN = 801;

    private String mSubjectId;
    private TopicDao mTopicDao;
    private PullToRefreshListView mListView;
    private TopicFilterAdapter mAdapter;
    private UserUgcDao mUserUgcDao;
    private Animation mUpAnimation;
    private String mLastSort = "0";
    private int mHotPage = 0;
    private boolean mFetching;
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_layout);
        setActionBar();
        mActionBar.setTitle(R.string.topic_filter_title);
        mSubjectId = getIntent() == null ? null : getIntent().getStringExtra("subject_id");
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        mUserUgcDao = new UserUgcDao(this);
        mUserUgcDao.setListener(this);
        mUpAnimation = AnimationUtils.loadAnimation(this, R.anim.up_animate);
        mAdapter = new TopicFilterAdapter(this, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.setLoadStatus(TopicFilterAdapter.LOADING);
                fetchHot(mHotPage);
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mHotPage = 0;
                fetchHot(0);
                fetchFeeds("0");
            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mHasMore && !mFetching) {
                    fetchFeeds(mLastSort);
                }
            }
        });
        fetchHot(0);
        fetchFeeds("0");
    }

    private void fetchHot(int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[subjectId]", mSubjectId);
        params.put("params[page]", String.valueOf(page));
        mTopicDao.fetchSubjectHotFeeds(params, REQUEST_HOT, false);
    }

    private void fetchFeeds(String sort) {
        mFetching = true;
        mLastSort = sort;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[subjectId]", mSubjectId);
        params.put("params[sort]", sort);
        mTopicDao.fetchSubjectFeeds(params, REQUEST_FEEDS, false);
    }

    private FeedsBean feedAt(int position) {
        List<FeedsBean> list = mAdapter.getList();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    private boolean checkLogin() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            return true;
        }
        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(this, TopicHelper.EXTERNAL_PAGE_LOGIN,
                null, REQUEST_LOGIN);
        return false;
    }

    @Override
    public void onTopicItemClick(int position) {
        FeedsBean feed = feedAt(position);
        if (feed != null) {
            Bundle bundle = new Bundle();
            bundle.putString("topic_id", feed.getId());
            bundle.putInt("pos", position);
            AppEngine.getInstance().getTopicHelper().gotoPage(this, TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL, bundle,
                    REQUEST_DETAIL);
        }
    }

    @Override
    public void onTopicCommentClick(int position) {
        onTopicItemClick(position);
    }

    @Override
    public void onUserAvatarClick(int position) {
        FeedsBean feed = feedAt(position);
        if (feed != null) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", feed.getUser_id());
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_PAGE_USERHOME, bundle);
        }
    }

    @Override
    public void onTopicUpClick(View view, int position, boolean isUped) {
        FeedsBean feed = feedAt(position);
        if (feed == null || !checkLogin()) {
            return;
        }
        if (isUped) {
            ToastUtil.showToast(this, "您已经点过赞了");
            return;
        }
        view.startAnimation(mUpAnimation);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[target_type]", "0");
        params.put("params[target_id]", feed.getId());
        params.put("params[action]", "0");
        mTopicDao.upTopic(params, REQUEST_UP, position, 0);
    }

    @Override
    public void onTopicDownClick(int position, boolean isDowned) {
    }

    @Override
    public void onTopicDelClick(int position) {
    }

    @Override
    public void onAttention(int position, int attentionType, View view) {
        FeedsBean feed = feedAt(position);
        if (feed == null || !checkLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[touserid]", feed.getUser_id());
        params.put("api", 1 == attentionType ? "user.canceluserattention" : "user.setuserattention");
        mUserUgcDao.sendAttentionOperate(REQUEST_ATTENTION, params);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (isFinishing()) {
            return;
        }
        mListView.onRefreshComplete();
        if (requestCode == REQUEST_FEEDS) {
            mFetching = false;
        }
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_HOT: {
                List<FeedsBean> hot = ((FeedsListBean) result).getData();
                if (mHotPage == 0) {
                    mAdapter.setHotFeeds(hot);
                } else {
                    mAdapter.addHotFeeds(hot);
                }
                mHotPage++;
                mAdapter.setLoadStatus(hot == null || hot.isEmpty() ? TopicFilterAdapter.NO_MORE
                        : TopicFilterAdapter.HAS_MORE);
                break;
            }
            case REQUEST_FEEDS: {
                List<FeedsBean> feeds = ((FeedsListBean) result).getData();
                mHasMore = feeds != null && !feeds.isEmpty();
                if ("0".equals(mLastSort)) {
                    mAdapter.setDataList(feeds);
                } else {
                    mAdapter.addDataList(feeds);
                }
                if (mHasMore) {
                    mLastSort = feeds.get(feeds.size() - 1).getSort();
                }
                break;
            }
            case REQUEST_UP: {
                FeedsBean feed = feedAt(((TopicDao.ActionParam) result.getParams()).pos);
                if (feed != null && "200".equals(result.getCode())) {
                    int count = 0;
                    try {
                        count = Integer.parseInt(feed.getGood_count());
                    } catch (NumberFormatException e) {
                        count = 0;
                    }
                    feed.setGood_count(String.valueOf(count + 1));
                    feed.setIs_up("1");
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
            case REQUEST_ATTENTION:
                if ("200".equals(result.getCode())) {
                    ToastUtil.showToast(this, getString(R.string.attention_tip));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (isFinishing()) {
            return;
        }
        mListView.onRefreshComplete();
        if (requestCode == REQUEST_FEEDS) {
            mFetching = false;
        } else if (requestCode == REQUEST_HOT) {
            mAdapter.setLoadStatus(TopicFilterAdapter.HAS_MORE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && resultCode == 203 && data != null) {
            int pos = data.getIntExtra("pos", -1);
            if (pos >= 0 && pos < mAdapter.getList().size()) {
                mAdapter.deleteDataById(mAdapter.getList().get(pos).getId());
            }
        }
    }

    @Override
    protected void onDestroy() {
        mTopicDao.onReleaseAll();
        super.onDestroy();
    }
}
