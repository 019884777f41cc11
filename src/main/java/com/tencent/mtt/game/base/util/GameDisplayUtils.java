/*
 * Static accessors for screen metrics. They fetch the display service from GameBaseFacade, retry
 * the fetch while it is unavailable, and fall back to density 1.0 and zero sizes without it.
 */
package com.tencent.mtt.game.base.util;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.service.GameDisplayService;

public class GameDisplayUtils {

	private static GameDisplayService service;
	
	private static void ensureService() {
		if (service == null) {
			service = GameBaseFacade.getInstance().getDisplayService();
		}
	}
	
	public static float getDensity() {
		ensureService();
		return service == null ? 1.0f : service.getDensity();
	}
	
	/**
	 * Rounds to the nearest pixel: density 1.5 and 3 dp give 4.5 + 0.5 = 5 px. Without a service
	 * the density is 1.0, so dp comes back unchanged.
	 */
	public static int dpToPx(int dp) {
		return (int)(getDensity() * dp + 0.5f);
	}

	public static int getScreenWidth() {
		ensureService();
		return service == null ? 0 : service.getScreenWidth();
	}

	public static int getScreenHeight() {
		ensureService();
		return service == null ? 0 : service.getScreenHeight();
	}

	public static int getScreenExtra() {
		ensureService();
		return service == null ? 0 : service.getScreenExtra();
	}

}
