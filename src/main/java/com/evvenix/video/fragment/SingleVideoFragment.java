/*
 * Shows a paged grid of videos for one sub-tag and opens a topic or news page when one is tapped.
 * Three request ids share one listener. Id 100 loads the first page from lastId 0 and manages the
 * loading and retry placeholder; id 102 reloads that page on pull-to-refresh; id 101 appends the
 * page after mLastId when the grid is pulled past its end. Each page with items stores the ID of
 * its last item in mLastId, the cursor for the next load-more. Every callback is skipped once the
 * host activity is finishing.
 */
package com.evvenix.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.video.R;
import com.evvenix.video.adapter.SingleVideoAdapter;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleVideoFragment extends VideoRefreshFragment implements IRequestStatusListener {
    public static final String TYPE_TOPIC = "1";
    public static final String TYPE_NEWS = "2";

    private SingleVideoAdapter mVideoAdapter;
    private String mTag = "SingleVideoFragment";
    private List<VideoListBean> mVideoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sub-tag ID comes only from the VIEWTEMPLET_PARAM_ID argument, so the fragment must
        // be created with arguments.
        mTagId = getArguments().getString("VIEWTEMPLET_PARAM_ID");
        mVdao.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyViewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(100);
            }
        });
        loadData(100);
    }

    @Override
    protected void setRefreshGridViewAdapter() {
        mVideoAdapter = new SingleVideoAdapter(getActivity());
        mRefreshGridView.setAdapter(mVideoAdapter);
    }

    @Override
    protected void getVideoDatas() {
        loadData(102);
    }

    /**
     * lastId "0" asks for the first page, for both the first load (100) and a refresh (102).
     */
    private void loadData(int resquestId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[subId]", mTagId);
        params.put("params[lastId]", "0");
        mVdao.getVideoList(resquestId, params, mTag, false);
    }

    /**
     * Pages forward from the last stored cursor; for example, after a page whose last item has ID
     * 57, this sends lastId 57 under id 101.
     */
    private void loadMoreData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[subId]", mTagId);
        params.put("params[lastId]", mLastId);
        mVdao.getVideoList(101, params, mTag, false);
    }

    @Override
    protected void setRefreshGridViewItemClick(AdapterView<?> parent, View view, int position,
                                               long id) {
        TopicHelper helper = AppEngine.getInstance().getTopicHelper();
        Bundle b = new Bundle();
        // The guards cover a tap before any data has arrived or a position past the list; topic_id
        // is put in the bundle only for a real item.
        if (mVideoList != null && position < mVideoList.size() && mVideoList.get(position) != null) {
            b.putString("topic_id", mVideoList.get(position).getId());
        }
        if (mVideoList != null && position < mVideoList.size() && mVideoList.get(position) != null) {
            // Type "1" opens TopicHelper page 0 and type "2" opens page 3; any other type does
            // nothing.
            if (TYPE_TOPIC.equals(mVideoList.get(position).getType())) {
                helper.gotoPage(mActivity, 0, b);
            } else if (TYPE_NEWS.equals(mVideoList.get(position).getType())) {
                helper.gotoPage(mActivity, 3, b);
            }
        }
    }

    @Override
    public void onSuccess(int requestId, BaseBean data) {
        // When the activity is finishing, no view is touched, so a response arriving after the
        // screen is left is dropped.
        if (!mActivity.isFinishing()) {
            // The placeholder is hidden for every successful id, before the switch picks the
            // branch.
            mEmptyViewRl.setVisibility(View.GONE);
            switch (requestId) {
                case 100:
                    if (data != null) {
                        mVideoList = ((VideoListDataBean) data).getData();

                        // An empty first page leaves the adapter and mLastId as they were.
                        if (mVideoList != null && mVideoList.size() != 0) {
                            mLastId = mVideoList.get(mVideoList.size() - 1).getId();
                            mVideoAdapter.setVideoList(mVideoList);
                            mVideoAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 102:
                    mRefreshGridView.onRefreshComplete();
                    if (data != null) {
                        List<VideoListBean> refreshList = ((VideoListDataBean) data).getData();
                        if (refreshList != null && refreshList.size() != 0) {
                            // A refresh replaces the list only when it brought items; an empty
                            // refresh keeps what is shown.
                            mVideoList = refreshList;
                            mLastId = mVideoList.get(mVideoList.size() - 1).getId();
                            mVideoAdapter.setVideoList(mVideoList);
                            mVideoAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // If the first load returned nothing, mVideoList is still null and is created
                // before the append.
                case 101:
                    // A null bean, like an empty page below, means there is nothing after mLastId:
                    // the user sees the no-more toast and the cursor does not move.
                    if (data == null) {
                        ToastUtil.showToast(mActivity, getResources().getString(R.string.video_no_more));
                        return;
                    }
                    List<VideoListBean> addList = ((VideoListDataBean) data).getData();
                    if (addList == null || addList.size() == 0) {
                        if (mActivity == null) {
                            return;
                        }
                        ToastUtil.showToast(mActivity, getResources().getString(R.string.video_no_more));
                        return;
                    }
                    // The cursor advances before the append; for example, a page whose last item
                    // has ID 70 sets mLastId to 70 for the next pull.
                    mLastId = addList.get(addList.size() - 1).getId();
                    if (mVideoList == null) {
                        mVideoList = new ArrayList<VideoListBean>();
                    }
                    mVideoList.addAll(addList);
                    mVideoAdapter.setVideoList(mVideoList);
                    mVideoAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onStart(int requestId) {
        if (!mActivity.isFinishing()) {
            switch (requestId) {
                case 100:
                    // Only the first load puts the loading view in the placeholder; refresh and
                    // load-more leave it alone.
                    mEmptyViewRl.setVisibility(View.VISIBLE);
                    mEmptyViewRl.removeAllViews();
                    mEmptyViewRl.addView(mLoadingView);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onError(VolleyError ve, int requestId) {
        if (!mActivity.isFinishing()) {
            switch (requestId) {
                case 100:
                    // A failed first load swaps the loading view for the retry view; tapping it
                    // sends id 100 again through the listener set in onViewCreated.
                    mEmptyViewRl.setVisibility(View.VISIBLE);
                    mEmptyViewRl.removeAllViews();
                    mEmptyViewRl.addView(mRetryView);
                    break;
                case 102:
                    // A failed refresh only stops the indicator; a failed load-more (101) falls to
                    // default and shows nothing.
                    mRefreshGridView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void pullToFoot() {
        // Pulling past the end of the grid requests the page after mLastId.
        loadMoreData();
    }

    @Override
    public void onThemeChange() {
        if (mVideoAdapter != null) {
            mVideoAdapter.notifyDataSetChanged();
        }
        super.onThemeChange();
    }
}
