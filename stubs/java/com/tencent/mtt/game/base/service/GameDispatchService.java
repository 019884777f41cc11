/* Stand-in for the H5 game SDK request service (Tencent, not served): the game-centre WUP calls
 * (WupRequestProxy). GameSdkDispatcher's names hand on to them: dispatchEvent to getFriends (or to
 * refresh for a refresh request), dispatchEventInfo to login, dispatchEventStatus to getQbId,
 * dispatchEventData (and sendRequest) to getH5AppDesc, dispatchEventError to getH5AppRes,
 * dispatchEventUpdate to checkOptionalMenu, dispatchEventRequest to queryGradeRebate,
 * dispatchCallbackEvent to getCircleConfig, getEventCode/getEventState to the WUP token/id types. */
package com.tencent.mtt.game.base.service;

import com.tencent.mtt.game.base.ad.AdRequest;
import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.model.GameCallbackEvent;
import com.tencent.mtt.game.base.model.GameEvent;
import com.tencent.mtt.game.base.model.GameEventData;
import com.tencent.mtt.game.base.model.GameEventError;
import com.tencent.mtt.game.base.model.GameEventInfo;
import com.tencent.mtt.game.base.model.GameEventRequest;
import com.tencent.mtt.game.base.model.GameEventResult;
import com.tencent.mtt.game.base.model.GameEventStatus;
import com.tencent.mtt.game.base.model.GameEventUpdate;

public interface GameDispatchService {

    int toWupType(int tokenType);

    int fromWupType(int idType);

    void getCircleConfig(GameCallbackEvent info, boolean isTest, GameCallback callback);

    void login(GameEventInfo info, boolean isTest, GameCallback callback);

    void refresh(GameEventResult info, boolean isTest, GameCallback callback);

    void getFriends(GameEvent event, boolean isTest, GameCallback callback);

    void fetchAd(AdRequest request, GameCallback callback);

    void getH5AppDesc(GameEventData request, boolean isTest, GameCallback callback);

    void queryGradeRebate(GameEventRequest request, GameCallback callback);

    void getQbId(GameEventStatus info, GameCallback callback);

    void getH5AppRes(GameEventError info, GameCallback callback);

    void checkOptionalMenu(GameEventUpdate info, boolean isTest, GameCallback callback);

    default int getEventCode(int tokenType) {
        return toWupType(tokenType);
    }

    default int getEventState(int idType) {
        return fromWupType(idType);
    }

    default void dispatchCallbackEvent(GameCallbackEvent event, boolean isTest, GameCallback callback) {
        getCircleConfig(event, isTest, callback);
    }

    default void dispatchEvent(GameEvent event, boolean isTest, GameCallback callback) {
        if (event instanceof GameEventResult) {
            refresh((GameEventResult) event, isTest, callback);
        } else {
            getFriends(event, isTest, callback);
        }
    }

    default void dispatchEventData(GameEventData event, boolean isTest, GameCallback callback) {
        getH5AppDesc(event, isTest, callback);
    }

    default void sendRequest(GameEventData event, boolean isTest, GameCallback callback) {
        getH5AppDesc(event, isTest, callback);
    }

    default void dispatchEventInfo(GameEventInfo event, boolean isTest, GameCallback callback) {
        login(event, isTest, callback);
    }

    default void dispatchEventResult(GameEventResult event, boolean isTest, GameCallback callback) {
        refresh(event, isTest, callback);
    }

    default void dispatchEventStatus(GameEventStatus event, GameCallback callback) {
        getQbId(event, callback);
    }

    default void dispatchEventError(GameEventError event, GameCallback callback) {
        getH5AppRes(event, callback);
    }

    default void dispatchEventUpdate(GameEventUpdate event, boolean isTest, GameCallback callback) {
        checkOptionalMenu(event, isTest, callback);
    }

    default void dispatchEventRequest(GameEventRequest event, GameCallback callback) {
        queryGradeRebate(event, callback);
    }
}
