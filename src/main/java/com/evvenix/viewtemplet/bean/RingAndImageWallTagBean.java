package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

/**
 * One tag of the ringtone and wallpaper lists (its id is the tag the lists filter by).
 */
public class RingAndImageWallTagBean extends BaseBean {
}
