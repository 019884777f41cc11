/* Stand-in for the H5 game SDK quality statistics event (Tencent, not served): an event type with
 * its result (0 success, 1 error, 2 trigger, 3 cost), error codes, phase, cost in ms and details;
 * -100 marks a field left unset. */
package com.tencent.mtt.game.export.utils.info;

public class GameStatEventInfo {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_TRIGGER = 2;
    public static final int RESULT_COST = 3;

    public int eventType = -100;
    public int eventResult = -100;
    public int errorCode = -100;
    public int extraErrCode = 0;
    public int phase = -100;
    public long cost = -100L;
    public int loginType = -100;
    public int shareItem = -100;
    public String expand = "";
    public String gameId = "";
    public String qbopenid = "";
    public String pluginVer = "";
    public String engineName = "";
    public boolean mIsSync = false;

    private static GameStatEventInfo create(int eventType, int eventResult) {
        GameStatEventInfo info = new GameStatEventInfo();
        info.eventType = eventType;
        info.eventResult = eventResult;
        return info;
    }

    public static GameStatEventInfo createTriggerStatEvent(int eventType) {
        return create(eventType, RESULT_TRIGGER);
    }

    public static GameStatEventInfo createSuccessStatEvent(int eventType) {
        GameStatEventInfo info = create(eventType, RESULT_SUCCESS);
        info.errorCode = 0;
        return info;
    }

    public static GameStatEventInfo createSuccessStatEvent(int eventType, int phase, long cost) {
        GameStatEventInfo info = createSuccessStatEvent(eventType);
        info.phase = phase;
        info.cost = cost;
        return info;
    }

    public static GameStatEventInfo createSuccessStatEvent(int eventType, String expand, int phase, long cost) {
        GameStatEventInfo info = createSuccessStatEvent(eventType, phase, cost);
        info.expand = expand;
        return info;
    }

    public static GameStatEventInfo createCostStatEvent(int eventType, int phase, long cost) {
        GameStatEventInfo info = create(eventType, RESULT_COST);
        info.phase = phase;
        info.cost = cost;
        return info;
    }

    public static GameStatEventInfo createErrorStatEvent(int eventType, int errorCode) {
        GameStatEventInfo info = create(eventType, RESULT_ERROR);
        info.errorCode = errorCode;
        return info;
    }

    public static GameStatEventInfo createErrorStatEvent(int eventType, int errorCode, int extraErrCode, String expand) {
        GameStatEventInfo info = createErrorStatEvent(eventType, errorCode);
        info.extraErrCode = extraErrCode;
        info.expand = expand;
        return info;
    }

    public static GameStatEventInfo createErrorStatEvent(int eventType, int errorCode, int phase, long cost) {
        GameStatEventInfo info = createErrorStatEvent(eventType, errorCode);
        info.phase = phase;
        info.cost = cost;
        return info;
    }

    public static GameStatEventInfo createErrorStatEvent(int eventType, int errorCode, int extraErrCode, String expand,
                                                         int phase, long cost) {
        GameStatEventInfo info = createErrorStatEvent(eventType, errorCode, extraErrCode, expand);
        info.phase = phase;
        info.cost = cost;
        return info;
    }
}
