/*
 * Keeps the current game's statistics context in a lazily created singleton and turns game events
 * into parameter lists sent through GameReporter. Callers register the game id, channel, QB open
 * id and sandbox environment. statGameQuality and its variants use that state to fill gaps in a
 * GameStatEventInfo, then statGameQualityStatic flattens the event into the mtt_h5game_event
 * report. Boot events (type 10) are compared with the previous boot event, so repeated identical
 * outcomes are dropped. deRegister flushes the reporter and clears the registered identifiers,
 * while play time and the last boot event are kept separately.
 */
package com.tencent.mtt.game.export.stat;

import android.text.TextUtils;

import com.tencent.mtt.game.base.report.GameReportService;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameReporter;
import com.tencent.mtt.game.base.util.GameSettings;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.login.GameAccountManager;

import java.util.ArrayList;
import java.util.List;

public class GamePlayerStatistics {

    private static final String TAG = "GamePlayerStatistics";

    /**
     * Created on the first getInstance call and never replaced; statGameQualityStatic also reads
     * it to fill in a missing game id.
     */
    private static GamePlayerStatistics sInstance;

    /**
     * Registered identifiers start as empty strings rather than null, and the deRegister methods
     * reset them to empty, so the TextUtils.isEmpty checks in the stat methods treat never-set and
     * cleared alike.
     */
    private String mGameId;
    private String mCh;
    private String mQbOpenid;
    /**
     * Zero means no sandbox; any non-zero value is prefixed to the expand field of every quality
     * report.
     */
    private int mSandboxEnv;
    /**
     * Only stored and returned here: set by recordPlayTime and reset by clearPlayTime, but not by
     * deRegister.
     */
    private long mPlayTime;

    /**
     * The last event passed to isValidBootEvent, including a null one; deRegister does not reset
     * it, so the comparison carries over from one game to the next.
     */
    GameStatEventInfo mLastBootEvent;

    public void clearPlayTime() {
        GameLog.log(TAG, "clearPlayTime");
        mPlayTime = 0;
    }

    public static synchronized GamePlayerStatistics getInstance() {
        if (sInstance == null) {
            sInstance = new GamePlayerStatistics();
        }
        return sInstance;
    }

    private GamePlayerStatistics() {

        mGameId = "";
        mCh = "";
        mQbOpenid = "";
        mSandboxEnv = 0;
        mPlayTime = 0;

        mLastBootEvent = null;
    }

    public void deRegister() {

        // GameReporter.flush runs before the identifiers are cleared, and play time and
        // mLastBootEvent are left as they are.
        GameReporter.flush();

        deRegisterGame();
        deRegisterChannel();
        deregisterQbOpenId();
        deRegisterSandboxEnv();
    }

    public void recordPlayTime(long playTime) {
        GameLog.log(TAG, "recordPlayTime: " + playTime);

        mPlayTime = playTime;
    }

    public long getPlayTime() {
        return mPlayTime;
    }

    /**
     * 记录QBOPENID
     *
     * @param qboid
     */
    public void registerQbOpenId(String qboid) {
        GameLog.log(TAG, "registerQbOpenId: " + qboid);

        // A null or empty id is ignored and the earlier value stays; only deregisterQbOpenId
        // clears it.
        if (!TextUtils.isEmpty(qboid)) {
            mQbOpenid = qboid;
        }
    }

    /**
     * 清除QBOPENID
     */
    public void deregisterQbOpenId() {
        GameLog.log(TAG, "deregisterQbOpenId");

        mQbOpenid = "";
    }

    public String getQbOpenId() {
        return mQbOpenid;
    }

    /**
     * 记录渠道号
     *
     * @param ch
     */
    public void registerChannel(String ch) {
        GameLog.log(TAG, "registerChannel: " + ch);

        // As with the open id, an empty channel keeps the previous one.
        if (!TextUtils.isEmpty(ch))
            mCh = ch;
    }

    public String getCh() {
        return mCh;
    }

    /**
     * 清除渠道号
     */
    public void deRegisterChannel() {
        GameLog.log(TAG, "deRegisterChannel: " + mCh);

        mCh = "";
    }

    /**
     * 记录当前游戏
     *
     * @param gameid
     */
    public void registerGame(String gameid) {
        GameLog.log(TAG, "registerGame: " + gameid);

        // An empty id keeps the previously registered game; only deRegisterGame clears it.
        if (!TextUtils.isEmpty(gameid))
            mGameId = gameid;
    }

    public String getGameId() {
        return mGameId;
    }

    /**
     * 清除游戏
     */
    public void deRegisterGame() {
        GameLog.log(TAG, "deRegisterGame: " + mGameId);

        mGameId = "";
    }

    public void registerSandboxEnv(int sandboxEnv) {
        GameLog.log(TAG, "registerSandboxEnv: " + sandboxEnv);

        // Unlike the string setters, any value is stored, and storing 0 has the same effect as
        // deRegisterSandboxEnv.
        mSandboxEnv = sandboxEnv;
    }

    public int getSandboxEnv() {
        return mSandboxEnv;
    }

