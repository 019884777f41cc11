package com.evvenix.module.sns.topic;

import com.evvenix.module.sns.match.MatchListBean;
import com.evvenix.module.sns.topic.bean.MatchCataListBean;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean;

import java.util.Map;

/**
 * Data access of the match schedule: the competitions of the filter, the schedule, the matches
 * the user keeps.
 */
public class MatchDao extends SnsDao {
    private static final String TAG = "MatchDao";

    /** API competition.complist: the competitions the schedule can be filtered by. */
    public void getMatchCataList(Map<String, String> params, int requestCode, boolean withCache) {
        post("competition.complist", params, TAG, requestCode, MatchCataListBean.class, withCache);
    }

    /** API competition.matchlist: the schedule around params[last_time] in params[direction]. */
    public void getMatchList(Map<String, String> params, int requestCode, boolean withCache) {
        post("competition.matchlist", params, TAG, requestCode, MatchListBean.class, withCache);
    }

    /** API competition.favmatchlist: a page (params[page]) of the matches the user keeps. */
    public void getFavMatchList(Map<String, String> params, int requestCode, boolean withCache) {
        post("competition.favmatchlist", params, TAG, requestCode, MatchListBean.class, withCache);
    }

    /** API competition.match: one match (params[match_id]) and its video sources. */
    public void getMatchDetail(Map<String, String> params, int requestCode, boolean withCache) {
        post("competition.match", params, TAG, requestCode, MatchDetailBean.class, withCache);
    }

    /** API competition.phasematchlist: the schedule of the stage params[match_id] is played in. */
    public void getPhaseMatchList(Map<String, String> params, int requestCode, boolean withCache) {
        post("competition.phasematchlist", params, TAG, requestCode, MatchScheduleListBean.class, withCache);
    }
}
