package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;

/**
 * The detail page of an article or a live room: ContentDetailActivityNews (content header,
 * comment list, comment bar, likes, favourite, share, video) with the names its two screens
 * (NewsDetailActivity, VideoLiveCommentsActivity) use for the like/dislike/comment buttons of the
 * bottom bar and for the video cover, and the retry of its list.
 */
public abstract class ContentDetailActivity extends ContentDetailActivityNews implements
        IPullToRefreshRetryListener {

    /** The like and dislike buttons of the bottom bar, which also show their counts. */
    protected TextView newsToolUpBar;
    protected TextView newsToolUpBarTv;
    protected TextView newsToolDownBar;
    protected TextView newsToolDownBarTv;
    /** The comment button of the bottom bar (the screen sets it up). */
    protected ImageView newsToolCommentBar;

    /** The video area above the list, its cover (picture and play button) until play starts. */
    protected View videoLayout;
    protected View coverVideoView;
    protected ImageView videoCover;
    protected View playButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsToolUpBar = toolUpBar;
        newsToolUpBarTv = toolUpBar;
        newsToolDownBar = toolDownBar;
        newsToolDownBarTv = toolDownBar;
        toolCommentBar = (TextView) findViewById(R.id.toolbar_topic_comment_count);
        videoLayout = findViewById(R.id.videoFrame_layout);
        coverVideoView = findViewById(R.id.news_video_cover);
        videoCover = (ImageView) findViewById(R.id.cover_background);
        playButton = findViewById(R.id.cover_play);
    }
}
