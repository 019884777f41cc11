package com.evvenix.module.sns.topic.listener;

import android.view.View;

import com.evvenix.module.sns.topic.bean.CommentBean;

/**
 * Taps on the rows of a comment list (a comment, its quoted parent, its author, its like).
 */
public interface ITopicDetailItemClickListener {
    void onUserAvatarClick(CommentBean entity);

    void onCommentUpClick(int position);

    void onCommentItemClick(int position);

    /**
     * view is the tapped row.
     */
    void onCommentItemClick(int position, CommentBean entity, View view);

    void onCommentItemLongClick(int position, CommentBean entity, View view);

    void onCommentCountClick(int position);

    void onCommentDelClick(int position);

    /**
     * subPosition is the index of the reply inside the comment at position.
     */
    void onSecondCommentItemClick(int position, int subPosition);

    void onSecondCommentLongClick(int position, int subPosition, CommentBean entity, View view);
}
