package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

/**
 * One album of an AlbumListBean.
 */
public class AlbumBean extends BaseBean {
}
