/*
 * Fills a card with the bound summoner's name, server, level, icon, rank and scores. load reads
 * the bound role name and server from UserBindInfoManager's static fields and shows them right
 * away. It then sends two Lua method requests through a single LuaDao. The LuaDao's listener sends
 * each answer, by its request code, to showPlayerInfo or showHiddenScore, which overwrite the card
 * with what the server returned. When no role name is bound, nothing is shown or requested.
 */
package com.evvenix.module.user.gamebind.lol;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androlua.LuaDao;
import com.androlua.LuaUtils;
import com.androlua.listener.ILuaScriptStateListener;
import com.evvenix.base.ThemeUtil;
import com.evvenix.gamebind.UserBindInfoManager;
import com.evvenix.gamebind.lol.LolDataParse;
import com.evvenix.gamebind.lol.LolTierUtil;
import com.evvenix.gamebind.lol.PlayerHiddenScoreModel;
import com.evvenix.gamebind.lol.PlayerInfoModel;
import com.evvenix.module.user.R;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * The Me tab's card of the signed-in user's bound LOL summoner (the role in
 * UserBindInfoManager): name, server, level, rank, hidden score and fighting power, fetched
 * through the Lua methods player.info and player.hidescore.
 */
public class LolBindInfoView extends LinearLayout {

    /**
     * Request codes that tag each Lua call, so the shared listener can tell the two answers apart.
     */
    private static final String REQUEST_PLAYER_INFO = "lol_player_info";
    private static final String REQUEST_HIDDEN_SCORE = "lol_hidden_score";

    private TextView mName;
    private TextView mArea;
    private TextView mLevel;
    private TextView mTier;
    private TextView mScore;
    private TextView mZdl;
    private ImageView mIcon;
    private LuaDao mLuaDao;

    public LolBindInfoView(Context context) {
        this(context, null);
    }

    public LolBindInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lol_game_bindinfo_layout, this);
        mName = (TextView) findViewById(R.id.lol_bindinfo_name);
        mArea = (TextView) findViewById(R.id.lol_bindinfo_area);
        mLevel = (TextView) findViewById(R.id.lol_bindinfo_level);
        mTier = (TextView) findViewById(R.id.lol_bindinfo_tier);
        mScore = (TextView) findViewById(R.id.lol_bindinfo_score);
        mZdl = (TextView) findViewById(R.id.lol_bindinfo_zdl);
        mIcon = (ImageView) findViewById(R.id.lol_bindinfo_icon);
    }

    /** Shows the bound summoner and asks its profile and hidden score. */
    public void load() {
        String name = UserBindInfoManager.rolename;
        String area = UserBindInfoManager.service_area_id;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        mName.setText(name);
        mArea.setText(LolDataParse.getServerNameById(getContext(), area));
        // The LuaDao is created on the first load and then reused, so later loads only send new
        // requests.
        if (mLuaDao == null) {
            mLuaDao = new LuaDao(new ILuaScriptStateListener() {
                @Override
                public void resultLuaData(String result, String code) {
                    if (REQUEST_PLAYER_INFO.equals(code)) {
                        showPlayerInfo(result);
                    } else if (REQUEST_HIDDEN_SCORE.equals(code)) {
                        showHiddenScore(result);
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
            }, getContext());
        }
        // Both calls share one JSON body, built by String.format from the name and area with
        // is_current set to 1, and then extended by LuaUtils.addCommonLuaParams.
        String json = LuaUtils.addCommonLuaParams(String.format("{\"name\":\"%s\",\"area\":\"%s\" ,\"is_current\":1}",
                name, area));
        // The two requests run on their own and may answer in either order; each answer fills only
        // its own fields.
        request(json, "player.info", REQUEST_PLAYER_INFO);
        request(json, "player.hidescore", REQUEST_HIDDEN_SCORE);
    }

    private void request(String json, String method, String code) {
        HashMap<String, String> params = LuaUtils.getLuaRequestParams(method);
        mLuaDao.reqLuaMethodForData(json, params, code, method, true);
    }

    private void showPlayerInfo(String result) {
        PlayerInfoModel model = BaseDao.parseJsonObject(result, PlayerInfoModel.class);
        // Only a parsed reply that has data and the code "200" changes the card; otherwise the
        // name and server set by load stay as they are.
        if (model == null || model.getData() == null || !"200".equals(model.getCode())) {
            return;
        }
        PlayerInfoModel.PlayerInfo info = model.getData();
        mName.setText(info.getName());
        mArea.setText(LolDataParse.getServerNameById(getContext(), info.getArea()));
        mLevel.setText(info.getLevel());
        ImageLoader.getInstance().displayImage(info.getIcon_url(), mIcon);
        try {
            // When the tier and queue are both "255", entry 7 of LolTierUtil's lists is used with
            // no queue text; e.g. a win point of "40" shows tierList[7] + "/40".
            if ("255".equals(info.getTier()) && "255".equals(info.getQueue())) {
                mTier.setText(LolTierUtil.tierList[7] + "/" + info.getWin_point());
                mTier.setBackgroundResource(LolTierUtil.tierBgList[7]);
            } else {
                // Any other values index the tier and queue tables directly. A value that is not a
                // number, or is outside a table, throws before setText runs; the exception is
                // caught below and the tier view keeps its previous text and background.
                int tier = Integer.parseInt(info.getTier());
                int queue = Integer.parseInt(info.getQueue());
                mTier.setText(LolTierUtil.tierList[tier] + LolTierUtil.queueList[queue] + "/" + info.getWin_point());
                mTier.setBackgroundResource(LolTierUtil.tierBgList[tier]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHiddenScore(String result) {
        PlayerHiddenScoreModel model = BaseDao.parseJsonObject(result,
                PlayerHiddenScoreModel.class);
        if (model != null && model.getData() != null) {
            // Both scores go through orDash, so a missing or zero value shows as a dash.
            mZdl.setText(orDash(model.getData().getZdl()));
            mScore.setText(orDash(model.getData().getScore()));
        }
    }

    private static String orDash(String value) {
        // Null, empty and "0" all become " - "; e.g. "0" shows " - " and "1520" shows "1520".
        return TextUtils.isEmpty(value) || "0".equals(value) ? " - " : value;
    }

    /** Recolours the texts for the day/night theme. */
    public void onThemeChanged() {
        // Only the name, area and level take the theme colour; the tier, score and fighting-power
        // views keep their own colours.
        int color = ThemeUtil.getTextColor(getContext(), R.attr.t_3);
        mName.setTextColor(color);
        mArea.setTextColor(color);
        mLevel.setTextColor(color);
    }
}
