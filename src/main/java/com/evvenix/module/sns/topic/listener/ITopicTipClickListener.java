package com.evvenix.module.sns.topic.listener;

/**
 * Taps on a reply notice: its author, or the post it belongs to.
 */
public interface ITopicTipClickListener {
    void onUserAvatarClick(int position);

    /**
     * position is the index of the notice in the list.
     */
    void onTopicItemClick(int position);
}