    public void deRegisterSandboxEnv() {
        GameLog.log(TAG, "deRegisterSandboxEnv");

        mSandboxEnv = 0;
    }

    /**
     * Checks run in a fixed order and the first match wins: no connection gives "none", then
     * Wi-Fi, 2G, 3G and 4G are tried in turn, and a connected network matching none of them gives
     * "unkown".
     */
    private static String getNetwork() {

        String result = "";
        if (!GameSettings.isNetworkAvailable()) {
            result = "none";
        } else if (GameSettings.isWifi()) {
            result = "wifi";
        } else if (GameSettings.is2G()) {
            result = "2g";
        } else if (GameSettings.is3G()) {
            result = "3g";
        } else if (GameSettings.is4G()) {
            result = "4g";
        } else {
            result = "unkown";
        }
        return result;
    }

    /**
     * 判断游戏启动时间是否需要统计
     *
     * @param event 本次启动事件
     * @return 是否统计启动事件
     */
    private boolean isValidBootEvent(GameStatEventInfo event) {
        boolean result = false;

        GameStatEventInfo tmpLastEvent = mLastBootEvent;
        // The new event becomes the last one before any check, even when it is null, so a null
        // event makes the next boot event count as a first boot.
        mLastBootEvent = event;

        // 过滤无效事件
        if (event == null)
            return result;

        // 上次没有记录（第一次启动），可以记录
        if (tmpLastEvent == null) {
            result = true;
        }
        // 两次启动都是失败，不需要重复记录
        else if (tmpLastEvent.eventResult == 2 && event.eventResult == 2) {

        }
        // 两次启动都是成功，并且都没有错误，不需要记录
        else if (tmpLastEvent.eventResult == 1 && event.eventResult == 1 && event.errorCode == 0) {

        }
        // 其他情况都需要记录
        else {
            result = true;
        }
        return result;
    }

    /**
     * Sends the event with the given ch rather than mCh, so the channel is whatever the caller
     * passes. The event's gameId is changed in place when it is empty and a game is registered.
     */
    public static void statGameQualityStatic(GameStatEventInfo event, String ch) {

        List<GameReportService.Param> paramList = new ArrayList<GameReportService.Param>();

        if (TextUtils.isEmpty(event.gameId) && !TextUtils.isEmpty(getInstance().mGameId))
            event.gameId = getInstance().mGameId;

        // -100 marks an unset value
        paramList.add(new GameReportService.Param("game_id", event.gameId));
        paramList.add(new GameReportService.Param("qbopenid", event.qbopenid));
        paramList.add(new GameReportService.Param("loginType",
                        event.loginType != -100 ? String.valueOf(event.loginType)
                                        : ""));
        paramList.add(new GameReportService.Param("share_item",
                        event.shareItem != -100 ? String.valueOf(event.shareItem)
                                        : ""));
        paramList.add(new GameReportService.Param("event_type",
                        event.eventType != -100 ? String.valueOf(event.eventType)
                                        : ""));
        paramList.add(new GameReportService.Param("event_result",
                        event.eventResult != -100 ? String.valueOf(event.eventResult)
                                        : ""));
        paramList.add(new GameReportService.Param("error_code",
                        event.errorCode != -100 ? String.valueOf(event.errorCode)
                                        : ""));

        // This field treats 0, not -100, as unset, so an extra error code of 0 is sent as an empty
        // string.
        paramList.add(new GameReportService.Param("extra_error_code",
                        event.extraErrCode != 0 ? String.valueOf(event.extraErrCode) : ""));

        paramList.add(new GameReportService.Param("phase",
                        event.phase != -100 ? String.valueOf(event.phase) : ""));

        paramList.add(new GameReportService.Param("cost",
                        event.cost != -100L ? String.valueOf(event.cost) : ""));

        String expend = event.expand;
        // Example: sandbox env 1 and expand "abc" give "SandboxEnv:1, abc"; a null expand gives
        // "SandboxEnv:1, null" through string concatenation.
        if (getInstance().getSandboxEnv() != 0) {
            expend = "SandboxEnv:" + getInstance().getSandboxEnv() + ", " + event.expand;
        }
        paramList.add(new GameReportService.Param("expand", expend));
        paramList.add(new GameReportService.Param("ch", ch));
        paramList.add(new GameReportService.Param("net", getNetwork()));

        paramList.add(new GameReportService.Param("pluginVer", event.pluginVer));
        paramList.add(new GameReportService.Param("engineName", event.engineName));
        // The third flag is true only when eventResult is 0 or 1; the fourth comes from
        // event.mIsSync.
        GameReporter.reportAsync("mtt_h5game_event",
                        paramList, event.eventResult == 0 || event.eventResult == 1, event.mIsSync);

        GameLog.log(TAG, "doStat: " + String.format("event:%s %s", "mtt_h5game_event", paramList));
    }

