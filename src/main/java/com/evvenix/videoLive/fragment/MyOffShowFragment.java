/*
 * Displays anchors who are not live, from a list handed in through setListData rather than fetched
 * here, and lets the user toggle each anchor's reminder or open its room. setListData has to be
 * called before onViewCreated, because the adapter is built once from the mOffList held at that
 * moment; a later call only changes the list used by item clicks. Reminder toggles go through
 * LiveDao.setRoomRemind with flags 100 and 101, and every reply is ignored.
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
import com.evvenix.videoLive.adapter.OffShowAdapter;
import com.evvenix.videoLive.bean.MyAnchorsDetailBean;
import com.evvenix.videoLive.dao.LiveDao;
import com.evvenix.videoLive.util.IAnchorStatus;

import java.util.List;

/**
 * file description : The fragment display  the anchors who are not on air ;
 */
public class MyOffShowFragment extends BaseFragment {

    private Activity mActivity;

    private IRequestStatusListener mRequestListener;

    private LiveDao mLiveDao;

    private AdapterView.OnItemClickListener mItemClickListener;

    private OffShowAdapter mAdapter;

    private List<MyAnchorsDetailBean> mOffList;

    /**
     * Given to the adapter; checking enables the room reminder (flag 100), unchecking disables it
     * (flag 101).
     */
    private IAnchorStatus mAnchorStatusListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        // Listeners are created before the DAO so setListener receives a non-null listener.
        createListener();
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

        // The layout is shared with MyOnShowFragment; its label is given the rest icon and off-air
        // text here.
        TextView offShowLab = (TextView) view.findViewById(R.id.on_show_lab);
        offShowLab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rest, 0, 0, 0);
        offShowLab.setText("休息中");
        ListView offShowList = (ListView) view.findViewById(R.id.on_show_listview);
        // The adapter receives mOffList as it is now, which is null if setListData was not called
        // first.
        mAdapter = new OffShowAdapter(mActivity, mOffList);
        mAdapter.setAnchorListener(mAnchorStatusListener);
        offShowList.setOnItemClickListener(mItemClickListener);
        offShowList.setAdapter(mAdapter);
    }

    //接收绑定的数据；
    public void setListData(List<MyAnchorsDetailBean> offList) {
        mOffList = offList;
    }

    //初始化监听器；
    private void createListener() {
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
                mLiveDao.setRoomRemind(100, "MyOffShowFragment", roomId,
                        AppEngine.getInstance().getUserInfoHelper().getUserId(), true, false);
            }

            @Override
            public void statusUnchecked(int roomId) {
                mLiveDao.setRoomRemind(101, "MyOffShowFragment", roomId,
                        AppEngine.getInstance().getUserInfoHelper().getUserId(), false, false);
            }
        };
        mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No list, or an empty one, means a click does nothing.
                if (mOffList == null || mOffList.size() == 0) {
                    return;
                }
                MyAnchorsDetailBean detailBean = mOffList.get(position);
                if (detailBean != null) {
                    // The room id comes from getRoom_id of the anchor entry at the clicked
                    // position.
                    String roomId = String.valueOf(detailBean.getRoom_id());
                    Bundle bundle = new Bundle();
                    bundle.putString("room_id", roomId);
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, 8, bundle);
                }
            }
        };
    }
}
