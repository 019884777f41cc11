/*
 * Builds the live-video panel of a content detail screen and switches it between a cover state, a
 * playing state and an offline state. The constructor creates the click listener before inflating
 * the layout, so the play button can be wired to it. Callers store room data with
 * setVideoRoomDetailData. initVideo then resets the panel to its cover, loads the room cover image
 * and, when the room has an HLS address, packs it into a VideoBean for the content listener and
 * starts play. showVideoView and hiddenVideoView swap the cover and play button for the buffer
 * frame that holds the player.
 */
package com.evvenix.module.sns.topic.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.LiveRoomDetailBean;
import com.evvenix.module.sns.topic.listener.IContentDetailListener;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoLiveContent extends ContentDetail {

    // 直播相关请求码
    public static final int FOCUS_LOGIN_REQUEST = 3001;
    public static final int REMIND_LOGIN_REQUEST = 3002;
    public static final int ANCHOR_DETAIL_REQUEST = 3003;

    private FrameLayout mVideoContainer;
    private FrameLayout mVideoBuffer;
    private RelativeLayout mVideoEmptyLayout;
    private ImageView mVideoCoverIv;
    private ImageView mVideoPlayIv;
    private LiveRoomDetailBean mRoomDetail;
    private boolean mIsH5Live;
    private View.OnClickListener mClickListener;

    /**
     * createListener must run before initView, because initView attaches mClickListener to the
     * play button; in the other order the button would get a null listener and never respond.
     */
    public VideoLiveContent(BaseActivity activity, IContentDetailListener topicContentListener) {
        mActivity = activity;
        mTopicContentListener = topicContentListener;
        // 创建点击函数
        createListener();
        // 初始化View
        initView();
    }

    private void initView() {
        // 初始化VideoType内容
        mRootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.content_video_live, null);
        mVideoContainer = (FrameLayout) mRootView.findViewById(R.id.video_container);
        mVideoCoverIv = (ImageView) mRootView.findViewById(R.id.video_live_cover);
        mVideoPlayIv = (ImageView) mRootView.findViewById(R.id.video_live_play);
        mVideoEmptyLayout = (RelativeLayout) mRootView.findViewById(R.id.video_none_layout);
        mVideoBuffer = (FrameLayout) mRootView.findViewById(R.id.video_frame_root_layout);

        // 设置监听函数
        mVideoPlayIv.setOnClickListener(mClickListener);
    }

    /**
     * Only stores the bean; nothing on screen changes until initVideo reads it, so this must be
     * called first.
     */
    public void setVideoRoomDetailData(LiveRoomDetailBean bean) {
        mRoomDetail = bean;
    }

    /**
     * 返回元素
     *
     * @return
     */
    public FrameLayout getVideoContainer() {
        return mVideoContainer;
    }

    /**
     * 获取缓冲视频元素
     *
     * @return
     */
    public FrameLayout getmVideoBuffer() {
        return mVideoBuffer;
    }

    /**
     * 展示视频播放界面，隐藏封面和播放按钮
     */
    public void showVideoView() {
        mVideoEmptyLayout.setVisibility(View.GONE);
        mVideoCoverIv.setVisibility(View.GONE);
        mVideoPlayIv.setVisibility(View.GONE);
        mVideoBuffer.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏视频播放界面，显示封面和播放按钮
     */
    public void hiddenVideoView() {
        // When offline, the cover, play button and buffer keep their current visibility and the
        // empty layout shows the network-error text, so the player frame is not hidden on this
        // branch.
        if (!NetworkUtils.isConnect(mActivity)) {
            setVideoEmptyView(R.drawable.default_video_waitting, R.string.video_live_net_error);
        } else {
            mVideoCoverIv.setVisibility(View.VISIBLE);
            mVideoPlayIv.setVisibility(View.VISIBLE);
            mVideoBuffer.setVisibility(View.GONE);
        }
    }
    /**
     * 显示被隐藏部分
     */
    public void showVideoAbove() {
        try {
            // Children 1 to 3 of the root are toggled by position, so these methods depend on the
            // child order in content_video_live; a missing child throws and is only logged, and
            // children already changed before the throw stay changed.
            mRootView.getChildAt(1).setVisibility(View.VISIBLE);
            mRootView.getChildAt(2).setVisibility(View.VISIBLE);
            mRootView.getChildAt(3).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏部分内容
     */
    public void hideVideoAbove() {
        try {
            mRootView.getChildAt(1).setVisibility(View.GONE);
            mRootView.getChildAt(2).setVisibility(View.GONE);
            mRootView.getChildAt(3).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频直播初始化，只对数据进行初始化
     */
    public void initVideo() {

        // 布局修改为停止显示
        hiddenVideoView();

        // 发送没有视频停止播放
        mTopicContentListener.onVideoEnd();

        // 设置界面
        if (null != mRoomDetail) {
            // 第一帧图片
            ImageLoader.getInstance().displayImage(mRoomDetail.getRoom_cover(), mVideoCoverIv, GlobalDefine.emptyOption);
            // 初始化
            if (null != mTopicContentListener && !TextUtils.isEmpty(mRoomDetail.getHls_url())) {
                // The HLS address goes into the standard-definition slot and the H5 page address
                // becomes the source URL; is_live is the string "1" rather than a boolean.
                UrlsBean bean = new UrlsBean();
                bean.setSd(mRoomDetail.getHls_url());
                mVideoBean = new VideoBean();
                mVideoBean.setSource_url(mRoomDetail.getH5_url());
                mVideoBean.setUse_backend_url(mRoomDetail.getUse_backend_url());
                mVideoBean.setIs_live("1");
                mVideoBean.setVideo_urls(bean);
                mTopicContentListener.onVideoInit(mVideoBean, mRoomDetail.getTitle());
                // Play starts right after init with the same call the play button makes, so the
                // user does not have to press it on this path.
                mTopicContentListener.onPlayClick(0);
            } else {
                ToastUtil.showToast(mActivity, "直播正在传送中，请稍候重试");
            }
        }
    }

    /**
     * 设置视频为空的界面效果
     *
     * @param resId:   图标资源号
     * @param stringId: 文字信息
     */
    public void setVideoEmptyView(int resId, int stringId) {
        // Only the empty layout is made visible here; the cover, play button and buffer keep
        // whatever visibility they had.
        mVideoEmptyLayout.setVisibility(View.VISIBLE);
        ImageView emptyImageView = (ImageView) mVideoEmptyLayout.findViewById(R.id.video_none_icon);
        TextView emptyTextView = (TextView) mVideoEmptyLayout.findViewById(R.id.video_none_text);
        emptyImageView.setImageResource(resId);
        emptyTextView.setText(stringId);
    }

    /**
     * 创建点击函数
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 按钮点击事件
                if (v.getId() == R.id.video_live_play) {
                    mTopicContentListener.onPlayClick(0);
                }
            }
        };
    }

}
