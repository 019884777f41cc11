package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of im.imregister (the IM account of the signed-in user is made on the server).
 */
public class IMRegisterBean extends BaseBean {
}
