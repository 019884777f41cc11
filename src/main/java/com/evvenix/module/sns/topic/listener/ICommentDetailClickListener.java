package com.evvenix.module.sns.topic.listener;

import android.view.View;

import com.evvenix.module.sns.topic.bean.CommentBean;

/**
 * Taps on the replies of one comment (second-level comment list).
 */
public interface ICommentDetailClickListener {
    /**
     * position is the index of the reply in the second-level list.
     */
    void onCommentItemClick(int position);

    /**
     * view is the tapped row.
     */
    void onCommentItemLongClick(int position, CommentBean entity, View view);
}
