/*
 * Shows the sub-tags of a parent tag in a three-column grid and opens a detail screen when one is
 * tapped. Request id 100 is the first load or a retry, and it drives the loading and retry
 * placeholder in mEmptyViewRl. Id 102 is the pull-to-refresh reload, which only ends the refresh
 * indicator when it fails. Both ids go through loadData with the same parentId, and the DAO
 * answers through onStart, onSuccess and onError on this fragment. These callbacks replace
 * mSubTagList and hand it to the adapter, so item clicks index the same list the grid shows.
 */
package com.evvenix.video.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.video.R;
import com.evvenix.video.activity.VideoDetailActivity;
import com.evvenix.video.adapter.CollectionVideoAdapter;
import com.evvenix.video.bean.VideoSubTagBean;
import com.evvenix.video.bean.VideoSubTagDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionVideoFragment extends VideoRefreshFragment implements IRequestStatusListener {

    private CollectionVideoAdapter mAdapter;
    private List<VideoSubTagBean> mSubTagList;
    private String tag = "CollectionVideoFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment becomes the DAO listener before any request is sent, so every response for
        // this screen lands in the callbacks below, keyed by request id.
        mVdao.setListener(this);
        mSubTagList = new ArrayList<VideoSubTagBean>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Column count and horizontal gap are applied after the base view is built; the gap comes
        // from a dimension resource, in pixels.
        mRefreshGridView.setNumColumns(3);
        mRefreshGridView.setHorizontalSpacing(getResources().getDimensionPixelOffset(R.dimen.video_grid_spacing));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the placeholder area sends the first load again with id 100, which is how the
        // retry view shown after a failure gets retried.
        mEmptyViewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(100);
            }
        });
        loadData(100);
    }


    /**
     * The request id only selects which callback branch handles the response; the query itself is
     * the same for the first load and for a refresh.
     */
    private void loadData(int resquestId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[parentId]", mTagId);
        mVdao.getVideoSubtag(resquestId, params, tag, false);
    }

    @Override
    public void onSuccess(int requestId, BaseBean data) {
        switch (requestId) {
            case 100:
                // A null bean is handled like a failure: the grid is hidden and the retry view
                // replaces the loading view.
                if (data != null) {
                    mEmptyViewRl.setVisibility(View.GONE);
                    mRefreshGridView.setVisibility(View.VISIBLE);
                    mSubTagList = ((VideoSubTagDataBean) data).getData();
                    // The bean's own list becomes mSubTagList, so setRefreshGridViewItemClick
                    // reads the items the adapter was given.
                    mAdapter.setVideoList(mSubTagList);
                } else {
                    mEmptyViewRl.setVisibility(View.VISIBLE);
                    mRefreshGridView.setVisibility(View.GONE);
                    mEmptyViewRl.removeAllViews();
                    mEmptyViewRl.addView(mRetryView);
                }
                break;
            case 102:
                // The refresh indicator is stopped whether or not data arrived; with null data the
                // previous list stays on screen.
                mRefreshGridView.onRefreshComplete();
                if (data != null) {
                    mSubTagList = ((VideoSubTagDataBean) data).getData();
                    mAdapter.setVideoList(mSubTagList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestId) {
        switch (requestId) {
            case 100:
                // Only the first load swaps the grid for the loading view; a pull refresh keeps
                // the grid visible with its own indicator.
                mEmptyViewRl.setVisibility(View.VISIBLE);
                mRefreshGridView.setVisibility(View.GONE);
                mEmptyViewRl.removeAllViews();
                mEmptyViewRl.addView(mLoadingView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError ve, int requestId) {
        switch (requestId) {
            case 100:
                mEmptyViewRl.setVisibility(View.VISIBLE);
                mRefreshGridView.setVisibility(View.GONE);
                mEmptyViewRl.removeAllViews();
                mEmptyViewRl.addView(mRetryView);
                break;
            case 102:
                mRefreshGridView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setRefreshGridViewAdapter() {
        mAdapter = new CollectionVideoAdapter(mActivity);
        mRefreshGridView.setAdapter(mAdapter);
    }

    @Override
    protected void setRefreshGridViewItemClick(AdapterView<?> parent, View view, int position,
                                               long id) {
        // The position is used directly as an index into mSubTagList. The sub-tag's ID, name and
        // picture are passed under the same VIEWTEMPLET_PARAM_* keys that VideoListFragment reads
        // from its arguments.
        VideoSubTagBean videoSubTag = mSubTagList.get(position);
        String videoId = videoSubTag.getId();
        String videoTitle = videoSubTag.getName();
        String videoPic = videoSubTag.getExinfo().getPic();
        Intent intent = new Intent();
        intent.setClass(mActivity, VideoDetailActivity.class);
        intent.putExtra("VIEWTEMPLET_PARAM_ID", videoId);
        intent.putExtra("VIEWTEMPLET_PARAM_TITLE", videoTitle);
        intent.putExtra("VIEWTEMPLET_PARAM_PIC", videoPic);
        ActivityUtils.next(mActivity, intent);
    }

    @Override
    protected void getVideoDatas() {
        // Pull-to-refresh runs the first-load query again, but under id 102 so a failure does not
        // show the retry view.
        loadData(102);
    }

    @Override
    protected void pullToFoot() {
    }

    @Override
    public void onThemeChange() {
        // The adapter exists only after setRefreshGridViewAdapter has run, hence the null check;
        // it is redrawn before the base class applies the theme.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onThemeChange();
    }
}
