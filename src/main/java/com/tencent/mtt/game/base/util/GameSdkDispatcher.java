/*
 * Routes SDK events to the dispatch service from GameBaseFacade, with one method per event type,
 * and retries the service lookup while it is unavailable. With a service, each method passes the
 * event, the status flag where there is one, and the callback along unchanged. Without one, it
 * calls the callback's matching method directly on the calling thread, ignores the status flag,
 * and does nothing if the callback is null. getEventCode and getEventState return -1 in that case.
 */
package com.tencent.mtt.game.base.util;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.model.GameCallbackEvent;
import com.tencent.mtt.game.base.model.GameEvent;
import com.tencent.mtt.game.base.model.GameEventData;
import com.tencent.mtt.game.base.model.GameEventError;
import com.tencent.mtt.game.base.model.GameEventInfo;
import com.tencent.mtt.game.base.model.GameEventRequest;
import com.tencent.mtt.game.base.model.GameEventResult;
import com.tencent.mtt.game.base.model.GameEventStatus;
import com.tencent.mtt.game.base.model.GameEventUpdate;
import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.service.GameDispatchService;

public class GameSdkDispatcher {

	/**
	 * Fetched lazily and kept once non-null. Until the facade can supply a delegate it stays null,
	 * so the fallback branches below are taken until then.
	 */
	private static GameDispatchService service;
	
	private static void ensureService() {
		if (service == null) {
			service = GameBaseFacade.getInstance().getDispatchService();
		}
	}
	
	/**
	 * Returns -1 when no dispatch service is available; with a service, the service's own value is
	 * returned.
	 */
	public static int getEventCode(int event) {
		ensureService();
		return service == null ? -1 : service.getEventCode(event);
	}
	
	public static int getEventState(int event) {
		ensureService();
		return service == null ? -1 : service.getEventState(event);
	}
	
	public static void dispatchCallbackEvent(GameCallbackEvent event,
			boolean status, GameCallback callback) {
		ensureService();
		// Fallback path: the callback receives the event immediately, and status has no effect.
		if (service == null) {
			if (callback != null) {
				callback.onCallbackEvent(event);
			}
		} else {
			service.dispatchCallbackEvent(event, status, callback);
		}
	}

	public static void dispatchEvent(GameEvent event, boolean status,
			GameCallback callback) {
		ensureService();
		if (service == null) {
			if (callback != null) {
				callback.onEvent(event);
			}
		} else {
			service.dispatchEvent(event, status, callback);
		}
	}

	public static void dispatchEventData(GameEventData event, boolean status,
			GameCallback callback) {
		ensureService();
		if (service == null) {
			if (callback != null) {
				callback.onEventData(event);
			}
		} else {
			service.dispatchEventData(event, status, callback);
		}
	}

	public static void dispatchEventInfo(GameEventInfo event, boolean status,
			GameCallback callback) {
		ensureService();
		if (service == null) {
			if (callback != null) {
				callback.onEventInfo(event);
			}
		} else {
			service.dispatchEventInfo(event, status, callback);
		}
	}

	/**
	 * Request, status and error events carry no status flag, so both the service call and the
	 * fallback take only the event and the callback.
	 */
	public static void dispatchEventRequest(GameEventRequest event,
			GameCallback callback) {
		ensureService();
		if (service == null) {
			if (callback != null) {
				callback.onEventRequest(event);
			}
		} else {
			service.dispatchEventRequest(event, callback);
		}
	}

	public static void dispatchEventResult(GameEventResult event,
			boolean status, GameCallback callback) {
		ensureService();
		if (service == null) {
			if (callback != null) {
				callback.onEventResult(event);
			}
		} else {
			service.dispatchEventResult(event, status, callback);
		}
	}

	public static void dispatchEventStatus(GameEventStatus event,
			GameCallback callback) {
		ensureService();
		if (service == null) {
			if (callback != null) {
				callback.onEventStatus(event);
			}
		} else {
			service.dispatchEventStatus(event, callback);
		}
	}

	public static void dispatchEventError(GameEventError event,
			GameCallback callback) {
		ensureService();
		if (service == null) {
			if (callback != null) {
				callback.onEventError(event);
			}
		} else {
			service.dispatchEventError(event, callback);
		}
	}

	public static void dispatchEventUpdate(GameEventUpdate event,
			boolean status, GameCallback callback) {
		ensureService();
		if (service == null) {
			if (callback != null) {
				callback.onEventUpdate(event);
			}
		} else {
			service.dispatchEventUpdate(event, status, callback);
		}
	}

}
