package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of a write call (send, delete, like, clear): only the code and message matter.
 */
public class CommentResultBean extends BaseBean {
}
