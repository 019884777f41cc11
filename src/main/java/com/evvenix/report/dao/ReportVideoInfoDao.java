package com.evvenix.report.dao;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;

import java.util.Map;

/**
 * Reports a failed video play (device, parser versions, error, urls) to the video worker server.
 */
public class ReportVideoInfoDao extends ReportDao {

    /**
     * The listener tells this call apart from others by 901, so other request codes on the same
     * listener must differ from it.
     */
    public static final int REQUEST_CODE_PLAY_ERROR = 901;

    /**
     * API video.playerror; the listener hears it under REQUEST_CODE_PLAY_ERROR.
     */
    public void uploadVideoPlayError(Map<String, String> params) {
        post(URLHelper.VIDEO_WORK_API_URL, "video.playerror", params, REQUEST_CODE_PLAY_ERROR, BaseBean.class,
                "ReportVideoInfoDao", false);
    }
}
