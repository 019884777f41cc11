package com.evvenix.module.sns.topic;

import com.evvenix.module.sns.match.MatchListBean;
import com.evvenix.module.sns.topic.bean.MatchCataListBean;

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
}
