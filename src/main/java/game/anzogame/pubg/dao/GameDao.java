package game.anzogame.pubg.dao;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import game.anzogame.pubg.beans.GameRecordOverviewBean;
import game.anzogame.pubg.beans.PlayerRecordListBean;
import game.anzogame.pubg.beans.PubgBindBean;
import game.anzogame.pubg.beans.PubgFilterTabBean;
import game.anzogame.pubg.beans.RecordDetailBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The player-record requests of the data tab. Each reports to the listener set with setListener:
 * onStart, then onSuccess with the parsed answer, or onError when there is no answer, it doesn't
 * parse, or the server's code is not "200". The request code tells the answers apart.
 */
public class GameDao extends BaseDao {

    /**
     * Every request of this class goes to GameApiClient under this tag.
     */
    private static final String TAG = "pubg_game_dao";

    /** A player's season figures by server area and mode (record.overview). */
    public void fetchGameRecordOverview(String pubgName, String serverId, String seasonId, int requestCode, boolean withCache) {
        // The api key names the call, and each argument goes under a params[...] key.
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "record.overview");
        params.put("params[pubg_name]", pubgName);
        params.put("params[server]", serverId);
        params.put("params[season]", seasonId);
        post(params, requestCode, withCache, GameRecordOverviewBean.class);
    }

    /** Binds ("bind") or unbinds ("unbind") the signed-in user's game name (player.bind). */
    public void fetchBindUnbind(String type, String pubgName, int requestCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "player.bind");
        params.put("params[type]", type);
        params.put("params[pubg_name]", pubgName);
        // Passes false for withCache, unlike the record fetches, which let the caller choose.
        post(params, requestCode, false, PubgBindBean.class);
    }

    /** The game name the signed-in user has bound (player.boundname). */
    public void fetchBoundName(int requestCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "player.boundname");
        post(params, requestCode, false, PubgBindBean.class);
    }

    /** A player's figures in one server area, mode and season (record.modedetail). */
    public void fetchGameRecordInfo(String pubgName, String modeId, String seasonId, String serverId, int requestCode, boolean withCache) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "record.modedetail");
        params.put("params[pubg_name]", pubgName);
        params.put("params[mode]", modeId);
        params.put("params[season]", seasonId);
        params.put("params[server]", serverId);
        post(params, requestCode, withCache, RecordDetailBean.class);
    }

    /** The server areas, modes and seasons a player's figures can be filtered by (record.filtertab). */
    public void fetchTab(String pubgName, int requestCode, boolean withCache) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "record.filtertab");
        params.put("params[pubg_name]", pubgName);
        post(params, requestCode, withCache, PubgFilterTabBean.class);
    }

    /** A player and his latest matches (record.detaillist). */
    public void fetchRecordList(String pubgName, int requestCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "record.detaillist");
        params.put("params[pubg_name]", pubgName);
        // Passes false for withCache, like the bind calls.
        post(params, requestCode, false, PlayerRecordListBean.class);
    }

    /**
     * Shared by every fetch. The request code comes back with each callback, so one listener can
     * serve several requests and tell the answers apart.
     */
    private void post(Map<String, String> params, final int requestCode, boolean withCache, final Class<? extends BaseBean> clazz) {
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }

            @Override
            public void onResponse(String response) {
                BaseBean bean = parseJsonObject(response, clazz);
                // The listener field is read when the answer comes, not when the request is made.
                // A listener set or cleared in between is the one that counts, and with none the
                // answer is dropped.
                if (mIRequestStatusListener == null) {
                    return;
                }
                // A null bean (no answer, or one that doesn't parse) and any code other than "200"
                // both go to onError. The message is the server's unless there is no bean.
                if (bean == null || !"200".equals(bean.getCode())) {
                    mIRequestStatusListener.onError(new VolleyError(bean == null ? "no answer" : bean.getMessage()), requestCode);
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures pass through as they are, with the same request code.
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        }, withCache);
    }
}
