/*
 * Shows a live room anchor's avatar, name, introduction and honor text, and lets the user follow
 * or unfollow that room. onCreate creates the click and request listeners, reads the intent
 * extras, and then builds the views. If every display extra is empty, it fetches room details by
 * room id (request 100); otherwise it shows the extras directly. Following flips mIsFocused and
 * sends request 101, and a failed request flips it back. The back key and a tap on the title both
 * return the current state to the caller as the is_focus result.
 */
package com.evvenix.videoLive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.R;
import com.evvenix.module.sns.topic.bean.FocusedRoomBean;
import com.evvenix.module.sns.topic.bean.FocusedRoomInfoBean;
import com.evvenix.videoLive.bean.RoomBaseBean;
import com.evvenix.videoLive.bean.RoomDetailsBean;
import com.evvenix.videoLive.dao.LiveDao;
import com.evvenix.videoLive.dao.VideoLiveDao;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 主播详情页面
 */
public class AnchorDetailActivity extends BaseActivity {

    private static final String TAG = "AnchorDetailActivity";

    private static final int ANCHOR_DETAIL_REQUEST = 1001;

    private TextView mIntroduceTv, mHonorTv, mNameTv, mRightTv;

    private ImageView mHeaderIv;

    private FullRelativeLayout mFullLayout;

    private LinearLayout mDetailInfoLayout;

    /**
     * Follow state that drives the title button label and is returned as is_focus; it comes from
     * the intent extra and defaults to false.
     */
    private boolean mIsFocused;

    /**
     * Room that both the details request and the follow request act on; when empty, neither
     * request is sent.
     */
    private String mRoomId;

    /** 主播简介 */
    private String mIntro;

    /** 主播荣誉 */
    private String mNotice;

    /** 头像图像url */
    private String mHeaderUrl;

    private String mAnchorName;

    private LiveDao mLiveDao;

    private View.OnClickListener mClickListener;

    private IRequestStatusListener mRequestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenAcitonBar();
        setContentView(R.layout.activity_anchor_detail);

        // Listeners are created first because the DAO and initView register them right away and
        // would otherwise store null.
        creatListener();

        mLiveDao = new LiveDao();
        mLiveDao.setListener(mRequestListener);

        Intent intent = getIntent();
        if (intent != null) {
            mRoomId = intent.getStringExtra("room_id");
            mIntro = intent.getStringExtra("info");
            mNotice = intent.getStringExtra("notice");
            mHeaderUrl = intent.getStringExtra("url");
            mAnchorName = intent.getStringExtra("name");
            mIsFocused = intent.getBooleanExtra("is_focus", false);
        }

