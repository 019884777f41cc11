/*
 * Shows recommended anchors through MyBlankAdapter and lets the user follow or unfollow each one,
 * open its room, or go to VideoLiveRoomsActivity from the action view. onCreate builds all
 * listeners first, then creates LiveDao and attaches the request listener; onViewCreated wires the
 * adapter, list and action view, then asks for recommendations. One onSuccess handles every reply,
 * told apart by flag: 100 for the recommendation list, 101 for follow and 102 for unfollow. Errors
 * and request starts are ignored.
 */
package com.evvenix.videoLive.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.activity.VideoLiveRoomsActivity;
import com.evvenix.videoLive.adapter.MyBlankAdapter;
import com.evvenix.module.sns.topic.bean.FocusedRoomBean;
import com.evvenix.module.sns.topic.bean.FocusedRoomInfoBean;
import com.evvenix.videoLive.bean.RecommAnchorBean;
import com.evvenix.videoLive.bean.RecommAnchorDetailBean;
import com.evvenix.videoLive.dao.LiveDao;
import com.evvenix.videoLive.util.IAnchorStatus;

import java.util.List;

public class MyBlankFragment extends BaseFragment {

    private Activity mActivity;

    private IRequestStatusListener mRequestListener;

    private AdapterView.OnItemClickListener mItemClickListener;

    private View.OnClickListener mClickListener;

    //推荐数据展示的adapter；

    private MyBlankAdapter mAdapter;

    //没有关注和没有搜索结果是所使用的公共空白页；
    private FullRelativeLayout mFullLayout;

    /**
     * Callbacks given to the adapter: checking an anchor sends a follow request (flag 101),
     * unchecking sends an unfollow request (flag 102) for its room id.
     */
    private IAnchorStatus mAnchorStatus;

    /**
     * The last non-empty recommendation list; item clicks index into it by row position.
     */
    private List<RecommAnchorDetailBean> mAnchorList;

    private LiveDao mLiveDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // createListener must run before setListener here and before onViewCreated hands
        // mAnchorStatus to the adapter, or both would receive null.
        createListener();
        mLiveDao = new LiveDao();
        mLiveDao.setListener(mRequestListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_blank, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView recommendList = (ListView) view.findViewById(R.id.blank_recommend_listview);
        mAdapter = new MyBlankAdapter(mActivity);
        mAdapter.setStatusListener(mAnchorStatus);
        view.findViewById(R.id.blank_action_message).setOnClickListener(mClickListener);
        recommendList.setOnItemClickListener(mItemClickListener);
        recommendList.setAdapter(mAdapter);
        // The request is sent after the adapter is attached, so the reply always has an adapter to
        // fill.
        getRecommendList();

    }

    //获取推荐主播列表；
    private void getRecommendList() {
        // Flag 100 routes the reply to the recommendation branch of onSuccess.
        mLiveDao.getRecommendAnchors(100, "MyBlankFragment", true, false);
    }


    private void createListener() {
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onStart(int flag) {

            }

            @Override
            public void onSuccess(int flag, BaseBean result) {
                // Replies that arrive after the fragment is detached are dropped.
                if (isDetached()) {
                    return;
                }
                switch (flag) {
                    case 100:/**获取推荐主播信息**/
                        if (result != null) {
                            RecommAnchorBean recommAnchor = (RecommAnchorBean) result;
                            mAnchorList = recommAnchor.getData();
                            // A null or empty list leaves the adapter's current rows unchanged; no
                            // empty view is shown here.
                            if (mAnchorList != null && mAnchorList.size() != 0) {
                                mAdapter.setRecommendData(mAnchorList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case 101:/**关注 主播（开通提醒）**/
                        // The cast assumes a non-null FocusedRoomBean; a toast appears only when
                        // the server reports is_focus "1".
                        FocusedRoomInfoBean roomAttentionBean = ((FocusedRoomBean) result).getData();//关注提醒数据
                        if (roomAttentionBean != null && "1".equals(roomAttentionBean.getIs_focus())) {
                            ToastUtil.showToast(mActivity, "已关注并开启了开播提醒功能");
                        }
                        break;
                    case 102:/**取消关注 主播（放弃提醒）**/
                        FocusedRoomInfoBean roomUnAttentionBean = ((FocusedRoomBean) result).getData();
                        // Only is_focus "0" confirms the unfollow; any other value shows no toast.
                        if (roomUnAttentionBean != null && "0".equals(roomUnAttentionBean.getIs_focus())) {
                            ToastUtil.showToast(mActivity, "已取消关注");
                        }
                        break;
                }
            }

            // Failures for every flag are ignored, so the user gets no message when a request
            // fails.
            @Override
            public void onError(VolleyError error, int flag) {

            }
        };
        mAnchorStatus = new IAnchorStatus() {
            @Override
            public void statusChecked(int roomId) {
                // The int room id is sent as a string together with the current user's id; follow
                // passes true, unfollow passes false.
                mLiveDao.userFocusRoom(101, "MyBlankFragment", String.valueOf(roomId),
                        AppEngine.getInstance().getUserInfoHelper().getUserId(), true, false);
            }

            @Override
            public void statusUnchecked(int roomId) {
                mLiveDao.userFocusRoom(102, "MyBlankFragment", String.valueOf(roomId),
                        AppEngine.getInstance().getUserInfoHelper().getUserId(), false, false);
            }
        };
        mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks before any recommendations have arrived do nothing.
                if (mAnchorList == null || mAnchorList.size() == 0) {
                    return;
                }
                // The row position indexes mAnchorList directly; tapping the third row (position
                // 2) opens the third anchor's room, using that entry's getId as the room id.
                RecommAnchorDetailBean detailBean = mAnchorList.get(position);
                if (detailBean != null) {
                    String roomId = String.valueOf(detailBean.getId());
                    Bundle bundle = new Bundle();
                    bundle.putString("room_id", roomId);
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, 8, bundle);
                }
            }
        };
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id check makes this listener act only for the action view.
                if (v.getId() == R.id.blank_action_message) {
                    ActivityUtils.next(mActivity, VideoLiveRoomsActivity.class);
                }
            }
        };
    }
}
