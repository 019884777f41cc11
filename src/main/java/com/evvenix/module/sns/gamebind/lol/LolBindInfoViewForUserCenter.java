/*
 * Shows a player's summary card (name, server, level, icon, tier and two scores) inside a
 * LinearLayout, filled from asynchronous LuaDao requests. Each constructor inflates the child
 * layout and then builds the LuaDao, whose listener routes every result by its request code. load
 * stores summoner, area and uid in fields that the fetch methods read, then either runs a search
 * when no uid is known or requests player info and the hidden score directly. After a search, the
 * hidden-score request that the listener starts next uses the uid taken from the first match.
 */
package com.evvenix.module.sns.gamebind.lol;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androlua.LuaDao;
import com.androlua.LuaUtils;
import com.androlua.listener.ILuaScriptStateListener;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.gamebind.lol.LolDataParse;
import com.evvenix.gamebind.lol.LolTierUtil;
import com.evvenix.gamebind.lol.PlayerHiddenScoreModel;
import com.evvenix.gamebind.lol.PlayerInfoModel;
import com.evvenix.module.sns.R;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.bumptech.glide.Glide;

import java.util.HashMap;

public class LolBindInfoViewForUserCenter extends LinearLayout {
    /**
     * Request codes passed with each call and handed back to resultLuaData, which switches on them
     * to pick the parser.
     */
    private static final String LOL_REQUEST_SEARCH_SUMMONER = "2000";
    private static final String LOL_REQUEST_HIDDEN_SCORE = "2001";
    private static final String LOL_REQUEST_INIT_PLAYER_INFO = "2002";

    private TextView lol_bindinfo_name;
    private TextView lol_bindinfo_area;
    private TextView lol_bindinfo_score;
    private TextView lol_bindinfo_zdl;
    private TextView lol_bindinfo_level;
    private TextView lol_bindinfo_tier;
    private ImageView lol_bindinfo_icon;
    /**
     * Set by load and read by each fetch method when it builds its request JSON; uid can also be
     * replaced by a search result.
     */
    private String area;
    private String summoner;
    private String uid;

    private Context mContext;

    private LuaDao mLuaDao;

    private View mRootView;

    public String getSummoner() {
        return summoner;
    }

    public String getArea() {
        return area;
    }

    public String getUid() {
        return uid;
    }

    public LolBindInfoViewForUserCenter(Context context) {
        super(context);
        mContext = context;
        initView();
        initLuaDao();
    }

    public LolBindInfoViewForUserCenter(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initLuaDao();
    }