        // initView must follow the extras because it labels the follow button from mIsFocused, and
        // it must come before getAnchorInfo, which switches mFullLayout between its states.
        initView();
        getAnchorInfo();

    }

    private void initView() {
        mIntroduceTv = (TextView) findViewById(R.id.anchor_profile);
        mHonorTv = (TextView) findViewById(R.id.anchor_honor);
        mNameTv = (TextView) findViewById(R.id.anchor_detail_name);
        mHeaderIv = (ImageView) findViewById(R.id.anchor_detail_header);
        mDetailInfoLayout = (LinearLayout) findViewById(R.id.anchor_detail_info);

        mFullLayout = (FullRelativeLayout) findViewById(R.id.full_relative_layout);
        // The loading, no-network and empty views are registered here and are later switched by
        // loading(), empty() and normal() in the request callbacks.
        mFullLayout.setProgressView(R.layout.layout_view_loading);
        View netWorkView = LayoutInflater.from(this).inflate(
                R.layout.layout_view_no_network, null);
        netWorkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        mFullLayout.setNetWorkView(netWorkView);
        mFullLayout.setEmptyView(R.layout.layout_view_empty);

        TextView centerTv = (TextView) findViewById(R.id.title_live_video_center);
        mRightTv = (TextView) findViewById(R.id.title_live_video_right);
        centerTv.setText(getResources().getString(R.string.anchor_info));
        if (mIsFocused) {
            mRightTv.setText("已关注");
        } else {
            mRightTv.setText("+ 关注");
        }
        centerTv.setOnClickListener(mClickListener);
        mRightTv.setOnClickListener(mClickListener);
    }

    /**
     * 获取详细信息
     */
    private void getAnchorInfo() {
        // Extras take priority: the server is asked only when name, avatar url, intro and notice
        // are all empty. A single non-empty extra, such as only a name, skips the request and sets
        // the other text views from their null extras.
        if (TextUtils.isEmpty(mAnchorName) && TextUtils.isEmpty(mHeaderUrl) && TextUtils.isEmpty(mIntro)
                && TextUtils.isEmpty(mNotice)) {
            if (TextUtils.isEmpty(mRoomId)) {
                mFullLayout.empty();
            } else {

                // Request id 100 is matched by the onStart, onSuccess and onError branches of
                // mRequestListener.
                mLiveDao.getRoomDetails(100, TAG, mRoomId, true);
            }
        } else {
            setAnchorInfo();
        }
    }

    /**
     * 获取房间详情
     * @param id
     */
    private void getAnchorInfo(String id) {
        // Sends a room detail request through its own VideoLiveDao using ANCHOR_DETAIL_REQUEST as
        // the id; an empty id sends nothing.
        if (!TextUtils.isEmpty(id)) {
            VideoLiveDao dao = new VideoLiveDao();
            dao.setListener(mRequestListener);
            dao.getRoomDetail(ANCHOR_DETAIL_REQUEST, TAG, id, false);
        }
    }

    private void setAnchorInfo() {
        // Loads the avatar asynchronously with the shared avatar display options.
        ImageLoader.getInstance().displayImage(mHeaderUrl, mHeaderIv, GlobalDefine.avatarImageOption);
        mNameTv.setText(mAnchorName);
        mIntroduceTv.setText(mIntro);
        mHonorTv.setText(mNotice);
    }

    /**
     * 点击关注房间
     */
    private void setFocuseRoom() {
        // The checks run in order: network first, then login, then ids. When the user is not
        // logged in, an external page opens for result with code 104 and the follow state stays
        // unchanged.
        if (!NetworkUtils.isConnect(this)) {
            ToastUtil.showToast(this, getResources().getString(R.string.NETWORK_NOT_CONNECTED));
        } else if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(this, 0, null, 104);
        } else {
            String userId = AppEngine.getInstance().getUserInfoHelper().getUserId();

            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(mRoomId)) {
                ToastUtil.showToast(this, "房间信息错误");
            } else {

                // 保存关注状态，然后在页面关闭时通知上一个页面
                mIsFocused = !mIsFocused;
                // The state is toggled before the response so the label changes at once; onError
                // for id 101 restores it. For example, false becomes true, follow=true is sent,
                // and the label reads 已关注.
                mLiveDao.userFocusRoom(101, TAG, mRoomId, userId, mIsFocused, false);

                if (mIsFocused) {

                    mRightTv.setText("已关注");
                } else {

                    mRightTv.setText("+ 关注");
                }

            }
        }
    }

    private void creatListener() {
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int id = view.getId();
                // The right title view toggles following; the center title view finishes with the
                // same is_focus result as the back key.
                if (id == R.id.title_live_video_right) {

                    setFocuseRoom();
                } else if (id == R.id.title_live_video_center) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_focus", mIsFocused);
                    ActivityUtils.goBackWithResult(AnchorDetailActivity.this, RESULT_OK, bundle);
                }
            }
        };

        mRequestListener = new IRequestStatusListener() {

            @Override
            public void onSuccess(int id, BaseBean result) {
                // Responses that arrive while the activity is finishing are dropped, so the views
                // are not touched.
                if (!AnchorDetailActivity.this.isFinishing()) {
                    switch (id) {

                    case 100:
                        if (result == null) {
                            mFullLayout.empty();
                        } else {
                            // The cast assumes that request 100 always answers with a
                            // RoomBaseBean; a null body or null data shows the empty view instead.
                            RoomDetailsBean bean = ((RoomBaseBean) result).getData();
                            if (bean == null) {
                                mFullLayout.empty();
                            } else {
                                mAnchorName = bean.getAnchor_name();
                                mIntro = bean.getAnchor_description();
                                mNotice = bean.getAnnouncement();
                                mHeaderUrl = bean.getAnchor_avatar();

                                mFullLayout.normal();
                                setAnchorInfo();
                            }

                        }
                        break;
                    case 101:
                        if (result != null) {
                            FocusedRoomInfoBean roomInfoBean = ((FocusedRoomBean) result).getData();
                            if (roomInfoBean != null) {
                                // A toast appears only when the server's is_focus matches the
                                // local state, either "1" while followed or "0" while unfollowed;
                                // a mismatch shows nothing and leaves the toggled label in place.
                                if ("1".equals(roomInfoBean.getIs_focus()) && mIsFocused) {
                                    ToastUtil.showToast(AnchorDetailActivity.this, "已关注并开启了开播提醒功能");
                                } else if ("0".equals(roomInfoBean.getIs_focus()) && !mIsFocused) {
                                    ToastUtil.showToast(AnchorDetailActivity.this, "已取消关注");
                                }
                            }
                        }
                        break;

                    }
                }
            }

            @Override
            public void onStart(int id) {
                switch (id) {
                case 100:
                    mFullLayout.loading();
                    break;
                }
            }

            // A failed details request shows the empty view; a failed follow request undoes the
            // local toggle.
            @Override
            public void onError(VolleyError error, int id) {
                switch (id) {
                case 100:
                    mFullLayout.empty();
                    break;
                case 101:
                    mIsFocused = !mIsFocused;
                    mRightTv.setText(mIsFocused ? "已关注" : "+ 关注");
                    break;
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and finishes with RESULT_OK and is_focus, so the caller sees follow
        // changes; every other key goes to the superclass.
        boolean result = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:

            Bundle bundle = new Bundle();
            bundle.putBoolean("is_focus", mIsFocused);
            ActivityUtils.goBackWithResult(this, RESULT_OK, bundle);
            result = true;
            break;

        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

}
