/*
 * Hands an HTTPS request to the service from GameBaseFacade, looking the service up until one is
 * available. The result is false when no service exists; otherwise it is the service's own result.
 */
package com.tencent.mtt.game.base.util;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.net.GameHttpsRequest;
import com.tencent.mtt.game.base.service.GameHttpsService;

public class GameHttpsUtils {

	private static GameHttpsService service;
	
	public static boolean sendRequest(GameHttpsRequest request) {
		ensureService();
		return (service == null) ? false : service.sendRequest(request);
	}

	private static void ensureService() {
		if (service == null) {
			service = GameBaseFacade.getInstance().getHttpsService();
		}
	}

	
}
