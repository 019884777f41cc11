package com.evvenix.module.guess;

import com.evvenix.module.guess.bean.MatchDetailBean;
import com.evvenix.wallet.dao.ApiDao;

import java.util.Map;

/**
 * The match a guess is about, for the guess page's header.
 */
public class MatchDao extends ApiDao {
    private static final String TAG = "GuessMatchDao";

    /** API competition.match: a match with its teams (params[match_id], params[user_id]). */
    public void getMatch(Map<String, String> params, int requestCode, boolean withCache) {
        // No base URL is given, unlike GuessDao's bet calls. Whether the cache is used is up to
        // the caller.
        post(null, "competition.match", params, TAG, requestCode, MatchDetailBean.class, withCache);
    }
}
