package com.evvenix.parser.video;

import android.text.TextUtils;

import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.bean.QualityContast;
import com.evvenix.bean.VideoQualityModel;
import com.evvenix.bean.WQVideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The play addresses parsed from a video page: one entry per quality found (sd, hd, shd in that
 * order), each with its line; parsed addresses expire after a while.
 */
public class VideoData {

    /** Parsed addresses are signed by the site and stop working; ten minutes is kept. */
    private static final long VALID_TIME = 10 * 60 * 1000;

    private List<VideoQualityModel> mList = new ArrayList<VideoQualityModel>();

    private long mParseTime = System.currentTimeMillis();

    public List<VideoQualityModel> getList() {
        return mList;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - mParseTime > VALID_TIME;
    }

    /** The qualities of a Lua parser answer. */
    public static VideoData fromLuaModel(VideoLuaParserModel model) {
        VideoData data = new VideoData();
        data.add(QualityContast.QUALITY_SD, model.getSd_url(), model);
        data.add(QualityContast.QUALITY_HD, model.getHd_url(), model);
        data.add(QualityContast.QUALITY_SHD, model.getShd_url(), model);
        return data;
    }

    private void add(String quality, String url, VideoLuaParserModel model) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WQVideoModel line = new WQVideoModel();
        line.setUrl(url);
        line.setTitle("线路1");
        line.setHeader(model.getHeader() == null ? new HashMap<String, String>() : model.getHeader());
        List<WQVideoModel> lines = new ArrayList<WQVideoModel>();
        lines.add(line);
        VideoQualityModel qualityModel = new VideoQualityModel(quality);
        qualityModel.setVideoLineUrls(lines);
        mList.add(qualityModel);
    }
}
