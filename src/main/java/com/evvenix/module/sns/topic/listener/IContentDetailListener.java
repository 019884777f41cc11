package com.evvenix.module.sns.topic.listener;

import com.evvenix.bean.VideoBean;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * What the body of a detail page (ContentDetail: article, post, live room) asks of its screen.
 */
public interface IContentDetailListener {
    /** True when the screen shows the video player on its own (the body then shows no player). */
    boolean checkVideoView();

    void onVideoInit(VideoBean bean, String title);

    /**
     * ContentDetail calls this with 1 from the page bridge, posted to the main thread.
     */
    void onPlayClick(int playType);

    void onVideoEnd();

    String getPlayUrl();

    void onShare(ShareEnum.PlatformType platform);

    void onDeleteTopic();

    /** The comment order (newest/oldest) was switched. */
    void onChangeListOrder();

    void switchCommentListType(int type);

    /**
     * This is called on the main thread after ContentDetail has queued a download of the body's
     * video.
     */
    void onVideoDownloadBarChanged();

    /** A bet button of the page was tapped; betInfo is the bet as JSON. */
    void onGuessBetClick(String betInfo);

    /**
     * This is called on the page bridge's thread, not posted.
     */
    void onModifyPageTitle(String title);
}
