package com.evvenix.module.sns.topic.listener;

import android.view.View;

/**
 * Taps on the rows of a feed list: the row, its author, like/dislike, comments, delete, follow.
 */
public interface IItemClickListener {
    /**
     * position is the row index in the feed list.
     */
    void onTopicItemClick(int position);

    void onUserAvatarClick(int position);

    /**
     * view is the tapped like button.
     */
    void onTopicUpClick(View view, int position, boolean isUped);

    void onTopicDownClick(int position, boolean isDowned);

    void onTopicCommentClick(int position);

    void onTopicDelClick(int position);

    /** attentionType 1 = the author is followed already (the tap unfollows). */
    void onAttention(int position, int attentionType, View view);
}
