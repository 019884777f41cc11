package com.evvenix.module.guess;

import android.content.Context;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.guess.bean.BetResultBean;
import com.evvenix.module.guess.bean.CurrencyInfoBean;
import com.evvenix.module.guess.bean.GuessInfoBean;
import com.evvenix.module.guess.bean.GuessListBean;
import com.evvenix.module.guess.bean.GuessRankListBean;
import com.evvenix.module.guess.bean.GuessRecordListBean;
import com.evvenix.module.guess.bean.LastRewardListBean;
import com.evvenix.module.guess.bean.RewardsRankListBean;
import com.evvenix.wallet.dao.ApiDao;

import java.util.HashMap;
import java.util.Map;

/**
 * The guessing calls (bet service): a guess and its options, placing a bet, the user's coins,
 * bet records, the guess list, the leaderboards and the prize-money ranking.
 */
public class GuessDao extends ApiDao {
    /**
     * Used by the calls that take no tag from the caller, and those calls never ask for the cache.
     */
    private static final String TAG = "GuessDao";

    public GuessDao(Context context) {
    }

    /** A guess of a match or topic (params[relatedType], params[relatedId]). */
    public void getBetInfo(Map<String, String> params, int requestCode) {
        post(URLHelper.BET_API_URL, "bet.betinfo", params, TAG, requestCode, BetInfoBean.class, false);
    }

    /**
     * Places a bet (params[betInfoId], params[betOptionId], params[betScore]). The guess-list
     * popup sends params[betType] and the odds it showed; its answer says whether the bet was
     * taken (BetResultBean), the others get the guess with the user's bet record (BetInfoBean).
     */
    public void submitBet(Map<String, String> params, int requestCode) {
        // The key's presence, not its value, picks the answer type. A null params map gets
        // BetInfoBean.
        Class<? extends BaseBean> beanClass = params != null && params.containsKey("params[betType]")
                ? BetResultBean.class : BetInfoBean.class;
        post(URLHelper.BET_API_URL, "bet.submitbet", params, TAG, requestCode, beanClass, false);
    }

    /** The coins of each kind the signed-in user holds. */
    public void getCoinsInfo(int requestCode, String tag, boolean withCache) {
        // No bet URL is given, unlike the bet calls here. The tag and caching come from the
        // caller.
        post(null, "coins.info", null, tag, requestCode, CurrencyInfoBean.class, withCache);
    }

    /** A bet record's guess with its result (params[id]). */
    public void getBetRecordNew(Map<String, String> params, int requestCode) {
        post(URLHelper.BET_API_URL, "bet.betrecorddetail", params, TAG, requestCode, BetInfoBean.class, false);
    }

    /** The user's guess figures: wins, win rate, coins won, usable coins. */
    public void getMyBetInfo(Map<String, String> params, int requestCode) {
        post(URLHelper.BET_API_URL, "bet.mybetinfo", params, TAG, requestCode, GuessInfoBean.class, false);
    }

    /** The user's bet records by group, paged by params[sort]. */
    public void getMyBetRecordsNew(Map<String, String> params, int requestCode) {
        post(URLHelper.BET_API_URL, "bet.mybetrecords", params, TAG, requestCode, GuessRecordListBean.class, false);
    }

    /** A leaderboard; params carry its api (bet.rank4score, bet.rank4win, ...) and the page. */
    public void getRankList(Map<String, String> params, int requestCode) {
        // Copied so the caller's map keeps "api". A null params map throws NullPointerException
        // here.
        Map<String, String> rest = new HashMap<String, String>(params);
        // "api" is taken out so it is sent as the call name, not as a parameter. Without that key,
        // api is null.
        String api = rest.remove("api");
        post(URLHelper.BET_API_URL, api, rest, TAG, requestCode, GuessRankListBean.class, false);
    }

    /** The prize-money ranking of the current period, by page. */
    public void getRewardRankList(int requestCode, String tag, String page, boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The page goes in as given, null included.
        params.put("params[page]", page);
        post(URLHelper.BET_API_URL, "bet.rewardranklist", params, tag, requestCode, RewardsRankListBean.class,
                withCache);
    }

    /** The past prize-money periods, after the one whose sort is lastId ("0": from the newest). */
    public void getLastRewardList(int requestCode, String tag, String lastId, boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[last_id]", lastId);
        post(URLHelper.BET_API_URL, "bet.lastrewardlist", params, tag, requestCode, LastRewardListBean.class,
                withCache);
    }

    /** The guess list of a column (params[column_id], params[sort], params[direction]). */
    public void initGuesstList(int requestCode, Map<String, String> params, String tag) {
        post(URLHelper.BET_API_URL, "bet.guesslist", params, tag, requestCode, GuessListBean.class, false);
    }

    /** Tells the server a guess was shared (params[quizid]). */
    public void shareReport(Map<String, String> params, int requestCode) {
        // The answer is parsed only as BaseBean, with no data field of its own.
        post(URLHelper.BET_API_URL, "bet.sharereport", params, TAG, requestCode, BaseBean.class, false);
    }
}