    /**
     * Fills the event from the registered state, then reports it under the registered channel. A
     * type-10 event is checked against the previous boot event first and returns early when
     * isValidBootEvent rejects it.
     */
    public void statGameQuality(GameStatEventInfo event) {
        // event type 10 is a boot event
        if (event.eventType == 10 && !isValidBootEvent(event))
            return;

        if (!TextUtils.isEmpty(mGameId)) {

            // The account lookup happens only while a game is registered, and the registered id
            // then overwrites any gameId already on the event.
            GameUserInfo userInfo = GameAccountManager.getInstance().getUserInfoByGameId(mGameId);
            if (userInfo != null) {
                // The account's open id is used only when the event has none, and a registered
                // mQbOpenid below overrides both.
                if (TextUtils.isEmpty(event.qbopenid))
                    event.qbopenid = userInfo.qbOpenId;

                // Login type is derived only when unset: QQ gives 0, WX gives 1, QQ_CONNECT gives
                // 3 and any other account type gives 2.
                if (event.loginType == -100) {
                    if (userInfo.type == GameUserInfo.ACCOUNT_TYPE_QQ)
                        event.loginType = 0;
                    else if (userInfo.type == GameUserInfo.ACCOUNT_TYPE_WX)
                        event.loginType = 1;
                    else if (userInfo.type == GameUserInfo.ACCOUNT_TYPE_QQ_CONNECT)
                        event.loginType = 3;
                    else
                        event.loginType = 2;
                }
            }
            event.gameId = mGameId;
        }

        // A registered open id always wins over the event's value and the account's.
        if (!TextUtils.isEmpty(mQbOpenid)) {
            event.qbopenid = mQbOpenid;
        }

        statGameQualityStatic(event, mCh);
    }

    /**
     * Unlike the one-argument form, this skips boot filtering and the account lookup. A non-empty
     * gameId argument replaces the event's; otherwise statGameQualityStatic falls back to the
     * registered game when the event has none.
     */
    public void statGameQuality(GameStatEventInfo event, String gameId) {
        if (!TextUtils.isEmpty(gameId)) {
            event.gameId = gameId;
        }
        if (!TextUtils.isEmpty(mQbOpenid)) {
            event.qbopenid = mQbOpenid;
        }

        statGameQualityStatic(event, mCh);
    }

    public void statEvent(int eventType, int eventResult, int errorCode, int extraErrCode, String expand) {
        // Fields not set here keep whatever GameStatEventInfo initialises them to, and an
        // eventType of 10 goes through boot filtering in statGameQuality.
        GameStatEventInfo event = new GameStatEventInfo();
        event.eventResult = eventResult;
        event.eventType = eventType;
        event.errorCode = errorCode;
        event.extraErrCode = extraErrCode;
        event.expand = expand;

        statGameQuality(event);
    }

    public void statShare(int eventType, int eventResult, int errorCode, int extraErrCode, int shareItem, String expand) {
        GameStatEventInfo event = new GameStatEventInfo();
        event.eventResult = eventResult;
        event.eventType = eventType;
        event.errorCode = errorCode;
        event.extraErrCode = extraErrCode;
        // Same as statEvent, except that shareItem is also set, so the share_item parameter is
        // filled.
        event.shareItem = shareItem;
        event.expand = expand;
        statGameQuality(event);
    }

    /**
     * 服务器获取分享项，映射到统计项，以方便统计
     *
     * @param shareAppId
     * @return
     */
    public static int shareAppIdToStaticsId(String shareAppId) {
        // A null or unlisted id gives 4. Example: "3" maps to 1, "8" to 3, and "2" falls through
        // to 4.
        int result = 4;// default
        if (shareAppId != null) {
            if (shareAppId.equals("1")) {
                result = 2;
            } else if (shareAppId.equals("3")) {
                result = 1;
            } else if (shareAppId.equals("4")) {
                result = 0;
            } else if (shareAppId.equals("8")) {
                result = 3;
            }
        }
        return result;
    }

    public void reportBlockedFileAccess(final String path, final int mode, final boolean isNative) {

        // Captures the currently registered game id, which is an empty string when none is
        // registered. The stack parameter is always sent empty.
        final String gameId = mGameId;
        List<GameReportService.Param> paramList = new ArrayList<GameReportService.Param>();
        paramList.add(new GameReportService.Param("game_id", gameId));
        paramList.add(new GameReportService.Param("path", path));
        paramList.add(new GameReportService.Param("mode", String.valueOf(mode)));
        paramList.add(new GameReportService.Param("native", isNative ? "1" : "0"));
        paramList.add(new GameReportService.Param("stack", ""));
        GameReporter.reportAsync("mtt_h5game_file_block", paramList, true, false);
    }

    public void reportSandboxStatus(boolean on, int reason) {
        final String gameId = mGameId;
        List<GameReportService.Param> paramList = new ArrayList<GameReportService.Param>();
        paramList.add(new GameReportService.Param("game_id", gameId));
        paramList.add(new GameReportService.Param("on", on ? "1" : "0"));
        paramList.add(new GameReportService.Param("reason", String.valueOf(reason)));
        // Unlike the file-block report, this one passes false as the third reportAsync flag.
        GameReporter.reportAsync("mtt_h5game_sandbox", paramList, false, false);
    }
}