    public LolBindInfoViewForUserCenter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initLuaDao();
    }

    public void initView() {
        // Inflating with a null parent drops the root's layout_* attributes, so addView gives it
        // this layout's default parameters.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.lol_game_bindinfo_usercenter_layout, null);

        lol_bindinfo_name = (TextView) mRootView.findViewById(R.id.lol_bindinfo_name);
        lol_bindinfo_area = (TextView) mRootView.findViewById(R.id.lol_bindinfo_area);
        lol_bindinfo_score = (TextView) mRootView.findViewById(R.id.lol_bindinfo_score);
        lol_bindinfo_zdl = (TextView) mRootView.findViewById(R.id.lol_bindinfo_zdl);
        lol_bindinfo_level = (TextView) mRootView.findViewById(R.id.lol_bindinfo_level);
        lol_bindinfo_tier = (TextView) mRootView.findViewById(R.id.lol_bindinfo_tier);
        lol_bindinfo_icon = (ImageView) mRootView.findViewById(R.id.lol_bindinfo_icon);

        addView(mRootView);
    }

    public void load(String summoner, String area, String uid) {
        // The name passed in is shown at once, before any response arrives.
        lol_bindinfo_name.setText(summoner);
        this.summoner = summoner;
        this.area = area;
        this.uid = uid;
        if (TextUtils.isEmpty(uid)) {
            // Without a uid the player is first looked up by area and name; the hidden score is
            // then requested from the search callback rather than here.
            fetchSummonerInfo();
        } else {
            // With a uid both requests go out together. Their responses may arrive in either
            // order, since each one updates different views.
            fetchLolSummonerInfo();
            fetchLolSummonerHiddenSocre();
        }
    }

    private void fetchSummonerInfo() {
        String jsonstr = "{\"area\":%s,\"name\":\"%s\"}";
        // area goes in unquoted as a bare JSON number and name is quoted, so area 1 and name abc
        // give {"area":1,"name":"abc"}. Unlike the other two requests, this one is sent without
        // addCommonLuaParams.
        jsonstr = String.format(jsonstr, area, summoner);
        HashMap<String, String> params = LuaUtils.getLuaRequestParams("search.user");
        mLuaDao.reqLuaMethodForData(jsonstr, params, LOL_REQUEST_SEARCH_SUMMONER, "SummonerSearch", true);
    }

    private void fetchLolSummonerHiddenSocre() {
        if (mLuaDao != null) {
            String jsonstr = "{\"name\":\"%s\",\"area\":\"%s\" ,\"is_current\":%s}";
            // Here area is quoted, giving for example {"name":"abc","area":"1" ,"is_current":1}
            // before the common parameters are added.
            jsonstr = String.format(jsonstr, summoner, area, "1");
            // When this runs after a search, uid already holds the value parsed from the search
            // result, so the uid overload is taken if that result had one.
            if (TextUtils.isEmpty(uid)) {
                jsonstr = LuaUtils.addCommonLuaParams(jsonstr);
            } else {
                jsonstr = LuaUtils.addCommonLuaParams(jsonstr, uid);
            }
            HashMap<String, String> params = LuaUtils.getLuaRequestParams("player.hidescore");
            if (mLuaDao != null) {
                mLuaDao.reqLuaMethodForData(jsonstr, params, LOL_REQUEST_HIDDEN_SCORE, "fetchLolSummonerHiddenSocre", true);
            }
        }
    }

    private void fetchLolSummonerInfo() {
        String jsonstr = "{\"name\":\"%s\",\"area\":\"%s\" ,\"is_current\":%s}";
        // The integer 1 formats the same as the string "1" used by the hidden-score request.
        jsonstr = String.format(jsonstr, summoner, area, 1);
        if (TextUtils.isEmpty(uid)) {
            jsonstr = LuaUtils.addCommonLuaParams(jsonstr);
        } else {
            jsonstr = LuaUtils.addCommonLuaParams(jsonstr, uid);
        }
        HashMap<String, String> params = LuaUtils.getLuaRequestParams("player.info");
        if (mLuaDao != null) {
            mLuaDao.reqLuaMethodForData(jsonstr, params, LOL_REQUEST_INIT_PLAYER_INFO, "fetchLolSummonerInfo", true);
        }
    }

    private void showSummoerInfo(String json) {
        if (!TextUtils.isEmpty(json)) {
            SearchUserModel model = (SearchUserModel) BaseDao.parseJsonObject(json, SearchUserModel.class);
            if (null != model) {
                // Only a response with code "200" and at least one entry updates the views; the
                // first entry is used, and its uid replaces the field.
                if (null != model.getData() && model.getData().size() > 0 && "200".equals(model.getCode())) {
                    SearchUserModel.SearchUser user = model.getData().get(0);
                    uid = user.getUid();
                    lol_bindinfo_area.setText(LolDataParse.getServerNameById(mContext, user.getArea()));
                    lol_bindinfo_level.setText(user.getLevel());
                    Glide.with(getContext()).load(user.getIcon_url()).into(lol_bindinfo_icon);

                    // tier and queue of 255 mean the summoner is unranked
                    if ("255".equals(user.getTier()) && "255".equals(user.getQueue())) {
                        // Index 7 of tierList and tierBgList serves the unranked case, followed by
                        // the win point.
                        lol_bindinfo_tier.setText(LolTierUtil.tierList[7] + "/" + user.getWin_point());
                        lol_bindinfo_tier.setBackgroundResource(LolTierUtil.tierBgList[7]);
                    } else {
                        // Otherwise tier and queue are parsed as indexes into the LolTierUtil
                        // arrays; a value of -1 leaves the tier view as it was.
                        int tier = Integer.parseInt(user.getTier());
                        int queue = Integer.parseInt(user.getQueue());
                        if (tier != -1 && queue != -1) {
                            lol_bindinfo_tier.setText(LolTierUtil.tierList[tier] + LolTierUtil.queueList[queue] + "/" + user.getWin_point());
                            lol_bindinfo_tier.setBackgroundResource(LolTierUtil.tierBgList[tier]);
                        }
                    }
                }
            }
        }
    }

    private void initLuaDao() {
        mLuaDao = new LuaDao(new ILuaScriptStateListener() {
            @Override
            public void resultLuaData(String result, String code) {
                // Codes not listed below are ignored.
                switch (code) {
                    case LOL_REQUEST_SEARCH_SUMMONER:
                        showSummoerInfo(result);
                        // Runs after showSummoerInfo so that the hidden-score request sees the uid
                        // found by the search.
                        fetchLolSummonerHiddenSocre();
                        break;
                    case LOL_REQUEST_HIDDEN_SCORE:
                        PlayerHiddenScoreModel model = (PlayerHiddenScoreModel) BaseDao.parseJsonObject(result, PlayerHiddenScoreModel.class);
                        if (model != null) {
                            if (model.getData() != null) {
                                // An empty or "0" value is shown as " - ". A null model or null
                                // data leaves both score views as they were.
                                if (TextUtils.isEmpty(model.getData().getZdl()) || "0".equals(model.getData().getZdl())) {
                                    lol_bindinfo_zdl.setText(" - ");
                                } else {
                                    lol_bindinfo_zdl.setText(model.getData().getZdl());
                                }


                                if (TextUtils.isEmpty(model.getData().getScore()) || "0".equals(model.getData().getScore())) {
                                    lol_bindinfo_score.setText(" - ");
                                } else {
                                    lol_bindinfo_score.setText(model.getData().getScore());
                                }

                            }
                        }
                        break;
                    case LOL_REQUEST_INIT_PLAYER_INFO:
                        // Tier and queue are parsed inside this try, so a malformed value is
                        // printed, and views set after the failing step keep their old values.
                        try {

                            PlayerInfoModel model_data = (PlayerInfoModel) BaseDao.parseJsonObject(result, PlayerInfoModel.class);
                            if (model_data != null) {
                                if (model_data.getData() != null) {
                                    if ("200".equals(model_data.getCode())) {
                                        PlayerInfoModel.PlayerInfo data = model_data.getData();
                                        // Replaces the name shown by load with the name returned
                                        // by the server.
                                        lol_bindinfo_name.setText(data.getName());
                                        lol_bindinfo_area.setText(LolDataParse.getServerNameById(mContext, data.getArea()));
                                        if ("255".equals(data.getTier()) && "255".equals(data.getQueue())) {
                                            lol_bindinfo_tier.setText(LolTierUtil.tierList[7] + "/" + data.getWin_point());
                                            lol_bindinfo_tier.setBackgroundResource(LolTierUtil.tierBgList[7]);
                                        } else {
                                            int tier = Integer.parseInt(data.getTier());
                                            int queue = Integer.parseInt(data.getQueue());
                                            if (tier != -1 && queue != -1) {
                                                lol_bindinfo_tier.setText(LolTierUtil.tierList[tier] + LolTierUtil.queueList[queue] + "/" + data.getWin_point());
                                                lol_bindinfo_tier.setBackgroundResource(LolTierUtil.tierBgList[tier]);
                                            }
                                        }
                                        // Loads through the application context here, whereas the
                                        // search path uses this view's own context.
                                        Glide.with(GameApplicationContext.mContext).load(data.getIcon_url()).into(lol_bindinfo_icon);
                                        lol_bindinfo_level.setText(data.getLevel());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void updateLuaResult(String result) {

            }

            @Override
            public void checkLuaUpdateResult(String result, String code) {

            }

            @Override
            public void runLuaDataError(String error, String code) {

            }
        }, mContext);
    }

    public void onThemeChanged() {

    }
}
