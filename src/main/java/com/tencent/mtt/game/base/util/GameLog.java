/*
 * Forwards tagged log lines to the log service from GameBaseFacade. Lines are dropped while no
 * service is available, and the lookup is retried on each call.
 */
package com.tencent.mtt.game.base.util;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.service.GameLogService;

public class GameLog {

	private static GameLogService service;

	private static void ensureService() {
		if (service == null) {
			service = GameBaseFacade.getInstance().getLogService();
		}
	}

	public static void log(String tag, String message) {
		ensureService();
		if (service != null) {
			service.log(tag, message);
		}
	}
}
