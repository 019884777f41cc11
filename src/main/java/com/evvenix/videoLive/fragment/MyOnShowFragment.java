/*
 * Displays anchors who are live now, from a list handed in through setListData rather than fetched
 * here, and lets the user toggle each anchor's reminder or open its room. The adapter is built
 * once in onViewCreated from the mOnList held then, so setListData must come before that; later
 * calls only change the list used by item clicks. Reminder toggles call LiveDao.setRoomRemind with
 * flags 100 and 101, and the reply listener ignores every result.
 */
package com.evvenix.videoLive.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.adapter.OnShowAdapter;
import com.evvenix.videoLive.bean.MyAnchorsDetailBean;
import com.evvenix.videoLive.dao.LiveDao;
import com.evvenix.videoLive.util.IAnchorStatus;

import java.util.List;

/**
 * file description : the fragment display the anchors'status who are on air ;
 */
public class MyOnShowFragment extends BaseFragment {

    private Activity mActivity;

    private AdapterView.OnItemClickListener mItemClickListener;

    private IRequestStatusListener mRequestListener;

    /**
     * Given to the adapter; checking enables the room reminder (flag 100), unchecking disables it
     * (flag 101).
     */
    private IAnchorStatus mAnchorStatusListener;

    private OnShowAdapter mAdapter;

    private LiveDao mLiveDao;

    private List<MyAnchorsDetailBean> mOnList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Listeners are created before the DAO so setListener receives a non-null listener.
        creatListener();
        mLiveDao = new LiveDao();
        mLiveDao.setListener(mRequestListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_my_anchors, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Same layout as MyOffShowFragment; the label gets the live icon and on-air text here.
        TextView onShowLab = (TextView) view.findViewById(R.id.on_show_lab);
        onShowLab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.liv_in, 0, 0, 0);
        onShowLab.setText("正在直播");
        ListView onShowList = (ListView) view.findViewById(R.id.on_show_listview);
        // The adapter receives mOnList as it is now, which is null if setListData was not called
        // first.
        mAdapter = new OnShowAdapter(mActivity, mOnList);
        mAdapter.setAnchorStatusListener(mAnchorStatusListener);
        onShowList.setAdapter(mAdapter);
        onShowList.setOnItemClickListener(mItemClickListener);


    }


    //接收绑定的数据；
    public void setListData(List<MyAnchorsDetailBean> onList) {
        mOnList = onList;
    }

    private void creatListener() {
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onStart(int flag) {

            }

            @Override
            public void onSuccess(int flag, BaseBean result) {
                if (isDetached()) {
                    return;
                }
                // The switch has only a default branch, so replies have no effect.
                switch (flag) {
                    default:
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, int flag) {

            }
        };
        mAnchorStatusListener = new IAnchorStatus() {
            @Override
            public void statusChecked(int roomId) {
                // The room id is passed as an int with the current user's id; true turns the
                // reminder on, false turns it off.
                mLiveDao.setRoomRemind(100, "MyOnShowFragment",
                        roomId, AppEngine.getInstance().getUserInfoHelper().getUserId(), true, false);

            }

            @Override
            public void statusUnchecked(int roomId) {
                mLiveDao.setRoomRemind(101, "MyOnShowFragment",
                        roomId, AppEngine.getInstance().getUserInfoHelper().getUserId(), false, false);

            }
        };
        mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a list a click does nothing; otherwise the row position indexes mOnList
                // directly.
                if (mOnList == null) {
                    return;
                }
                MyAnchorsDetailBean detailBean = mOnList.get(position);
                if (detailBean != null) {
                    // The room id comes from getRoom_id of the clicked entry and is passed on as a
                    // string.
                    String roomId = String.valueOf(detailBean.getRoom_id());
                    Bundle bundle = new Bundle();
                    bundle.putString("room_id", roomId);
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, 8, bundle);
                }
            }
        };
    }
}
